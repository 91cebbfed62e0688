/*
 * Exercises ChatPrivado, the one-to-one chat between the signed-in user and the CPF in
 * Paginas.numeroVariadoParaPerfil. The screen shows ChatPrivado/<other><me>. Each message the user
 * sends goes there and to ChatPrivado/<me><other>, registers the sender under
 * MensagensRegistrar/<other>/<me> and sets a number under AlertaPrivado/<other>. The tests cover
 * showing and sending, likes, editing and deleting, image and audio uploads through a picker,
 * viewing and downloading images and GIFs, and audio playback in which starting one player ends
 * the previous one.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The private chat. */
public class ChatPrivadoTest extends AppTeste {

    private static final String BRUNO = "55566677788";
    /**
     * CONVERSA is what the screen shows; COPIA is the reversed path, which receives a copy only of
     * what the signed-in user sends.
     */
    private static final String CONVERSA = "ChatPrivado/" + BRUNO + CPF, COPIA = "ChatPrivado/" + CPF + BRUNO;

    private ChatPrivado tela;
    private ListView lista;

    @Before
    public void conversa() {
        // Lets MediaPlayer.create find the app's raw sounds under Robolectric.
        comSom();
        entrar(CPF, "Ana Maria");
        gravar("CARAS/" + hoje() + "/" + CPF, "Registrado");
        // ChatPrivado takes the other party from this static field, so it is set before each test
        // opens the screen.
        Paginas.numeroVariadoParaPerfil = BRUNO;
    }

    private String mensagem(String texto, String nome, String cpf) {
        // push gives each message a new unique key, and returning that key lets a test address the
        // message later. The constructor gets text, name, photo and CPF, with the other seven
        // arguments null.
        DatabaseReference mensagem = ref(CONVERSA).push();
        mensagem.setValue(new ChatMensagens(texto, nome, "https://fotos.example/" + cpf, cpf, null, null, null, null, null, null, null));
        idle();
        return mensagem.getKey();
    }

    private void abrirConversa() {
        tela = abrir(ChatPrivado.class);
        lista = tela.findViewById(R.id.listamensagem);
    }

    private View em(int linha, int id) {
        return linha(lista, linha).findViewById(id);
    }

    private Map<?, ?> unica(String caminho) {
        Map<?, ?> mensagens = (Map<?, ?>) ler(caminho);
        assertEquals(1, mensagens.size());
        // With exactly one child, the map's single value is the message itself.
        return (Map<?, ?>) mensagens.values().iterator().next();
    }

