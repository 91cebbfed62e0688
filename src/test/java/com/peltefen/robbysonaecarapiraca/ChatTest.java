/*
 * Drives the public chat screen under Robolectric. Each test pushes messages into the Chat node,
 * signs a user in and opens Chat, then checks the rendered rows, the database, toasts, dialogs and
 * the next started screen. The setup writes a CARAS entry for today for both CPF and ADMIN; per
 * administradorVeOBloqueioENaoVotouVaiAoVoto, a user without that entry is sent to Caras. Messages
 * go in before the screen opens, so rows follow push order and em and textoEm can address them by
 * position.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public chat. */
public class ChatTest extends AppTeste {

    /**
     * ADMIN is the CPF whose view shows the block button and the action buttons on every row;
     * BRUNO stands for an ordinary other user.
     */
    private static final String BRUNO = "55566677788", ADMIN = "12345678900";
    /**
     * Must stay longer than 100 characters, or substring(0, 100) throws and the collapse and
     * expand checks test nothing.
     */
    private static final String LONGO = "Bom dia a todos! Hoje temos reunião geral às dez horas na sala grande, "
            + "tragam as metas do mês e as ideias novas.";

    /**
     * Both fields are set by abrirChat, so each test must call it before em, textoEm, curtir or
     * caixa.
     */
    private Chat tela;
    private ListView lista;

    @Before
    public void votou() {
        comSom();
        // Only these two CPFs have today's entry; any other CPF, such as the one used in
        // administradorVeOBloqueioENaoVotouVaiAoVoto, has none.
        gravar("CARAS/" + hoje() + "/" + CPF, "Registrado");
        gravar("CARAS/" + hoje() + "/" + ADMIN, "Registrado");
    }

    /**
     * Builds the profile photo link from the CPF, so checks such as the imagemPerfil assertion can
     * rebuild it. It idles so the write is delivered before the screen opens, and returns the push
     * key that later paths such as Chat/<key>/like need. A null texto together with an imagem or
     * audio link gives a media-only row.
     */
    private String enviar(String texto, String nome, String cpf, String imagem, String audio) {
        DatabaseReference mensagem = ref("Chat").push();
        mensagem.setValue(new ChatMensagens(texto, nome, "https://fotos.example/" + cpf, cpf, audio, null, imagem, null, null, null, null));
        idle();
        return mensagem.getKey();
    }

    /**
     * The list is looked up only after the activity is created, so it shows every message written
     * before this call.
     */
    private void abrirChat(String cpf, String nome) {
        entrar(cpf, nome);
        tela = abrir(Chat.class);
        lista = tela.findViewById(R.id.listamensagem);
    }

    private View em(int linha, int id) {
        return linha(lista, linha).findViewById(id);
    }

    private String textoEm(int linha, int id) {
        return ((TextView) em(linha, id)).getText().toString();
    }

    /**
     * The first child of the liked container on row 0 is the view that takes the like click.
     */
    private View curtir() {
        return ((ViewGroup) em(0, R.id.liked)).getChildAt(0);
    }

    private EditText caixa() {
        return tela.findViewById(R.id.editEmojicon);
    }

    /**
     * Picks the greatest key by String.compareTo. Firebase push keys sort by creation time, so
     * this is the most recently pushed message.
     */
    private Map<?, ?> ultimaMensagem() {
        Map<?, ?> chat = (Map<?, ?>) ler("Chat");
        String ultima = null;
        for (Object chave : chat.keySet()) if (ultima == null || ultima.compareTo((String) chave) < 0) ultima = (String) chave;
        return (Map<?, ?>) chat.get(ultima);
    }

