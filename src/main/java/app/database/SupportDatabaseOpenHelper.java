/*
 * Gives access to a SupportDatabase, toggles write-ahead logging, and is closed as a whole.
 */
package app.database;

import java.io.Closeable;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface SupportDatabaseOpenHelper extends Closeable {

    SupportSQLiteDatabase getDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
