/*
 * Robolectric tests of MeuServico, the background service that turns database changes into
 * notifications. iniciarServico creates and starts the service and runs the looper so its
 * listeners attach. mensagemNoChat pushes a message under Chat and idles. conferir asserts that
 * exactly one notification is showing, with the given title, text and target screen, and then
 * cancels all of them so the next check starts from zero. The tests cover group chat messages,
 * private-message alerts, likes signalled through Usuario/<CPF>, the Notificar switch, a destroyed
 * service and a missing CPF.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.peltefen.robbysonaecarapiraca.background.MeuServico;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The background notifications. */
public class MeuServicoTest extends AppTeste {

    private static final String BRUNO = "55566677788";

    private NotificationManager gerente() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowNotificationManager notificacoes() {
        return shadowOf(gerente());
    }

    private ServiceController<MeuServico> iniciarServico() {
        // Starts with flags 0 and start id 1. The idle call lets the listeners attach before the
        // test writes data, so the first write is not missed.
        ServiceController<MeuServico> servico = Robolectric.buildService(MeuServico.class).create().startCommand(0, 1);
        idle();
        return servico;
    }

    private void mensagemNoChat(String texto, String nome, String cpf) {
        // Only text, sender name and sender CPF are filled in and all other fields are null; those
        // three values are all the service has to decide on.
        ref("Chat").push().setValue(new ChatMensagens(texto, nome, null, cpf, null, null, null, null, null, null, null));
        idle();
    }

    /** The one notification shown, with its title, text and the screen it opens. */
    private void conferir(String titulo, String texto, Class<?> abre) {
        List<Notification> mostradas = notificacoes().getAllNotifications();
        // Demanding exactly one notification catches duplicates. The cancelAll at the end resets
        // the count, so a later size() check sees only notifications raised after this one.
        assertEquals(1, mostradas.size());
        Notification notificacao = mostradas.get(0);
        assertEquals(titulo, shadowOf(notificacao).getContentTitle().toString());
        assertEquals(texto, shadowOf(notificacao).getContentText().toString());
        assertEquals(abre.getName(), shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
        gerente().cancelAll();
    }

    @Test
    public void mensagemNovaDeOutroAvisaUmaVez() {
        entrar(CPF, "Ana Maria");
        iniciarServico();

        mensagemNoChat("Reunião às 10h", "Bruno Lima", BRUNO);
        conferir("Bruno Lima", "Reunião às 10h", Chat.class);
        // Repeating the last text and sending from the signed-in CPF both add nothing, while new
        // text from another CPF notifies again.
        mensagemNoChat("Reunião às 10h", "Bruno Lima", BRUNO);
        mensagemNoChat("Estou indo", "Ana Maria", CPF);
        assertEquals(0, notificacoes().size());
        mensagemNoChat("Chegando", "Bruno Lima", BRUNO);
        conferir("Bruno Lima", "Chegando", Chat.class);
    }

    @Test
    public void mensagemParticularECurtidaAvisam() {
        entrar(CPF, "Ana Maria");
        iniciarServico();

        // AlertaPrivado/<CPF> is set first; writing the conversation entry afterwards then yields
        // one notification that opens Mensagens.
        gravar("AlertaPrivado/" + CPF, 4321);
        gravar("MensagensRegistrar/" + CPF + "/" + BRUNO, new OnlinesLista2("Bruno Lima", null, BRUNO, null));
        conferir("Você tem uma", "Mensagem Particular!", Mensagens.class);

        // A like is signalled by changing the user's own node: nome is set to the liker and random
        // to a new value. When nome is changed back to the user's own name, no notification is
        // raised.
        gravar("Usuario/" + CPF + "/nome", "Bruno Lima");
        gravar("Usuario/" + CPF + "/random", "1234");
        conferir("Bruno Lima", "Curtiu sua mensagem!", Chat.class);
        gravar("Usuario/" + CPF + "/nome", "Ana Maria");
        gravar("Usuario/" + CPF + "/random", "5678");
        assertEquals(0, notificacoes().size());
    }

    @Test
    public void notificacoesDesligadasNaoAvisam() {
        entrar(CPF, "Ana Maria");
        // "0" turns notifications off; ResultadoTest shows "1" as the on state.
        new Notificar(app).salvarUsuarioPreferencia("0");
        iniciarServico();
        mensagemNoChat("Oi", "Bruno Lima", BRUNO);
        gravar("Usuario/" + CPF + "/nome", "Bruno Lima");
        gravar("Usuario/" + CPF + "/random", "1234");
        assertEquals(0, notificacoes().size());
    }

    @Test
    public void servicoParadoNaoAvisaMais() {
        entrar(CPF, "Ana Maria");
        // The service is destroyed right after starting; writes made afterwards raise nothing, so
        // its listeners must stop with it.
        iniciarServico().destroy();
        mensagemNoChat("Reunião às 10h", "Bruno Lima", BRUNO);
        gravar("Usuario/" + CPF + "/nome", "Bruno Lima");
        gravar("Usuario/" + CPF + "/random", "1234");
        assertEquals(0, notificacoes().size());
    }

    @Test
    public void semCpfNadaEscuta() {
        // No entrar call, so no CPF is stored and even a message from another user raises nothing.
        iniciarServico();
        mensagemNoChat("Outra", "Bruno Lima", BRUNO);
        assertEquals(0, notificacoes().size());
    }
}