    @Test
    public void listaAsMensagensComoOCodigoAsDesenha() {
        // Builds four rows in this order: 0 a long text from another user, 1 the signed-in user's
        // own short text, 2 an image and 3 an audio. The own row gets a like count of 3.
        enviar(LONGO, "Bruno Lima", BRUNO, null, null);
        String minha = enviar("Oi!", "Ana Maria", CPF, null, null);
        enviar(null, "Bruno Lima", BRUNO, "https://fotos.example/festa.png", null);
        enviar(null, "Bruno Lima", BRUNO, null, "https://audios.example/recado.mp3");
        gravar("Chat/" + minha + "/like", "3");
        abrirChat(CPF, "Ana Maria");

        assertEquals("Bruno Lima", textoEm(0, R.id.mensagemuser));
        // Two two-digit fields joined by a dash, then " / " and a 12-hour time with AM or PM.
        assertTrue(textoEm(0, R.id.mensagemtime).matches("\\d\\d-\\d\\d / \\d\\d:\\d\\d [AP]M"));
        // Text over 100 characters is cut to its first 100. Clicking mais shows the whole text and
        // mais2, and clicking mais2 cuts it back again.
        assertEquals(LONGO.substring(0, 100), textoEm(0, R.id.txtEmojiconIngles));
        // Other users' rows use background_tab_normal, while the user's own row (row 1) uses the
        // green variant.
        assertEquals(R.drawable.background_tab_normal, shadowOf(em(0, R.id.fundoWhats).getBackground()).getCreatedFromResId());
        // For a non-admin, another user's row hides both edit and block.
        assertEquals(View.GONE, em(0, R.id.paraEditar).getVisibility());
        assertEquals(View.GONE, em(0, R.id.bloquear).getVisibility());
        clicar(em(0, R.id.mais));
        assertEquals(LONGO, textoEm(0, R.id.txtEmojiconIngles));
        assertEquals(View.VISIBLE, em(0, R.id.mais2).getVisibility());
        clicar(em(0, R.id.mais2));
        assertEquals(LONGO.substring(0, 100), textoEm(0, R.id.txtEmojiconIngles));

        assertEquals(R.drawable.background_tab_normal_ex9_verde, shadowOf(em(1, R.id.fundoWhats).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, em(1, R.id.paraEditar).getVisibility());
        assertEquals(View.VISIBLE, em(1, R.id.lixeira).getVisibility());
        // The mais toggle stays hidden because "Oi!" is well under the 100-character cut.
        assertEquals(View.GONE, em(1, R.id.mais).getVisibility());
        assertEquals("3", textoEm(1, R.id.contarLikes));
        assertEquals(View.VISIBLE, em(2, R.id.imagerVer).getVisibility());
        assertEquals(View.GONE, em(2, R.id.txtEmojiconIngles).getVisibility());
        assertEquals(View.VISIBLE, em(3, R.id.audioPlay).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.wait).getVisibility());

        // A long press shows the row's buttons, and after 5 seconds of simulated time they hide
        // again.
        em(1, R.id.fundoWhats).performLongClick();
        assertEquals(View.VISIBLE, em(1, R.id.botoes).getVisibility());
        passar(5);
        assertEquals(View.GONE, em(1, R.id.botoes).getVisibility());
    }

    @Test
    public void administradorVeOBloqueioENaoVotouVaiAoVoto() {
        enviar("Oi!", "Bruno Lima", BRUNO, null, null);
        abrirChat(ADMIN, "Admin");
        assertEquals(View.VISIBLE, em(0, R.id.bloquear).getVisibility());
        // Unlike row 1 in the first test, no long press is needed here: the admin sees the buttons
        // straight away.
        assertEquals(View.VISIBLE, em(0, R.id.botoes).getVisibility());
        // A null result means no activity was started, so the admin stays in the chat.
        assertNull(proxima());

        abrirChat("99988877766", "Sem Voto");
        assertEquals("Caras", proxima());
    }

    @Test
    public void enviaOTextoEnxutoOuAvisa() {
        abrirChat(CPF, "Ana Maria");
        // Worked example of the cleanup checked below. Leading and trailing spaces are dropped,
        // the four spaces become one, and " \n\n\n " becomes " \n ", giving "Olá mundo \n fim".
        caixa().setText("  Olá    mundo \n\n\n fim  ");
        clicar(tela.findViewById(R.id.enviar));

        Map<?, ?> mensagem = ultimaMensagem();
        assertEquals("Olá mundo \n fim", mensagem.get("mensagemText"));
        assertEquals("Ana Maria", mensagem.get("mensagemUser"));
        assertEquals(CPF, mensagem.get("cpf"));
        assertEquals("https://fotos.example/" + CPF, mensagem.get("imagemPerfil"));
        // The input box is emptied once the message is sent.
        assertEquals("", caixa().getText().toString());

        caixa().setText(" \n ");
        clicar(tela.findViewById(R.id.enviar));
        // Input made only of whitespace sets an error on the box and sends nothing.
        assertEquals("Digite algo!", caixa().getError().toString());

        // Once the CPF is under Bloqueados, sending shows a toast, and the Chat node still holds
        // only the first message.
        gravar("Bloqueados/" + CPF, "Bloqueado");
        caixa().setText("Mais uma");
        clicar(tela.findViewById(R.id.enviar));
        assertEquals("Você foi Bloqueado!", toast());
        assertEquals(1, ((Map<?, ?>) ler("Chat")).size());
    }

