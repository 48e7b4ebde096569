// Stand-in for the AndroidX ContextCompat permission check: hands on to Context.checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
