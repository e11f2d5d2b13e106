/*
 * Immutable pair of a color int and a type int whose equality, hash and text form all depend on
 * both fields, so two circles with the same pair compare equal and can be used interchangeably as
 * keys.
 */
package app.countdown.ui;

public final class CountDownDayCircle {
    public final int color;
    public final int type;

    public CountDownDayCircle(int color, int type) {
        this.color = color;
        this.type = type;
    }

    @Override
    public String toString() {
        return "CountDownDayCircle(color=" + this.color + ", type=" + this.type + ')';
    }

    @Override
    public int hashCode() {
        // Hash is type + 31 × color, so color 1 with type 0 and color 0 with type 31 both hash to
        // 31, while equals still tells them apart.
        return Integer.hashCode(type) + (Integer.hashCode(color) * 31);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CountDownDayCircle)) {
            return false;
        }
        CountDownDayCircle countDownDayCircle = (CountDownDayCircle) obj;
        if (this.color != countDownDayCircle.color) {
            return false;
        }
        return this.type == countDownDayCircle.type;
    }
}