    @Test
    public void editaEApagaAPropriaMensagem() {
        String chave = enviar("Oi!", "Ana Maria", CPF, null, null);
        enviar(null, "Ana Maria", CPF, "https://fotos.example/festa.png", null);
        gravar("Chat/" + chave + "/like", "2");
        abrirChat(CPF, "Ana Maria");
        // The user's own image row (row 1) offers delete but not edit.
        assertEquals(View.GONE, em(1, R.id.paraEditar).getVisibility());
        assertEquals(View.VISIBLE, em(1, R.id.lixeira).getVisibility());

        // Editing loads the text into the input box and shows atualizar. Saving an empty box is
        // refused with a toast.
        clicar(em(0, R.id.paraEditar));
        assertEquals("Oi!", caixa().getText().toString());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.atualizar).getVisibility());
        caixa().setText("");
        clicar(tela.findViewById(R.id.atualizar));
        assertEquals("O local não pode estar vazio!", toast());

        clicar(em(0, R.id.paraEditar));
        caixa().setText("Oi, corrigido!");
        clicar(tela.findViewById(R.id.atualizar));
        // Saving rewrites only mensagemText: the like count "2" set before is kept, and the send
        // button comes back.
        assertEquals("Oi, corrigido!", ler("Chat/" + chave + "/mensagemText"));
        assertEquals("2", ler("Chat/" + chave + "/like"));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.enviar).getVisibility());

        // Delete asks for confirmation. The negative button cancels with a toast, and the positive
        // button removes the whole message node.
        clicar(em(0, R.id.lixeira));
        responder(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Operação Cancelada!", toast());
        clicar(em(0, R.id.lixeira));
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(ler("Chat/" + chave));
    }

    @Test
    public void curteUmaVezSoEAvisaOAutor() {
        String chave = enviar("Oi!", "Bruno Lima", BRUNO, null, null);
        gravar("Chat/" + chave + "/like", "2");
        abrirChat(CPF, "Ana Maria");
        // One like raises the stored count from the string "2" to "3" and records the liker under
        // KeysComLikes/<CPF>/<key>. It also writes the liker's name and a four-digit random value
        // under the author's Usuario node.
        clicar(curtir());
        assertEquals("3", ler("Chat/" + chave + "/like"));
        assertEquals("Curtida", ler("KeysComLikes/" + CPF + "/" + chave));
        assertEquals("Ana Maria", ler("Usuario/" + BRUNO + "/nome"));
        assertTrue(((String) ler("Usuario/" + BRUNO + "/random")).matches("\\d{4}"));

        // Because of the KeysComLikes record, a second like from the same user only shows a toast,
        // and the count stays "3".
        clicar(curtir());
        assertEquals("Você já curtiu!", toast());
        assertEquals("3", ler("Chat/" + chave + "/like"));
    }

    @Test
    public void administradorBloqueiaEApaga() {
        String chave = enviar("Ofensa", "Bruno Lima", BRUNO, null, null);
        abrirChat(ADMIN, "Admin");
        // Confirming the block writes "Bloqueado" under Bloqueados for the author and deletes the
        // message.
        clicar(em(0, R.id.bloquear));
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bloqueado", ler("Bloqueados/" + BRUNO));
        assertNull(ler("Chat/" + chave));
    }

    @Test
    public void enviaImagemEAudioEscolhidos() throws Exception {
        abrirChat(CPF, "Ana Maria");
        // Real resource bytes are used so the stored copy can be compared byte for byte.
        byte[] imagem = Files.readAllBytes(new File("src/main/res/drawable-xxhdpi/top3.png").toPath());
        clicar(tela.findViewById(R.id.botaoOpções));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutBotao).getVisibility());
        clicar(tela, "Imagem");
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        // Returns the picked file to the activity as a RESULT_OK result, built by escolhido.
        shadowOf(tela).receiveResult(pedido.intent, Chat.RESULT_OK, escolhido("festa.png", imagem));
        idle();
        String link = (String) ultimaMensagem().get("linkImagem");
        // Takes the link's path from ImagensLinhaTempo/ on (the +1 skips the slash) to find the
        // uploaded file under firebase-storage in the app's files directory.
        String guardada = link.substring(link.indexOf("/ImagensLinhaTempo/") + 1);
        assertArrayEquals(imagem, Files.readAllBytes(new File(app.getFilesDir(), "firebase-storage/" + guardada).toPath()));
        assertEquals("Ana Maria", ultimaMensagem().get("mensagemUser"));

        byte[] audio = Files.readAllBytes(new File("src/main/res/raw/send_message.wav").toPath());
        clicar(tela.findViewById(R.id.botaoOpções));
        clicar(tela, "Áudio");
        pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.intent.getAction());
        shadowOf(tela).receiveResult(pedido.intent, Chat.RESULT_OK, escolhido("recado.wav", audio));
        idle();
        String primeiro = (String) ultimaMensagem().get("linkaudio");
        // The audio name is the CPF, today's value from hoje(), a run of digits and meuAudio.mp3,
        // all joined by underscores.
        assertTrue(primeiro.matches(".*/AudiosJapones/" + CPF + "_" + hoje() + "_\\d+_meuAudio.mp3"));
        assertEquals("Áudio carregado!", toast());

        clicar(tela.findViewById(R.id.botaoOpções));
        clicar(tela, "Áudio");
        pedido = shadowOf(tela).getNextStartedActivityForResult();
        // A second audio pick (with image bytes) gets a new link, and the first stored file still
        // holds the original audio, so uploads do not overwrite each other.
        shadowOf(tela).receiveResult(pedido.intent, Chat.RESULT_OK, escolhido("outro.wav", imagem));
        idle();
        assertFalse(primeiro.equals(ultimaMensagem().get("linkaudio")));
        assertArrayEquals(audio, Files.readAllBytes(new File(app.getFilesDir(), "firebase-storage/" + primeiro.substring(primeiro.indexOf("/AudiosJapones/") + 1)).toPath()));
    }

    @Test
    public void verBaixarImagemETocarAudio() throws Exception {
        enviar(null, "Bruno Lima", BRUNO, "https://fotos.example/festa.png", null);
        // This row's link is not a URL; it is used to reach the download error toast.
        enviar(null, "Bruno Lima", BRUNO, "sem endereço", null);
        enviar(null, "Bruno Lima", BRUNO, null, "https://audios.example/recado.mp3");
        abrirChat(CPF, "Ana Maria");

        // Tapping an image opens the full-screen viewer and hides linearLayout2. Baixar queues
        // exactly one DownloadManager request for the image link, shows a toast and closes the
        // viewer.
        clicar(em(0, R.id.linhaImagem4));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.verImagem).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayout2).getVisibility());
        assertTrue((tela.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        clicar(tela, "Baixar");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://fotos.example/festa.png", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("Imagem Baixada!", toast());
        assertEquals(View.GONE, tela.findViewById(R.id.verImagem).getVisibility());

        clicar(em(0, R.id.linhaImagem4));
        // Back while the viewer is open only closes it; no other screen is started.
        tela.onBackPressed();
        assertEquals(View.GONE, tela.findViewById(R.id.verImagem).getVisibility());
        assertNull(proxima());

        clicar(em(1, R.id.linhaImagem4));
        clicar(tela, "Baixar");
        assertEquals("Erro ao baixar a imagem!", toast());

        // Every media source reports a 60000 ms length and a 500 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(60000, 500));
        long antes = SystemClock.uptimeMillis();
        clicar(em(2, R.id.play));
        // The click returns before the 500 ms delay passes, so preparation does not block the
        // click.
        assertTrue(SystemClock.uptimeMillis() - antes < 500);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.playA).getVisibility());
        // While the audio plays, playA is shown and the row's play button is disabled.
        assertFalse(em(2, R.id.play).isEnabled());
        // Reads the activity's private mediaPlayer field by name, so renaming that field breaks
        // this test.
        MediaPlayer tocando = ReflectionHelpers.getField(tela, "mediaPlayer");
        // One second is past the 500 ms preparation delay, so the player has reached STARTED.
        passar(1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(tocando).getState());
        clicar(tela.findViewById(R.id.playA));
    }

    @Test
    public void digitandoEmojisVisitaOpcoesGirarEVoltar() {
        // Only BRUNO gets a Usuarios entry. Rows are 0 Bruno, 1 Carla (no entry) and 2 the
        // signed-in user, which decides the three profile toasts below.
        gravar("Usuarios/" + BRUNO + "/Nome", "Bruno Lima");
        enviar("Oi!", "Bruno Lima", BRUNO, null, null);
        enviar("Oi!", "Carla Dias", "66677788899", null, null);
        enviar("Olá!", "Ana Maria", CPF, null, null);
        abrirChat(CPF, "Ana Maria");
        TextView digitando = tela.findViewById(R.id.digitando);

        // Typing writes the user's name, " Digitando.." and a fixed suffix to
        // VerificarDigitandoPublico and shows the same text. Clearing the box hides it again.
        caixa().setText("O");
        caixa().append("i");
        assertEquals("Ana Maria Digitando..\uD83D\uDE10", ler("VerificarDigitandoPublico/VerificarDigitando"));
        assertEquals("Ana Maria Digitando..\uD83D\uDE10", digitando.getText().toString());
        assertEquals(View.VISIBLE, digitando.getVisibility());
        caixa().setText("");
        idle();
        assertEquals(View.GONE, digitando.getVisibility());

        // The emoji panel replaces the message list, and the options button is refused while it is
        // open.
        clicar(tela.findViewById(R.id.emotionsEditText));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.emojiconsMainActivity).getVisibility());
        assertEquals(View.GONE, lista.getVisibility());
        clicar(tela.findViewById(R.id.botaoOpções));
        assertEquals("Esta opção está desativada nesta tela!", toast());
        GridView emojis = emojis(tela.findViewById(R.id.emojiconsMainActivity));
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String emoji = caixa().getText().toString();
        assertTrue(emoji.length() > 0);
        // One backspace removes the whole emoji even if it takes more than one char, leaving the
        // box empty.
        tocar(tela.findViewById(com.rockerhieu.emojicon.R.id.emojis_backspace));
        assertEquals("", caixa().getText().toString());
        clicar(tela.findViewById(R.id.emotionsEditText2));
        assertEquals(View.VISIBLE, lista.getVisibility());

        clicar(em(2, R.id.perfilLinhaDeTexto));
        assertEquals("Este é seu perfil!", toast());
        clicar(em(1, R.id.perfilLinhaDeTexto));
        assertEquals("Usuário não atualizou o aplicativo!", toast());
        clicar(em(0, R.id.perfilLinhaDeTexto));
        // Tapping a profile that has a Usuarios entry opens Paginas and stores that user's CPF in
        // its static field.
        assertEquals("Paginas", proxima());
        assertEquals(BRUNO, Paginas.numeroVariadoParaPerfil);

        // The options button toggles layoutBotao. Once blocked, the toast here uses a lowercase
        // "bloqueado", unlike the send toast.
        clicar(tela.findViewById(R.id.botaoOpções));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layoutBotao).getVisibility());
        clicar(tela.findViewById(R.id.botaoOpções));
        assertEquals(View.GONE, tela.findViewById(R.id.layoutBotao).getVisibility());
        gravar("Bloqueados/" + CPF, "Bloqueado");
        clicar(tela.findViewById(R.id.botaoOpções));
        assertEquals("Você foi bloqueado!", toast());

        // Each Girar click switches the requested orientation between landscape and portrait.
        clicar(tela, "Girar");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tela.getRequestedOrientation());
        clicar(tela, "Girar");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tela.getRequestedOrientation());

        tela.onBackPressed();
        assertEquals("Resultado", proxima());
    }

    /** The emoji panel's grid that shows emojis. */
    private GridView emojis(View raiz) {
        // Depth-first search for the first GridView with adapter items and laid-out children, so
        // performItemClick has a real child view. It returns null when none is found.
        if (raiz instanceof GridView && ((GridView) raiz).getCount() > 0 && ((GridView) raiz).getChildCount() > 0) return (GridView) raiz;
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                GridView achada = emojis(((ViewGroup) raiz).getChildAt(i));
                if (achada != null) return achada;
            }
        }
        return null;
    }
}
