/*
 * Wraps one version-1 SQLite file in a SQLiteOpenHelper whose create and upgrade callbacks
 * deliberately do nothing, since the tables are made elsewhere.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's single database. Its tables are made by ReaderHelper.createTables at start-up,
 * with IF NOT EXISTS, so a new file needs nothing here.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static DatabaseHelper instance;
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Raising this version number would run the empty onUpgrade, so it would alter no table by
        // itself.
        super(context, "tingting.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
