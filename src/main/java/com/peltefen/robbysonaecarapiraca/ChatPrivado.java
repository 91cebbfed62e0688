/*
 * Runs a two-person chat screen on Firebase Realtime Database and Storage. Messages for one
 * conversation node are read into a list adapter. Each send is written twice: once under the other
 * number followed by this user's cpf, and once under the reversed concatenation. onCreate loads
 * the user's name, cpf and profile image from Preferencias, binds the adapter and sets up a typing
 * indicator that writes to and watches a shared node. Row buttons call the public View methods;
 * each one turns the tapped view's parent into a list position and then into a message reference.
 * Uploads return through onActivityResult, routed by the esclherUpload flag that imagemM and
 * audioM set before opening a picker, and audio playback reuses one MediaPlayer field that the
 * activity also exposes to a MediaController.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements the emoji fragment callbacks so that picked emoji and backspace act on the message
 * box. It also implements MediaPlayerControl, which lets a MediaController drive whatever player
 * the mediaPlayer field holds at that moment.
 */
public class ChatPrivado extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {
    /**
     * Request code for the image picker; the image branch of onActivityResult accepts a result
     * only when this code comes back together with RESULT_OK.
     */
    private static final int GALERY_INTENT = 2;
    private ListView listofmensagens;
    private EmojiconEditText mEditEmojicon;
    /**
     * Bound in displayChatMensagem; every row handler uses its getRef(position) to reach the
     * tapped message, so it has to exist before any row button is pressed.
     */
    private FirebaseListAdapter<ChatMensagens> adapter;
    /**
     * pegarNome and pegarCPF come from Preferencias in onCreate; pegarCPF is part of the
     * conversation path and decides which rows count as this user's own.
     */
    private String pegarNome,pegarCPF,mpegarNome,mMnumero,texto,mKey;
    private RelativeLayout layout;
    private LinearLayout linearLayout,progresso2,botoesVer,coresdigitar;
    private ImageButton button,button2,buttonEmotion,mbototoesB,playT,buttonEmotion2;
    private InputMethodManager inputMethodManager;
    private FrameLayout frameLayout;
    /**
     * Main-thread handler used by onPrepared to post the controller's show call.
     */
    private Handler handler = new Handler();
    /**
     * mediaPlayer is released and replaced on each audio tap in a row, so the MediaPlayerControl
     * methods below always act on the newest instance.
     */
    private MediaPlayer mediaPlayer,mediaplayerInternet;
    /**
     * Listener on the typing node, kept so that onDestroy can remove the same object.
     */
    private ChildEventListener digitando;
    /** Releases the player of a short sound once it has played. */
    private final MediaPlayer.OnCompletionListener liberar = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };
    private MediaController mediaController;
    private TextView mSemMensagens,mDigitando;
    private StorageReference storageReference;
    private String imagem,datas,nkey,mData2,audioFile;
    /**
     * Request code for the audio picker; onActivityResult tells audio from image by esclherUpload,
     * not by this code.
     */
    final int REQ_FROM_GALLERY = 0;
    /**
     * loaded gates every soundPool.play call in this class; esclherUpload is true after imagemM
     * and false after audioM.
     */
    private boolean loaded = false,play=false,esclherUpload;
    private String pegarLike,pegarKey,pegarPontos,pegarCor;
    private ListView listViewdeletar;
    private DataSalvar dataSalvar;
    private Preferencias preferencias;
    private Cores cores;
    private WebView webView;
    private Date today;
    private SoundPool soundPool;
    private int blip_bleep;
    private int double_pop;
    private float volume;
    private LinearLayout giflink;
    private FloatingActionButton enviarM,atualizarM;
    /**
     * tr is true while an image opened from a row fills the screen, which makes the back button
     * close the viewer instead of leaving the activity.
     */
    private boolean conectado = false,digitar1 = true,digitar2 = true,aud = false,tr = false;
    /**
     * Holds the parsed like count while curtir increments it.
     */
    private int contar;
    /**
     * botao decides whether the next opcoes call shows the options panel (true) or hides it
     * (false); several methods reset it to true after hiding the panel themselves.
     */
    private boolean botao=true;
    private boolean jump =true;
    public boolean gifK = true;
    private boolean togle = true;
    /**
     * While false, opcoes refuses to open the options panel; emojibotaoEditText clears it when the
     * emoji panel opens.
     */
    private boolean mAtivar = true;
    /**
     * True when the next emojibotaoEditText call opens the emoji panel, false when it closes it.
     */
    private boolean toglebuttonemojim = true;
    private boolean ativarDesativar = false;
    /**
     * Set by editar so that closing the emoji panel keeps the update button and not the send
     * button.
     */
    private boolean editarV = false;
    public static String key;
    public static String idioma;
    private static int segundos;
    private static int minutos;
    private static boolean relogio = true;
    private static int p;
    private ImagensFundo imagensFundo;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private static final int MAX_STREAMS = 5;
    private static final String TAG = "AudioPlayer";
    private int like;
    private TextView textView;
    /**
     * databaseReference holds the row chosen in deletar until the dialog's SIM button removes it.
     */
    private DatabaseReference database,databaseReference,databaseReference2;
    /**
     * pegarEndereco is the link of the image last opened in the viewer and is what baixarImagem
     * downloads.
     */
    private static String pegarEndereco,downloadImagem;
    private SeekBar seekBar;
    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d(TAG, "onPrepared");
        player.start();
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.main_audio_view));
        handler.post(new Runnable() {
            public void run() {
                mediaController.setEnabled(true);
                mediaController.show();
            }
        });
    }
    @Override
    public void start() {
        mediaPlayer.start();
    }
    @Override
    public void pause() {
        mediaPlayer.pause();
    }
    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }
    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }
    @Override
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }
    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
    /**
     * No buffering progress is reported, so the controller always sees 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }
    @Override
    public boolean canPause() {
        return true;
    }
    @Override
    public boolean canSeekBackward() {
        return true;
    }
    @Override
    public boolean canSeekForward() {
        return true;
    }
    @Override
    public int getAudioSessionId() {
        return 0;
    }
    /**
     * Replaces whatever is in the emojiconsMainActivity container with a new emoji grid; onCreate
     * calls it with false.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojiconsMainActivity, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
        EmojiconsFragment.input(mEditEmojicon, emojicon);
    }
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
        EmojiconsFragment.backspace(mEditEmojicon);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        cores = new Cores(this);
        HashMap<String,String> usuario1 = cores.getDadosUsuario();
        // pegarCor is read here and read again for every row in populateView.
        pegarCor = usuario1.get("cores");
        coresdigitar = (LinearLayout) findViewById(R.id.coresDigitar);
        playT = (ImageButton) findViewById(R.id.playA);
        mbototoesB = (ImageButton) findViewById(R.id.botaoOpções);
        layout =(RelativeLayout) findViewById(R.id.verImagem);
        linearLayout =(LinearLayout) findViewById(R.id.linearLayout2);
        mDigitando = (TextView) findViewById(R.id.digitando);
        dataSalvar = new DataSalvar(this);
        mediaplayerInternet = new MediaPlayer();
        mediaplayerInternet.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSemMensagens = (TextView) findViewById(R.id.semMensagens);
        progresso2 = (LinearLayout) findViewById(R.id.wait);
        buttonEmotion2 = (ImageButton) findViewById(R.id.emotionsEditText2);
        button = (ImageButton) findViewById(R.id.emotionsEditText);
        button2 = (ImageButton) findViewById(R.id.enviar);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        frameLayout = (FrameLayout) findViewById(R.id.emojiconsMainActivity);
        listofmensagens =  (ListView) findViewById(R.id.listamensagem);
        enviarM = (FloatingActionButton) findViewById(R.id.enviar);
        atualizarM = (FloatingActionButton) findViewById(R.id.atualizar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // manter a tela ligada
        mediaPlayer = new MediaPlayer();
        buttonEmotion = (ImageButton) findViewById(R.id.emotionsEditText);
        buttonEmotion.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.inserir)); // setar imagem direto num butão de imagem
        storageReference = FirebaseStorage.getInstance().getReference();
        botoesVer = (LinearLayout) findViewById(R.id.layoutBotao);
        preferencias = new Preferencias(this);
        HashMap<String,String> usuario = preferencias.getDadosUsuario();
        pegarNome = usuario.get("nome");
        pegarCPF = usuario.get("cpf");
        imagem = usuario.get("imagemperfil");
        // A long press on the play button hides it again; row audio taps are what make it visible.
        playT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                playT.setVisibility(View.GONE);
                return false;
            }
        });
        datas = dataSalvar.getDadosUsuario().get("data");
        DateFormat dt = new SimpleDateFormat("dd-MM-yyyy"); // DATA

        today = Calendar.getInstance().getTime();
        mData2 =dt.format(today);
        // The path is CARAS, then today's date as day-month-year with dashes, then this user's
        // cpf.
        DatabaseReference mReference = FirebaseDatabase.getInstance().getReference().child("CARAS").child(mData2).child(pegarCPF);
        mReference.addListenerForSingleValueEvent(new  ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Without a record for today the user is sent to Caras with the task cleared, so
                // back cannot return to this screen.
                if(dataSnapshot.exists()){
                }else {
                    Intent intent = new Intent(ChatPrivado.this,Caras.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Binds the list before the text box is wired; it needs pegarCPF from above.
        displayChatMensagem();
        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
        // The keyboard stays hidden when the screen opens until the user taps the box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditEmojicon.addTextChangedListener(new TextWatcher() { // EVENTO DE DIGITAR
            public void afterTextChanged (Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box clears the shared typing value and brings back the options button.
                // Otherwise each change moves through one, two and three dots. From fresh flags,
                // typing a writes name + Digitando., ab writes two dots, and abc writes three dots
                // and resets both flags, so abcd starts again at one dot.
                if (mEditEmojicon.getText().toString().isEmpty()) {
                    mbototoesB.setVisibility(View.VISIBLE);
                    FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").child("VerificarDigitando").setValue("");
                } else if (digitar1) {
                    // The first change of each cycle also hides the options panel and the options
                    // button.
                    botoesVer.setVisibility(View.GONE);
                    digitar1 = false;
                    mbototoesB.setVisibility(View.GONE);
                    FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").child("VerificarDigitando").setValue(pegarNome + " Digitando.");
                } else if (digitar2) {
                    digitar2 = false;
                    FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").child("VerificarDigitando").setValue(pegarNome + " Digitando..");
                } else {
                    digitar1 = true;
                    digitar2 = true;
                    FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").child("VerificarDigitando").setValue(pegarNome + " Digitando...");
                }
            }
        });
        setEmojiconFragment(false);
        // Watches the children of VerificarDigitandoPublico; only onChildChanged acts, so a change
        // to the value, including the empty value written when the box clears, updates the label.
        digitando = FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot dataSnapshot, String s) { //dataSnapshot fica observando mudanças no formato de filho
                // em qualquer um dos filhos da referencia proncipal
            }
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Rereads the single child that the text watcher writes and shows its text, hiding
                // the label when that text is empty.
                FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").child("VerificarDigitando").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String valor = dataSnapshot.getValue().toString();
                        mDigitando.setText(valor);
                        if (mDigitando.getText().toString().isEmpty()) {
                            mDigitando.setVisibility(View.GONE);
                        } else {
                            mDigitando.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Likes the message whose row holds the tapped view, at most once per cpf.
     * KeysComLikes/cpf/messageKey marks that this user liked it, the message's like field holds
     * the count as a string, and the author's Usuario node receives the liker's name plus a new
     * random number.
     */
    public void curtir(View view){
        // The pop sound plays with or without a connection; liberar releases this player once the
        // sound ends.
        MediaPlayer curtirPlayer = MediaPlayer.create(ChatPrivado.this, R.raw.double_pop2);
        curtirPlayer.setOnCompletionListener(liberar);
        curtirPlayer.start();
        if(!mverificaConexao()) {
            Toast.makeText(ChatPrivado.this, "Sem internet!", Toast.LENGTH_LONG).show();
        } else {
            // The button sits directly inside the row view, so its parent gives the list position
            // and, through the adapter, the message reference.
            View v = (View) view.getParent();
            final int posic = listofmensagens.getPositionForView(v);
            final DatabaseReference mKey = adapter.getRef(posic);
            nkey = mKey.getKey().toString();
            FirebaseDatabase mVerificar = FirebaseDatabase.getInstance();
            final DatabaseReference mV = mVerificar.getReference().child("KeysComLikes").child(pegarCPF).child(nkey);
            mV.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // An existing marker stops a second like by the same cpf and only shows a
                    // toast.
                    if(dataSnapshot.exists()){
                        Toast.makeText(ChatPrivado.this,"Você já curtiu!",Toast.LENGTH_SHORT).show();
                    }else{
                        DatabaseReference ref = mKey.child("like");
                        ref.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // A missing like starts at "1"; otherwise the stored text is
                                // parsed and incremented, so "4" becomes "5", and a non-numeric
                                // value makes Integer.parseInt throw. Transcript mode is switched
                                // off first so the list refresh caused by this write does not jump
                                // to the bottom.
                                if(!dataSnapshot.exists()){
//                                    se os pontos não existir
                                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                                    mKey.child("like").setValue("1");
                                    FirebaseDatabase.getInstance().getReference().child("KeysComLikes").child(pegarCPF).child(nkey).setValue("Curtida");
                                    // Reads the author's cpf from the message, then writes the
                                    // liker's name to Usuario/authorCpf together with a number
                                    // from 1000 to 8999, because nextInt(8000) gives 0 to 7999 and
                                    // 1000 is added.
                                    mKey.child("cpf").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if(dataSnapshot.exists()){
                                                String pegarCpf = dataSnapshot.getValue().toString();
                                                String pegarNomes = preferencias.getDadosUsuario().get("nome");
                                                Random numerosAleatorios = new Random();
                                                int alerta = 1000+numerosAleatorios.nextInt(8000);
                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("nome").setValue(pegarNomes);
                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("random").setValue(String.valueOf(alerta));
                                            }
                                        }
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                                }else {
                                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                                    String soma = dataSnapshot.getValue().toString();
                                    contar = Integer.parseInt(soma);
                                    contar = contar +1;
                                    String mSoma = Integer.toString(contar);
                                    mKey.child("like").setValue(mSoma);
                                    FirebaseDatabase.getInstance().getReference().child("KeysComLikes").child(pegarCPF).child(nkey).setValue("Curtida");
                                    // Same notice to the author as in the first-like branch above.
                                    mKey.child("cpf").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if(dataSnapshot.exists()){
                                                String pegarCpf = dataSnapshot.getValue().toString();
                                                String pegarNomes = preferencias.getDadosUsuario().get("nome");
                                                Random numerosAleatorios = new Random();
                                                int alerta = 1000+numerosAleatorios.nextInt(8000);
                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("nome").setValue(pegarNomes);
                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("random").setValue(String.valueOf(alerta));
                                            }
                                        }
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
//                                    caso os pontos exista ele vai somar
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });
        }
    }
    /**
     * Shows the controller again; mediaController is only assigned by a row's audio tap.
     */
    public void playB(View view){
        mediaController.show();
    }
    /**
     * Opens the gallery for an image; setting esclherUpload to true routes the picked file to the
     * image branch of onActivityResult.
     */
    public void imagemM(View view){ //Enviar imagem
        if(!mverificaConexao()){
            Toast.makeText(this,"Sem conexão com a internet!",Toast.LENGTH_LONG).show();
        }else {
            esclherUpload = true;
            botoesVer.setVisibility(View.GONE);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, GALERY_INTENT);
        }
    }
    //    LINK IMAGEM
    public void gifSelecionar(View view){
        // Each call flips gifK and shows or hides giflink to match.
        if(gifK){
            gifK = false;
            giflink.setVisibility(View.VISIBLE);
        }else {
            gifK = true;
            giflink.setVisibility(View.GONE);
        }
    }
    /**
     * Opens a content picker for any audio type; setting esclherUpload to false routes the result
     * to the audio branch of onActivityResult.
     */
    public void audioM(View view){
        if(!mverificaConexao()){
            Toast.makeText(this,"Sem conexão com a internet!",Toast.LENGTH_LONG).show();
        }else {
            esclherUpload = false;
            botoesVer.setVisibility(View.GONE);
            botao = true;
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQ_FROM_GALLERY);
        }
    }
    /**
     * True only when an active network exists and is both available and connected; a null active
     * network gives false.
     */
    public boolean mverificaConexao(){
        boolean conectado;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable() && mConnectivityManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }
    private void playOpenSound() {
        // Plays double_pop at this.volume on both channels, with priority 1, no loop and normal
        // rate, and only once loaded is true; the returned stream id goes into myStreamId.
        if (loaded) {
            float volume = this.volume;
            // Play the sound with the correct volume
            myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1f);
        }
    }
    /**
     * Opens the full-screen viewer for the tapped row's picture. It shows linkImagem when present
     * and otherwise falls back to gif, leaving pegarEndereco set for baixarImagem.
     */
    public void verImagemDalinha(View view) {
        playOpenSound();
        // Set before any lookup, so back closes the viewer even when the row has neither link.
        tr = true;
        View v = (View) view.getParent();
        int posic = listofmensagens.getPositionForView(v); // essa linha pega o click de cada childView
        database = adapter.getRef(posic);
        // This read and the linkImagem read below run independently; downloadImagem is filled
        // whenever this answer arrives.
        database.child("pegarReferenceLinkImagem").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    return;
                } else {
                    downloadImagem = dataSnapshot.getValue().toString();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        DatabaseReference ref2 = database.child("linkImagem");
        ref2.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    if (dataSnapshot.getValue() == null) {
                        // With no linkImagem, the row's gif link is shown in the same way, and
                        // nothing opens when gif is missing too.
                        DatabaseReference ref2 = database.child("gif");
                        ref2.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    pegarEndereco = dataSnapshot.getValue().toString();
                                    layout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    // The window goes full screen and the chat area is hidden
                                    // while the picture shows; back and baixarImagem restore the
                                    // two layouts.
                                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    ImageView imageView = (ImageView) findViewById(R.id.linhaImagem);
                                    Glide.with(ChatPrivado.this).load(pegarEndereco).into(imageView);
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                        return;
                    } else {
                        return;
                    }
                } else {
                    // A stored linkImagem takes priority, so gif is not read at all.
                    pegarEndereco = dataSnapshot.getValue().toString();
                    layout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ImageView imageView = (ImageView) findViewById(R.id.linhaImagem);
                    Glide.with(ChatPrivado.this).load(pegarEndereco).into(imageView);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Each tap flips between landscape and portrait, starting with landscape.
     */
    public void girar(View view){
        if(togle){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            togle = false;
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            togle = true;
        }
    }
    /**
     * Toggles the emoji panel in place of the message list. Opening hides the list, the send
     * button and the options, and blocks opcoes through mAtivar. Closing shows the list again;
     * during an edit (editarV) it keeps the update button and hides send.
     */
    public void emojibotaoEditText(View view){
        playOpenSound();
        // The views are looked up again on every call, replacing the references set in onCreate.
        buttonEmotion2 = (ImageButton) findViewById(R.id.emotionsEditText2);
        button = (ImageButton) findViewById(R.id.emotionsEditText);
        button2 = (ImageButton) findViewById(R.id.enviar);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        frameLayout = (FrameLayout) findViewById(R.id.emojiconsMainActivity);
        if(toglebuttonemojim){
            mAtivar = false;
            botao = true;
            botoesVer.setVisibility(View.GONE);
            ativarDesativar = true;
            atualizarM.setVisibility(View.GONE);
            buttonEmotion2.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
            listofmensagens.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            buttonEmotion.setVisibility(View.GONE);
            // The keyboard is hidden so that the emoji grid takes its place.
            inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(),0);
            toglebuttonemojim  = false;
        }else if(editarV){
            botao = true;
            botoesVer.setVisibility(View.GONE);
            atualizarM.setVisibility(View.VISIBLE);
            buttonEmotion.setVisibility(View.VISIBLE);
            buttonEmotion2.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            listofmensagens.setVisibility(View.VISIBLE);
            button2.setVisibility(View.GONE);
            tr = false;
            ativarDesativar = false;
            inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(),0);
            toglebuttonemojim  = true;
            editarV = false;
        }else {
            mAtivar = true;
            botao = true;
            botoesVer.setVisibility(View.GONE);
            buttonEmotion.setVisibility(View.VISIBLE);
            buttonEmotion2.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            listofmensagens.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            tr = false;
            ativarDesativar = false;
            inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(),0);
            toglebuttonemojim  = true;
            editarV = false;
        }
    }
    /**
     * Same as playOpenSound, but plays blip_bleep.
     */
    private void playDeletarsSound() {
        if (loaded) {
            float volume = this.volume;
            // Play the sound with the correct volume
            myStreamId = soundPool.play(blip_bleep, volume, volume, 1, 0, 1f);
        }
    }
    /**
     * Id of the last stream started through soundPool.
     */
    private int myStreamId;
    /**
     * Asks before removing the tapped message. The row reference is captured into
     * databaseReference before the dialog opens, and only the SIM button removes it.
     */
    public void deletar(View view){
        playDeletarsSound();
        listViewdeletar = (ListView) findViewById(R.id.listamensagem);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        final View v = (View) view.getParent();
        final int posic = listofmensagens.getPositionForView(v); // essa linha pega o click de cada childView
        databaseReference = adapter.getRef(posic);
        new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK)
                .setTitle("Alerta!")
                .setMessage("Você quer apagar esta mensagem!")
                .setCancelable(false)
                .setNegativeButton("NÃO", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        playOpenSound();
                        Toast.makeText(ChatPrivado.this, "Operação Cancelada!", Toast.LENGTH_LONG).show();
                    }
                })
                .setPositiveButton("SIM", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        playOpenSound();
                        // Removes this conversation node's copy only; the mirrored copy under the
                        // reversed key has its own push key and is not written here.
                        databaseReference.removeValue();
                        Toast.makeText(ChatPrivado.this, "Mensagem apagada!", Toast.LENGTH_LONG).show();
                    }
                })
                .create()
                .show();
    }
    /**
     * Starts editing the tapped message. It loads the text into the box, keeps the message key in
     * pegarKey and the like count in pegarLike, and swaps the send button for the update button so
     * that atualizarTexto can write the change.
     */
    public void editar(View view){
        playOpenSound();
        enviarM.setVisibility(View.GONE);
        atualizarM.setVisibility(View.VISIBLE);
        editarV = true;
        View v = (View) view.getParent();
        int posic = listofmensagens.getPositionForView(v); // essa linha pega o click de cada childView
        DatabaseReference ref = adapter.getRef(posic);
        pegarKey = ref.getKey().toString();
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reached through the edit button, which populateView shows only for messages that
                // have text.
                String pegarTexto = dataSnapshot.child("mensagemText").getValue().toString();
                // pegarLike stays null when the message has no like, so the rewrite in
                // atualizarTexto carries no count over.
                if(!dataSnapshot.child("like").exists()){
                    pegarLike = null;
                }else {
                    pegarLike = dataSnapshot.child("like").getValue().toString();
                }
                mEditEmojicon.setText(pegarTexto);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Closes the viewer, then queues pegarEndereco with DownloadManager and shows a notification
     * when the download completes. The success toast appears as soon as the request is queued,
     * before the download finishes; a link that fails isValidUrl only shows the error toast.
     */
    public void baixarImagem(View view) {
        layout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        if (URLUtil.isValidUrl(pegarEndereco)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pegarEndereco));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(this, "Imagem Baixada!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Erro ao baixar a imagem!", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(esclherUpload){
            if(requestCode == GALERY_INTENT && resultCode == RESULT_OK){
                if(data == null){
                    progresso2.setVisibility(View.GONE);
                    return;
                }else {
                    progresso2.setVisibility(View.VISIBLE);
                    mSemMensagens.setText("Enviando Imagem...");
                    Uri uri = data.getData();
                    final String  mNumero = preferencias.getDadosUsuario().get("cpf");
                    // Milliseconds since the epoch name the stored file, so one user's uploads are
                    // ordered by upload time.
                    final String timeStamp = Long.toString(new Date().getTime());
                    // Stored at ImagensLinhaTempo/cpf/timestamp.
                    StorageReference filepath1 = storageReference.child("ImagensLinhaTempo").child(mNumero).child(timeStamp);
                    filepath1.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(ChatPrivado.this, "Imagem Carregada!", Toast.LENGTH_LONG).show();
                            progresso2.setVisibility(View.GONE);
                            Uri downloadUrl = taskSnapshot.getDownloadUrl();
                            final String linkImagem = downloadUrl.toString();
                            Random numerosAleatorios = new Random();
                            // 1000 plus nextInt(8000) gives 1000 to 8999, written under
                            // AlertaPrivado for the other number, so that node almost always
                            // receives a different value.
                            int alerta = 1000+numerosAleatorios.nextInt(8000);
                            FirebaseDatabase.getInstance().getReference().child("AlertaPrivado").child(Paginas.numeroVariadoParaPerfil).setValue(alerta);
                            // The same message goes to other+mine and to mine+other; this screen
                            // reads the first, and a screen whose Paginas number and cpf are
                            // swapped reads the second.
                            FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(Paginas.numeroVariadoParaPerfil+mNumero).push().setValue(new ChatMensagens(null, pegarNome, imagem, mNumero,null,null,linkImagem,null,null,null,null));
                            FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(mNumero+Paginas.numeroVariadoParaPerfil).push().setValue(new ChatMensagens(null,pegarNome,imagem, mNumero,null,null,linkImagem,null,null,null,null));
                        }
                    });
                }
            }
        }else {
            String  mNumero = preferencias.getDadosUsuario().get("cpf");
            // Same day-month-year form as in onCreate, used in the file name.
            String date_n = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
            if(data == null){
                progresso2.setVisibility(View.GONE);
                return;
            }else {
                progresso2.setVisibility(View.VISIBLE);
                Uri uri = data.getData();
                mSemMensagens.setText("Enviando Áudio...");
                // The name is cpf_date_millis_meuAudio.mp3 under AudiosJapones, whatever the type
                // of the picked file.
                StorageReference filepath1 = storageReference.child("AudiosJapones").child(mNumero+"_"+date_n+"_"+new Date().getTime()+"_"+"meuAudio.mp3");
                filepath1.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        progresso2.setVisibility(View.GONE);
                        Toast.makeText(ChatPrivado.this,"Áudio carregado!",Toast.LENGTH_LONG).show();
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        final String linkaudio = downloadUrl.toString();
                        Random numerosAleatorios = new Random();
                        int alerta = 1000+numerosAleatorios.nextInt(8000);
                        FirebaseDatabase.getInstance().getReference().child("AlertaPrivado").child(Paginas.numeroVariadoParaPerfil).setValue(alerta);
                        // The audio link is the fifth constructor argument, while the image branch
                        // passes its link as the seventh.
                        FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(Paginas.numeroVariadoParaPerfil+mNumero).push().setValue(new ChatMensagens(null,pegarNome, imagem, mNumero,linkaudio,null,null,null,null,null,null));
                        FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(mNumero+Paginas.numeroVariadoParaPerfil).push().setValue(new ChatMensagens(null,pegarNome, imagem, mNumero,linkaudio,null,null,null,null,null,null));
                    }
                });
            }
        }
    }
    /**
     * Sends the typed text after checking that Bloqueados has no entry for this cpf. The text is
     * tidied and rejected if empty; otherwise it is written to both conversation nodes, together
     * with an alert number and a MensagensRegistrar entry for the other number.
     */
    public void enviarMensagem(View view){
        final String  mNumero = preferencias.getDadosUsuario().get("cpf");
        FirebaseDatabase.getInstance().getReference().child("Bloqueados").child(mNumero).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    Toast.makeText(ChatPrivado.this,"Você foi Bloqueado!",Toast.LENGTH_LONG).show();
                }else {
                    // Always-scroll mode makes the new message bring the list to the bottom.
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    // The send sound plays even when the text turns out to be empty.
                    MediaPlayer envioPlayer = MediaPlayer.create(ChatPrivado.this, R.raw.send_message);
                    mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
                    envioPlayer.setOnCompletionListener(liberar);
                    envioPlayer.start();
                    texto = mEditEmojicon.getText().toString();
                    // Runs of spaces become one space and runs of newlines one newline, with both
                    // ends trimmed; for example, "  a   b\n\n\nc " becomes "a b\nc".
                    texto = texto.trim().replaceAll("[ ]+"," ");
                    texto = texto.trim().replaceAll("[\n]+","\n");
                    if(texto.isEmpty()){
                        mEditEmojicon.setError("Digite algo!");
                    }else {
                        Random numerosAleatorios = new Random();
                        int alerta = 1000+numerosAleatorios.nextInt(8000);
                        FirebaseDatabase.getInstance().getReference().child("AlertaPrivado").child(Paginas.numeroVariadoParaPerfil).setValue(alerta);
                        // Records this sender under MensagensRegistrar/other/mine with name, image
                        // and cpf.
                        FirebaseDatabase.getInstance().getReference().child("MensagensRegistrar").child(Paginas.numeroVariadoParaPerfil).child(mNumero).setValue(new OnlinesLista2(pegarNome,imagem,mNumero,null));
                        FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(Paginas.numeroVariadoParaPerfil+mNumero).push().setValue(new ChatMensagens(texto,pegarNome,imagem,pegarCPF,null,null,null,null,null,null,null));
                        FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(mNumero+Paginas.numeroVariadoParaPerfil).push().setValue(new ChatMensagens(texto,pegarNome,imagem,pegarCPF,null,null,null,null,null,null,null));
                        // Clearing the box fires the text watcher, which sets the shared typing
                        // value back to empty.
                        mEditEmojicon.setText("");
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * After confirmation, reads the tapped message's cpf, writes Bloqueados/thatCpf = Bloqueado
     * and removes the message. enviarMensagem and opcoes check that node before they act.
     */
    public void bloquear(View view){
        playOpenSound();
        View v = (View) view.getParent();
        int posic = listofmensagens.getPositionForView(v); // essa linha pega o click de cada childView
        final DatabaseReference databaseReference = adapter.getRef(posic);
        new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK)
                .setTitle("Alerta!")
                .setMessage("Você que bloquear e deletar?")
                .setCancelable(false)
                .setNegativeButton("NÃO", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        Toast.makeText(ChatPrivado.this, "Operação Cancelada!", Toast.LENGTH_LONG).show();
                    }
                })
                .setPositiveButton("SIM", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Removal happens only inside this callback, after the message has
                                // been read.
                                String pegarTexto = dataSnapshot.child("cpf").getValue().toString();
                                FirebaseDatabase.getInstance().getReference().child("Bloqueados").child(pegarTexto).setValue("Bloqueado");
                                databaseReference.removeValue();
                                Toast.makeText(ChatPrivado.this,"Operação feita com sucesso!",Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                })
                .create()
                .show();
    }
    /**
     * Binds the newest messages of the node other+mine to the list and fills each row from its
     * model. Text, audio, gif, image and profile picture each show their part only when the model
     * has that value.
     */
    public void displayChatMensagem(){
        mSemMensagens.setText("Sem mensagens no momento!");
        // limitToLast(500) keeps only the last 500 children in key order.
        Query query = FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(Paginas.numeroVariadoParaPerfil+pegarCPF).limitToLast(500);
        adapter = new FirebaseListAdapter<ChatMensagens>(this,ChatMensagens.class,R.layout.listaitem,query) {
            @Override
            protected void populateView(View v, final ChatMensagens model, int position) {
                final LinearLayout mplay = (LinearLayout) v.findViewById(R.id.play);
                LinearLayout corLinha = (LinearLayout) v.findViewById(R.id.corLinhaPaginaPublica);
                HashMap<String,String> usuario1 = cores.getDadosUsuario();
                pegarCor = usuario1.get("cores");
                FloatingActionButton bloquear = (FloatingActionButton) v.findViewById(R.id.bloquear);
                FloatingActionButton deletar = (FloatingActionButton) v.findViewById(R.id.lixeira);
                RelativeLayout imagerVer = (RelativeLayout) v.findViewById(R.id.imagerVer);
                LinearLayout audioPlay = (LinearLayout)  v.findViewById(R.id.audioPlay);
                TextView contarLikes = (TextView) v.findViewById(R.id.contarLikes);
                ImageView perfil = (ImageView) v.findViewById(R.id.perfilLinhaDeTexto);
                ImageView linhaImagem4 = (ImageView) v.findViewById(R.id.linhaImagem4);
                EmojiconTextView txtEmojicon = (EmojiconTextView) v.findViewById(R.id.txtEmojiconIngles);
                final TextView user = (TextView) v.findViewById(R.id.mensagemuser);
                TextView time = (TextView) v.findViewById(R.id.mensagemtime);
                FloatingActionButton editar = (FloatingActionButton) v.findViewById(R.id.paraEditar);
                final LinearLayout botoes = (LinearLayout) v.findViewById(R.id.botoes);
                LinearLayout layoutwhatsup = (LinearLayout) v.findViewById(R.id.fundoWhats);
                ImageView linhaImagem2 = (ImageView) v.findViewById(R.id.linhaImagem2);
                RelativeLayout imagerVer2 = (RelativeLayout) v.findViewById(R.id.imagerVer2);
                LinearLayout linearFoto = (LinearLayout) v.findViewById(R.id.linearFoto);
                LinearLayout linearNome = (LinearLayout) v.findViewById(R.id.linearNome);
                // Own messages show the row's button bar and others hide it.
                if(pegarCPF.equals(model.getCpf())){
                    botoes.setVisibility(View.VISIBLE);
                }else {
                    botoes.setVisibility(View.GONE);
                }
                // For this one fixed cpf value, the bar and the block button show on every row.
                if(pegarCPF.equals("12345678900")){
                    botoes.setVisibility(View.VISIBLE);
                    bloquear.setVisibility(View.VISIBLE);
                }
                // Own rows get the blue background with edit and delete visible; rows from others
                // get the white background with both hidden.
                if(!pegarCPF.equals(model.getCpf())){
                    layoutwhatsup.setBackgroundDrawable(ContextCompat.getDrawable(ChatPrivado.this,R.drawable.fundoitensbranco));
                    editar.setVisibility(View.GONE);
                    deletar.setVisibility(View.GONE);
                }else {
                    layoutwhatsup.setBackgroundDrawable(ContextCompat.getDrawable(ChatPrivado.this,R.drawable.fundoitensazul));
                    if(model.getCpf().equals(pegarCPF)){
                        deletar.setVisibility(View.VISIBLE);
                    }else {
                        deletar.setVisibility(View.GONE);
                    }
                    editar.setVisibility(View.VISIBLE);
                }
                // With a sender name, the photo, the name and a day-month / hour:minute time show;
                // without one, only the hour:minute time shows.
                if(model.getMensagemUser() != null){ //display an sender
                    user.setText(model.getMensagemUser());
                    linearFoto.setVisibility(View.VISIBLE);
                    linearNome.setVisibility(View.VISIBLE);
                    time.setText(android.text.format.DateFormat.format("dd-MM / hh:mm a",model.getMensagemTime()));
                }else{
                    linearFoto.setVisibility(View.GONE);
                    linearNome.setVisibility(View.GONE);
                    time.setText(android.text.format.DateFormat.format("hh:mm a",model.getMensagemTime()));
                }
                if(model.getLike() != null){
                    contarLikes.setText(model.getLike());
                }else{
                    contarLikes.setText(null);
                }
                // Runs after the ownership block and sets editar again from whether text is
                // present, overriding the choice made above.
                if(model.getMensagemText() != null){ //display message
                    txtEmojicon.setText(model.getMensagemText());
                    txtEmojicon.setVisibility(View.VISIBLE);
                    editar.setVisibility(View.VISIBLE);
                } else{
                    editar.setVisibility(View.GONE);
                    txtEmojicon.setVisibility(View.GONE);
                }
                if(model.getMensagemUser()!=null) { //display an sender
                    user.setText(model.getMensagemUser());
                }
                // An audio row turns on always-scroll and gets a tap handler for playback.
                if(model.getLinkaudio()==null){
                    audioPlay.setVisibility(View.GONE);
                }else {
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    audioPlay.setVisibility(View.VISIBLE);
                    mplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Plays the pop sound as playOpenSound does; playback itself then
                            // needs a connection.
                            if (loaded) {
                                float volume = ChatPrivado.this.volume;
                                // Play the sound with the correct volume
                                myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1f);
                            }
                            if(mverificaConexao()){
                                audioFile = model.getLinkaudio();
                                mplay.setEnabled(false);
                                Toast.makeText(ChatPrivado.this,"O áudio está preparando para tocar, por favor aguarde...!",Toast.LENGTH_LONG).show();
                                // The previous player is released and replaced, so only one clip
                                // plays at a time. The tapped row's play area stays disabled until
                                // this clip completes or fails to open.
                                mediaPlayer.release();
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mplay.setEnabled(true);
                                    }
                                });
                                mediaPlayer.setOnPreparedListener(ChatPrivado.this);
                                // A fresh controller is made on each tap; onPrepared attaches it
                                // once the stream is ready.
                                mediaController = new MediaController(ChatPrivado.this);
                                playT.setVisibility(View.VISIBLE);
                                try {
                                    mediaPlayer.setDataSource(audioFile);
                                    // prepareAsync returns at once, and onPrepared starts playback
                                    // later.
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    Log.e(TAG, "Could not open file " + audioFile + " for playback.", e);
                                    mplay.setEnabled(true);
                                    Toast.makeText(ChatPrivado.this, "Erro ao tocar o áudio!", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(ChatPrivado.this,"Sem conexão com a internet!",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                // A long press shows the bar for 5000 ms and then hides it, even on own rows where
                // it was already visible.
                layoutwhatsup.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        botoes.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                botoes.setVisibility(View.GONE);
                            }
                        }, 5000);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                // The gif and image links are loaded with Glide into their own image views.
                if(model.getGif()==null){
                    imagerVer2.setVisibility(View.GONE);
                }else {
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    imagerVer2.setVisibility(View.VISIBLE);
                    String pegarlink = model.getGif();
                    Glide.with(ChatPrivado.this).load(pegarlink).into(linhaImagem2);
                }
                if(model.getLinkImagem()==null){
                    imagerVer.setVisibility(View.GONE);
                }else{
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    imagerVer.setVisibility(View.VISIBLE);
                    String pegarendereco = model.getLinkImagem();
                    Glide.with(ChatPrivado.this).load(pegarendereco).into(linhaImagem4);
                }
                if(model.getImagemPerfil()!= null){ // to set profile images
                    String imageURL = model.getImagemPerfil();
                    Glide.with(ChatPrivado.this).load(imageURL).into(perfil);
                }
                // Any row bind hides the progress layout, including one that an upload still in
                // progress has shown.
                progresso2.setVisibility(View.GONE);
            }
        };
        listofmensagens.setAdapter(adapter);
    }
    /**
     * Opens the profile of the tapped message's author; for the user's own messages it only shows
     * a toast. Otherwise, if Usuarios/cpf exists, the cpf goes into
     * Paginas.numeroVariadoParaPerfil and Paginas starts with the task cleared.
     */
    public void visitar(View v){
        View v1 = (View) v.getParent();
        int posic = listofmensagens.getPositionForView(v1); // essa linha pega o click de cada childView
        DatabaseReference ref = adapter.getRef(posic);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Rows without a cpf child do nothing.
                if(dataSnapshot.child("cpf").exists()) {
                    final String pegarTexto = dataSnapshot.child("cpf").getValue().toString();
                    String meucpf = preferencias.getDadosUsuario().get("cpf");
                    if (pegarTexto.equals(meucpf)) {
                        Toast.makeText(ChatPrivado.this, "Este é seu perfil!", Toast.LENGTH_SHORT).show();
                    } else {
                        DatabaseReference mR = FirebaseDatabase.getInstance().getReference().child("Usuarios").child(pegarTexto);
                        mR.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.exists()){
                                    Paginas.numeroVariadoParaPerfil = pegarTexto;
                                    Intent intent = new Intent(ChatPrivado.this,Paginas.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }else {
                                    Toast.makeText(ChatPrivado.this,"Usuário não atualizou o aplicativo!",Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Saves the edit started by editar: the node at pegarKey under other+mine is replaced by a new
     * ChatMensagens holding the box text and the saved like count.
     */
    public void atualizarTexto(View view) {
        playOpenSound();
        enviarM.setVisibility(View.VISIBLE);
        atualizarM.setVisibility(View.GONE);
        String editarEnvio = mEditEmojicon.getText().toString();
        // An empty box only shows a toast; the send and update buttons have already been swapped
        // back above, and editarV stays set.
        if (editarEnvio.isEmpty()) {
            Toast.makeText(this,"O local não pode estar vazio!",Toast.LENGTH_LONG).show();
        } else {
            toglebuttonemojim = true;
            ativarDesativar = false;
            editarV = false;
            // setValue replaces the whole child, so only what this object carries remains; the
            // mirrored copy has its own push key and is not written here.
            FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(Paginas.numeroVariadoParaPerfil+pegarCPF).child(pegarKey).setValue(new ChatMensagens(editarEnvio, pegarNome, imagem, pegarCPF,null,null,null,null,pegarLike,null,null));
            mEditEmojicon.setText("");
        }
    }
    /**
     * Toggles the options panel through botao after checking that this cpf has no entry in
     * Bloqueados; the request is refused while mAtivar is false.
     */
    public void opcoes(View view){
        if(mAtivar){
            String mMnumero = preferencias.getDadosUsuario().get("cpf");
            FirebaseDatabase.getInstance().getReference().child("Bloqueados").child(mMnumero).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()){
                        Toast.makeText(ChatPrivado.this,"Você foi bloqueado!",Toast.LENGTH_LONG).show();
                    }else {
                        if(botao){
                            botoesVer.setVisibility(View.VISIBLE);
                            botao = false;
                        }else {
                            jump = true;
                            botoesVer.setVisibility(View.GONE);
                            botao = true;
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }else {
            Toast.makeText(this,"Esta opção está desativada nesta tela!",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Removes the typing listener and stops the adapter's database listener when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").removeEventListener(digitando);
        adapter.cleanup();
    }

    @Override
    public void onBackPressed(){
        if(tr){
            layout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            tr = false;
        }else{
            mediaPlayer.stop();
            Intent intent = new Intent(this,Resultado.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }

    }
}
