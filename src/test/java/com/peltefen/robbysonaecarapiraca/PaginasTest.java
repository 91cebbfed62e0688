/*
 * Robolectric tests of Paginas, the profile page, which shows the CPF held in the static
 * Paginas.numeroVariadoParaPerfil. Setup signs in and writes a name and photo under Usuarios for
 * the signed-in user and a second user; pagina sets the static field and then opens the screen.
 * The tests cover the user's own page against another's, the level for each points band, adding a
 * friend through a confirmation dialog, missing name or photo, each button's destination, and the
 * points editor that the ADMIN number can use.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile page. */
public class PaginasTest extends AppTeste {

    private static final String BRUNO = "55566677788", ADMIN = "5500900000000";

    @Before
    public void pessoas() {
        entrar(CPF, "Ana Maria");
        gravar("Usuarios/" + CPF + "/Nome", "Ana Maria");
        gravar("Usuarios/" + CPF + "/ImagemPerfil", "https://fotos.example/" + CPF);
        gravar("Usuarios/" + BRUNO + "/Nome", "Bruno Lima");
        gravar("Usuarios/" + BRUNO + "/ImagemPerfil", "https://fotos.example/" + BRUNO);
    }

    /**
     * The static field has to be set before abrir because the screen reads it while opening; null
     * falls back to the signed-in user's own page.
     */
    private Paginas pagina(String cpf) {
        Paginas.numeroVariadoParaPerfil = cpf;
        return abrir(Paginas.class);
    }

