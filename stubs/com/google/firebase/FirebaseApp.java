package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app handle (stubs/, not the real SDK): it tells the stand-in services
 * which application process they serve, so their state lives as long as that process.
 */
public final class FirebaseApp {

    private FirebaseApp() {
    }

    /** The application of this process, as the system's ActivityThread holds it. */
    public static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application is running", e);
        }
    }
}
