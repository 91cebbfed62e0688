/*
 * Tests the user's about screen on the in-memory database, signed in as CPF by the @Before step. A
 * profile with no saved about data gets template texts and the screen closes to reopen itself. A
 * profile with only some fields saved shows blanks for the rest. Only the signed-in user's own
 * profile shows edit buttons, and Aplicar saves the edit box to the matching field. Each screen is
 * opened through sobre(), which picks the profile first.
 */
package com.peltefen.robbysonaecarapiraca;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The about page. */
public class SobreUsuarioTest extends AppTeste {

    private static final String BRUNO = "55566677788";

    @Before
    public void usuario() {
        entrar(CPF, "Ana Maria");
    }

    private SobreUsuario sobre(String cpf) {
        // The profile number goes through a static field, so it must be set before abrir starts
        // the screen.
        SobreUsuario.pegarNumeroUsuario = cpf;
        return abrir(SobreUsuario.class);
    }

    @Test
    public void semSobreGravaOsModelosERecarrega() {
        SobreUsuario tela = sobre(CPF);
        assertEquals("Cidade:\nEstado:", ler("Usuarios/" + CPF + "/Sobre/localidade"));
        assertEquals("(...)", ler("Usuarios/" + CPF + "/Sobre/algoAmais"));
        // proxima() names the screen started next: a first visit saves the templates, closes, and
        // reopens SobreUsuario to show them.
        assertTrue(tela.isFinishing());
        assertEquals("SobreUsuario", proxima());

        tela = sobre(CPF);
        assertEquals("Cidade:\nEstado:", texto(tela, R.id.localidade));
        assertEquals("Dia:\nMês:\nAno:", texto(tela, R.id.aniver));
        assertEquals("Profissão:\nGrau de Escolaridade:", texto(tela, R.id.estudo));
    }

    @Test
    public void sobreComCamposFaltandoMostraOQueTem() {
        gravar("Usuarios/" + BRUNO + "/Sobre/localidade", "Cidade: Recife");
        SobreUsuario tela = sobre(BRUNO);
        assertEquals("Cidade: Recife", texto(tela, R.id.localidade));
        assertEquals("", texto(tela, R.id.contatos));
    }

    @Test
    public void soOProprioPerfilEditaEAplicarGrava() {
        // Opened twice: the first visit only seeds the templates and closes, as the first test
        // shows, and the second visit shows them.
        sobre(BRUNO);
        SobreUsuario tela = sobre(BRUNO);
        assertEquals(View.GONE, tela.findViewById(R.id.botaolocalidade).getVisibility());

        sobre(CPF);
        tela = sobre(CPF);
        // botoes[i] edits campos[i], so the two arrays must stay in the same order.
        int[] botoes = {R.id.botaolocalidade, R.id.botaocontato, R.id.botaoaniversario, R.id.botaoestado,
                R.id.botaoestudo, R.id.botaopalavras, R.id.botaoalgoamais};
        String[] campos = {"localidade", "contato", "aniversario", "estadoC", "estudo", "palavrasPreferidas", "algoAmais"};
        EditText caixa = tela.findViewById(R.id.minhaEdicao);
        for (int i = 0; i < botoes.length; i++) {
            assertEquals(View.VISIBLE, tela.findViewById(botoes[i]).getVisibility());
            clicar(tela.findViewById(botoes[i]));
            assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutEdicao).getVisibility());
            // The edit box opens holding the field's saved value.
            assertEquals(ler("Usuarios/" + CPF + "/Sobre/" + campos[i]), caixa.getText().toString());
            caixa.setText("Novo " + campos[i]);
            clicar(tela, "Aplicar");
            assertEquals("Novo " + campos[i], ler("Usuarios/" + CPF + "/Sobre/" + campos[i]));
            assertEquals("SobreUsuario", proxima());
        }

        clicar(tela.findViewById(R.id.botaoestudo));
        caixa.setText("");
        clicar(tela, "Aplicar");
        // An empty edit is saved as an empty field and shown blank, not replaced by the template.
        assertEquals("", ler("Usuarios/" + CPF + "/Sobre/estudo"));
        tela = sobre(CPF);
        assertEquals("", texto(tela, R.id.estudo));

        clicar(tela, "Voltar");
        assertEquals("Paginas", proxima());
        tela.onBackPressed();
        assertEquals("Paginas", proxima());
    }
}
