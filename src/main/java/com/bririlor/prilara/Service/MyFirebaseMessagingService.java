/*
 * Handles incoming push messages by their data fields. When saved preferences say the user is in a
 * game and the path is one of six duel-history views, the path is only saved for later and no
 * notification is shown. Otherwise a notification is posted that reopens the app at
 * SplashActivity_, with the path and action forwarded as extras. createNotificationChannel
 * registers the CHANNEL_ID channel those notifications use, which must exist before they can
 * appear on API 26 and above.
 */
package com.bririlor.prilara.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.activities.SplashActivity_;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Channel id used both by the builder in onMessageReceived and by the channel created in
     * createNotificationChannel; the two must match.
     */
    public static final String CHANNEL_ID = "55778212";
    private final String TAG = "PRILARA_FIREBASE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Both keys come from the message's data map; either may be absent, which gives null.
        String path = remoteMessage.getData().get("path");
        String action = remoteMessage.getData().get("action_notification");
        Log.d(TAG, "PRILARA_NOTIFICATION_MyFirebaseMessagingService: path: " + path);
        // All three conditions must hold to skip the notification; a null path, not being in a
        // game, or any other path falls to the else branch and notifies.
        if (path != null
                && SharedPreferencesUtil.loadInGame(getApplicationContext())
                && (path.equals("/historic_duels_view_normal_won") || path.equals("/historic_duels_view_normal_lost") || path.equals("/historic_duels_view_normal_tied")
                        || path.equals("/historic_duels_view_friend_won") || path.equals("/historic_duels_view_friend_lost") || path.equals("/historic_duels_view_friend_tied"))) {
            SharedPreferencesUtil.saveViewPath(getApplicationContext(), path);
        } else {
            Intent intent = new Intent(this, SplashActivity_.class);
            // NEW_TASK is needed to start an activity from a service context; together with
            // CLEAR_TASK it drops the task's existing activities, so a tap starts fresh from the
            // splash screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            if (path != null) {
                intent.putExtra("path", path);
            }
            if (action != null) {
                intent.putExtra("action_notification", action);
            }

            // One-shot: this PendingIntent can be sent only once. A random id gives each message its
            // own notification and intent instead of replacing the previous one.
            int id = new Random().nextInt();
            // A data-only message has no notification part: its notification shows no title or text.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_ONE_SHOT);
            // When the message has no title or body, the notification still shows the small icon
            // and opens the same intent.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_games)
                    .setContentTitle(notification != null ? notification.getTitle() : null)
                    .setContentText(notification != null ? notification.getBody() : null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(this);
            notificationMgr.notify(id, notificationBuilder.build());
        }
    }

    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Name and description are what the user sees for this channel in the system
            // notification settings.
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            // IMPORTANCE_DEFAULT matches the builder's PRIORITY_DEFAULT, which older Android
            // versions use in place of channel importance.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
