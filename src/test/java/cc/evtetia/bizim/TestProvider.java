package cc.evtetia.bizim;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.android.controller.ContentProviderController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A device's content provider as a test fills it: answers a query with its rows in the columns asked for. */
public class TestProvider extends ContentProvider {
    /** The rows, each with a value for every column, in the order the constructor names them. */
    final List<Object[]> rows = new ArrayList<>();
    private final List<String> columns;

    TestProvider(String... columns) {
        this.columns = Arrays.asList(columns);
    }

    /** Installs the provider under the authority, as the device would; returns it. */
    TestProvider at(String authority) {
        return ContentProviderController.of(this).create(authority).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row[columns.indexOf(projection[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
