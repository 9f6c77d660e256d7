/*
 * An SQLite helper shared as one process-wide instance, with one id/value table per Type, created
 * when the database is first opened. forType hands out a Table view bound to a table name. Its
 * insert, query and delete get the helper's database on each call. Rows come back as immutable Row
 * objects carrying the id that delete needs.
 */
package com.jd.amon.sdk.JdBaseReporter.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报数据的本地存储：每种类型一张表，每行一条 JSON 数据
 */
public class StorageManager extends SQLiteOpenHelper {
    public enum Type {CORE}

    private static StorageManager instance;

    private StorageManager(Context context) {
        super(context, "jd_report.db", null, 1);
    }

    public static synchronized StorageManager getInstance(Context context) {
        // Keeps the application context, so holding the singleton doesn't keep the caller's
        // activity alive.
        if (instance == null) instance = new StorageManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Type type : Type.values()) {
            // AUTOINCREMENT ids only grow, so ordering by id gives insertion order.
            db.execSQL("CREATE TABLE " + type.name() + " (id INTEGER PRIMARY KEY AUTOINCREMENT, value TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Table forType(Type type) {
        // Returns a new Table on each call; its synchronized methods lock that Table object, not
        // the table name.
        return new Table(type.name());
    }

    public static class Row {
        public final long id;
        public final String value;

        Row(long id, String value) {
            this.id = id;
            this.value = value;
        }
    }

    public class Table {
        private final String name;

        Table(String name) {
            this.name = name;
        }

        public synchronized void insert(List<String> values) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (String value : values) {
                    ContentValues row = new ContentValues();
                    row.put("value", value);
                    db.insert(name, null, row);
                }
                // Reached only if no insert threw; otherwise endTransaction rolls back every row
                // of this call.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /** The oldest rows first, at most limit of them. */
        public synchronized List<Row> query(int limit) {
            List<Row> rows = new ArrayList<Row>();
            Cursor cursor = getReadableDatabase().query(name, new String[]{"id", "value"}, null, null, null, null, "id", String.valueOf(limit));
            try {
                while (cursor.moveToNext()) {
                    rows.add(new Row(cursor.getLong(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
            return rows;
        }

        public synchronized void delete(List<Row> rows) {
            SQLiteDatabase db = getWritableDatabase();
            for (Row row : rows) {
                // Issues one DELETE per row, outside a transaction; an id already gone deletes
                // nothing.
                db.delete(name, "id = ?", new String[]{String.valueOf(row.id)});
            }
        }
    }
}
