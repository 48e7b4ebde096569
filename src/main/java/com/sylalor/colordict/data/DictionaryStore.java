/*
 * Uses DictManager's shared writable database for the dicts and history tables, and merges word
 * lookups across the active dictionaries. Each dictionary row has a status, where 2 marks a
 * soft-deleted row that getActiveDicts skips, and a dict_order position that insertDict,
 * deleteDict and moveDictUp shift. History rows count lookups per word and can be starred;
 * clearHistory keeps the starred ones. searchWords and containsWord walk DictManager's DictInfo
 * list instead of the table: they ask StarDict for entries of type 1 and Wordnet for entries of
 * type 4, and only entries with status 1 are consulted.
 */
package com.sylalor.colordict.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import dict.index.DictManager;

public final class DictionaryStore {
    /**
     * Passed to DictManager on every call to fetch the database; no database handle is kept here.
     */
    Context context;

    public DictionaryStore(final Context context) {
        this.context = context;
    }

    /**
     * Stores the color int as given; an id with no matching row updates nothing.
     */
    public final void updateColor(final int newColor, final long id) {
        ContentValues values = new ContentValues();
        values.put("dict_color", Integer.valueOf(newColor));
        DictManager.getWritableDb(this.context).update("dicts", values, "_id = ?",
                new String[] {
                        String.valueOf(id)
                });
    }

    /**
     * Sets dict_status on one row. deleteDict writes 2 here to hide a row from getActiveDicts.
     */
    public final void updateStatus(final int status, final long id) {
        SQLiteDatabase db = DictManager.getWritableDb(context);
        ContentValues values = new ContentValues();

        values.put("dict_status", status);
        db.update("dicts", values, "_id = " + id, null);
    }

    /**
     * Deletes every history row whose star is not 1, so starred words survive. Rows whose star is
     * NULL also survive, because NULL <> 1 is not true in SQL.
     */
    public final void clearHistory() {
        DictManager.getWritableDb(this.context).delete("history", "star <> 1", null);
    }

    /**
     * Soft delete: closes the gap in dict_order, then marks the row with status 2, so the row and
     * its id remain.
     */
    public final void deleteDict(final long id) {
        SQLiteDatabase db = DictManager.getWritableDb(context);
        Cursor cursor = db.query("dicts", null, "_id = " + id, null, null, null, null);
        if (cursor.moveToNext()) {
            int order = cursor.getInt(cursor.getColumnIndex("dict_order"));
            cursor.close();
            // Every row above the removed position moves down by one, soft-deleted rows included.
            // Example: removing order 2 from orders 0 to 4 renumbers 3 and 4 to 2 and 3.
            db.execSQL("UPDATE dicts SET dict_order = dict_order - 1 WHERE dict_order > " + order);
            updateStatus(2, id);
        } else {
            cursor.close();
            DictManager.logError("Delete Invalid Dict");
        }
    }

