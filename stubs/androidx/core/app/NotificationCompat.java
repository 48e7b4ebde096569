// Stand-in for the AndroidX NotificationCompat builder: hands on to android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {

    private NotificationCompat() {
    }

    public static class Builder {

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        // Later updates of the same notification make no sound.
        public void l() {
            builder.setOnlyAlertOnce(true);
        }

        public void o(int icon) {
            builder.setSmallIcon(icon);
        }

        // Progress in percent.
        public void n(int progress) {
            builder.setProgress(100, progress, false);
        }

        public void h(CharSequence title) {
            builder.setContentTitle(title);
        }

        public void g(CharSequence text) {
            builder.setContentText(text);
        }

        public void f(PendingIntent intent) {
            builder.setContentIntent(intent);
        }

        public Notification b() {
            return builder.build();
        }
    }
}
