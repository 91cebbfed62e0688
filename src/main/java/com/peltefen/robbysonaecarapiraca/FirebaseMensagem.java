/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification part into a
 * local notification. The notification body is the message text, and tapping it opens the app's
 * store page. Messages without a notification part are ignored.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

/**
 * Classe para receber as mensagens
 */
public class FirebaseMensagem extends FirebaseMessagingService {
  private static final String TAG = "MyFirebaseMsgService";
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    if (remoteMessage.getNotification() != null) {
      sendNotification(remoteMessage.getNotification().getBody());
    }
  }

  /**
   * Builds a notification with a fixed "Alerta!" title, default sound and expandable big text.
   * FLAG_ONE_SHOT lets its pending intent fire only once.
   */
  private void sendNotification(String messageBody) {
    String link = "https://play.google.com/store/apps/details?id=com.peltefen.robbysonaecarapiraca";

    Intent link2 = new Intent(Intent.ACTION_VIEW);
    link2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    link2.setData(Uri.parse(link));

    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, link2,
        PendingIntent.FLAG_ONE_SHOT);

    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.callcenter)
        .setContentTitle("Alerta!")
        .setContentText(messageBody)
        .setDefaults( NotificationCompat.DEFAULT_ALL )
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent)
        .setStyle( new NotificationCompat.BigTextStyle().bigText(messageBody) );

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification ID is random: nextInt(8999) gives 0 to 8998, and adding 1000 gives 1000 to
    // 9998. Alerts therefore usually stack, and an alert replaces an earlier one only when the
    // same ID is drawn.
    notificationManager.notify(new Random().nextInt(8999)+1000, notificationBuilder.build());
  }
}
