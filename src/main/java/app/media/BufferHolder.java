/*
 * Holds a byte buffer with two flags and zeroes the buffer on its first release.
 */
package app.media;

public final class BufferHolder {
    public final boolean flagB;
    public final boolean flagC;
    public boolean released;
    public final byte[] bytes;

    public BufferHolder(byte[] bytes, boolean flagB, boolean flagC, int defaultsMask) {
        // Bits 2 and 4 of the mask replace the flags with their defaults.
        flagB = (defaultsMask & 2) != 0 ? false : flagB;
        // Example: a mask of 6 forces both flags to false whatever was passed, while a mask of 0
        // keeps the arguments.
        flagC = (defaultsMask & 4) != 0 ? false : flagC;
        this.bytes = bytes;
        this.flagB = flagB;
        this.flagC = flagC;
    }

    public final void release() {
        // Later calls skip the fill because released is already true.
        if (!this.released) {
            java.util.Arrays.fill(this.bytes, (byte) 0);
            this.released = true;
        }
    }
}
