/*
 * Robolectric tests of the private conversation list. abrirConversas signs a user in, writes two
 * entries under MensagensRegistrar/<own CPF>, then opens Mensagens. One entry is for the second
 * user and is flagged "novas"; the other points back at the signed-in user. The first test follows
 * a tap on each row and both back routes. The second test runs as the ADMIN number and uses the
 * delete icon with its confirmation dialog.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The private conversations. */
public class MensagensTest extends AppTeste {

    private static final String BRUNO = "55566677788", ADMIN = "5500000000000";

    /**
     * Every test calls abrirConversas first, which sets these two fields afresh.
     */
    private Mensagens tela;
    private ListView lista;

    private void abrirConversas(String cpf) {
        entrar(cpf, "Ana Maria");
        gravar("MensagensRegistrar/" + cpf + "/" + BRUNO, new OnlinesLista2("Bruno Lima", "https://fotos.example/" + BRUNO, BRUNO, "novas"));
        gravar("MensagensRegistrar/" + cpf + "/" + cpf, new OnlinesLista2("Ana Maria", "https://fotos.example/" + cpf, cpf, null));
        tela = abrir(Mensagens.class);
        lista = tela.findViewById(R.id.onlineVer);
    }

    @Test
    public void listaEVisitaAsConversas() {
        abrirConversas(CPF);
        // Row 1 holds the second user's entry; row 0 is the user's own entry, as the later tap on
        // it shows.
        View bruno = linha(lista, 1);
        assertEquals("Bruno Lima", ((TextView) bruno.findViewById(R.id.mensagemuser)).getText().toString());
        assertEquals(View.GONE, bruno.findViewById(R.id.caixaDeLixo).getVisibility());

        clicar(bruno.findViewById(R.id.perfilLinhaDeTexto));
        // Opening a conversation clears its alertaMensagens flag. It also leaves the peer's CPF in
        // the static Paginas.numeroVariadoParaPerfil, the field the opened chat reads.
        assertNull(ler("MensagensRegistrar/" + CPF + "/" + BRUNO + "/alertaMensagens"));
        assertEquals("ChatPrivado", proxima());
        assertEquals(BRUNO, Paginas.numeroVariadoParaPerfil);

        clicar(linha(lista, 0).findViewById(R.id.perfilLinhaDeTexto));
        assertEquals("Este é o meu perfil!", toast());

        clicar(tela, "Voltar");
        assertEquals("Paginas", proxima());
        tela.onBackPressed();
        assertEquals("Paginas", proxima());
    }

    @Test
    public void administradorApagaAConversa() {
        abrirConversas(ADMIN);
        // The chat key is the second user's CPF followed by the admin's; this node has to go too
        // when the admin deletes the conversation.
        gravar("ChatPrivado/" + BRUNO + ADMIN + "/-1/mensagemText", "Oi!");
        View lixo = linha(lista, 1).findViewById(R.id.caixaDeLixo);
        assertEquals(View.VISIBLE, lixo.getVisibility());

        clicar(lixo);
        // Cancelling leaves the entry untouched; only the positive button deletes both the list
        // entry and the chat node.
        responder(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(ler("MensagensRegistrar/" + ADMIN + "/" + BRUNO));
        clicar(lixo);
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(ler("MensagensRegistrar/" + ADMIN + "/" + BRUNO));
        assertNull(ler("ChatPrivado/" + BRUNO + ADMIN));
        assertEquals("Excluido da lista com sucesso!", toast());
    }
}
