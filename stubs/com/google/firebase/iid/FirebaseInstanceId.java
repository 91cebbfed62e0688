/*
 * Gives a local random UUID, never null, unlike Firebase, whose token comes from its servers and
 * can be null at first.
 */
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/** Stand-in (stubs/): this device's push token, made once and kept in the app's preferences. */
public class FirebaseInstanceId {

    private final SharedPreferences preferences;

    private FirebaseInstanceId(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.applicationContext().getSharedPreferences("FirebaseInstanceId", 0));
    }

    public String getToken() {
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).commit();
        }
        return token;
    }
}
