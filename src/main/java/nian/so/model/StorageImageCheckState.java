/*
 * Four process-wide flags named Dream, Step, Card and UnKnow, all starting true. They are static,
 * so INSTANCE's methods and the static setCheckStats all read and write the same values. reset
 * returns every flag to true.
 */
package nian.so.model;

public final class StorageImageCheckState {

    public static final StorageImageCheckState INSTANCE = new StorageImageCheckState();

    /**
     * Static fields shared by every access path, with no locking around reads or writes.
     */
    private static boolean checkOfDream = true;
    private static boolean checkOfStep = true;
    private static boolean checkOfCard = true;
    private static boolean checkOfUnKnow = true;

    private StorageImageCheckState() {

    }

    /**
     * Restores the initial values, e.g. after checkDream(false) isCheckDream returns true again.
     */
    public void reset() {
        checkOfDream = true;
        checkOfStep = true;
        checkOfCard = true;
        checkOfUnKnow = true;
    }

    /**
     * Sets all four flags at once.
     */
    public static void setCheckStats(boolean dream, boolean step, boolean card, boolean unKnow) {
        checkOfDream = dream;
        checkOfStep = step;
        checkOfCard = card;
        checkOfUnKnow = unKnow;
    }

    public boolean isCheckDream() {
        return checkOfDream;
    }

    public void checkDream(boolean b) {
        checkOfDream = b;
    }

    public boolean isCheckStep() {
        return checkOfStep;
    }

    public void checkStep(boolean b) {
        checkOfStep = b;
    }

    public boolean isCheckCard() {
        return checkOfCard;
    }

    public void checkCard(boolean b) {
        checkOfCard = b;
    }

    public boolean isCheckUnKnow() {
        return checkOfUnKnow;
    }

    public void checkUnKnow(boolean b) {
        checkOfUnKnow = b;
    }
}
