// Stand-in for the device's own content provider (content://com.sydalix.device): answers any query with one row
// (_id, device, customer) from the system properties sydalix.device (default PHONE) and sydalix.customer
// (default empty). Not in the app's manifest: starts and tests register it, as the device would.
package standin.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class DeviceProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "device", "customer"});
        cursor.addRow(new Object[]{1, System.getProperty("sydalix.device", "PHONE"),
                System.getProperty("sydalix.customer", "")});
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
