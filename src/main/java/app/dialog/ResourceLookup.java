package app.dialog;

import android.content.Context;

/**
 * Looks up resources by their name, prefixed with the library's resource prefix.
 */
public final class ResourceLookup {

    /**
     * Throws Resources.NotFoundException when "snmlib_" plus name names no string, because the
     * identifier is then 0.
     */
    static String getStringByName(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(RES_PREFIX + name, "string",
                context.getPackageName()));
    }

    static int getIdByName(Context context, String name) {
        // Returns 0 when no matching id exists.
        return context.getResources().getIdentifier(RES_PREFIX + name, "id", context.getPackageName());
    }

    final static String RES_PREFIX = "snmlib_";
}
