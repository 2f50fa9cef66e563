/*
 * A content provider for tests that answers every query with at most one contact row, built from
 * fixed values and a settable photo. Tests register it under the contacts authority and read photo
 * bytes from drawables with png.
 */
package com.garvilor.fakecallsms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Test contacts provider holding one contact, answering the pickers' queries as the phone's own
 * would: the contact's row, its mobile number for its id, its photo as PNG bytes.
 */
public class FakeContactsProvider extends ContentProvider {

    static final String ID = "7";
    static final String NAME = "Ann Example";
    static final String MOBILE = "555-0199";
    /**
     * Static so a test can set it before the provider is built; it stays null until then, which
     * gives a row with no photo.
     */
    static byte[] photo;

    static byte[] png(Resources resources, int drawable) throws IOException {
        // Returns the resource's raw bytes as stored, without decoding; try-with-resources closes
        // the stream.
        try (InputStream in = resources.openRawResource(drawable)) {
            return in.readAllBytes();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map<String, Object> values = new HashMap<>();
        values.put(ContactsContract.Contacts._ID, ID);
        values.put(ContactsContract.Contacts.DISPLAY_NAME, NAME);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, MOBILE);
        values.put(ContactsContract.Contacts.Photo.PHOTO, photo);
        // With no projection, every known column is returned; a requested column missing from the
        // map gets a null cell.
        String[] columns = projection != null ? projection : values.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        // An id filter other than ID yields an empty cursor, while an unfiltered query always gets
        // the row. For example, selectionArgs {"7"} returns the contact and {"8"} returns nothing.
        if (selectionArgs == null || ID.equals(selectionArgs[0])) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : columns) {
                row.add(values.get(column));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The provider only reads: type, insert, delete and update all report nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