    /**
     * Deletes a StarDict dictionary's files (type 1) and its one-level folder once that is empty,
     * then soft-deletes the row. Add-on and Wikipedia dictionaries (types 3 and 5) have no files.
     */
    public final void deleteDictFiles(final long id) {
        SQLiteDatabase db = DictManager.getWritableDb(context);
        Cursor cursor = db.query("dicts", new String[] {
                "dict_type",
                "dict_file"
        }, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
        // File deletion happens only for type 1 rows. For any other type, or a missing row, it is
        // skipped, but deleteDict still runs.
        if (cursor.moveToNext() && cursor.getInt(0) == 1) {
            DictPaths dictPaths = DictPaths.getInstance(context);
            String dictFile = cursor.getString(1);
            // Every possible companion file is tried; File.delete just returns false for files
            // that do not exist.
            String[] extensions = { ".ifo", ".idx", ".cdi", ".dict", ".dict.dz", ".syn", ".syn.cdi" };
            for (int i = 0; i < extensions.length; i++) {
                new File(dictPaths.getDictDataFile(dictFile + extensions[i])).delete();
            }
            // "sub/name": delete() removes the folder only if nothing else is left in it.
            if (dictFile.contains("/")) {
                new File(dictPaths.getDictDataFile(dictFile)).getParentFile().delete();
            }
        }
        cursor.close();
        deleteDict(id);
    }

    /**
     * Deletes the row whether or not it is starred, unlike clearHistory.
     */
    public final void deleteHistory(final long delid) {
        DictManager.getWritableDb(this.context).delete("history", "_id = " + delid, null);
    }

    /**
     * Drops every dictionary row and recreates dicts with the same schema InternalDbHelper uses.
     * The history table is not touched.
     */
    public final void resetDicts() {
        SQLiteDatabase db = DictManager.getWritableDb(this.context);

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
    }

    /**
     * Returns true if any active plugin (type 1) or external (type 4) dictionary returns the word
     * as its first suggestion, compared ignoring case. Other dictionary types are never
     * consulted.
     */
    public final boolean containsWord(final String word) {
        final DictManager dictManager = DictManager.getInstance(this.context);
        final ArrayList list = dictManager.getDictList();
        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            DictInfo di = (DictInfo) iter.next();

            // The status checked is the one on the DictInfo in DictManager's list, not a value
            // read from the dicts table.
            if (di.status != 1) {
                continue;
            }

            if (di.type == 1) {
                String[] rv =
                        dictManager.getStarDict().suggestWords(1, di.file, word);
                if (rv != null) {
                    for (int i = 0; i < rv.length; i++) {
                        if (word.toLowerCase().equals(rv[i].toLowerCase())) {
                            return true;
                        }
                    }
                }
            } else if (di.type == 4) {
                String[] rv =
                        dictManager.getWordnet().findWordsWithPrefix(word, 1);
                if (rv != null) {
                    for (int i = 0; i < rv.length; i++) {
                        if (word.toLowerCase().equals(rv[i].toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns every row, soft-deleted ones included; the caller must close the cursor.
     */
    public final Cursor getDictFiles() {
        return DictManager.getWritableDb(this.context).query("dicts",
                new String[] {
                        "_id",
                        "dict_file"
                }, null, null, null, null, null);
    }

    /**
     * Starred rows come first, then rows ordered by word under the column's LOCALIZED collation.
     */
    public final Cursor getHistory() {
        return DictManager.getWritableDb(this.context).query("history", null, null,
                null, null, null, "star desc,word asc");
    }

    /**
     * sortkey goes into ORDER BY verbatim, so it must name a history column. Example: ("times",
     * true) orders by "times desc".
     */
    public final Cursor getSortedHistory(final String sortkey, final boolean isDecs) {
        String order;
        if (isDecs) {
            order = sortkey.concat(" desc");
        } else {
            order = sortkey.concat(" asc");
        }

        return DictManager.getWritableDb(this.context).query("history", null, null,
                null, null, null, order);
    }

    /**
     * Returns rows of every status except 2, in dict_order.
     */
    public final Cursor getActiveDicts() {
        return DictManager.getWritableDb(this.context).query("dicts", null,
                "dict_status <> 2", null, null, null, "dict_order ASC");
    }

    /**
     * Merges prefix suggestions from each active type 1 and type 4 dictionary. Each word appears
     * once, with a comma-separated list of the dictionaries that offered it and that count.
     * perDictLimit caps each dictionary's answer, and limit caps the merged rows after a
     * case-insensitive sort. _id numbers the rows 0, 1, 2 and so on by sorted position.
     */
    public final MatrixCursor searchWords(final int perDictLimit, final int limit, final String queryText) {
        String[] words;
        HashSet wordsSet;
        HashMap wordsDict;
        HashMap wordsDictCount;
        int i;

        final DictManager dictManager = DictManager.getInstance(this.context);
        final ArrayList dictList = dictManager.getDictList();

        wordsSet = new HashSet();
        wordsDict = new HashMap();
        wordsDictCount = new HashMap();

        for (final Iterator iter = dictList.iterator(); iter.hasNext();) {
            String[] a;
            String rv;

            DictInfo di = (DictInfo) iter.next();

            if (di.status == 1) {
                if (di.type == 1) {
                    a = dictManager.getStarDict().suggestWords(perDictLimit, di.file,
                            queryText);

                    // A null result from StarDict counts as no suggestions.
                    final int aLen = a == null ? 0 : a.length;
                    for (i = 0; i < aLen; i++) {
                        wordsSet.add(a[i]);
                        rv = (String) wordsDict.get(a[i]);
                        Integer wordCount = (Integer) wordsDictCount.get(a[i]);
                        int wc;
                        // Example: "run" offered by dictionary A and then by B ends with dicts "A,
                        // B" and dictscount 2, in dictionary-list order.
                        if (rv != null) {
                            rv = rv + ", " + di.name;
                            wc = wordCount.intValue() + 1;
                        } else {
                            rv = di.name;
                            wc = 1;
                        }
                        wordsDict.put(a[i], rv);
                        wordsDictCount.put(a[i], Integer.valueOf(wc));
                    }
                } else if (di.type == 4) {
                    // Merges the same way as the StarDict branch; here the query comes before the
                    // limit in the argument list.
                    a = dictManager.getWordnet().findWordsWithPrefix(queryText, perDictLimit);
                    if (a != null) {
                        for (int j1 = 0, iMax = a.length; j1 < iMax; j1++) {
                            wordsSet.add(a[j1]);
                            rv = (String) wordsDict.get(a[j1]);
                            Integer wordCount = (Integer) wordsDictCount.get(a[j1]);
                            int wc;
                            if (rv != null) {
                                rv = rv + ", " + di.name;
                                wc = wordCount.intValue() + 1;
                            } else {
                                rv = di.name;
                                wc = 1;
                            }
                            wordsDict.put(a[j1], rv);
                            wordsDictCount.put(a[j1], Integer.valueOf(wc));
                        }
                    }
                }
            }
        }
        words = new String[0];
        // The HashSet drops exact duplicates only, so "Run" and "run" remain separate entries and
        // compare equal in the sort.
        words = (String[]) wordsSet.toArray(words);
        Arrays.sort(words, new CaseInsensitiveComparator());
        int size = words.length;
        // Example: 30 distinct words with limit 25 keep the first 25 after sorting. Every
        // dictionary is still asked before the cap is applied.
        if (size > limit) {
            size = limit;
        }

        int qId = 0;
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                "_id",
                "word",
                "dicts",
                "dictscount"
        });
        i = 0;
        while (i < size) {
            matrixCursor.addRow(new Object[] {
                    Long.valueOf(qId), words[i], wordsDict.get(words[i]),
                    wordsDictCount.get(words[i])
            });
            i++;
            qId++;
        }
        return matrixCursor;
    }

    /**
     * Adds a new dictionary with status 1 at the next dict_order and returns its row id, or -1 if
     * SQLite's insert fails.
     */
    public final long insertDict(final int dictType, final String dictName, final int wordCount, final String dictOption,
            final String dictFile, final int dictVersion) {
        long newId;
        int maxOrder;
        int dictColor;

        SQLiteDatabase db = DictManager.getWritableDb(this.context);
        Cursor cursor = db
                .rawQuery("SELECT count(*) FROM dicts", null);
        cursor.moveToNext();
        // count(*) includes soft-deleted rows, so the new order equals the number of rows
        // currently in the table, deleted ones included.
        maxOrder = cursor.getInt(0);
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("dict_type", Integer.valueOf(dictType));
        values.put("dict_status", Integer.valueOf(1));
        values.put("dict_name", dictName);
        values.put("word_count", Integer.valueOf(wordCount));
        values.put("dict_option", dictOption);
        values.put("dict_file", dictFile);
        values.put("dict_order", Integer.valueOf(maxOrder));
        // The color cycles through 13 entries by that count. Example: 14 rows give 14 % 13 = 1,
        // which picks Color.RED.
        switch (maxOrder % 13) {
            case 12:
                dictColor = -16744448;
                break;
            case 11:
                dictColor = -16777088;
                break;
            case 10:
                dictColor = -16744320;
                break;
            case 9:
                dictColor = -8355840;
                break;
            case 8:
                dictColor = -8388480;
                break;
            case 7:
                dictColor = Color.GRAY;
                break;
            case 6:
                dictColor = Color.MAGENTA;
                break;
            case 4:
                dictColor = Color.YELLOW;
                break;
            case 5:
                dictColor = Color.CYAN;
                break;
            case 3:
                dictColor = Color.WHITE;
                break;
            case 2:
                dictColor = Color.GREEN;
                break;
            case 1:
                dictColor = Color.RED;
                break;
            case 0:
                dictColor = Color.BLUE;
                break;
            default:
                dictColor = Color.BLACK;
        }
        values.put("dict_color", Integer.valueOf(dictColor));
        values.put("version", Integer.valueOf(dictVersion));

        db = DictManager.getWritableDb(this.context);
        newId = db.insert("dicts", null, values);
        return newId;
    }

    /**
     * For a word already in history, adds one to times and refreshes the updates timestamp.
     * Otherwise inserts a row with star false and times left at its default of 1.
     */
    public final void recordLookup(final String word) {
        Cursor c;

        long delid = 0;
        int oldTimes = 0;

        SQLiteDatabase db = DictManager.getWritableDb(this.context);

        ContentValues updateValues = new ContentValues();
        updateValues.put("updates", Long.valueOf(System.currentTimeMillis()));

        c = db.query("history", null, "word = ?",
                new String[] { word }, null, null, null);
        // Only the first matching row is read; any other rows with the same word are left alone.
        if (c.moveToNext()) {
            delid = c.getLong(c.getColumnIndex("_id"));
            oldTimes = c.getInt(c.getColumnIndex("times"));
        }
        c.close();

        // AUTOINCREMENT ids start at 1, so a delid of 0 means no row was found.
        if (delid > 0) {
            oldTimes += 1;
            updateValues.put("times", Integer.valueOf(oldTimes));
            db.update("history", updateValues, "_id = " + delid, null);
        } else {
            updateValues.put("word", word);
            updateValues.put("star", Boolean.FALSE);
            db.insert("history", null, updateValues);
        }
    }

    /**
     * Swaps this dictionary with the one at the next lower order inside a transaction. At order 0
     * it returns without changes.
     */
    public final void moveDictUp(final long id) {
        final SQLiteDatabase db = DictManager.getWritableDb(this.context);
        Cursor cursor;

        cursor = db.query("dicts", new String[] {
                "dict_order"
        }, "_id = " + id, null, null, null, null);

        // Assumes the row exists: for an unknown id the cursor is empty and getInt throws.
        cursor.moveToNext();
        int dictOrder = cursor.getInt(0);
        cursor.close();
        if (dictOrder <= 0) {
            return;
        }

        db.beginTransaction();

        // move the dict above this dict down
        ContentValues lowerOrder = new ContentValues();
        lowerOrder.put("dict_order", Integer.valueOf(dictOrder));
        // The neighbour must move first, because once this row holds dictOrder - 1 the filter
        // would match it too. Example: moving order 3 first sets the row at 2 to 3, then sets this
        // row to 2.
        db.update("dicts", lowerOrder, "dict_order = " + (dictOrder - 1), null);

        // move up this dict
        lowerOrder = new ContentValues();
        lowerOrder.put("dict_order", Integer.valueOf(dictOrder - 1));
        db.update("dicts", lowerOrder, "_id = " + id, null);

        // Without this call, endTransaction would roll back both updates.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * A null name or option leaves that column unchanged; word_count is always overwritten.
     */
    public final void updateDict(final int updatedWordCount, final long id, final String updatedDictName, final String updatedDictOption) {
        final ContentValues values = new ContentValues();

        if (updatedDictName != null) {
            values.put("dict_name", updatedDictName);
        }
        values.put("word_count", Integer.valueOf(updatedWordCount));
        if (updatedDictOption != null) {
            values.put("dict_option", updatedDictOption);
        }
        DictManager.getWritableDb(this.context).update("dicts", values, "_id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Android stores the Boolean as 1 or 0, the value clearHistory's star <> 1 test checks.
     */
    public final void setStarred(final long starId, final boolean enabled) {
        final SQLiteDatabase db = DictManager.getWritableDb(this.context);

        final ContentValues values = new ContentValues();
        values.put("star", Boolean.valueOf(enabled));
        db.update("history", values, "_id = " + starId, null);
    }
}
