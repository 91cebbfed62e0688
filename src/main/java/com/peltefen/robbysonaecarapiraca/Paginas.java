/*
 * Shows a user's profile page: whose profile, level and points it shows, and the actions open to
 * the viewer. The static numeroVariadoParaPerfil picks the profile; when it is null, onCreate
 * fills it with the signed-in user's "cpf" from Preferencias, and it keeps that value for later
 * screens. onCreate loads the name and picture from "Usuarios", keeps a child listener on
 * "Pontuacao2" that maps the points to a level and background, creates the user's own points node
 * with 0 if absent, and loads an interstitial ad. The click handlers read the same static id to
 * add a friend, open chats or details, or leave the page, and onDestroy detaches the points
 * listener.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.HashMap;

/**
 * Activity for one profile page; which profile it shows depends on static state set before launch,
 * not on Intent extras.
 */
public class Paginas extends AppCompatActivity {

        private Button inicial, amigos, sobre;
    private ActionBar actionBar;
    private EditText editTextEnviar;
    private ImageButton buttonEmotion, buttonEmotion2;
    private Preferencias preferencias;
    private String meuNumero;
    private ProgressBar progressBar;
    private InterstitialAd mInterstitialAd;
    private Cores cores;
    //imagens de fundo
    private ImageView MfundoMensagens, MfundoPerfil;
    private ImageView mOvos;
    /**
     * Public static so that other activities can set numeroVariadoParaPerfil before starting this
     * one; the value outlives the activity and is read by every handler below.
     */
    public static String numeroVariadoParaPerfil, nome, user, mensagem, ver, ver2, pegarId, verificar2;
    public static boolean enter = true;
    private static boolean ativar, flute = true;
    /**
     * Sound ids passed to soundPool.play; only double_pop is played, and only when loaded is true.
     */
    private int like, double_pop, blip_bleep, sendMensage;
    private LinearLayout meusBotoes;
    private boolean verificar = true, verMinhaImagem = false, loaded = false;
    private int myStreamId, contarOvos = 0;
    private String pegarImagem2, pegarNome;
    private boolean play = false;
    private RoundedImageView privadoImagem;
    private LinearLayout linearLayout, coresdigitar;
    private LinearLayout progresso2;
    private ViewGroup.MarginLayoutParams params;
    /**
     * mover2 holds the editor panel's toggle state for verEditor: true means the next tap shows
     * it, false means the next tap hides it.
     */
    private boolean mover = true, mover2 = true;
    private LinearLayout inform, mudar;
    private FloatingActionButton adicionarAmigo, editarImagens, enviarM, atualizarM, baixarImagem;
    private RelativeLayout layout, pacote;
    private FrameLayout frameLayout;
    private ImageButton button, button2;
    private EmojiconEditText mEditEmojicon;
    private InputMethodManager inputMethodManager;
    private FirebaseListAdapter<ChatMensagens> adapter;
    private ListView listofmensagens;
    private String numeroM;
    private boolean toglebuttonemojim = true, emojim = false;
    private DatabaseReference databaseReference;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private String pegarStringMudado, pegarStringMudado2, paraSair, pegarCor;
    private StorageReference storageReference;
    private MediaPlayer mediaplayerInternet;
    private AdView adView;
    private AudioManager audioManager;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private SoundPool soundPool;
    private float volume;
    /**
     * consultaPontos and ouvintePontos are kept as a pair so that onDestroy can detach exactly the
     * listener attached in onCreate.
     */
    private Query consultaPontos;
    private ChildEventListener ouvintePontos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, or the lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paginas);
        //desabilitar o sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //deixar a aplicação na vertical
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //set fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferencias = new Preferencias(Paginas.this);
        actionBar = getSupportActionBar();

        progressBar = findViewById(R.id.progressBar2);

        cores = new Cores(Paginas.this);

        // The stored colour preference is read into pegarCor.
        HashMap<String, String> pegarMinhaCor = cores.getDadosUsuario();
        pegarCor = pegarMinhaCor.get("cores");

        coresdigitar = findViewById(R.id.coresDigitar);

        amigos = findViewById(R.id.amigos);
        inicial = findViewById(R.id.inicial);
        sobre = findViewById(R.id.sobre);
        layout = findViewById(R.id.verImagemDalinha);
        linearLayout = findViewById(R.id.layoutParaHiden);

        // "cpf" from the preferences is the signed-in user's id, used as a key under "Usuarios"
        // and "Pontuacao2".
        HashMap<String, String> pegarNumeroMeu = preferencias.getDadosUsuario();
        numeroM = pegarNumeroMeu.get("cpf");

        listofmensagens = findViewById(R.id.listamensagem);

        meusBotoes = findViewById(R.id.layoutBotao);
        enviarM = findViewById(R.id.enviar);
        atualizarM = findViewById(R.id.atualizar);

        mediaplayerInternet = new MediaPlayer();
        mediaplayerInternet.setAudioStreamType(AudioManager.STREAM_MUSIC);

        buttonEmotion2 = findViewById(R.id.emotionsEditText2);
        button = findViewById(R.id.emotionsEditText);
        button2 = findViewById(R.id.enviar);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        frameLayout = findViewById(R.id.emojiconsMainActivity);

        buttonEmotion = (ImageButton) findViewById(R.id.emotionsEditText);

        pacote = findViewById(R.id.pacotePerfil);
        mudar = findViewById(R.id.mudarImagens);

        editTextEnviar = findViewById(R.id.editEmojicon);
        progresso2 = findViewById(R.id.wait);


        storageReference = FirebaseStorage.getInstance().getReference();
        MfundoMensagens = findViewById(R.id.fundoMensagens);
        MfundoPerfil = findViewById(R.id.fundoPerfil);
        adicionarAmigo = findViewById(R.id.botaoAdicionar);
        privadoImagem = findViewById(R.id.privado);
        // setBackgroundDrawable is the older View API; it gives the private-chat button its fixed
        // drawable background.
        privadoImagem.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.privador));

        HashMap<String, String> pegarMeuNUmero = preferencias.getDadosUsuario();
        meuNumero = pegarMeuNUmero.get("cpf");

        // With no profile chosen by the caller, the page falls back to the user's own profile, and
        // that fallback id stays in the static field.
        if(numeroVariadoParaPerfil == null){
            HashMap<String, String> pegarNumero = preferencias.getDadosUsuario();
            numeroVariadoParaPerfil = pegarNumero.get("cpf");
            paraSair = numeroVariadoParaPerfil;

            pegarStringMudado = numeroVariadoParaPerfil;
            pegarStringMudado2 = numeroVariadoParaPerfil;
           // One-time read of the profile record; if "Nome" or "ImagemPerfil" is missing the
           // placeholder "------" is kept, so Glide is then handed that text instead of an image
           // URL.
           FirebaseDatabase.getInstance().getReference().child("Usuarios").child(numeroVariadoParaPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
               @Override
               public void onDataChange(DataSnapshot dataSnapshot) {
                   // A profile id with no "Usuarios" record leaves the name and picture views
                   // unchanged.
                   if(dataSnapshot.exists()) {

                       String nome = "------";
                       String imagem = "------";
                       if (dataSnapshot.child("Nome").exists()) {
                           nome = dataSnapshot.child("Nome").getValue().toString();
                       }

                       if (dataSnapshot.child("ImagemPerfil").exists()) {
                           imagem = dataSnapshot.child("ImagemPerfil").getValue().toString();
                       }
                       TextView meuNome = findViewById(R.id.meuNome);
                       meuNome.setText(nome);
                       ImageView perfil = findViewById(R.id.perfillogin);
                       Glide.with(Paginas.this).load(imagem).into(perfil);
                   }
               }

               @Override
               public void onCancelled(DatabaseError databaseError) {

               }
           });

            Glide.with(this).load(R.drawable.pipa2).into(MfundoPerfil);
        }else{
            // Caller-chosen profile: the same one-time read as the other branch, but the static id
            // is used as given.
            paraSair = numeroVariadoParaPerfil;

            pegarStringMudado = numeroVariadoParaPerfil;
            pegarStringMudado2 = numeroVariadoParaPerfil;
            FirebaseDatabase.getInstance().getReference().child("Usuarios").child(numeroVariadoParaPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()) {

                        String nome = "------";
                        String imagem = "------";
                        if (dataSnapshot.child("Nome").exists()) {
                            nome = dataSnapshot.child("Nome").getValue().toString();
                        }

                        if (dataSnapshot.child("ImagemPerfil").exists()) {
                            imagem = dataSnapshot.child("ImagemPerfil").getValue().toString();
                        }
                        TextView meuNome = findViewById(R.id.meuNome);
                        meuNome.setText(nome);
                        ImageView perfil = findViewById(R.id.perfillogin);
                        Glide.with(Paginas.this).load(imagem).into(perfil);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            Glide.with(this).load(R.drawable.pipa2).into(MfundoPerfil);
        }

        // The add-friend button is hidden on the user's own profile, so adicionar can only run for
        // another user.
        if (meuNumero.equals(numeroVariadoParaPerfil)){
            adicionarAmigo.setVisibility(View.GONE);
        }else {
            adicionarAmigo.setVisibility(View.VISIBLE);
        }

        // Name and picture are read from the preferences once more, into pegarNome and
        // pegarImagem2.
        HashMap<String, String> pegarNome1 = preferencias.getDadosUsuario();
        pegarNome = pegarNome1.get("nome");
        HashMap<String, String> pegarImagem1 = preferencias.getDadosUsuario();
        pegarImagem2 = pegarImagem1.get("imagemperfil");

        // Points live at Pontuacao2/<profile id>/Pontos, so the query targets the shown profile,
        // not the signed-in user.
        consultaPontos = FirebaseDatabase.getInstance().getReference().child("Pontuacao2").child(numeroVariadoParaPerfil);

        // onChildAdded fires once for each child present when the listener attaches and again for
        // each child added later. Each call re-reads the whole node once, so the displayed points
        // follow those reads.
        ouvintePontos = consultaPontos.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                consultaPontos.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A node without "Pontos" leaves the points text, progress bar and level
                        // views untouched, and the loading spinner stays visible.
                        if(dataSnapshot.child("Pontos").exists()){

                            String pegarPontos2 = dataSnapshot.child("Pontos").getValue().toString();

                            TextView pontos1 = findViewById(R.id.pontos);
                            pontos1.setText(pegarPontos2);

                            // Points may be stored as a number or, through MudarPontos, as text;
                            // toString followed by parseInt reads both forms as long as the text
                            // is all digits.
                            int pontos2 = Integer.parseInt(pegarPontos2);

                            progressBar.setProgress(pontos2);

                            ProgressBar findProgresso = findViewById(R.id.mProgresso);
                            findProgresso.setVisibility(View.GONE);

                            TextView mensagemNivel = findViewById(R.id.mensagemNivel);

                            TextView nivel = findViewById(R.id.nivel);

                            // Level bands: below 1000 MONTANHAS, 1000 to 4999 ÁGUIAS, 5000 to 9999
                            // NUVENS, 10000 and above ESTRELAS. For example, 1000 gives ÁGUIAS,
                            // 4999 gives ÁGUIAS, 5000 gives NUVENS, and a negative value falls in
                            // MONTANHAS.
                            if(pontos2 < 1000){
                                Glide.with(Paginas.this).load(R.drawable.montanha).into(MfundoMensagens);
                                mensagemNivel.setText("Você está nas MONTANHAS, acumule pontos para mudar de nível!");
                                nivel.setText("MONTANHAS");
                            }else if (pontos2 >= 1000 && pontos2 < 5000){
                                Glide.with(Paginas.this).load(R.drawable.aguia).into(MfundoMensagens);
                                nivel.setText("ÁGUIAS");
                                mensagemNivel.setText("Você está nas ÁGUIAS, acumule pontos para mudar de nível!");
                            }else if (pontos2 >= 5000 && pontos2 < 10000){
                                Glide.with(Paginas.this).load(R.drawable.nuvens).into(MfundoMensagens);
                                nivel.setText("NUVENS");
                                mensagemNivel.setText("Você está nas NUVENS, acumule pontos para mudar de nível!");
                            }else{
                                Glide.with(Paginas.this).load(R.drawable.estrelas).into(MfundoMensagens);
                                nivel.setText("ESTRELAS");
                                mensagemNivel.setText("Parabéns você está nas ESTRELAS!");
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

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

        // A first visit sets up the signed-in user's own score: when Pontuacao2/<own id> is
        // absent, "Pontos" is written as 0. This is independent of whose profile is shown.
        FirebaseDatabase.getInstance().getReference().child("Pontuacao2").child(meuNumero).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
               if (!dataSnapshot.exists()){
                   FirebaseDatabase.getInstance().getReference().child("Pontuacao2").child(meuNumero).child("Pontos").setValue(0);
               }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The ad SDK is initialized before the interstitial is built; the ad loads in the
        // background, and isLoaded later decides whether leaving the page shows the ad or
        // navigates.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Every AdListener callback is empty, so closing the ad does not move to another screen.
        mInterstitialAd.setAdListener(new AdListener(){
            public void onAdClosed(){

            }

            public void onAdFailedToLoad(int erroCode){

            }


            public void onAdLeftApplication(){

            }

            public void onAdLoaded(){

            }

            public void onAdOpened(){

            }
        });


    }

/**
 * Writes the typed value as the shown profile's points. Through the child listener, the new value
 * can reach the level views in the same way as the first read.
 */
public void MudarPontos(View view){
    EditText configPontos = findViewById(R.id.MeuPontoTexto);

    // Empty input only shows a toast and writes nothing.
    if (configPontos.getText().toString().isEmpty()){
        Toast.makeText(this, "Vazio!", Toast.LENGTH_SHORT).show();
    }else{
        // The value is stored as text, for example "2500", not as a number; the points listener
        // parses it with parseInt.
        FirebaseDatabase.getInstance().getReference().child("Pontuacao2").child(numeroVariadoParaPerfil).child("Pontos").setValue(configPontos.getText().toString());
        configPontos.setText("");
    }

}
    /**
     * On the user's own profile this opens the Mensagens list; on anyone else's it opens
     * ChatPrivado, which receives no extras here.
     */
    public void privado(View view){
        if(numeroVariadoParaPerfil.equals(meuNumero)){
            Intent MeusPrivados = new Intent(Paginas.this, Mensagens.class);
            startActivity(MeusPrivados);
        }else{
            Intent privado = new Intent(Paginas.this, ChatPrivado.class);
            startActivity(privado);
        }

    }

    /**
     * Toggles the points editor panel, but only when the signed-in id equals one fixed id; for any
     * other id the tap does nothing.
     */
    public void verEditor(View view){
        LinearLayout editor = findViewById(R.id.MeuPonto);
        if(meuNumero.equals("5500900000000")){
            if(mover2){
                mover2 = false;
                editor.setVisibility(View.VISIBLE);
            }else{
                mover2 = true;
                editor.setVisibility(View.GONE);
            }
        }else{
            return;
        }

    }

    /**
     * Adding a friend is a chain of reads: first Usuarios/<own id>/Amigos/<profile id>; if that is
     * absent, the target's "Usuarios" record; then a confirmation dialog; only "SIM" writes.
     */
    public void adicionar(View view){


        if (loaded) {
            myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1.0f);
        }

        HashMap<String, String> pegarNumero = preferencias.getDadosUsuario();
        final String cpf = pegarNumero.get("cpf");

        // The own id is read fresh from Preferencias rather than from meuNumero, but both come
        // from the same "cpf" entry.
        FirebaseDatabase.getInstance().getReference().child("Usuarios").child(cpf).child("Amigos").child(numeroVariadoParaPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A duplicate add is stopped here with a toast, so an existing friend entry is
                // never overwritten.
                if(dataSnapshot.exists()){
                    Toast.makeText(Paginas.this, "Este usuário já está na sua lista de amigos", Toast.LENGTH_LONG).show();
                }else{
                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(numeroVariadoParaPerfil).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                // A missing name falls back to "------", the same placeholder used
                                // when the profile loads.
                                final String nome = dataSnapshot.child("Nome").exists() ? dataSnapshot.child("Nome").getValue().toString() : "------";
                                // getValue(String.class) returns null when "ImagemPerfil" is
                                // absent, and that null is what goes into the saved friend entry.
                                final String imagem_perfil = dataSnapshot.child("ImagemPerfil").getValue(String.class);

                                // Not cancelable, so the user must pick SIM or NÃO; the chosen
                                // name is shown in the question.
                                AlertDialog alertDialog = new AlertDialog.Builder(Paginas.this)
                                        .setTitle("Adicionar Amigos")
                                        .setMessage("Você quer adicionar ("+nome+") na sua lista de amigos?")
                                        .setCancelable(false)
                                        .setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (loaded) {
                                                    myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1.0f);
                                                }
                                                HashMap<String, String> pegarNumero = preferencias.getDadosUsuario();
                                                final String cpf = pegarNumero.get("cpf");

                                                // The friend entry is stored under the target's id,
                                                // so a second add for the same user lands on the
                                                // same key.
                                                FirebaseDatabase.getInstance().getReference().child("Usuarios").child(cpf).child("Amigos").child(numeroVariadoParaPerfil).setValue(new OnlinesLista2(nome, imagem_perfil, numeroVariadoParaPerfil, null));

                                                Toast.makeText(Paginas.this, "Amigo adicionado com sucesso!", Toast.LENGTH_LONG).show();
                                            }
                                        }).setNegativeButton("NÂO", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Toast.makeText(Paginas.this, "Operação Cancelada!", Toast.LENGTH_LONG).show();
                                            }
                                        }).create();

                                alertDialog.show();


                            }else{
                                // A target with no "Usuarios" record cannot be added; only a toast
                                // is shown.
                                Toast.makeText(Paginas.this, "Usuário não atualizou o aplicativo!", Toast.LENGTH_LONG).show();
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

    /**
     * Reads just the "ImagemPerfil" field and shows the enlarged-image overlay; baixarImagem hides
     * it again.
     */
    public void verImagemPerfil(View view){

        FirebaseDatabase.getInstance().getReference().child("Usuarios").child(numeroVariadoParaPerfil).child("ImagemPerfil").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                RelativeLayout layout = findViewById(R.id.verImagemDalinha);
                layout.setVisibility(View.VISIBLE);
                // A missing field yields null here, and Glide is handed that null while the
                // overlay is still made visible.
                String imagem = dataSnapshot.getValue(String.class);
                ImageView linhaImagem = findViewById(R.id.linhaImagem);
                Glide.with(Paginas.this).load(imagem).into(linhaImagem);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    public void baixarImagem(View view){

        RelativeLayout layout = findViewById(R.id.verImagemDalinha);
        layout.setVisibility(View.GONE);
    }

    /**
     * Fixed information dialog about earning points and levels; its OK button only dismisses it.
     */
    public void informar(View view){

        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(Paginas.this, android.app.AlertDialog.THEME_HOLO_DARK)
                .setTitle("Informações!")
                .setMessage("Para conseguir pontos e subir de nível, basta entrar no aplicativo e clicar em um dos emotions (caras verde, azul e vermelha) a cada dia você pode acumular mais pontos até chegar nas estrelas. Mas se você não entrar no aplicativo, a cada dia você perderá pontos até chegar em 0 pontos. Então, não deixe de acessar o aplicativo todos os dias.")
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        alertDialog.show();
    }

    public void sobre(View view){

        if (loaded) {
            myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1.0f);
        }

        // The shown profile's id is passed through a static field that SobreUsuario reads, not
        // through the Intent.
        SobreUsuario.pegarNumeroUsuario = numeroVariadoParaPerfil;

        Intent sobre = new Intent(Paginas.this, SobreUsuario.class);

        startActivity(sobre);

    }

    /**
     * When an interstitial is ready, the tap only shows the ad and stays on this screen; otherwise
     * it resets to the user's own profile and reopens this activity.
     */
    public void home(View view){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            // Resetting the static id first makes the new Paginas instance show the signed-in
            // user, not the profile being viewed.
            numeroVariadoParaPerfil = numeroM;

            Intent home = new Intent(Paginas.this, Paginas.class);
            // CLEAR_TASK with NEW_TASK empties the back stack, so Back on the new page reaches
            // onBackPressed below instead of an earlier screen.
            home.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
        }


    }
    /**
     * Same ad-first rule as home, but it goes to Resultado without touching the static profile id.
     */
    public void inicial(View view){

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent home = new Intent(Paginas.this, Resultado.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
        }

    }

    /**
     * Opens the friends list of the shown profile, passed through Amigos.pegarStringMudada, on a
     * cleared task; the ad is not checked here.
     */
    public void amigos(View view){
        Amigos.pegarStringMudada = numeroVariadoParaPerfil;
        Intent voltar = new Intent(Paginas.this, Amigos.class);
        voltar.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(voltar);

    }

    /**
     * True only when an active network exists and reports both available and connected; with no
     * active network it returns false.
     */
    public boolean mverificaConexao(){
        ConnectivityManager mcon = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean conectado = mcon.getActiveNetworkInfo() != null
                && mcon.getActiveNetworkInfo().isAvailable()
                && mcon.getActiveNetworkInfo().isConnected();

        return conectado;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the points listener so that database callbacks stop updating views of a
        // destroyed activity; the MediaPlayer made in onCreate is then released.
        consultaPontos.removeEventListener(ouvintePontos);
        mediaplayerInternet.release();
    }

    /**
     * Back never returns to the previous screen directly: it either shows a loaded interstitial or
     * starts Resultado on a cleared task.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent home = new Intent(Paginas.this, Resultado.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
        }
    }


}
