/*
 * Opens internal.db at schema version 3 and creates or migrates its two tables. history holds one
 * row per looked-up word with counters and flags, and dicts holds one row per installed
 * dictionary. onCreate drops and rebuilds both tables, then records migration status 2 through
 * AppHelpers. onUpgrade acts only on databases at versions 1 and 2. The dicts schema is repeated
 * in DictionaryStore.resetDicts and in the version 1 upgrade, so a column change has to be made in
 * all three places.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class InternalDbHelper extends SQLiteOpenHelper {
    Context context;

    public InternalDbHelper(final Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade with the old number on the
        // next open.
        super(context, "internal.db", null, 3);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS history;");
        db.execSQL("CREATE TABLE history("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "word TEXT NOT NULL COLLATE LOCALIZED,"
                + "times INTEGER DEFAULT 1, "
                + "star BOOLEAN DEFAULT FALSE, "
                + "memorize BOOLEAN DEFAULT FALSE, "
                + "updates INTEGER DEFAULT 0"
                + ");");
        // These indexes let history queries that sort or filter on updates or times avoid full
        // table scans.
        db.execSQL("CREATE INDEX historyUpdateIndex ON history (updates);");
        db.execSQL("CREATE INDEX historyTimesIndex ON history (times);");

        db.execSQL("DROP TABLE IF EXISTS dicts;");
        db.execSQL("CREATE TABLE dicts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "dict_type INTEGER NOT NULL,"
                + "dict_status INTEGER NOT NULL,"
                + "dict_name TEXT NOT NULL,"
                + "version INTEGER DEFAULT 0,"
                + "word_count INTEGER NOT NULL,"
                + "synonym_count INTEGER DEFAULT -1,"
                + "dict_option TEXT,"
                + "dict_file TEXT NOT NULL,"
                + "dict_color INTEGER DEVAULT FFFFFFFF,"
                + "dict_order INTEGER DEFAULT 0,"
                + "font TEXT,"
                + "fontsize INTEGER DEFAULT 0"
                + ");");
        // Runs only when the database is first created, never on upgrade.
        androidx.lifecycle.AppHelpers.setMigrationStatus(context, 2);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            // Version 1 databases lose all dictionary rows: the table is rebuilt, already
            // including the version column, and the method returns.
            case 1:
                db.execSQL("DROP TABLE IF EXISTS dicts;");
                db.execSQL("CREATE TABLE dicts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "dict_type INTEGER NOT NULL,"
                        + "dict_status INTEGER NOT NULL,"
                        + "dict_name TEXT NOT NULL,"
                        + "version INTEGER DEFAULT 0,"
                        + "word_count INTEGER NOT NULL,"
                        + "synonym_count INTEGER DEFAULT -1,"
                        + "dict_option TEXT,"
                        + "dict_file TEXT NOT NULL,"
                        + "dict_color INTEGER DEVAULT FFFFFFFF,"
                        + "dict_order INTEGER DEFAULT 0,"
                        + "font TEXT,"
                        + "fontsize INTEGER DEFAULT 0"
                        + ");");
                return;
            // From version 2, only the version column is added, and existing dictionary rows are
            // kept.
            case 2:
                if (oldVersion == 2) {
                    db.execSQL(
                            "ALTER TABLE dicts ADD COLUMN version INTEGER DEFAULT 0;");
                    return;
                }
                return;
        }
        // Any other old version leaves the database unchanged.
        return;
    }
}