    @Test
    public void mostraAConversaEEnviaParaOsDois() {
        mensagem("Oi, Ana!", "Bruno Lima", BRUNO);
        abrirConversa();
        assertEquals("Oi, Ana!", ((TextView) em(0, R.id.txtEmojiconIngles)).getText().toString());
        // A message from the other user has the white background and no action buttons.
        assertEquals(R.drawable.fundoitensbranco, shadowOf(em(0, R.id.fundoWhats).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, em(0, R.id.botoes).getVisibility());

        ((EditText) tela.findViewById(R.id.editEmojicon)).setText("Oi,   Bruno!");
        clicar(tela.findViewById(R.id.enviar));
        // The shown conversation now holds the other user's message and the one just sent.
        assertEquals(2, ((Map<?, ?>) ler(CONVERSA)).size());
        // The typed text had three spaces in a row and the saved copy has one, so sending
        // collapses repeated spaces.
        assertEquals("Oi, Bruno!", unica(COPIA).get("mensagemText"));
        Map<?, ?> registro = (Map<?, ?>) ler("MensagensRegistrar/" + BRUNO + "/" + CPF);
        assertEquals("Ana Maria", registro.get("nome"));
        assertEquals(CPF, registro.get("cpf"));
        long alerta = (Long) ler("AlertaPrivado/" + BRUNO);
        // The alert is a four-digit number from 1000 to 8999.
        assertTrue(alerta >= 1000 && alerta < 9000);

        // The user's own message, now in row 1, has the blue background with its buttons and the
        // trash can shown.
        assertEquals(R.drawable.fundoitensazul, shadowOf(em(1, R.id.fundoWhats).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, em(1, R.id.botoes).getVisibility());
        assertEquals(View.VISIBLE, em(1, R.id.lixeira).getVisibility());
    }

    @Test
    public void curteEditaEApaga() {
        String dele = mensagem("Oi, Ana!", "Bruno Lima", BRUNO);
        String minha = mensagem("Oi!", "Ana Maria", CPF);
        // The user's own message starts with two likes, so the edit below can be shown to keep
        // them.
        gravar(CONVERSA + "/" + minha + "/like", "2");
        abrirConversa();

        // The like button is the first child of R.id.liked. Liking the other user's message raises
        // its count from none to "1", marks the key in KeysComLikes/<me> and writes the liker's
        // name to Usuario/<BRUNO>/nome.
        clicar(((ViewGroup) em(0, R.id.liked)).getChildAt(0));
        assertEquals("1", ler(CONVERSA + "/" + dele + "/like"));
        assertEquals("Curtida", ler("KeysComLikes/" + CPF + "/" + dele));
        assertEquals("Ana Maria", ler("Usuario/" + BRUNO + "/nome"));
        clicar(((ViewGroup) em(0, R.id.liked)).getChildAt(0));
        // A second like on the same message is refused with this toast.
        assertEquals("Você já curtiu!", toast());

        clicar(em(1, R.id.paraEditar));
        EditText caixa = tela.findViewById(R.id.editEmojicon);
        assertEquals("Oi!", caixa.getText().toString());
        caixa.setText("Oi, tudo bem?");
        // atualizar saves the edited text over the same key and leaves its like count alone; the
        // row then shows the new text.
        clicar(tela.findViewById(R.id.atualizar));
        assertEquals("Oi, tudo bem?", ler(CONVERSA + "/" + minha + "/mensagemText"));
        assertEquals("2", ler(CONVERSA + "/" + minha + "/like"));
        assertEquals("Oi, tudo bem?", ((TextView) em(1, R.id.txtEmojiconIngles)).getText().toString());

        clicar(em(1, R.id.lixeira));
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(ler(CONVERSA + "/" + minha));
    }

    @Test
    public void enviaImagemEAudio() throws Exception {
        abrirConversa();
        clicar(tela.findViewById(R.id.botaoOpções));
        clicar(tela, "Imagem");
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(pedido.intent, ChatPrivado.RESULT_OK,
                escolhido("foto.png", Files.readAllBytes(new File("src/main/res/drawable-xxhdpi/boa3.png").toPath())));
        idle();
        assertTrue(((String) unica(CONVERSA).get("linkImagem")).contains("/ImagensLinhaTempo/" + CPF + "/"));
        // The uploaded image lands under ImagensLinhaTempo/<CPF>, and both copies of the message
        // link to it.
        assertTrue(((String) unica(COPIA).get("linkImagem")).contains("/ImagensLinhaTempo/" + CPF + "/"));

        clicar(tela.findViewById(R.id.botaoOpções));
        clicar(tela, "Áudio");
        pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.intent.getAction());
        shadowOf(tela).receiveResult(pedido.intent, ChatPrivado.RESULT_OK,
                escolhido("recado.wav", Files.readAllBytes(new File("src/main/res/raw/double_pop2.wav").toPath())));
        idle();
        // The copy now holds the image message and the audio message.
        assertEquals(2, ((Map<?, ?>) ler(COPIA)).size());
        assertEquals("Áudio carregado!", toast());

        clicar(tela.findViewById(R.id.botaoOpções));
        clicar(tela, "Áudio");
        pedido = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(pedido.intent, ChatPrivado.RESULT_OK,
                escolhido("outro.wav", Files.readAllBytes(new File("src/main/res/raw/send_message.wav").toPath())));
        idle();
        Set<Object> audios = new HashSet<>();
        for (Object m : ((Map<?, ?>) ler(COPIA)).values()) if (((Map<?, ?>) m).get("linkaudio") != null) audios.add(((Map<?, ?>) m).get("linkaudio"));
        // The second audio gets its own link, so two distinct audio links exist.
        assertEquals(2, audios.size());
    }

    @Test
    public void gifVistoEBaixadoEAudiosTocadosUmDeCadaVez() {
        // Rows follow push order: 0 is an image, 1 a GIF, and 2 and 3 are audio messages.
        DatabaseReference imagem = ref(CONVERSA).push();
        imagem.setValue(new ChatMensagens(null, "Bruno Lima", null, BRUNO, null, null, "https://fotos.example/festa.png", null, null, null, null));
        DatabaseReference gif = ref(CONVERSA).push();
        gif.setValue(new ChatMensagens(null, "Bruno Lima", null, BRUNO, null, null, null, null, null, "https://gifs.example/oi.gif", null));
        for (String audio : new String[]{"um", "dois"}) {
            ref(CONVERSA).push().setValue(new ChatMensagens(null, "Bruno Lima", null, BRUNO, "https://audios.example/" + audio + ".mp3", null, null, null, null, null, null));
        }
        abrirConversa();
        clicar(em(0, R.id.linhaImagem4));
        clicar(tela, "Baixar");
        clicar(em(1, R.id.linhaImagem2));
        // Tapping the GIF opens the full view R.id.verImagem, where Baixar queues a download of
        // that GIF's URL.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.verImagem).getVisibility());
        clicar(tela, "Baixar");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("https://gifs.example/oi.gif", shadowOf(downloads.getRequest(1)).getUri().toString());

        // From here on, each audio lasts 60 s and takes 500 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(60000, 500));
        long antes = SystemClock.uptimeMillis();
        clicar(em(2, R.id.play));
        // The click returns before that delay passes, so preparation does not hold up the main
        // thread; one more second lets playback start.
        assertTrue(SystemClock.uptimeMillis() - antes < 500);
        // The player the click created, read from the screen's private field.
        MediaPlayer primeiro = ReflectionHelpers.getField(tela, "mediaPlayer");
        passar(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(primeiro).getState());
        clicar(em(3, R.id.play));
        // Playing the second audio ends the first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(primeiro).getState());
    }
}
