/*
 * Thin layer that lets callers create tables, write rows, delete rows and read rows back as string
 * maps, in databases opened through WarriorGame's activity. Every call names its database. open
 * caches one handle per name, so repeat calls share a connection, and WarriorGame.init must have
 * run before the first call.
 */
package com.talviria.dbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talviria.core.WarriorGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLite through WarriorGame's context, one database per name. Values always go as parameters;
 * the column named "id" is a table's primary key, so replaceData keeps one row per id.
 */
public class WarriorSQLiteTools {

    private static WarriorSQLiteTools instance;

    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    public static WarriorSQLiteTools getInstance() {
        if (instance == null) {
            instance = new WarriorSQLiteTools();
        }
        return instance;
    }

    private SQLiteDatabase open(String dbName) {
        SQLiteDatabase db = databases.get(dbName);
        // A cached handle that has since been closed is replaced by a newly opened one under the
        // same name.
        if (db == null || !db.isOpen()) {
            db = WarriorGame.getInstance().getContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            databases.put(dbName, db);
        }
        return db;
    }

    public void createDataTable(String dbName, String table, Map<String, String> columnTypes) {
        // Table and column names and types are written straight into the SQL text, so they must be
        // valid SQLite names. For {id: TEXT, name: TEXT} this builds CREATE TABLE IF NOT EXISTS t
        // (id TEXT PRIMARY KEY, name TEXT), with column order following the map's iteration. An
        // existing table keeps its old columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        String separator = "";
        for (Map.Entry<String, String> column : columnTypes.entrySet()) {
            sql.append(separator).append(column.getKey()).append(' ').append(column.getValue());
            if ("id".equals(column.getKey())) {
                sql.append(" PRIMARY KEY");
            }
            separator = ", ";
        }
        open(dbName).execSQL(sql.append(')').toString());
    }

    public void replaceData(String dbName, String table, Map<String, String> data) {
        ContentValues values = new ContentValues();
        // Every value is stored as a string. SQLite's REPLACE then drops any row whose id clashes
        // before it inserts this one.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        open(dbName).replace(table, null, values);
    }

    public void deleteData(String dbName, String table, String whereClause, String[] whereArgs) {
        open(dbName).delete(table, whereClause, whereArgs);
    }

    public List<Map<String, String>> queryData(String dbName, String table, String[] columns, String selection,
                                               String[] selectionArgs, String groupBy, String having,
                                               String orderBy, String limit) {
        List<Map<String, String>> rows = new ArrayList<>();
        // The cursor closes even if reading throws; no matching rows gives an empty list.
        try (Cursor cursor = open(dbName).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString turns each column into text and SQL NULL into null; when two
                    // result columns share a name, only the last one is kept.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
