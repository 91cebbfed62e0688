/*
 * Exercises Bloqueado, which looks at the connection, the stored CPF's entry under Bloqueados and
 * the Urgente notice. Offline, it shows an alert whose negative button finishes the screen. A
 * block or a notice keeps the user there with its text, and with neither the screen opens
 * MainActivity. The last test holds it to one move per screen and to silence once it is destroyed.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Dialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The gate. */
public class BloqueadoTest extends AppTeste {

    @Test
    public void semInternetAvisaEOkFecha() {
        semInternet();
        Bloqueado tela = abrir(Bloqueado.class);

        Dialog alerta = dialogo();
        assertTrue(mensagem(alerta).contains("sem conexão com a internet"));
        responder(alerta, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void semCpfGuardadoOuSemAvisoVaiParaOCpf() {
        // First with no CPF saved, then with one saved but no block or notice; both cases go on.
        abrir(Bloqueado.class);
        assertEquals("MainActivity", proxima());

        entrar(CPF, "Ana Maria");
        abrir(Bloqueado.class);
        assertEquals("MainActivity", proxima());
    }

    @Test
    public void cpfBloqueadoMostraOTextoEOAlerta() {
        entrar(CPF, "Ana Maria");
        gravar("Bloqueados/" + CPF, "Bloqueado");
        Bloqueado tela = abrir(Bloqueado.class);

        assertTrue(texto(tela, R.id.texto).startsWith("Você foi bloqueado por 1 dia"));
        assertTrue(mensagem(dialogo()).startsWith("Você foi bloqueado por 1 dia"));
        // A blocked user is not let through.
        assertNull(proxima());
    }

    @Test
    public void avisoUrgenteFicaNaTela() {
        entrar(CPF, "Ana Maria");
        gravar("Urgente", "Atualize o aplicativo!");
        Bloqueado tela = abrir(Bloqueado.class);

        assertEquals("Atualize o aplicativo!", texto(tela, R.id.texto));
        assertNull(proxima());
    }

    @Test
    public void umAvisoPorTelaENadaDepoisDeFechada() {
        entrar(CPF, "Ana Maria");
        gravar("Urgente", "Atualize o aplicativo!");
        // Built by hand, rather than through abrir, to keep the controller so the test can destroy
        // the screen later.
        ActivityController<Bloqueado> tela = Robolectric.buildActivity(Bloqueado.class).setup();
        idle();
        gravar("Bloqueados/" + CPF, "Bloqueado");
        gravar("Bloqueados/" + CPF, null);
        // A block that comes and goes while the notice shows leaves the notice on screen.
        assertEquals("Atualize o aplicativo!", texto(tela.get(), R.id.texto));

        gravar("Urgente", null);
        assertEquals("MainActivity", proxima());
        // Clearing the notice opens MainActivity exactly once.
        assertNull(proxima());
        tela.pause().stop().destroy();
        gravar("Urgente", "Outro aviso");
        gravar("Urgente", null);
        // After destroy, database changes start nothing, so the screen's listeners must not
        // outlive it.
        assertNull(proxima());
    }
}
