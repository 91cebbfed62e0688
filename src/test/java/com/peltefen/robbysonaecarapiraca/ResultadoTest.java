/*
 * Robolectric tests of Resultado, the home screen. Setup signs in, saves today's date in
 * DataSalvar and records the user's vote under CARAS/<today>/<CPF>; Resultado needs both to stay
 * open and opens Caras otherwise. The tests cover the day's count for each option, registration
 * and presence under Usuarios, REGISTROS and OnlineUsers, and the alert icon states. They also
 * cover the notification switch and coins, the permission gate for Ponto and Loja, and the buttons
 * and spinner.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen. */
public class ResultadoTest extends AppTeste {

    @Before
    public void votouHoje() {
        entrar(CPF, "Ana Maria");
        new DataSalvar(app).salvarUsuarioPreferencia(hoje());
        gravar("CARAS/" + hoje() + "/" + CPF, "Registrado");
    }

    private int icone(Resultado tela, int id) {
        return shadowOf(tela.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void mostraAContagemDoDia() {
        // Two TOP votes and one BOA give 2, 1 and 0 per option and a total of 3; the user's own
        // entry directly under the day is not counted.
        gravar("CARAS/" + hoje() + "/TOP/1", "Registrado");
        gravar("CARAS/" + hoje() + "/TOP/2", "Registrado");
        gravar("CARAS/" + hoje() + "/BOA/3", "Registrado");
        Resultado tela = abrir(Resultado.class);

        assertEquals("2", texto(tela, R.id.resultadoTop));
        assertEquals("1", texto(tela, R.id.resultadoBoa));
        assertEquals("0", texto(tela, R.id.resultadoBaixo));
        assertEquals("Dia " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " Resultado Emotions: 3", texto(tela, R.id.resultadoVer));
        assertEquals(View.GONE, tela.findViewById(R.id.imagem).getVisibility());
        assertNull(proxima());
    }

    @Test
    public void outroDiaOuDiaSemResultadoLevaAoVoto() {
        // A saved date other than today sends the user to Caras.
        new DataSalvar(app).salvarUsuarioPreferencia("01-01-2000");
        abrir(Resultado.class);
        assertEquals("Caras", proxima());

        new DataSalvar(app).salvarUsuarioPreferencia(hoje());
        // With the date matching but CARAS removed, the screen replaces the saved date and
        // restarts Resultado; that replaced date then makes the next opening go to Caras.
        gravar("CARAS", null);
        abrir(Resultado.class);
        assertEquals("00-00-0000", new DataSalvar(app).getDadosUsuario().get("data"));
        assertEquals("Resultado", proxima());
        abrir(Resultado.class);
        assertEquals("Caras", proxima());
    }

    @Test
    public void registraOUsuarioEAPresenca() {
        // One CPF is already online; adding the signed-in user gives the count 2.
        gravar("OnlineUsers/99988877766", "Online");
        Resultado tela = abrir(Resultado.class);

        assertEquals("Ana Maria", ler("Usuarios/" + CPF + "/Nome"));
        assertEquals("https://fotos.example/" + CPF, ler("Usuarios/" + CPF + "/ImagemPerfil"));
        Map<?, ?> registro = (Map<?, ?>) ler("REGISTROS/Registrados/" + CPF);
        assertEquals("Ana Maria", registro.get("nome"));
        assertEquals("Atendente", registro.get("cargo"));
        assertEquals("Online", registro.get("online"));
        assertEquals("Online", ler("OnlineUsers/" + CPF));
        assertEquals("Pessoas Online: 2", texto(tela, R.id.onlineUsers));

        // Going offline runs the disconnect writes the screen registered: the status turns
        // Offline, the OnlineUsers entry is removed and the count falls to 1.
        FirebaseDatabase.getInstance().goOffline();
        idle();
        assertEquals("Offline", ler("REGISTROS/Registrados/" + CPF + "/online"));
        assertNull(ler("OnlineUsers/" + CPF));
        assertEquals("Pessoas Online: 1", texto(tela, R.id.onlineUsers));
    }

    @Test
    public void telaFechadaDeixaDeContarOsOnlines() {
        // The controller lets the test drive pause, stop and destroy; after destroy, a new online
        // entry leaves the count at 1, so the listener is removed.
        ActivityController<Resultado> tela = Robolectric.buildActivity(Resultado.class).setup();
        idle();
        assertEquals("Pessoas Online: 1", texto(tela.get(), R.id.onlineUsers));
        tela.pause().stop().destroy();
        gravar("OnlineUsers/99988877766", "Online");
        assertEquals("Pessoas Online: 1", texto(tela.get(), R.id.onlineUsers));
    }

    @Test
    public void alertaNovoVistoENenhum() {
        Resultado tela = abrir(Resultado.class);
        // alerta2 marks no unseen alert. Clicking with nothing saved writes the default text to
        // AlertaAvisar/AvisoMensagem.
        assertEquals(R.drawable.alerta2, icone(tela, R.id.alerta));
        clicar(tela.findViewById(R.id.alerta));
        assertEquals("Nenhuma mensagem ativa!", ler("AlertaAvisar/AvisoMensagem"));
        assertEquals("Nenhuma mensagem ativa!", mensagem(dialogo()));

        gravar("AlertaAvisar/AvisoMensagem", "Reunião às 10h");
        tela = abrir(Resultado.class);
        // New text shows alerta1. A click shows the text and resets the icon to alerta2, and
        // reopening stays on alerta2, so the seen state is remembered.
        assertEquals(R.drawable.alerta1, icone(tela, R.id.alerta));
        clicar(tela.findViewById(R.id.alerta));
        assertEquals("Reunião às 10h", mensagem(dialogo()));
        assertEquals(R.drawable.alerta2, icone(tela, R.id.alerta));

        tela = abrir(Resultado.class);
        assertEquals(R.drawable.alerta2, icone(tela, R.id.alerta));
    }

    @Test
    public void alarmeLigaEDesligaAsNotificacoesEMostraAsMoedas() {
        new Coins(app).salvarUsuarioPreferencia("150");
        Resultado tela = abrir(Resultado.class);
        assertEquals("150", texto(tela, R.id.coins));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.coins).getVisibility());
        // Opening the screen leaves the switch at "1". Each alarm tap flips it between "0" and "1"
        // and changes the icon; turning it off also shows a snackbar.
        assertEquals("1", new Notificar(app).getDadosUsuario().get("noti"));

        clicar(tela.findViewById(R.id.alarme));
        assertEquals("0", new Notificar(app).getDadosUsuario().get("noti"));
        assertEquals(R.drawable.alertamm, icone(tela, R.id.alarme));
        assertEquals(tela.getString(R.string.notificacao), snackbar(tela));

        clicar(tela.findViewById(R.id.alarme));
        assertEquals("1", new Notificar(app).getDadosUsuario().get("noti"));
        assertEquals(R.drawable.alertam, icone(tela, R.id.alarme));
    }

