/*
 * Keeps a local SQLite table of areas, each row an id, a parent id and a name. replaceAll swaps in
 * a full new set inside one transaction. getChildren reads the rows under one parent, ordered by
 * id, into AreaEntity objects. getInstance hands out one shared helper per application context.
 */
package com.torrotro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torrotro.rest.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Local table of areas: provinces (parent "1"), their cities and the cities' counties.
 */
public class AreaDbHelper extends SQLiteOpenHelper {
    private static AreaDbHelper instance;
    private final Context appContext;

    private AreaDbHelper(Context appContext) {
        super(appContext, "area.db", null, 1);
        this.appContext = appContext;
    }

    /** One helper per application object (tests start a new application for each test). */
    public static synchronized AreaDbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares the contexts by identity: a different application context gets a new helper,
        // which replaces the cached one.
        if (instance == null || instance.appContext != appContext) {
            instance = new AreaDbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE area (id TEXT PRIMARY KEY, parent_id TEXT, name TEXT)");
    }

    /**
     * Left empty; with only schema version 1, no upgrade step runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The areas under parentId, by id; empty for a null parentId. */
    public List<AreaEntity> getChildren(String parentId) {
        List<AreaEntity> list = new ArrayList<>();
        if (parentId == null) return list;
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, name FROM area WHERE parent_id = ? ORDER BY id", new String[]{parentId});
        try {
            while (cursor.moveToNext()) {
                AreaEntity area = new AreaEntity();
                area.setAreaId(cursor.getString(0));
                area.setAreaName(cursor.getString(1));
                list.add(area);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /** Replaces the table's contents with rows of {id, parentId, name}. */
    public void replaceAll(List<String[]> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction. An exception before
            // setTransactionSuccessful rolls back to the old rows instead of leaving an empty or
            // half-filled table.
            db.delete("area", null, null);
            for (String[] row : rows) {
                ContentValues values = new ContentValues();
                // Each row needs at least three entries; a shorter array throws and rolls back the
                // whole replace. A duplicate id fails the primary key, and insert then returns -1
                // instead of throwing, so the later duplicate is dropped.
                values.put("id", row[0]);
                values.put("parent_id", row[1]);
                values.put("name", row[2]);
                db.insert("area", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
