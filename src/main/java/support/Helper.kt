package support

/**
 * The value that DefaultValueSupplier.newHelper builds. No caller reads a member of it, so it
 * holds none.
 */
class Helper
