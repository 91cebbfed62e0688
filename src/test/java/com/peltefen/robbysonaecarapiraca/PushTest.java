/*
 * Robolectric tests of the push entry points. FirebaseMensagem turns a message with a "body" into
 * an "Alerta!" notification that opens an ACTION_VIEW intent, and shows nothing when the body is
 * missing. FirebaseId logs the refreshed token under its tag. A boot-completed broadcast starts
 * Chat in a new task.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push message, token and boot. */
public class PushTest extends AppTeste {

    @Test
    public void mensagemPushViraNotificacaoDeAlerta() {
        Bundle dados = new Bundle();
        dados.putString("body", "Hoje tem confraternização!");
        // The message is built from a Bundle, so the "body" key is all the service gets from it.
        Robolectric.buildService(FirebaseMensagem.class).create().get().onMessageReceived(new RemoteMessage(dados));

        Notification notificacao = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Alerta!", shadowOf(notificacao).getContentTitle().toString());
        assertEquals("Hoje tem confraternização!", shadowOf(notificacao).getContentText().toString());
        // The notification's intent carries a VIEW action instead of naming a screen class.
        assertEquals(Intent.ACTION_VIEW, shadowOf(notificacao.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void mensagemSoDeDadosNaoAvisa() {
        // An empty bundle carries no body, so no notification is posted.
        Robolectric.buildService(FirebaseMensagem.class).create().get().onMessageReceived(new RemoteMessage(new Bundle()));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void tokenNovoVaiParaOLog() {
        Robolectric.buildService(FirebaseId.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token is read after the refresh so that the logged text can be compared exactly.
        assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("FirebaseId").get(0).msg);
    }

    @Test
    public void aoLigarAbreOChat() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent aberta = shadowOf(app).getNextStartedActivity();
        assertEquals(Chat.class.getName(), aberta.getComponent().getClassName());
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity, as a boot receiver does.
        assertTrue((aberta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
