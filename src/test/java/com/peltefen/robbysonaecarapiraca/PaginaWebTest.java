/*
 * Robolectric tests of three web screens through one shared routine. Each test passes a screen
 * class, its start address and the screen its back route opens. conferir checks that the address
 * is loaded and that the loading image hides once onPageFinished fires. It then checks that a load
 * error blanks the page and shows a dialog: the negative button goes to the back screen, and the
 * positive button finishes the screen and starts the same class again.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ValidarPonto, QueroSerAeC and LojaRobyson. */
public class PaginaWebTest extends AppTeste {

    private void conferir(Class<? extends Activity> classe, String endereco, String voltar) {
        Activity tela = abrir(classe);
        WebView web = tela.findViewById(R.id.webView);
        ShadowWebView pagina = shadowOf(web);
        assertEquals(endereco, pagina.getLastLoadedUrl());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.imagem).getVisibility());

        // The client callbacks are called directly, since nothing is really fetched in the test.
        pagina.getWebViewClient().onPageFinished(web, endereco);
        assertEquals(View.GONE, tela.findViewById(R.id.imagem).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.branco).getVisibility());

        // The error with code -2 is reported through the four-argument callback. The idle call
        // lets the posted dialog appear before it is read.
        pagina.getWebViewClient().onReceivedError(web, -2, "sem rede", endereco);
        idle();
        assertEquals("about:blank", pagina.getLastLoadedUrl());
        assertEquals("Verrifique sua internet e tente novamente!", mensagem(dialogo()));
        responder(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(voltar, proxima());

        // A second error is needed because the first dialog was already answered with the negative
        // button.
        pagina.getWebViewClient().onReceivedError(web, -2, "sem rede", endereco);
        idle();
        // The positive button acts as a retry: the screen finishes and reopens its own class.
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(tela.isFinishing());
        assertEquals(classe.getSimpleName(), proxima());

        tela.onBackPressed();
        assertEquals(voltar, proxima());
    }

    @Test
    public void validarPonto() {
        conferir(ValidarPonto.class, "https://ponto.example/Portal_Pessoal/Acesso/Login", "Resultado");
    }

    @Test
    public void queroSerAeC() {
        conferir(QueroSerAeC.class, "https://queroser.aec.com.br", "MainActivity");
    }

    @Test
    public void loja() {
        conferir(LojaRobyson.class, "https://loja.example/", "Resultado");
    }
}
