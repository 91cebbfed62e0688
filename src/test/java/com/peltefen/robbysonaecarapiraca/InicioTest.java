/*
 * Checks startup: the application starts MeuServico, the launcher activity is Inicio, and Inicio
 * opens Bloqueado and finishes once five seconds have passed, but not at four.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Activity;
import android.content.Intent;

import com.peltefen.robbysonaecarapiraca.background.MeuServico;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. */
public class InicioTest extends AppTeste {

    @Test
    public void aplicacaoIniciaOServicoEAAberturaLevaAoBloqueadoEm5Segundos() throws Exception {
        // Reads the next service started by the application, which must be MeuServico.
        assertEquals(MeuServico.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Intent lancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity inicio = abrir(Class.forName(lancador.getComponent().getClassName()).asSubclass(Activity.class), lancador);
        assertTrue(inicio instanceof Inicio);

        // Nothing starts after 4 seconds, but Bloqueado starts after one more, so the delay is
        // more than 4 and at most 5 seconds.
        passar(4);
        assertNull(proxima());
        passar(1);
        assertEquals("Bloqueado", proxima());
        assertTrue(inicio.isFinishing());
    }
}