    @Test
    public void propriaPaginaComecaComZeroPontosESemAdicionar() {
        Paginas tela = pagina(CPF);
        assertEquals("Ana Maria", texto(tela, R.id.meuNome));
        // With no score stored, opening the page writes 0 as a long, shows "0" and level
        // MONTANHAS. The user's own page never offers botaoAdicionar.
        assertEquals(0L, ler("Pontuacao2/" + CPF + "/Pontos"));
        assertEquals("0", texto(tela, R.id.pontos));
        assertEquals("MONTANHAS", texto(tela, R.id.nivel));
        assertEquals(View.GONE, tela.findViewById(R.id.botaoAdicionar).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.mProgresso).getVisibility());
    }

    @Test
    public void semPerfilEscolhidoEAPropriaPaginaSemAdicionar() {
        Paginas tela = pagina(null);
        assertEquals("Ana Maria", texto(tela, R.id.meuNome));
        assertEquals(View.GONE, tela.findViewById(R.id.botaoAdicionar).getVisibility());
    }

    @Test
    public void cadaFaixaDePontosTemSeuNivel() {
        // The values sit at the band edges: 999 is still MONTANHAS, 1000 starts ÁGUIAS, 5000
        // NUVENS and 10000 ESTRELAS. Each pass rewrites the score and opens a fresh screen. The
        // progress bar takes the raw count, so 10000 points give progress 10000.
        long[] pontos = {999, 1000, 5000, 10000};
        String[] niveis = {"MONTANHAS", "ÁGUIAS", "NUVENS", "ESTRELAS"};
        for (int i = 0; i < pontos.length; i++) {
            gravar("Pontuacao2/" + BRUNO + "/Pontos", pontos[i]);
            Paginas tela = pagina(BRUNO);
            assertEquals("Bruno Lima", texto(tela, R.id.meuNome));
            assertEquals(String.valueOf(pontos[i]), texto(tela, R.id.pontos));
            assertEquals(niveis[i], texto(tela, R.id.nivel));
            assertTrue(texto(tela, R.id.mensagemNivel).contains(niveis[i]));
            assertEquals((int) pontos[i], ((ProgressBar) tela.findViewById(R.id.progressBar2)).getProgress());
            assertEquals(View.VISIBLE, tela.findViewById(R.id.botaoAdicionar).getVisibility());
        }
    }

    @Test
    public void adicionarAmigo() {
        Paginas tela = pagina(BRUNO);
        clicar(tela.findViewById(R.id.botaoAdicionar));
        // The dialog names the target in parentheses. Answering with the negative button shows the
        // cancel toast and writes no Amigos node.
        assertTrue(mensagem(dialogo()).contains("(Bruno Lima)"));
        responder(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Operação Cancelada!", toast());
        assertNull(ler("Usuarios/" + CPF + "/Amigos"));

        clicar(tela.findViewById(R.id.botaoAdicionar));
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Confirming stores a map with nome, imagemPerfil and cpf under the signed-in user's
        // Amigos, keyed by the target's CPF.
        Map<?, ?> amigo = (Map<?, ?>) ler("Usuarios/" + CPF + "/Amigos/" + BRUNO);
        assertEquals("Bruno Lima", amigo.get("nome"));
        assertEquals("https://fotos.example/" + BRUNO, amigo.get("imagemPerfil"));
        assertEquals(BRUNO, amigo.get("cpf"));
        assertEquals("Amigo adicionado com sucesso!", toast());

        // Once the friend exists, a tap only shows a toast, with no dialog.
        clicar(tela.findViewById(R.id.botaoAdicionar));
        assertEquals("Este usuário já está na sua lista de amigos", toast());

        // This CPF has no Usuarios node in the setup, so the button reports that the user has not
        // updated the app.
        tela = pagina("66677788899");
        clicar(tela.findViewById(R.id.botaoAdicionar));
        assertEquals("Usuário não atualizou o aplicativo!", toast());
    }

    @Test
    public void pessoaSemFotoOuNome() {
        String carla = "66677788899";
        gravar("Usuarios/" + carla + "/Nome", "Carla Dias");
        Paginas tela = pagina(carla);
        // With no photo stored, the image viewer still opens, and the friend can still be added by
        // name alone.
        clicar(tela.findViewById(R.id.perfillogin));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.verImagemDalinha).getVisibility());
        clicar(tela.findViewById(R.id.botaoAdicionar));
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Carla Dias", ((Map<?, ?>) ler("Usuarios/" + CPF + "/Amigos/" + carla)).get("nome"));

        gravar("Usuarios/" + carla + "/ImagemPerfil", "https://fotos.example/" + carla);
        // The name is removed and the friend list cleared; without clearing it the "already a
        // friend" toast would appear instead of the dialog, which now shows "(------)" in place of
        // the name.
        gravar("Usuarios/" + carla + "/Nome", null);
        gravar("Usuarios/" + CPF + "/Amigos", null);
        clicar(tela.findViewById(R.id.botaoAdicionar));
        assertTrue(mensagem(dialogo()).contains("(------)"));
    }

    @Test
    public void botoesDaPagina() {
        Paginas tela = pagina(BRUNO);
        // On another user's page privado opens ChatPrivado; on the user's own page it opens
        // Mensagens.
        clicar(tela.findViewById(R.id.privado));
        assertEquals("ChatPrivado", proxima());
        clicar(tela.findViewById(R.id.perfillogin));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.verImagemDalinha).getVisibility());
        clicar(tela, "Fechar");
        assertEquals(View.GONE, tela.findViewById(R.id.verImagemDalinha).getVisibility());
        clicar(tela, "Informações");
        assertTrue(mensagem(dialogo()).startsWith("Para conseguir pontos"));
        clicar(tela, "Sobre");
        assertEquals("SobreUsuario", proxima());
        // Sobre and Amigos each hand the shown CPF to their screen through that screen's own
        // static field.
        assertEquals(BRUNO, SobreUsuario.pegarNumeroUsuario);
        clicar(tela, "Amigos");
        assertEquals("Amigos", proxima());
        assertEquals(BRUNO, Amigos.pegarStringMudada);
        clicar(tela, "Início");
        assertEquals("Resultado", proxima());
        tela.onBackPressed();
        assertEquals("Resultado", proxima());
        // Meu Perfil overwrites the static field with the signed-in CPF before reopening Paginas.
        clicar(tela, "Meu Perfil");
        assertEquals("Paginas", proxima());
        assertEquals(CPF, Paginas.numeroVariadoParaPerfil);

        tela = pagina(CPF);
        clicar(tela.findViewById(R.id.privado));
        assertEquals("Mensagens", proxima());
        // For a regular user, tapping nivel leaves the MeuPonto editor hidden.
        clicar(tela.findViewById(R.id.nivel));
        assertEquals(View.GONE, tela.findViewById(R.id.MeuPonto).getVisibility());
    }

    @Test
    public void administradorMudaOsPontos() {
        // Signing in again after setup makes the ADMIN number the current user.
        entrar(ADMIN, "Admin");
        Paginas tela = pagina(BRUNO);
        clicar(tela.findViewById(R.id.nivel));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.MeuPonto).getVisibility());
        clicar(tela, "Mudar");
        // An empty field only shows the "Vazio!" toast. A value is written as the string "1500"
        // rather than a number, and then the field is cleared. A second tap on nivel hides the
        // editor again.
        assertEquals("Vazio!", toast());
        EditText pontos = tela.findViewById(R.id.MeuPontoTexto);
        pontos.setText("1500");
        clicar(tela, "Mudar");
        assertEquals("1500", ler("Pontuacao2/" + BRUNO + "/Pontos"));
        assertEquals("", pontos.getText().toString());
        clicar(tela.findViewById(R.id.nivel));
        assertEquals(View.GONE, tela.findViewById(R.id.MeuPonto).getVisibility());
    }
}
