/*
 * Opens the Chat activity whenever this receiver gets a broadcast; FLAG_ACTIVITY_NEW_TASK is added
 * because a receiver's Context is not an activity and has no task to start it in.
 */
package com.peltefen.robbysonaecarapiraca.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltefen.robbysonaecarapiraca.Chat;

public class IniciarOnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, Chat.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


}
