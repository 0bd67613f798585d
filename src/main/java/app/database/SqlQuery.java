/*
 * Pairs SQL text with a routine that binds its parameters onto a SupportSQLiteProgram.
 */
package app.database;

public interface SqlQuery {

    String getSql();

    void bindTo(SupportSQLiteProgram program);
}
