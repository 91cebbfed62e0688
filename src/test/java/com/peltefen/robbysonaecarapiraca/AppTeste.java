package com.peltefen.robbysonaecarapiraca;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the device (a tall screen, so that a list shows all its rows), the
 * database as another user sees it, and the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class AppTeste {

    /**
     * The signed-in user's CPF: 11 digits, unmasked, as MainActivity stores it.
     */
    protected static final String CPF = "11122233344";
    protected final Application app = RuntimeEnvironment.getApplication();

    /** A person's finger works the screen. */
    @Before
    public void toque() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * No snackbar of an earlier test: the support library queues them in one SnackbarManager for the
     * whole process, so a new one would wait behind a snackbar whose screen is gone.
     */
    @Before
    public void semSnackbarAnterior() throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
    }

    /** The signed-in user, as MainActivity2 stores them. */
    protected void entrar(String cpf, String nome) {
        // Matricula, setor and cargo are fixed. The photo URL ends with the CPF, and tests compare
        // against it.
        new Preferencias(app).salvarUsuarioPreferencia(nome, cpf, "123456", "TI", "Atendente", "https://fotos.example/" + cpf);
    }

    protected String hoje() {
        // Today in the same dd-MM-yyyy form the app uses under CARAS/<day> and in DataSalvar.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    protected void idle() {
        // Runs everything queued on the main thread, including database callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void passar(int segundos) {
        // Moves the clock forward, running delayed work as it comes due, for example the 3 s
        // before Caras records a vote.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    protected DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    protected void gravar(String path, Object valor) {
        // A null value removes the node, which is how tests clear a notice or a block.
        ref(path).setValue(valor);
        idle();
    }

    /** Fills the sign-up form that MainActivity2 and EditarPerfil share; setor and cargo by position. */
    protected void preencher(Activity tela, String nome, String matricula, int setor, int cargo) {
        ((EditText) tela.findViewById(R.id.mNome)).setText(nome);
        ((EditText) tela.findViewById(R.id.matricula)).setText(matricula);
        ((Spinner) tela.findViewById(R.id.spinner1)).setSelection(setor);
        ((Spinner) tela.findViewById(R.id.spinner2)).setSelection(cargo);
        idle();
    }

    /** The value at path, as a listener hears it. */
    protected Object ler(String path) {
        // The anonymous listener can only write to an effectively final local through the array's
        // contents.
        final Object[] valor = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback runs on the main thread, so the value exists only after idling. The result
        // is null when nothing is stored at the path.
        idle();
        return valor[0];
    }

    protected <T extends Activity> T abrir(Class<T> tela) {
        return abrir(tela, new Intent(app, tela));
    }

    protected <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, like a launched
        // activity.
        T aberta = Robolectric.buildActivity(tela, intent).setup().get();
        idle();
        return aberta;
    }

    /** The screen the app opened last, by its class name; null when none. */
    protected String proxima() {
        // Each call takes the next started activity off the queue, so a second call returns the
        // one after it, or null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // For example, com.peltefen.robbysonaecarapiraca.Paginas gives Paginas, and a class in a
        // subpackage gives puzzle.InicialPuzzle2.
        return intent == null ? null : intent.getComponent().getClassName().replace("com.peltefen.robbysonaecarapiraca.", "");
    }

    protected void clicar(View view) {
        view.performClick();
        idle();
    }

    protected String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    protected void semInternet() {
        // No active network, which the screens treat as no internet.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialogo() {
        return ShadowDialog.getLatestDialog();
    }

    protected String mensagem(Dialog dialogo) {
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses one of a dialog's buttons (DialogInterface.BUTTON_POSITIVE, ...). */
    protected void responder(Dialog dialogo, int botao) {
        // Platform and support-library dialogs are different AlertDialog classes, but both return
        // their buttons by the same DialogInterface ids.
        clicar(dialogo instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialogo).getButton(botao)
                : ((android.support.v7.app.AlertDialog) dialogo).getButton(botao));
    }

    /**
     * The text of the snackbar the screen shows, once its animations have run, or null. Then the
     * snackbar runs out (the longest here lasts 5 s), so that the next one shows at once.
     */
    protected String snackbar(Activity tela) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView texto = tela.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        String visto = texto == null ? null : texto.getText().toString();
        passar(6);
        return visto;
    }

    /** The view showing the given text, as a person finds a button by its word. */
    protected View porTexto(View raiz, String texto) {
        // Depth-first; the first exact match wins, so case and spaces count. Returns null when no
        // view shows the text.
        if (raiz instanceof TextView && ((TextView) raiz).getText().toString().equals(texto)) return raiz;
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View achada = porTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (achada != null) return achada;
            }
        }
        return null;
    }

    protected void clicar(Activity tela, String texto) {
        clicar(porTexto(tela.getWindow().getDecorView(), texto));
    }

    /** A finger's press and release on the view. */
    protected void tocar(View view) {
        // Down and up at (1,1) inside the view. Unlike performClick, this goes through touch
        // listeners.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Row i of a list, as the screen shows it. */
    protected View linha(ListView lista, int i) {
        idle();
        // getChildAt counts only rows on screen, so the position is shifted by the first visible
        // one. The tall screen in @Config keeps every row visible.
        return lista.getChildAt(i - lista.getFirstVisiblePosition());
    }

    /** A file on the device, as a picker hands it back. */
    protected Intent escolhido(String nome, byte[] conteudo) throws IOException {
        // Written to the cache directory, overwriting any file of the same name.
        File arquivo = new File(app.getCacheDir(), nome);
        try (FileOutputStream out = new FileOutputStream(arquivo)) {
            out.write(conteudo);
        }
        return new Intent().setData(Uri.fromFile(arquivo));
    }

    /** Waits, running the main thread, until the condition holds, as work on other threads finishes. */
    protected boolean esperar(BooleanSupplier condicao) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about 10 s, before giving up with false.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condicao.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Whether Glide has drawn a loaded image into the view. */
    protected boolean mostrada(ImageView imagem) throws InterruptedException {
        // A finished Glide load leaves either its own drawable or a TransitionDrawable. A
        // placeholder or no drawable counts as not shown.
        return esperar(() -> imagem.getDrawable() instanceof GlideDrawable || imagem.getDrawable() instanceof TransitionDrawable);
    }

    /** The device knows the app's sounds, so MediaPlayer.create finds them. */
    protected void comSom() {
        // Every source reports a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }
}
