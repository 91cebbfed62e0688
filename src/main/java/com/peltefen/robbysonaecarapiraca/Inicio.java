/*
 * Splash screen that shows the rstfundo layout fullscreen, in landscape, with the screen kept on.
 * After 5 seconds it starts Bloqueado in a new cleared task and finishes. onDestroy drops the
 * pending runnable, so leaving early means Bloqueado is never started.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class Inicio extends AppCompatActivity {

    /**
     * The handler is created on the main thread with the activity, so the delayed runnable runs on
     * the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rstfundo);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {


                    Intent intent = new Intent(Inicio.this, Bloqueado.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Inicio.this.startActivity(intent);
                    Inicio.this.finish();


                }
            }, 5000); //tempo de 5 segundos do rstfundo na tela cheia

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the delayed start of
        // Bloqueado.
        handler.removeCallbacksAndMessages(null);
    }


}
