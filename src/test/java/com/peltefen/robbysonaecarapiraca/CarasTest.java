/*
 * Exercises Caras, the daily vote among three faces. Touching a face adds points under
 * Pontuacao2/<cpf>/Pontos and swaps its drawables. About three seconds later the vote is written
 * under CARAS/<today>, today is saved in DataSalvar, and Resultado opens. A saved date equal to
 * today skips straight to Resultado; offline on a new day, a snackbar warns and a touch records
 * nothing.
 */
package com.peltefen.robbysonaecarapiraca;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily vote. */
public class CarasTest extends AppTeste {

    @Before
    public void usuario() {
        entrar(CPF, "Ana Maria");
    }

    private void votoDeOntem() {
        // Any saved date other than today counts as not having voted; this one lies far in the
        // past.
        new DataSalvar(app).salvarUsuarioPreferencia("01-01-2000");
    }

    @Test
    public void cadaCaraSomaPontosRegistraOVotoEAbreOResultado() {
        // Parallel arrays indexed by face: the button, the view shown after the vote, the
        // drawables while pressed and after release, and the face's name under CARAS.
        int[] botoes = {R.id.demais, R.id.boa, R.id.baixo};
        int[] avisos = {R.id.caras2, R.id.caras3, R.id.caras4};
        int[] apertados = {R.drawable.top2, R.drawable.boa2, R.drawable.baixo2};
        int[] soltos = {R.drawable.top3, R.drawable.boa3, R.drawable.baixo3};
        String[] caras = {"TOP", "BOA", "BAIXO"};
        for (int i = 0; i < 3; i++) {
            // Each round resets the day and the points, so every face starts from 1000 points and
            // no vote today.
            votoDeOntem();
            gravar("Pontuacao2/" + CPF + "/Pontos", 1000);
            Caras tela = abrir(Caras.class);

            View cara = tela.findViewById(botoes[i]);
            // A press without a release: the pressed drawable shows and the face group is still
            // visible.
            cara.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(apertados[i], shadowOf(cara.getBackground()).getCreatedFromResId());
            assertEquals(View.VISIBLE, tela.findViewById(R.id.caras).getVisibility());
            tocar(cara);
            assertEquals(soltos[i], shadowOf(cara.getBackground()).getCreatedFromResId());
            assertEquals(View.GONE, tela.findViewById(R.id.caras).getVisibility());
            assertEquals(View.VISIBLE, tela.findViewById(avisos[i]).getVisibility());
            long pontos = (Long) ler("Pontuacao2/" + CPF + "/Pontos");
            // The vote adds between 90 and 109 points, so the check takes a range.
            assertTrue(pontos >= 1090 && pontos <= 1109);

            passar(2);
            // After two seconds nothing is recorded yet; after the third second the vote is there.
            assertNull(ler("CARAS/" + hoje() + "/" + caras[i]));
            passar(1);
            assertEquals("Registrado", ler("CARAS/" + hoje() + "/" + caras[i] + "/" + CPF));
            assertEquals("Registrado", ler("CARAS/" + hoje() + "/" + CPF));
            assertEquals(hoje(), new DataSalvar(app).getDadosUsuario().get("data"));
            assertEquals("Resultado", proxima());
        }
    }

    @Test
    public void semPontosComecaComZero() {
        Caras tela = abrir(Caras.class);
        tocar(tela.findViewById(R.id.boa));
        // Without a stored total, the vote writes 0 instead of adding to it.
        assertEquals(0L, ler("Pontuacao2/" + CPF + "/Pontos"));
    }

    @Test
    public void primeiraVezSemVotarNaoGuardaODia() {
        abrir(Caras.class);
        // Opening without voting saves no date, so the second opening stays on Caras and the vote
        // still works.
        assertNull(new DataSalvar(app).getDadosUsuario().get("data"));
        Caras tela = abrir(Caras.class);
        assertNull(proxima());
        tocar(tela.findViewById(R.id.demais));
        passar(3);
        assertEquals("Registrado", ler("CARAS/" + hoje() + "/TOP/" + CPF));
    }

    @Test
    public void jaVotouHojeVaiDiretoAoResultado() {
        new DataSalvar(app).salvarUsuarioPreferencia(hoje());
        abrir(Caras.class);
        assertEquals("Resultado", proxima());
    }

    @Test
    public void diaNovoSemInternetAvisaENaoVota() {
        votoDeOntem();
        semInternet();
        Caras tela = abrir(Caras.class);

        assertEquals("Você está sem conexão com a internet!", snackbar(tela));
        tocar(tela.findViewById(R.id.demais));
        passar(3);
        assertNull(ler("CARAS"));
        assertNull(proxima());
    }
}
