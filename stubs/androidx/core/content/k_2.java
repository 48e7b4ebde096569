// Stand-in for the AndroidX ContextCompat permission check: hands on to Context.checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public final class k_2 {

    private k_2() {
    }

    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
