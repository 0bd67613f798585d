/*
 * Holds the settings fixed when a database is opened: context, database name, open-helper
 * callback, and flags for destructive migration on downgrade and multi-instance invalidation.
 * Every field is final and set once in the constructor.
 */
package app.database;

import app.runtime.Intrinsics;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DatabaseConfiguration {

    public final Context context;

    public final String name;

    public final SupportSQLiteOpenHelper.Callback callback;

    public final boolean allowDestructiveMigrationOnDowngrade;

    public final boolean multiInstanceInvalidation;

    public DatabaseConfiguration(Context context, String name,
        SupportSQLiteOpenHelper.Callback callback,
        boolean allowDestructiveMigrationOnDowngrade,
        boolean multiInstanceInvalidation) {
        Intrinsics.checkNotNullParameter("context", context);
        Intrinsics.checkNotNullParameter("callback", callback);
        this.context = context;
        // name gets no i.e call, unlike context and callback.
        this.name = name;
        this.callback = callback;
        this.allowDestructiveMigrationOnDowngrade = allowDestructiveMigrationOnDowngrade;
        this.multiInstanceInvalidation = multiInstanceInvalidation;
    }
}
