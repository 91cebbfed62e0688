/*
 * Runs a public chat room stored under the Firebase Realtime Database node "Chat", showing the
 * newest 500 messages in a list through a FirebaseListAdapter. Users can post text, and they can
 * post gallery images and audio files, which are first uploaded to Firebase Storage. Every row
 * button passes its parent view to ListView.getPositionForView and then to adapter.getRef, so
 * editing, deleting, liking, blocking and profile visits act on the database node behind the
 * tapped row. A shared "VerificarDigitandoPublico/VerificarDigitando" value carries a typing
 * indicator: the text watcher writes it and a child listener reads it back. Boolean fields record
 * which panel is open, and an edit begun in editar is written by atualizarTexto using the key and
 * like count that editar stored.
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
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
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
 * Implements the emoji grid listeners so EmojiconsFragment can type into mEditEmojicon. It also
 * implements MediaPlayerControl, so the MediaController created for a row's audio drives
 * mediaPlayer through the delegating methods near the end of the class.
 */
public class Chat extends AppCompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener,  EmojiconsFragment.OnEmojiconBackspaceClickedListener, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    private StorageReference storageReference;
    final int REQ_FROM_GALLERY = 0;
    /**
     * Request code for the image picker; the image branch of onActivityResult accepts only this
     * code with RESULT_OK, while audioM passes 0.
     */
    private static final int GALERY_INTENT = 2;
    private EmojiconEditText mEditEmojicon;
    /**
     * Shared player for remote chat audio. Each play click releases and replaces it, and the
     * MediaPlayerControl methods always act on the most recently created instance.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so onDestroy can detach this exact listener from the typing node.
     */
    private ChildEventListener digitando;
    /** Releases the player of a short sound once it has played. */
    private final MediaPlayer.OnCompletionListener liberar = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };
    private MediaPlayer mediaplayerInternet;
    private MediaController mediaController;
    /**
     * Main-thread handler that onPrepared uses to post the MediaController show call.
     */
    private Handler handler = new Handler();
    private LinearLayout coresdigitar,botoesVer;
    private LinearLayout coreslayout,giflink;
    private ImageButton mbototoesB;
    private ImageButton button,playT;
    private TextView mDigitando;
    private ImageButton button2,buttonEmotion2;
    private InputMethodManager inputMethodManager;
    private FrameLayout frameLayout;
    private ListView listofmensagens,listViewdeletar;
    private FloatingActionButton enviarM,atualizarM;
    private String audioFile,gt,mKey,mMnumero;
    /**
     * Static, so the last value read by verImagemDalinha is shared by every instance of this
     * activity.
     */
    private static String downloadImagem;
    private int myStreamId,contar,like;
    private float tg;
    private TextView mSemMensagens;
    /**
     * Maps list positions to database references for every row button, so displayChatMensagem must
     * build it before any row can be tapped.
     */
    private FirebaseListAdapter<ChatMensagens> adapter;
    private ImageButton buttonEmotion;
    public static String idioma;
    private LinearLayout progresso2;
    private RelativeLayout layout;
    private TextView textView;
    private LinearLayout linearLayout;
    private WebView webView;
    private SeekBar seekBar;
    private static int minutos,segundos,p;
    private static boolean relogio = true;
    private String mData2,pegarKey,imagem,texto,datas,mpegarNome;
    /**
     * URL of the image or gif currently open in the full-screen overlay; verImagemDalinha sets it
     * and baixarImagem downloads it.
     */
    private static String pegarEndereco;
    /**
     * pegarTelefone holds the user's cpf from Preferencias and is compared with each message's cpf
     * to decide ownership. pegarLike carries a message's like count from editar to atualizarTexto.
     */
    private String pegarNome,pegarCor,pegarTelefone,pegarLike,pegarPontos;
    private DatabaseReference databaseReference,database,databaseReference2;
    private DateFormat dt;
    private Cores cores;
    private Date today;
    private Preferencias preferencias;
    private DataSalvar dataSalvar;
    private ImagensFundo imagensFundo;
    private static final String TAG = "AudioPlayer";
    private static final int MAX_STREAMS=5;
    private static final int streamType= AudioManager.STREAM_MUSIC;
    /**
     * Short click sounds are played from this pool, but only when loaded is true; double_pop and
     * blip_bleep are its sound ids.
     */
    private SoundPool soundPool;
    private AudioManager audioManager;
    private int double_pop,send_messege,blip_bleep;
    private float volume;
    private boolean loaded = false;
    private boolean play = false;
    private boolean conectado = false;
    public static String key;
    /**
     * Together with digitar2, this steps the typing indicator through one, two and three dots
     * before the cycle restarts.
     */
    public boolean digitar1 = true;
    public boolean digitar2  = true;
    public boolean aud = false;
    private String nkey;
    /**
     * True while the full-screen image overlay may be open, so onBackPressed closes the overlay
     * instead of leaving the screen.
     */
    private boolean tr = false;
    /**
     * True while the options row botoesVer is hidden; opcoes flips it on each accepted press.
     */
    private boolean botao = true;
    private boolean jump = true;
    private boolean voltarW = true;
    public boolean gifK = true;
    private boolean togle = true;
    /**
     * Set to false while the emoji panel is open, which makes opcoes refuse to show the options
     * row.
     */
    private boolean mAtivar = true;
    /**
     * True while the emoji panel is closed, so the next emojibotaoEditText press opens it.
     */
    private boolean toglebuttonemojim = true;
    private boolean ativarDesativar = false;
    /**
     * Set by imagemM (true) or audioM (false) just before launching the picker; onActivityResult
     * chooses its upload branch from this flag.
     */
    private boolean esclherUpload;
    /**
     * True from editar until the edit is saved or the emoji panel is closed, so closing the panel
     * brings back the update button instead of the send button.
     */
    private boolean editarV = false;


    /**
     * Binds the views and reads the user's name, cpf and photo, then checks today's CARAS entry
     * and starts the message list and the typing indicator. pegarTelefone is assigned before
     * displayChatMensagem because populateView compares it with each message's cpf.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        cores = new Cores(Chat.this);
        pegarCor = cores.getDadosUsuario().get("cores");
        coresdigitar = (LinearLayout)findViewById(R.id.coresDigitar);
        playT = (ImageButton)findViewById(R.id.playA);
        mbototoesB = (ImageButton)findViewById(R.id.botaoOpções);
        layout = (RelativeLayout)findViewById(R.id.verImagem);
        linearLayout = (LinearLayout)findViewById(R.id.linearLayout2);
        mDigitando = (TextView)findViewById(R.id.digitando);
        dataSalvar = new DataSalvar(Chat.this);
        mediaplayerInternet = new MediaPlayer();
        mediaplayerInternet.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSemMensagens = (TextView)findViewById(R.id.semMensagens);
        progresso2 = (LinearLayout)findViewById(R.id.wait);
        buttonEmotion2 = (ImageButton) findViewById(R.id.emotionsEditText2);
        button = (ImageButton) findViewById(R.id.emotionsEditText);
        button2 = (ImageButton) findViewById(R.id.enviar);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        frameLayout = (FrameLayout)findViewById(R.id.emojiconsMainActivity);
        listofmensagens = (ListView)findViewById(R.id.listamensagem);
        enviarM = (FloatingActionButton)findViewById(R.id.enviar);
        atualizarM = (FloatingActionButton)findViewById(R.id.atualizar);
        // Keeps the screen on for as long as the chat is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        buttonEmotion = (ImageButton) findViewById(R.id.emotionsEditText);
        buttonEmotion.setImageDrawable(ContextCompat.getDrawable(Chat.this, R.drawable.inserir));
        storageReference = FirebaseStorage.getInstance().getReference();
        botoesVer = (LinearLayout)findViewById(R.id.layoutBotao);

        preferencias = new Preferencias(Chat.this);
        // Name, cpf and profile image from preferences become the author fields of every
        // ChatMensagens this activity writes.
        HashMap<String,String> usuario1 = preferencias.getDadosUsuario();
        pegarNome = usuario1.get("nome");

        pegarTelefone = usuario1.get("cpf");
        imagem = usuario1.get("imagemperfil");

        // A long press hides the floating play button. Returning false leaves the long press
        // unconsumed.
        playT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                playT.setVisibility(View.GONE);
                return false;
            }
        });

        String tt = preferencias.getDadosUsuario().get("cpf");
        datas = dataSalvar.getDadosUsuario().get("data");

        // Day key in day-month-year order with dashes, used as the child name under CARAS.
        dt = new SimpleDateFormat("dd-MM-yyyy");
        today = Calendar.getInstance().getTime();
        mData2 = dt.format(today);

        // A single read of CARAS/<today>/<cpf>. When no entry exists for today, the Caras screen
        // is opened on top of this one, which is not finished. Read errors are ignored.
        FirebaseDatabase.getInstance().getReference().child("CARAS").child(mData2).child(tt).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                } else{
                    Intent intent = new Intent(Chat.this, Caras.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Builds the adapter and starts filling the list from the "Chat" node.
        displayChatMensagem();

        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Publishes a cycling "typing" indicator while the user edits the message
        mEditEmojicon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String verificar = mEditEmojicon.getText().toString();
                // An empty field writes an empty string, and the listener below hides the
                // indicator when it reads that value.
                if (verificar.isEmpty()){
                    DatabaseReference mVerificar = FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico");
                    mVerificar.child("VerificarDigitando").setValue("");
                }  else {
                    // Each text change moves one step through the cycle. Typing "abc" writes one
                    // dot for "a", two for "b" and three for "c", and then both flags reset so "d"
                    // writes one dot again. Each new cycle also hides the options row.
                    if (digitar1){
                        botoesVer.setVisibility(View.GONE);
                        digitar1 = false;
                        DatabaseReference mVerificar = FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico");
                        mVerificar.child("VerificarDigitando").setValue(pegarNome + " Digitando.\uD83D\uDE03");
                    } else {
                        if (digitar2) {
                            digitar2 = false;
                            DatabaseReference mVerificar = FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico");
                            mVerificar.child("VerificarDigitando").setValue(pegarNome + " Digitando..\uD83D\uDE10");
                        } else {
                            digitar1 = true;
                            digitar2 = true;
                            DatabaseReference mVerificar = FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico");
                            mVerificar.child("VerificarDigitando").setValue(pegarNome + " Digitando...\uD83D\uDE44");
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Places the emoji grid into frameLayout. The panel stays hidden until emojibotaoEditText
        // shows it.
        setEmojiconFragment(false);
        // Watches the whole typing node. On any child change it reads VerificarDigitando once more
        // and shows that text, hiding the label when it is empty. onChildAdded does nothing, so a
        // value already present when the listener attaches is not shown until it next changes.
        digitando = FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").child("VerificarDigitando").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String pegar2 = dataSnapshot.getValue().toString();
                        mDigitando.setText(pegar2);
                        if (mDigitando.getText().toString().isEmpty()){
                            mDigitando.setVisibility(View.GONE);
                        } else {
                            mDigitando.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        imagensFundo = new ImagensFundo(this);
        HashMap<String,String> usuario = imagensFundo.getDadosUsuario();
        String fundolinha = usuario.get("fundolinha");
        ImageView imageView = (ImageView) findViewById(R.id.imagemLinhaDotempo);
    }

    /**
     * Shows the controls of the MediaController that a row's play click created.
     */
    public void playB(View view) {
        mediaController.show();
    }
    /**
     * Continues only with a network connection. It sets esclherUpload to true so the result goes
     * to the image upload branch, then opens the gallery picker with GALERY_INTENT.
     */
    public void imagemM(View view) {
        Boolean mConect = mverificaConexao();
        if (mConect) {
            esclherUpload = true;
            botoesVer.setVisibility(View.GONE);
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, GALERY_INTENT);
        } else {
            Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows or hides the giflink panel; gifK is true while the panel is hidden.
     */
    public void gifSelecionar(View view) {
        if (gifK){
            gifK = false;
            giflink.setVisibility(View.VISIBLE);
        } else {
            gifK = true;
            giflink.setVisibility(View.GONE);
        }
    }

    /**
     * Sets esclherUpload to false so onActivityResult takes the audio branch, then opens a picker
     * for any audio type. That branch goes by the flag alone and does not compare this request
     * code.
     */
    public void audioM(View view) {
        Boolean mConect = mverificaConexao();
        if (mConect) {
            esclherUpload = false;
            botoesVer.setVisibility(View.GONE);
            botao = true;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when an active network exists and reports that it is both available and
     * connected. The local variable shadows the field of the same name.
     */
    public boolean mverificaConexao() {
        boolean conectado;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    /**
     * Opens the tapped row's image in the full-screen overlay. tr is set first, so a back press
     * closes the overlay.
     */
    public void verImagemDalinha(View view) {
        if(loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
        }
        tr = true;
        View todaView = (View) view.getParent();
        ListView list = (ListView) findViewById(R.id.listamensagem);
        // The button sits inside the row, so its parent view gives the row's list position, and
        // adapter.getRef gives that row's database node.
        int idx = list.getPositionForView(todaView);

        database = adapter.getRef(idx);

        // Stores the row's pegarReferenceLinkImagem in the static downloadImagem when present.
        // This read and the one below run asynchronously and independently.
        database.child("pegarReferenceLinkImagem").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                } else {
                    downloadImagem = dataSnapshot.getValue().toString();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Loads linkImagem when it exists. When it is absent, the node's "gif" child is read
        // instead and shown the same way, so gif rows also open full screen.
        database.child("linkImagem").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    // Repeats the outer test, so the gif lookup runs whenever linkImagem is
                    // absent.
                    if (dataSnapshot.getValue() == null) {
                        database.child("gif").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // Both paths store the URL in pegarEndereco so baixarImagem
                                    // can download whichever picture is on screen.
                                    pegarEndereco = dataSnapshot.getValue().toString();
                                    layout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    ImageView imageView = (ImageView) findViewById(R.id.linhaImagem);
                                    Glide.with(Chat.this).load(pegarEndereco).into(imageView);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
                    }
                } else {
                    pegarEndereco = dataSnapshot.getValue().toString();
                    layout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ImageView imageView = (ImageView) findViewById(R.id.linhaImagem);
                    Glide.with(Chat.this).load(pegarEndereco).into(imageView);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Switches the requested orientation between landscape and portrait; togle is true when the
     * next press will pick landscape.
     */
    public void girar(View view) {
        if(togle){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            togle = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            togle = true;
        }
    }

    /**
     * Toggles the emoji panel and has three outcomes. Opening it hides the list, the send and
     * update buttons and the keyboard. Closing it during an edit brings back the update button and
     * keeps send hidden. Closing it otherwise brings back the send button. The view lookups are
     * repeated on every press.
     */
    public void emojibotaoEditText(View view){
        if(loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
        }

        buttonEmotion2 = (ImageButton)findViewById(R.id.emotionsEditText2);
        button = (ImageButton)findViewById(R.id.emotionsEditText);
        button2 = (ImageButton)findViewById(R.id.enviar);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        frameLayout = (FrameLayout)findViewById(R.id.emojiconsMainActivity);
        if (toglebuttonemojim) {
            // While the panel is open, opcoes refuses to show the options row, and the
            // ativarDesativar flag is raised.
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
            inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(), 0);
            toglebuttonemojim = false;
        } else {
             // An edit is in progress, so atualizarM reappears instead of the send button, and the
             // edit flag is cleared.
             if (editarV){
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
                inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(), 0);
                toglebuttonemojim = true;
                editarV = false;
            } else {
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
                inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(), 0);
                toglebuttonemojim = true;
                editarV = false;
            }
        }
    }

    /**
     * Deletes the tapped row's message after confirmation. The row reference is kept in the
     * databaseReference field until the non-cancelable dialog is answered.
     */
    public void deletar(View view) {
        if(loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,volume,volume,1,0,1f);
        }
        listViewdeletar = (ListView)findViewById(R.id.listamensagem);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        View todaView = (View) view.getParent();
        ListView list = (ListView) findViewById(R.id.listamensagem);
        int idx = list.getPositionForView(todaView);
        // Replaces the root reference from the line above with the tapped row's node.
        databaseReference = adapter.getRef(idx);

        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle("Alerta!")
                .setMessage("Você quer apagar esta mensagem!")
                .setCancelable(false)
                .setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(loaded) {
                            float volume = Chat.this.volume;
                            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
                        }
                        Toast.makeText(Chat.this, "Operação Cancelada!",Toast.LENGTH_LONG).show();

                    }
                })
                .setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(loaded) {
                            float volume = Chat.this.volume;
                            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
                        }
                        // Removes the whole message node; the adapter's listener then drops the
                        // row from the list.
                        databaseReference.removeValue();
                        Toast.makeText(Chat.this, "Mensagem apagada!", Toast.LENGTH_LONG).show();
                    }
                }).create().show();

    }
    /**
     * Starts editing the tapped message. The send button is swapped for the update button, the row
     * key is kept in pegarKey, and the message text is loaded into the field. populateView hides
     * the edit button on rows without text, so mensagemText is expected here.
     */
    public void editar(View view) {
        if(loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
        }
        enviarM.setVisibility(View.GONE);
        atualizarM.setVisibility(View.VISIBLE);
        editarV = true;
        View todaView = (View) view.getParent();
        ListView list = (ListView) findViewById(R.id.listamensagem);
        int idx = list.getPositionForView(todaView);
        DatabaseReference database = adapter.getRef(idx);
        pegarKey = database.getKey().toString();

        database.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String editar = dataSnapshot.child("mensagemText").getValue().toString();
                // Keeps the like count, or null when there is none, so atualizarTexto can write it
                // back when it replaces the node.
                if (!dataSnapshot.child("like").exists()){
                    pegarLike = null;
                } else {
                    pegarLike = dataSnapshot.child("like").getValue().toString();
                }

                mEditEmojicon.setText(editar);
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
    /**
     * Closes the overlay and hands pegarEndereco to the system DownloadManager, which shows a
     * notification when the download completes. A null or malformed URL fails URLUtil.isValidUrl
     * and only shows an error toast. The success toast appears when the request is queued, not
     * when the download finishes.
     */
    public void baixarImagem(View view) {
        layout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        if (URLUtil.isValidUrl(pegarEndereco)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pegarEndereco));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            Toast.makeText(this, "Imagem Baixada!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Erro ao baixar a imagem!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * esclherUpload, set by imagemM or audioM, chooses between the image branch and the audio
     * branch. Each branch uploads the picked file to Storage and, once the upload succeeds, pushes
     * a new chat message carrying the file's download URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (esclherUpload) {
            // Images are handled only when the request code matches and the picker returned
            // RESULT_OK.
            if (requestCode == GALERY_INTENT && resultCode == RESULT_OK) {
                if (data == null) {
                    progresso2.setVisibility(View.GONE);
                } else {
                    mSemMensagens.setText("Enviando Imagem...");
                    Uri uri = data.getData();
                    String numero = preferencias.getDadosUsuario().get("cpf");
                    String timeStamp = Long.toString(new Date().getTime());
                    // The upload path is ImagensLinhaTempo/<cpf>/<milliseconds since epoch>, so
                    // two images from the same user get different names.
                    StorageReference filePath = storageReference.child("ImagensLinhaTempo").child(numero).child(timeStamp);
                    filePath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Toast.makeText(Chat.this, "Imagem Carregada!", Toast.LENGTH_LONG).show();
                            progresso2.setVisibility(View.GONE);
                            String linkImagem = taskSnapshot.getDownloadUrl().toString();
                            // The message carries only author data plus the download URL in the
                            // seventh constructor argument. Audio uses the fifth argument and text
                            // the first, and each of the other arguments is null.
                            FirebaseDatabase.getInstance().getReference().child("Chat").push().setValue(new ChatMensagens(null, pegarNome, imagem, numero, null, null, linkImagem, null, null, null,null));
                        }
                    });

                }
            }
        }else {
            //Descobrir meu cpf
            Uri uri = null;
            // The audio branch runs for any result while esclherUpload is false. A cancelled pick
            // usually returns null data and only hides the progress view.
            String numero = preferencias.getDadosUsuario().get("cpf");
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String resultdate = sdf.format(Calendar.getInstance().getTime());
            if (data == null) {
                progresso2.setVisibility(View.GONE);
            } else {
                uri = data.getData();
                mSemMensagens.setText("Enviando Áudio...");
                StorageReference mstorage = storageReference.child("AudiosJapones");
                // The name is <cpf>_<day>_<milliseconds>_meuAudio.mp3 under AudiosJapones, and the
                // .mp3 suffix is added whatever the file's real format.
                StorageReference filePath = mstorage.child(numero + "_" + resultdate + "_" + new Date().getTime() + "_meuAudio.mp3");
                filePath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        progresso2.setVisibility(View.GONE);
                        Toast.makeText(Chat.this, "Áudio carregado!", Toast.LENGTH_LONG).show();

                        String linkaudio = taskSnapshot.getDownloadUrl().toString();

                        FirebaseDatabase.getInstance().getReference().child("Chat").push().setValue(new ChatMensagens(null, pegarNome, imagem, numero, linkaudio, null, null, null, null, null,null));
                    }
                });
            }
        }
    }
    /**
     * Before sending, reads Bloqueados/<cpf> once; a blocked user gets only a toast. The text is
     * read inside the callback, so it includes anything typed while the check was pending.
     */
    public void enviarMensagem(View view) {
            String cpf = preferencias.getDadosUsuario().get("cpf");
            FirebaseDatabase.getInstance().getReference().child("Bloqueados").child(cpf).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()){
                    Toast.makeText(Chat.this, "Você foi Bloqueado!",Toast.LENGTH_LONG).show();
                    } else {
                        // Scrolls the list to the bottom when the new message arrives.
                        listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                        // MediaPlayer.create returns a prepared player, and the shared liberar
                        // listener releases it after the send sound ends. The sound plays even
                        // when the text turns out to be empty.
                        MediaPlayer mediaPlayer = MediaPlayer.create(Chat.this, R.raw.send_message);
                        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
                        mediaPlayer.setOnCompletionListener(liberar);
                        mediaPlayer.start();
                        texto = mEditEmojicon.getText().toString();
                        // Trims the text, collapses runs of spaces and then runs of newlines. For
                        // example "  oi   tudo\n\n\nbem " becomes "oi tudo\nbem". Tabs are not
                        // collapsed.
                        texto = texto.trim().replaceAll("( )+", " ");
                        texto = texto.trim().replaceAll("\n+", "\n");
                        if (texto.isEmpty()) {
                            mEditEmojicon.setError("Digite algo!");
                        } else {
                            // push() creates a new child whose generated key sorts after earlier
                            // ones, so the new message appears last in the list.
                            FirebaseDatabase.getInstance().getReference().child("Chat").push().setValue(new ChatMensagens(texto, pegarNome, imagem, pegarTelefone, null, null, null, null, null, null,null));
                            mEditEmojicon.setText("");
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

    }

    /**
     * Lets a moderator remove a message and block its author. After confirmation it reads the
     * node's cpf, writes "Bloqueado" to Bloqueados/<cpf> and deletes the message. The Bloqueados
     * check in enviarMensagem and in opcoes then stops that user from sending and from opening the
     * options row.
     */
    public void bloquear(View view) {
        if(loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
        }
        View todaView = (View) view.getParent();
        ListView list = (ListView) findViewById(R.id.listamensagem);
        int idx = list.getPositionForView(todaView);
        final DatabaseReference vaiDeletar = adapter.getRef(idx);
        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK)
                .setTitle("Alerta!")
                .setMessage("Você que bloquear e deletar?")
                .setCancelable(false)
                .setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(Chat.this, "Operação Cancelada!",Toast.LENGTH_LONG).show();
                    }
                })
                .setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vaiDeletar.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                String pegar = dataSnapshot.child("cpf").getValue().toString();
                                FirebaseDatabase.getInstance().getReference().child("Bloqueados").child(pegar).setValue("Bloqueado");
                                vaiDeletar.removeValue();
                                Toast.makeText(Chat.this, "Operação feita com sucesso!", Toast.LENGTH_LONG).show();

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    }
                }).create().show();

    }

    /**
     * Builds the list adapter for the last 500 children of "Chat" and attaches it to the list.
     * populateView runs for every row drawn, and list rows reuse their views, so each visibility a
     * branch sets for one message kind has to be set back for the others.
     */
    public void displayChatMensagem() {
        // limitToLast(500) keeps the 500 highest keys. For push keys these are the newest
        // messages, so older ones drop off the list.
        Query query = FirebaseDatabase.getInstance().getReference().child("Chat").limitToLast(500);
        adapter = new FirebaseListAdapter<ChatMensagens>(this, ChatMensagens.class, R.layout.listaitem, query) {
            @Override
            protected void populateView(View v, ChatMensagens model, int position) {
                final LinearLayout mplay;
                final LinearLayout mbloquear;
                mplay = (LinearLayout)v.findViewById(R.id.play);
                mbloquear = (LinearLayout)v.findViewById(R.id.liked);
                pegarCor = cores.getDadosUsuario().get("cores");

                FloatingActionButton delete = (FloatingActionButton) v.findViewById(R.id.bloquear);
                FloatingActionButton deletar = (FloatingActionButton) v.findViewById(R.id.lixeira);
                RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.imagerVer);
                LinearLayout audio_ = (LinearLayout) v.findViewById(R.id.audioPlay);
                TextView contar = (TextView) v.findViewById(R.id.contarLikes);
                ImageView linhadetempo2 = (ImageView) v.findViewById(R.id.perfilLinhaDeTexto);
                ImageView imagem = (ImageView) v.findViewById(R.id.linhaImagem4);
                EmojiconTextView mTxtEmojicon = (EmojiconTextView) v.findViewById(R.id.txtEmojiconIngles);

                TextView mensagem = (TextView) v.findViewById(R.id.mensagemuser);
                TextView tiempo = (TextView) v.findViewById(R.id.mensagemtime);
                FloatingActionButton mEditar = (FloatingActionButton) v.findViewById(R.id.paraEditar);
                LinearLayout mBotoes =(LinearLayout) v.findViewById(R.id.botoes);

                LinearLayout coresFundo = (LinearLayout) v.findViewById(R.id.fundoWhats);
                ImageView gif = (ImageView) v.findViewById(R.id.linhaImagem2);
                RelativeLayout ver = (RelativeLayout) v.findViewById(R.id.imagerVer2);

                LinearLayout verLayout = (LinearLayout) v.findViewById(R.id.linearFoto);
                LinearLayout verLayout2 = (LinearLayout) v.findViewById(R.id.linearNome);

                FloatingActionButton mais = (FloatingActionButton)v.findViewById(R.id.mais);
                FloatingActionButton mais2 = (FloatingActionButton)v.findViewById(R.id.mais2);

                // Long texts are shown truncated to 100 characters, with buttons to expand and collapse
                mTxtEmojicon.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                // A text longer than 100 characters shows the "mais" expand button. Otherwise both
                // expand and collapse buttons are hidden.
                if(model.getMensagemText() != null && model.getMensagemText().length() > 100){
                    mais.setVisibility(View.VISIBLE); mais2.setVisibility(View.GONE); }
                else { mais.setVisibility(View.GONE); mais2.setVisibility(View.GONE); }

                mais.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mais2.setVisibility(View.VISIBLE);
                        mais.setVisibility(View.GONE);
                        // Expanding raises the view's length filter to 2000 and sets the full text
                        // again, since TextView applies its filters to setText; text beyond 2000
                        // characters stays cut.
                        mTxtEmojicon.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
                        mTxtEmojicon.setText(model.getMensagemText());
                    }
                });
                mais2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mais2.setVisibility(View.GONE);
                        mais.setVisibility(View.VISIBLE);
                        // Collapsing restores the 100-character filter, so setting the full text
                        // shows only its first 100 characters again.
                        mTxtEmojicon.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                        mTxtEmojicon.setText(model.getMensagemText());
                    }
                });

                // Only the author of a message, matched by cpf, sees its edit and delete buttons.
                if (pegarTelefone.equals(model.getCpf())) {
                    mEditar.setVisibility(View.VISIBLE); //show it
                    deletar.setVisibility(View.VISIBLE);
                } else {
                    mEditar.setVisibility(View.GONE); //hide it
                    deletar.setVisibility(View.GONE);
                }
                // When the user's cpf equals either of two fixed values, the action row and the
                // block button are shown on every row.
                if(pegarTelefone.equals("12345678900") || pegarTelefone.equals("123456789012345")){
                    mBotoes.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                }
                // The user's own messages get the green background and other messages the normal
                // one. Ownership is tested again here so the edit and delete visibility matches
                // the background.
                if (!pegarTelefone.equals(model.getCpf())) {
                    coresFundo.setBackgroundDrawable( ContextCompat.getDrawable(Chat.this, R.drawable.background_tab_normal));
                    mEditar.setVisibility(View.GONE); //hide it
                    deletar.setVisibility(View.GONE);
                }

                else {
                    coresFundo.setBackgroundDrawable( ContextCompat.getDrawable(Chat.this, R.drawable.background_tab_normal_ex9_verde));

                    if (model.getCpf().equals(pegarTelefone)) {
                        mEditar.setVisibility(View.VISIBLE); //show it
                        deletar.setVisibility(View.VISIBLE);
                    }

                    else {
                        mEditar.setVisibility(View.GONE); //hide it
                        deletar.setVisibility(View.GONE);
                    }
                }

                // Messages with an author name show the name and photo rows and a day-month time.
                // The pattern "dd-MM / hh:mm a" uses a 12-hour clock, so 21:30 appears as 09:30 PM
                // after the day and month. Messages without a name show only the time.
                if(model.getMensagemUser() != null) {
                    mensagem.setText(model.getMensagemUser());
                    verLayout.setVisibility(View.VISIBLE);
                    verLayout2.setVisibility(View.VISIBLE);
                    tiempo.setText(android.text.format.DateFormat.format("dd-MM / hh:mm a", (model.getMensagemTime())));
                }
                else {
                    verLayout.setVisibility(View.GONE);
                    verLayout2.setVisibility(View.GONE);
                    tiempo.setText(android.text.format.DateFormat.format("hh:mm a", (model.getMensagemTime())));
                }

                // The like count is stored as a string and shown as it is. A row without likes
                // clears any text left from a reused view.
                if(model.getLike() != null){
                    contar.setText(model.getLike());
                } else { contar.setText(null); }

                if(model.getMensagemText() != null){
                    mTxtEmojicon.setVisibility(View.VISIBLE);
                    // Shows the first 100 characters, which fits the 100-character filter set
                    // above. A 150-character text shows its first 100 characters, and the expand
                    // button is visible.
                    if(model.getMensagemText().length() > 100){
                        String string = model.getMensagemText().toString();
                        String resultado = string.substring(0,100);
                        mTxtEmojicon.setText(resultado);
                    }
                    else {
                        mTxtEmojicon.setText(model.getMensagemText());}
                }
                else { mTxtEmojicon.setVisibility(View.GONE); mEditar.setVisibility(View.GONE); }

                if (model.getMensagemUser() != null){
                    mensagem.setText(model.getMensagemUser());
                }

                if (model.getLinkaudio() == null) {
                    audio_.setVisibility(View.GONE);
                } else {
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    audio_.setVisibility(View.VISIBLE);
                    // Plays the row's audio through the shared mediaPlayer. The play area stays
                    // disabled until playback completes or setup fails, which prevents a second
                    // tap while the stream is preparing.
                    mplay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(loaded) {
                                float volume = Chat.this.volume;
                                myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
                            }
                            Boolean mConect = mverificaConexao();
                            if (mConect) {
                                audioFile = model.getLinkaudio();
                                mplay.setEnabled(false);
                                Toast.makeText(Chat.this, "O áudio está preparando para tocar, por favor aguarde...!", Toast.LENGTH_LONG).show();
                                // Releasing the old player stops any audio already playing, so
                                // only one chat audio plays at a time.
                                mediaPlayer.release();
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mplay.setEnabled(true);
                                    }
                                });
                                // onPrepared starts playback and attaches the newly created
                                // controller once prepareAsync has finished buffering the stream.
                                mediaPlayer.setOnPreparedListener(Chat.this);
                                mediaController = new MediaController(Chat.this);
                                playT.setVisibility(View.VISIBLE);
                                try {
                                    mediaPlayer.setDataSource(audioFile);
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    Log.e(TAG, "Could not open file " + audioFile + " for playback.", e);
                                    mplay.setEnabled(true);
                                    Toast.makeText(Chat.this, "Erro ao tocar o áudio!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(Chat.this, "Sem conexão com a internet!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                // A long press shows the message buttons for five seconds
                coresFundo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mBotoes.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBotoes.setVisibility(View.GONE);
                            }
                        }, 5000);
                        return false;
                    }
                });
                if (model.getGif() == null) {
                    ver.setVisibility(View.GONE);
                }
                else {
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    ver.setVisibility(View.VISIBLE);
                    // Glide loads gifs and images from their download URLs into the row's views.
                    Glide.with(Chat.this).load(model.getGif()).into(gif);
                }

                if (model.getLinkImagem() == null) {
                    layout.setVisibility(View.GONE);
                }
                else {
                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    layout.setVisibility(View.VISIBLE);
                    Glide.with(Chat.this).load(model.getLinkImagem()).into(imagem);
                }


                if (model.getImagemPerfil() != null)
                {
                    // Loads the author's profile picture when the message has one.
                    Glide.with(Chat.this).load(model.getImagemPerfil()).into(linhadetempo2);
                }

                mbloquear.setVisibility(View.VISIBLE);
                // The loading view is hidden as soon as any row is drawn.
                progresso2.setVisibility(View.GONE);

            }
        };
        // The adapter keeps listening to the query until onDestroy calls cleanup.
        listofmensagens.setAdapter(adapter);
    }



    /**
     * Likes the tapped message at most once per user. A marker at KeysComLikes/<my cpf>/<message
     * key> records each like. If the marker is absent, the string count under "like" is increased
     * by one, or set to "1" when missing. Then the marker is written and the author's Usuario
     * entry is updated.
     */
    public void curtir(View view) {

        MediaPlayer mediaPlayer = MediaPlayer.create(Chat.this, R.raw.double_pop2);
        mediaPlayer.setOnCompletionListener(liberar);
        mediaPlayer.start(); // no need to call prepare(); create() does that for you

        Boolean conectado = mverificaConexao();
        if (!conectado) {
            Toast.makeText(Chat.this, "Sem internet!",Toast.LENGTH_LONG).show();
        } else {
            View todaView = (View) view.getParent();
            ListView list = (ListView) findViewById(R.id.listamensagem);
            int idx = list.getPositionForView(todaView);
            final DatabaseReference mKey = adapter.getRef(idx);
            // Kept in a field because the nested callbacks below use it to write the marker.
            nkey = mKey.getKey().toString();

            FirebaseDatabase.getInstance().getReference().child("KeysComLikes").child(pegarTelefone).child(nkey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Toast.makeText(Chat.this, "Você já curtiu!", Toast.LENGTH_SHORT).show();
                    } else {
                        mKey.child("like").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // Turning off auto-scroll keeps the list in place when the
                                    // liked row changes.
                                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                                    String vesesint = dataSnapshot.getValue().toString();
                                    // The count is stored as a string, so it is parsed, increased
                                    // and written back as a string; "4" becomes "5".
                                    contar = Integer.parseInt(vesesint);
                                    contar += 1;

                                    String vesesstring = Integer.toString(contar);
                                    mKey.child("like").setValue(vesesstring);
                                    FirebaseDatabase.getInstance().getReference().child("KeysComLikes").child(pegarTelefone).child(nkey).setValue("Curtida");

                                    //recuperar o nome do usuario
                                    mKey.child("cpf").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                String pegarCpf = dataSnapshot.getValue().toString();

                                                String pegarNomes = preferencias.getDadosUsuario().get("nome");

                                                Random r = new Random();
                                                // nextInt(8000) plus 1000 gives a number from 1000
                                                // to 8999. Together with the liker's name, it is
                                                // written under the author's Usuario entry.
                                                int i1 = r.nextInt(9000 - 1000) + 1000;

                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("nome").setValue(pegarNomes);
                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("random").setValue(String.valueOf(i1));

                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                } else {
                                    listofmensagens.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                                    // A message with no like count starts at "1".
                                    mKey.child("like").setValue("1");
                                    FirebaseDatabase.getInstance().getReference().child("KeysComLikes").child(pegarTelefone).child(nkey).setValue("Curtida");

                                    //recuperar o nome do usuario
                                    mKey.child("cpf").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                String pegarCpf = dataSnapshot.getValue().toString();

                                                String pegarNomes = preferencias.getDadosUsuario().get("nome");

                                                Random r = new Random();
                                                int i1 = r.nextInt(9000 - 1000) + 1000;

                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("nome").setValue(pegarNomes);
                                                FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCpf).child("random").setValue(String.valueOf(i1));

                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });

                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Opens the profile of the tapped message's author. Your own messages only show a toast.
     * Another author's profile opens only when Usuarios/<cpf> exists, and otherwise a toast asks
     * them to update the app.
     */
    public void visitar(View view) {
        View todaView = (View) view.getParent();
        ListView list = (ListView) findViewById(R.id.listamensagem);
        int idx = list.getPositionForView(todaView);
        final DatabaseReference databaseReference = adapter.getRef(idx);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("cpf").exists()) {

                    final String pegarTexto = dataSnapshot.child("cpf").getValue().toString();

                    if (pegarTexto.equals(preferencias.getDadosUsuario().get("cpf"))) {
                        Toast.makeText(Chat.this, "Este é seu perfil!", Toast.LENGTH_SHORT).show();
                    } else {
                        FirebaseDatabase.getInstance().getReference().child("Usuarios").child(pegarTexto).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    // Paginas reads the cpf from this static field, so the field
                                    // is set before the activity starts.
                                    Paginas.numeroVariadoParaPerfil = pegarTexto;
                                    Intent intent = new Intent(Chat.this, Paginas.class);
                                    // CLEAR_TASK with NEW_TASK removes this chat from the task, so
                                    // pressing back in Paginas does not return here. NO_HISTORY
                                    // keeps Paginas itself off the back stack once the user leaves
                                    // it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else{
                                    Toast.makeText(Chat.this, "Usuário não atualizou o aplicativo!", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Saves the edit that editar started. The send button comes back before the text is checked.
     * Unlike enviarMensagem, the text is saved as typed, without trimming.
     */
    public void atualizarTexto(View view) {
        if(loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(double_pop,volume,volume,1,0,1f);
        }
        enviarM.setVisibility(View.VISIBLE);
        atualizarM.setVisibility(View.GONE);

        String atualizar = mEditEmojicon.getText().toString();

        if (atualizar.isEmpty()) {
            Toast.makeText(this, "O local não pode estar vazio!", Toast.LENGTH_LONG).show();
        } else {
            toglebuttonemojim = true;
            ativarDesativar = false;
            editarV = false;
            // setValue replaces the whole node at Chat/<pegarKey> with a new object that carries
            // only the text, author data, cpf and the like count saved by editar.
            FirebaseDatabase.getInstance().getReference().child("Chat").child(pegarKey).setValue(new ChatMensagens(atualizar, pegarNome, imagem, pegarTelefone, null, null, null,null, pegarLike, null,null));
            mEditEmojicon.setText("");
        }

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
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * No buffering progress is reported to the controller.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Each of these three methods returns true, so the controller shows its pause and seek
     * buttons.
     */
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

    /**
     * Returns 0 instead of the player's real audio session id.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Runs when prepareAsync finishes. It starts playback and attaches the controller to
     * main_audio_view. Showing the controller is posted to the handler, so it runs after this
     * callback returns.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        mp.start();
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(findViewById(R.id.main_audio_view));
        handler.post(new Runnable() {
            public void run() {
                mediaController.setEnabled(true);
                mediaController.show();
            }
        });
    }


    /**
     * Puts the emoji grid into the emojiconsMainActivity container; false selects the library's
     * own emoji images instead of the system font. commit() applies the change asynchronously.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojiconsMainActivity, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Inserts the emoji at the cursor. This changes the text, so the TextWatcher also advances the
     * typing indicator.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);

        EmojiconsFragment.input(mEditEmojicon, emojicon);
    }

    /**
     * Deletes the character before the cursor, which also fires the TextWatcher.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        mEditEmojicon = (EmojiconEditText) findViewById(R.id.editEmojicon);
        EmojiconsFragment.backspace(mEditEmojicon);
    }

    /**
     * Shows or hides the row of upload buttons. It refuses while the emoji panel is open and shows
     * only a toast to users listed under Bloqueados.
     */
    public void opcoes(View view) {
        if (mAtivar) {
            String cpf = preferencias.getDadosUsuario().get("cpf");
            FirebaseDatabase.getInstance().getReference().child("Bloqueados").child(cpf).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Toast.makeText(Chat.this, "Você foi bloqueado!", Toast.LENGTH_LONG).show();
                    } else {
                        if (botao) {
                            botoesVer.setVisibility(View.VISIBLE);
                            botao = false;
                        } else {
                            jump = true;
                            botoesVer.setVisibility(View.GONE);
                            botao = true;
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        else {
            Toast.makeText(Chat.this, "Esta opção está desativada nesta tela!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the typing listener through a new reference to the same path, then calls cleanup to
     * detach the adapter from the chat query.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FirebaseDatabase.getInstance().getReference().child("VerificarDigitandoPublico").removeEventListener(digitando);
        adapter.cleanup();
    }

    /**
     * With the overlay open, back only closes it. Otherwise it stops the shared audio and opens
     * Resultado. super is not called, so this screen is not finished and stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        if (tr) {
                layout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                tr = false;
        } else {
            mediaPlayer.stop();
            startActivity(new Intent(Chat.this, Resultado.class));
        }
    }
}
