/*
 * Holds small static helpers: a buffered stream copy, and two setters that write int values under
 * fixed keys in the private "user_settings" preferences.
 */
package androidx.lifecycle;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App helpers: a stream copy and the two int settings kept in the "user_settings" preferences.
 */
public final class AppHelpers {

    /**
     * Copies until the end of in; neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Each read returns up to 8192 bytes. Only the n bytes actually read are written, so a
        // short last read adds no stale bytes.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Stores migration_status: 0 undecided, 1 migrated, 2 fresh database, 3 nothing to migrate.
     */
    public static void setMigrationStatus(Context context, int status) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // later read sees the value even before the write finishes.
        context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit()
                .putInt("migration_status", status).apply();
    }

    /**
     * Stores storage_permission_result: 1 granted, 2 denied with rationale, 3 denied for good.
     */
    public static void setStoragePermissionResult(Context context, int result) {
        context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).edit()
                .putInt("storage_permission_result", result).apply();
    }
}
