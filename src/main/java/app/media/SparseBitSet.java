/*
 * Mixes two uses of one object. tryReserve treats mediaEntryCache as a running total of reserved
 * bytes. Built with 2, the object is a growable bit list: the low 64 bits live in mediaEntryCache
 * and higher bits in a chained SparseBitSet kept in onReservationDropped. The bit methods recurse
 * down that chain with the index reduced by 64. insertBit and removeBit carry bits across each
 * 64-bit boundary so the chain acts as one sequence. Built with 1, onReservationDropped starts as
 * a LinkedHashMap.
 */
package app.media;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SparseBitSet {
    public final int resultCache;
    /**
     * Reserved byte total for tryReserve, or bits 0 to 63 of the list (bit i at position i) in
     * bit-list use.
     */
    public long mediaEntryCache;
    public Object onReservationDropped;
    
    public SparseBitSet(final int resultCache) {
        switch (resultCache) {
            case 1: {
                this.resultCache = resultCache;
                final LinkedHashMap pending = new LinkedHashMap();
                this.onReservationDropped = pending;
                break;
            }
            default: {
                this.resultCache = resultCache;
                break;
            }
        }
    }
    
    /**
     * Reserves under the instance monitor, with a cap of the smaller of 67108864 bytes and a
     * quarter of the maximum heap. With a 256 MiB heap the cap is 64 MiB, so with 60 MiB already
     * held a 5 MiB request returns null. Comparing against limit minus the current total keeps the
     * sum from overflowing.
     */
    public static final MemoryReleaseCallback tryReserve(final SparseBitSet inst, final long reservationSize) {
        synchronized (inst) {
            final long limit = Long.valueOf(Math.min(67108864L, Runtime.getRuntime().maxMemory() / 4));
            if (reservationSize > limit - inst.mediaEntryCache) {
                return null;
            }
            inst.mediaEntryCache += reservationSize;
            final AtomicBoolean released = new AtomicBoolean();
            // The returned callback gives back exactly reservationSize, once, when invoked.
            return new MemoryReleaseCallback(released, inst, reservationSize, 0);
        }
    }
    
    public void clearBit(final int bitIndex) {
        // Indices of 64 and above go down the chain; with no overflow node those bits already read
        // as zero, so nothing is done.
        if (bitIndex >= 64) {
            final SparseBitSet overflow = (SparseBitSet)this.onReservationDropped;
            if (overflow != null) {
                overflow.clearBit(bitIndex - 64);
            }
        }
        else {
            this.mediaEntryCache &= ~(1L << bitIndex);
        }
    }
    
    /**
     * Counts set bits strictly below bitIndex: bits 0b1011 with bitIndex 3 are masked with 0b111
     * to 0b011, giving 2.
     */
    public int countSetBitsBefore(final int bitIndex) {
        final SparseBitSet overflow = (SparseBitSet)this.onReservationDropped;
        long comparison;
        if (overflow == null) {
            if (bitIndex >= 64) {
                comparison = this.mediaEntryCache;
            }
            else {
                comparison = (this.mediaEntryCache & (1L << bitIndex) - 1L);
            }
        }
        else if (bitIndex >= 64) {
            // All 64 local bits lie below the index, so they are counted in full before recursing.
            return Long.bitCount(this.mediaEntryCache) + overflow.countSetBitsBefore(bitIndex - 64);
        }
        else {
            comparison = (this.mediaEntryCache & (1L << bitIndex) - 1L);
        }
        return Long.bitCount(comparison);
    }
    
    public void ensureOverflow() {
        if ((SparseBitSet)this.onReservationDropped == null) {
            this.onReservationDropped = new SparseBitSet(2);
        }
    }
    
    public boolean getBit(final int bitIndex) {
        if (bitIndex >= 64) {
            // Reading at 64 or above creates the overflow node as a side effect.
            this.ensureOverflow();
            return ((SparseBitSet)this.onReservationDropped).getBit(bitIndex - 64);
        }
        return (this.mediaEntryCache & 1L << bitIndex) != 0x0L;
    }
    
    /**
     * Shifts every bit at or above bitIndex up by one and writes value there: bits 0b101 with
     * insertBit(1, true) keep lower 0b1, move 0b100 to 0b1000, and set bit 1 to give 0b1011.
     */
    public void insertBit(final int bitIndex, final boolean value) {
        if (bitIndex >= 64) {
            this.ensureOverflow();
            ((SparseBitSet)this.onReservationDropped).insertBit(bitIndex - 64, value);
        }
        else {
            final long bits = this.mediaEntryCache;
            final boolean willShiftBitOut = (bits & Long.MIN_VALUE) != 0x0L;
            final long mask = (1L << bitIndex) - 1L;
            final long lowerBits = bits & mask;
            final long shiftedHigherBits = (bits & ~mask) << 1;
            this.mediaEntryCache = (shiftedHigherBits | lowerBits);
            if (value) {
                this.setBit(bitIndex);
            }
            else {
                this.clearBit(bitIndex);
            }
            // The bit shifted out of position 63 becomes bit 0 of the next node; once a chain
            // exists every insert also pushes into it, even with a zero carry, so its bits move up
            // too.
            if (willShiftBitOut || (SparseBitSet)this.onReservationDropped != null) {
                this.ensureOverflow();
                ((SparseBitSet)this.onReservationDropped).insertBit(0, willShiftBitOut);
            }
        }
    }
    
    /**
     * Removes bitIndex, moves higher bits down by one, and returns the removed value.
     */
    public boolean removeBit(final int bitIndex) {
        if (bitIndex >= 64) {
            this.ensureOverflow();
            return ((SparseBitSet)this.onReservationDropped).removeBit(bitIndex - 64);
        }
        final long mask = 1L << bitIndex;
        final boolean isSet = (this.mediaEntryCache & mask) != 0x0L;
        this.mediaEntryCache &= ~mask;
        final long mask2 = mask - 1L;
        // The removed position was just cleared, and it is the only bit that could wrap into 63 or
        // fall below bitIndex, so the rotation moves the higher bits down without stray bits.
        final long rotatedHigherBits = Long.rotateRight(~mask2 & this.mediaEntryCache, 1);
        final long lowerBits = this.mediaEntryCache & mask2;
        this.mediaEntryCache = (lowerBits | rotatedHigherBits);
        final SparseBitSet overflow = (SparseBitSet)this.onReservationDropped;
        if (overflow != null) {
            // Refills position 63 from the next node's first bit and then removes that bit there,
            // so the whole chain shifts down together.
            if (overflow.getBit(0)) {
                this.setBit(63);
            }
            ((SparseBitSet)this.onReservationDropped).removeBit(0);
        }
        return isSet;
    }
    
    public void reset() {
        this.mediaEntryCache = 0L;
        final SparseBitSet overflow = (SparseBitSet)this.onReservationDropped;
        if (overflow != null) {
            overflow.reset();
        }
    }
    
    public void setBit(final int bitIndex) {
        if (bitIndex >= 64) {
            this.ensureOverflow();
            ((SparseBitSet)this.onReservationDropped).setBit(bitIndex - 64);
        }
        else {
            this.mediaEntryCache |= 1L << bitIndex;
        }
    }
    
    @Override
    public String toString() {
        // Only bit-list mode prints bits: the highest node comes first with "xx" between 64-bit
        // blocks, and toBinaryString drops each block's leading zeros.
        if (this.resultCache != 2) {
            return super.toString();
        }
        if ((SparseBitSet)this.onReservationDropped == null) {
            return Long.toBinaryString(this.mediaEntryCache);
        }
        return ((SparseBitSet)this.onReservationDropped).toString() + "xx" + Long.toBinaryString(this.mediaEntryCache);
    }
}
