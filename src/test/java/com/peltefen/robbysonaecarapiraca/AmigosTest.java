/*
 * Exercises Amigos, which lists the friends under Usuarios/<cpf>/Amigos for the CPF placed in
 * Amigos.pegarStringMudada. Each test signs a user in and stores two friends, then opens that
 * user's list or another user's. Rows come out in key order, and a delete button shows only on
 * one's own list. Deletion goes through a confirmation, and visiting a friend copies their current
 * name and photo from Usuarios/<friend> into the friend record before opening Paginas.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The friends list. */
public class AmigosTest extends AppTeste {

    /**
     * BRUNO's key sorts before CARLA's, so the tests expect that friend in row 0 and the other in
     * row 1.
     */
    private static final String BRUNO = "55566677788", CARLA = "66677788899";

    private Amigos tela;
    private ListView lista;

    @Before
    public void amigos() {
        entrar(CPF, "Ana Maria");
        // This stored photo differs from the one a later test writes to BRUNO's profile, so the
        // refresh on a visit shows up.
        gravar("Usuarios/" + CPF + "/Amigos/" + BRUNO, new OnlinesLista2("Bruno", "https://fotos.example/antiga", BRUNO, null));
        gravar("Usuarios/" + CPF + "/Amigos/" + CARLA, new OnlinesLista2("Carla Dias", "https://fotos.example/" + CARLA, CARLA, null));
    }

    private void abrirLista(String de) {
        // Amigos reads this static field when it opens, so it must be set before abrir.
        Amigos.pegarStringMudada = de;
        tela = abrir(Amigos.class);
        lista = tela.findViewById(R.id.amigos);
    }

    private String nome(int linha) {
        return ((TextView) linha(lista, linha).findViewById(R.id.mensagemuser)).getText().toString();
    }

    @Test
    public void listaOsAmigosEApagaUmDaPropriaLista() {
        abrirLista(CPF);
        assertEquals("Bruno", nome(0));
        assertEquals("Carla Dias", nome(1));
        assertEquals(View.GONE, tela.findViewById(R.id.mensagem).getVisibility());
        View apagar = linha(lista, 1).findViewById(R.id.deletar);
        assertEquals(View.VISIBLE, apagar.getVisibility());

        clicar(apagar);
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(ler("Usuarios/" + CPF + "/Amigos/" + CARLA));
        assertEquals("Apagado com sucesso!", toast());
        assertEquals(1, lista.getAdapter().getCount());

        // proxima takes each started intent off the queue, so the second check sees a fresh start
        // caused by the back key.
        clicar(tela, "Voltar");
        assertEquals("Paginas", proxima());
        tela.onBackPressed();
        assertEquals("Paginas", proxima());
    }

    @Test
    public void listaDeOutroNaoApaga() {
        gravar("Usuarios/" + BRUNO + "/Amigos/" + CPF, new OnlinesLista2("Ana Maria", "https://fotos.example/" + CPF, CPF, null));
        abrirLista(BRUNO);
        assertEquals("Ana Maria", nome(0));
        assertEquals(View.GONE, linha(lista, 0).findViewById(R.id.deletar).getVisibility());
    }

    @Test
    public void visitarAtualizaNomeEFotoEAbreAPagina() {
        gravar("Usuarios/" + BRUNO + "/Nome", "Bruno Lima");
        gravar("Usuarios/" + BRUNO + "/ImagemPerfil", "https://fotos.example/" + BRUNO);
        abrirLista(CPF);

        clicar(linha(lista, 0).findViewById(R.id.perfilLinhaDeTexto));
        assertEquals("Paginas", proxima());
        // Paginas shows the profile of the CPF held in this static field.
        assertEquals(BRUNO, Paginas.numeroVariadoParaPerfil);
        assertEquals("Bruno Lima", ler("Usuarios/" + CPF + "/Amigos/" + BRUNO + "/nome"));
        assertEquals("https://fotos.example/" + BRUNO, ler("Usuarios/" + CPF + "/Amigos/" + BRUNO + "/imagemPerfil"));
        assertEquals("Bruno Lima", nome(0));
    }

    @Test
    public void visitarAmigoSemCadastroOuSemFoto() {
        abrirLista(CPF);
        clicar(linha(lista, 1).findViewById(R.id.perfilLinhaDeTexto));
        assertEquals("Paginas", proxima());
        // CARLA has no profile under Usuarios, yet the visit still opens Paginas and the stored
        // name stays.
        assertEquals("Carla Dias", ler("Usuarios/" + CPF + "/Amigos/" + CARLA + "/nome"));

        gravar("Usuarios/" + CARLA + "/Nome", "Carla Dias Souza");
        clicar(linha(lista, 1).findViewById(R.id.perfilLinhaDeTexto));
        assertEquals("Carla Dias Souza", ler("Usuarios/" + CPF + "/Amigos/" + CARLA + "/nome"));
        // The profile now has a name but no ImagemPerfil, so the visit clears the stored photo
        // instead of keeping the old one.
        assertNull(ler("Usuarios/" + CPF + "/Amigos/" + CARLA + "/imagemPerfil"));
    }
}
