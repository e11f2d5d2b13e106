/*
 * Three modules, each with a lowercase key from getValue, e.g. SYS gives "sys".
 */
package nian.so.model;

public enum Module {
    STEP("step"),
    DREAM("dream"),
    SYS("sys");

    private final String value;

    Module(String s) {
        this.value = s;
    }

    public String getValue() {
        return this.value;
    }
}
