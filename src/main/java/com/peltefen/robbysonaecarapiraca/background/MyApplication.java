/*
 * Starts MeuServico each time the application process is created, before any activity opens.
 */
package com.peltefen.robbysonaecarapiraca.background;

import android.app.Application;
import android.content.Intent;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // calls the service
        startService(new Intent(this, MeuServico.class));
    }
}
