/*
 * Gives access to a SupportDatabase, toggles write-ahead logging, and is closed as a whole.
 */
package app.database;

import java.io.Closeable;

import app.sqlite.SupportDatabase;

public interface SupportDatabaseOpenHelper extends Closeable {

    SupportDatabase getDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