    @Test
    public void pontoELojaPedemAPermissao() {
        Resultado tela = abrir(Resultado.class);
        // Without a SalvarCPF value, each button only shows a dialog; the positive answer opens
        // Permissao. After a CPF is stored, both buttons open their pages directly.
        for (String botao : new String[]{"Validar Ponto", "Loja"}) {
            clicar(tela, botao);
            Dialog aviso = dialogo();
            assertEquals("Você não tem permissão para acessar esta página!", mensagem(aviso));
            assertNull(proxima());
            responder(aviso, DialogInterface.BUTTON_POSITIVE);
            assertEquals("Permissao", proxima());
        }

        new SalvarCPF(app).salvarUsuarioPreferencia(CPF);
        clicar(tela, "Validar Ponto");
        assertEquals("ValidarPonto", proxima());
        clicar(tela, "Loja");
        assertEquals("LojaRobyson", proxima());
    }

    @Test
    public void botoesEOpcoesAbremAsTelas() {
        Resultado tela = abrir(Resultado.class);
        clicar(tela, "Editar Perfil");
        assertEquals("EditarPerfil", proxima());
        clicar(tela, "Chat");
        assertEquals("Chat", proxima());
        // The field is preset to another CPF to show that Minha Página replaces it with the
        // signed-in CPF.
        Paginas.numeroVariadoParaPerfil = "99988877766";
        clicar(tela, "Minha Página");
        assertEquals("Paginas", proxima());
        assertEquals(CPF, Paginas.numeroVariadoParaPerfil);
        clicar(tela, "Sair");
        // Only the kill request is recorded, so the same screen stays usable for the spinner
        // checks that follow.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        Spinner opcoes = tela.findViewById(R.id.spinner1);
        // Positions 1, 2 and 3 open Onlines, open EditarPerfil and finish the screen; idle lets
        // each selection callback run.
        opcoes.setSelection(1);
        idle();
        assertEquals("Onlines", proxima());
        opcoes.setSelection(2);
        idle();
        assertEquals("EditarPerfil", proxima());
        opcoes.setSelection(3);
        idle();
        assertTrue(tela.isFinishing());
    }
}
