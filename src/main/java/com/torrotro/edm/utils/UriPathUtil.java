package com.torrotro.edm.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torrotro.db.AreaDbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * File paths of picked pictures, and loading the shipped area data.
 */
public class UriPathUtil {

    /**
     * The file path behind uri: a content Uri through the MediaStore DATA column, a file Uri as
     * its path. Null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme())) return null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads assets/area.csv (lines "id,parentId,name") into AreaDbHelper's table.
     * Returns 0 on success, -1 when the file cannot be read.
     */
    public static int initAreaData(Context context) {
        List<String[]> rows = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("area.csv"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split(",");
                    if (parts.length == 3) rows.add(parts);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return -1;
        }
        AreaDbHelper.getInstance(context).replaceAll(rows);
        return 0;
    }
}
