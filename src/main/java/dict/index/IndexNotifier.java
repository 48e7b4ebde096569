/*
 * Shows, updates and removes the indexing progress notification. A lazily created singleton
 * holding the application context registers the "ColorDictIndex" channel once. buildNotification
 * creates a progress notification for that channel. show posts it and cancel removes it, and both
 * use the same notification id, so an update replaces the previous notification rather than adding
 * another.
 */
package dict.index;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sylalor.colordict.R;
import com.sylalor.colordict.activity.Main;

public final class IndexNotifier {

	private static IndexNotifier instance;

	private Context context;

	/**
	 * The channel is created only when the first instance is built; later calls return the same
	 * notifier whatever context they pass.
	 */
	public static IndexNotifier getInstance(Context paramContext) {
		if (instance == null) {
			IndexNotifier notifier = new IndexNotifier();
			Context context = paramContext.getApplicationContext();
			notifier.context = context;

			String channelName = context.getString(R.string.app_name);
			NotificationChannel notiChannel = new NotificationChannel(
					"ColorDictIndex", channelName, NotificationManager.IMPORTANCE_DEFAULT);

			context.getSystemService(NotificationManager.class).createNotificationChannel(notiChannel);
			instance = notifier;
		}
		return instance;
	}

	/**
	 * A NullPointerException from the service lookup or cancel call is ignored, so cancel never
	 * throws one.
	 */
	public final void cancel() {
		NotificationManager manager;
		try {
			manager = (NotificationManager) context.getSystemService("notification");
			// Uses the same id as show, so this removes the notification that show posted.
			manager.cancel(R.layout.activity_dict);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * percent is shown on a determinate bar out of 100, so 0–100 is the expected range; an empty
	 * or null desc leaves out the body text.
	 */
	public final Notification buildNotification(String desc, int percent) {
		Context context = this.context;

		NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context, "ColorDictIndex");
		// Each rebuilt notification posted with the same id updates in place, and only the first
		// one alerts the user.
		compatBuilder.setOnlyAlertOnce(true);
		compatBuilder.setSmallIcon(R.drawable.stat_index_anim);
		compatBuilder.setProgress(100, percent, false);
		CharSequence title = context.getText(R.string.index_building);
		compatBuilder.setContentTitle(title);
		if (!(TextUtils.isEmpty(desc))) {
			compatBuilder.setContentText(desc);
		}

		Intent mainIntent = new Intent(context, Main.class);
		// Tapping the notification opens Main; FLAG_IMMUTABLE keeps the receiving side from
		// changing the wrapped intent.
		PendingIntent intentActivity = PendingIntent.getActivity(context, 0,
				mainIntent, PendingIntent.FLAG_IMMUTABLE);

		compatBuilder.setContentIntent(intentActivity);
		return compatBuilder.build();
	}

	public final void show(Notification notification) {
		NotificationManager service = (NotificationManager) context.getSystemService("notification");

		// If the notification service is unavailable, nothing is posted.
		if (service != null) {
			service.notify(R.layout.activity_dict, notification);
		}
		return;
	}
}
