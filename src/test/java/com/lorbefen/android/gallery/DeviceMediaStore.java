/*
 * Rows live in memory in two lists for as long as this provider instance lives; install registers
 * the class under MediaStore.AUTHORITY.
 */
package com.lorbefen.android.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The device's media store (authority "media"), which Robolectric does not have: rows inserted through the
 * ContentResolver as a camera app would, answered to queries with the asked columns, ordered by date_added.
 */
public class DeviceMediaStore extends ContentProvider {
    private final List<ContentValues> images = new ArrayList<>();
    private final List<ContentValues> videos = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    private List<ContentValues> table(Uri uri) {
        // Any URI whose path contains /video/ uses the video table; every other media URI goes to
        // the image table.
        return uri.getPath().contains("/video/") ? videos : images;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection and its arguments are not applied, so every row of the table comes back;
        // sorting a copy leaves the stored list in insertion order.
        List<ContentValues> rows = new ArrayList<>(table(uri));
        Comparator<ContentValues> byDate = Comparator.comparing(v -> v.getAsLong(MediaStore.MediaColumns.DATE_ADDED));
        // A sort order containing DESC, such as "date_added DESC", gives newest first; anything
        // else, including null, gives oldest first.
        rows.sort(sortOrder != null && sortOrder.toUpperCase().contains("DESC") ? byDate.reversed() : byDate);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            // A projected column that the row lacks comes back as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        table(uri).add(values);
        // The id is the table size after the add, so the first image gets id 1 and the second gets
        // id 2.
        return ContentUris.withAppendedId(uri, table(uri).size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
