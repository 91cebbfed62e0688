/*
 * Follows the app's launch chain as a device would. It builds the launcher activity, prints its
 * simple name and runs five seconds of the main looper's queued work. It then moves to the next
 * activity that screen started, and stops when a screen starts none. It asserts nothing and only
 * reports the screens reached.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a device does and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            // The class comes from the intent's component and must extend Activity. setup() takes
            // the activity through create, start and resume.
            Activity tela = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Tela: " + tela.getClass().getSimpleName());
            // Five seconds lets delayed navigation fire, such as Inicio's 5-second hand-off
            // checked in InicioTest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(tela).getNextStartedActivity();
        }
    }
}
