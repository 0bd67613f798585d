/*
 * Binds typed values to numbered statement parameters; bindBlob takes the value first and the
 * index second, unlike the others.
 */
package app.database;

import java.io.Closeable;

public interface SupportSQLiteProgram extends Closeable {

    void bindNull(final int index);

    void bindDouble(final int index, final double value);

    void bindString(final int index, final String value);

    void bindLong(final int index, final long value);

    void bindBlob(final byte[] value, final int index);
}
