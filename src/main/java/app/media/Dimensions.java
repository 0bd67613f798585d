/*
 * Immutable width and height pair with value equality; the constructor takes width first, while
 * the fields are declared height first.
 */
package app.media;

public final class Dimensions {
    public final int height;
    public final int width;

    public Dimensions(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions dimensions = (Dimensions) obj;
        return this.width == dimensions.width && this.height == dimensions.height;
    }

    public final int hashCode() {
        // Width's hash times 31 plus height's: Dimensions(1, 2) gives 31 + 2 = 33 while
        // Dimensions(2, 1) gives 62 + 1 = 63.
        return Integer.hashCode(this.height) + (Integer.hashCode(this.width) * 31);
    }

    public final String toString() {
        int i = this.width;
        int i2 = this.height;
        StringBuilder sb = new StringBuilder("Dimensions(width=");
        sb.append(i);
        sb.append(", height=");
        sb.append(i2);
        sb.append(")");
        return sb.toString();
    }
}
