package app.media;

import java.util.function.LongUnaryOperator;

/**
 * Raises values below floor to floor: with floor 5, 3 becomes 5 and 9 stays 9.
 */
public final class LowerBoundOperator implements LongUnaryOperator {
    public final long floor;

    public LowerBoundOperator(long j) {
        this.floor = j;
    }

    @Override // java.util.function.LongUnaryOperator
    public final long applyAsLong(long j) {
        return Math.max(j, this.floor);
    }
}
