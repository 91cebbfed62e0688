/*
 * Robolectric tests of the Onlines list of registered users. Before each test, two OnlinesLista
 * records are written under REGISTROS/Registrados, one "Online" and one "Offline". The first test
 * reads each row's fields, status colour, timestamp format and tap or back navigation. The second
 * test deletes a record as the ADMIN number and checks that the adapter shrinks.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registered users. */
public class OnlinesTest extends AppTeste {

    private static final String ADMIN = "11111111111";

    @Before
    public void registrados() {
        // The assertions show the argument order: name, photo, CPF, matricula, sector, cargo, then
        // status.
        gravar("REGISTROS/Registrados/55566677788", new OnlinesLista("Bruno Lima", "https://fotos.example/bruno", "55566677788", "222222", "TI", "SUPERVISOR", "Online"));
        gravar("REGISTROS/Registrados/66677788899", new OnlinesLista("Carla Dias", "https://fotos.example/carla", "66677788899", "333333", "Operações", "Atendente", "Offline"));
    }

    private String campo(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void listaOsRegistradosComASituacao() {
        entrar(CPF, "Ana Maria");
        Onlines tela = abrir(Onlines.class);
        ListView lista = tela.findViewById(R.id.onlineVer);

        View bruno = linha(lista, 0);
        assertEquals("Bruno Lima", campo(bruno, R.id.nome));
        assertEquals("SUPERVISOR", campo(bruno, R.id.cargo));
        assertEquals("TI", campo(bruno, R.id.setor));
        // The status text only has to start with the status word, so anything the row appends
        // after it is allowed.
        assertTrue(campo(bruno, R.id.online).startsWith("Online"));
        assertEquals(R.drawable.verde, shadowOf(bruno.findViewById(R.id.online).getBackground()).getCreatedFromResId());
        // The time label needs two digits, a dash, two digits, " / ", then hh:mm and AM or PM.
        assertTrue(campo(bruno, R.id.mensagemtime).matches("\\d\\d-\\d\\d / \\d\\d:\\d\\d [AP]M"));
        View carla = linha(lista, 1);
        assertTrue(campo(carla, R.id.online).startsWith("Offline"));
        assertEquals(R.drawable.vermelho, shadowOf(carla.findViewById(R.id.online).getBackground()).getCreatedFromResId());
        // A regular user gets no delete icon, and the wait view is hidden once the list has
        // loaded.
        assertEquals(View.GONE, carla.findViewById(R.id.caixaDeLixo).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.wait).getVisibility());

        // A row tap opens Paginas with that row's CPF placed in the static field Paginas reads.
        clicar(carla.findViewById(R.id.perfilLinhaDeTexto));
        assertEquals("Paginas", proxima());
        assertEquals("66677788899", Paginas.numeroVariadoParaPerfil);

        // The Voltar button and system back both lead to Resultado.
        clicar(tela, "Voltar");
        assertEquals("Resultado", proxima());
        tela.onBackPressed();
        assertEquals("Resultado", proxima());
    }

    @Test
    public void administradorApagaUmRegistro() {
        entrar(ADMIN, "Admin");
        Onlines tela = abrir(Onlines.class);
        ListView lista = tela.findViewById(R.id.onlineVer);
        View lixo = linha(lista, 0).findViewById(R.id.caixaDeLixo);
        assertEquals(View.VISIBLE, lixo.getVisibility());

        // The first attempt is cancelled, and the record must survive; only the second, confirmed
        // attempt removes it.
        clicar(lixo);
        responder(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(ler("REGISTROS/Registrados/55566677788"));
        clicar(lixo);
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(ler("REGISTROS/Registrados/55566677788"));
        assertEquals("Excluido da lista com sucesso!", toast());
        // The count drops from two rows to one, so the list refreshes after the delete without
        // being reopened.
        assertEquals(1, lista.getAdapter().getCount());
    }
}
