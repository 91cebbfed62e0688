package com.google.firebase.messaging;

import android.os.Bundle;

/** Stand-in (stubs/): a push message as the push host hands it in, its notification's text under "body". */
public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    /** null when the message carries no notification. */
    public Notification getNotification() {
        return data.containsKey("body") ? new Notification(data.getString("body")) : null;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
