/*
 * Shows the day's count for each of three reactions stored under CARAS for the saved date, along
 * with the user's coin and alert indicators and a live count of online users, and routes to other
 * screens from buttons and a spinner. onCreate reads several preference stores and checks the
 * network. When online, it publishes the user's profile and presence under REGISTROS and
 * OnlineUsers, then either redirects to Caras when the saved date differs from today or loads that
 * date's counts. The Realtime Database listeners kept in conexao, onlines and poda are detached in
 * onDestroy. The SoundPool built by carregarSoundPoll is shared by the three reaction buttons.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.peltefen.robbysonaecarapiraca.puzzle.InicialPuzzle2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Resultado extends AppCompatActivity {
    private DatabaseReference databaseReference;
    private ImageButton demais, boa, baixo,alertabotao;
    private TextView resultadoTop,resulatadoBaixo,resultadoVer,resultadoBoa;
    private Preferencias preferencias;
    /**
     * Static, so the last three counts outlive this instance and are shared by every Resultado.
     * Each is reset to 0 when its branch is missing, so an older value never enters the sum.
     */
    private static long pegarvalor1,pegarvalor2,pegarvalor3;
    private Spinner spn1,spn2;
    private List<String> nomes = new ArrayList<String>();
    private List<String> nomes2 = new ArrayList<String>();
    /**
     * mData holds the saved date in the stored dash format and mData3 the same text with slashes
     * for display. pegarCPF keys the user's nodes in the database.
     */
    private String nome,nome2,pegarCPF,mData,mData3;
    private Button nBotao;
    private DataSalvar dataSalvar;
    private SalvarCPF salvarCPF;
    private TextView coinsver,onlinesUsers;
    private ImageButton imageButton;
    private Coins coins;
    private AlertaAviso alertaAviso;
    private String pegarAlerta;
    private Notificar notificar;
    private ImageView imagem,branco;
    /**
     * Filled by the chat pruning listener in alarme with the number of children under Chat.
     */
    private Long quantidadeMensagens;
    private MediaPlayer mediaPlayer;
    private SoundPool soundPool;
    private int myStreamId;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private AudioManager audioManager;
    private float volume;
    /**
     * Set by the SoundPool load-complete callback. The touch handlers play the sound only after it
     * is true.
     */
    private boolean loaded = false;
    private boolean play = false;
    private static final int MAX_STREAMS = 5;
    /**
     * Sound id returned by SoundPool.load and passed to play by all three reaction buttons.
     */
    private int perder;
    /**
     * Kept so onDestroy can detach the same listeners. poda stays null until alarme registers it,
     * and that null check also stops it being registered twice.
     */
    private ValueEventListener conexao, onlines;
    private ChildEventListener poda;

    /**
     * Builds the screen in a fixed order: helpers and views first, then the alert badge check, and
     * then, only with a network, the profile writes, the date check and the live listeners that
     * need pegarCPF.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//Desativa o dormir do celular
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//Deixa a rotação fixa tipo vertical
        mediaPlayer = new MediaPlayer();
        notificar = new Notificar(this);
        coins = new Coins(this);
        coinsver = (TextView) findViewById(R.id.coins);
        onlinesUsers = (TextView) findViewById(R.id.onlineUsers);
        imageButton =  (ImageButton) findViewById(R.id.alarme);
        // A missing "noti" value is stored as "1" and the button keeps its layout background. "1"
        // shows the alertam icon, and any other value shows alertamm.
        String not = notificar.getDadosUsuario().get("noti");
        if (not == null){
            notificar.salvarUsuarioPreferencia("1");
        }else if(not.equals("1")){
            imageButton.setBackgroundResource(R.drawable.alertam);
        }else {
            imageButton.setBackgroundResource(R.drawable.alertamm);
        }
        // The coin label is made visible only when a balance has been saved.
        String coin = coins.getDadosUsuario().get("coins");
        if (coin != null){
            coinsver.setVisibility(View.VISIBLE);
            coinsver.setText(coin);
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();
        salvarCPF= new SalvarCPF(Resultado.this);
        dataSalvar= new DataSalvar(Resultado.this);
        preferencias = new Preferencias(Resultado.this);
        mData = dataSalvar.getDadosUsuario().get("data");
        // With no saved date a placeholder is used, which cannot equal today's date and so later
        // sends the user to Caras. mData3 is set only when a date exists.
        if (mData == null) {
            mData = "00/00/0000";
        }else {
            // A saved value in dd-MM-yyyy becomes dd/MM/yyyy for the result label, while mData
            // keeps the dashes so it can be compared with today's date and used as the CARAS child
            // key.
            mData3 = mData.trim().replace("-", "/");
        }
        imagem = (ImageView) findViewById(R.id.imagem);
        branco = (ImageView) findViewById(R.id.branco);
        alertaAviso = new AlertaAviso(Resultado.this);
        carregarSoundPoll();
        alertabotao = (ImageButton) findViewById(R.id.alerta);
        pegarAlerta = alertaAviso.getDadosUsuario().get("alerta");
        // First run: with no stored alert, the default text is saved and the badge shows alerta2
        // without asking the server.
        if (pegarAlerta == null){
            alertabotao.setBackgroundResource(R.drawable.alerta2);
            pegarAlerta = "Nenhuma mensagem ativa!";
            alertaAviso.salvarUsuarioPreferencia(pegarAlerta);
        }else {
            // Compares the stored alert text with the server's current message. A different text
            // turns the badge to alerta1 and saves the new text, so the next comparison with the
            // same server text shows alerta2.
            databaseReference.child("AlertaAvisar").child("AvisoMensagem").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()){
                        String a =  dataSnapshot.getValue().toString();
                        if (pegarAlerta.equals(a)){
                            alertabotao.setBackgroundResource(R.drawable.alerta2);
                        }else {
                            alertabotao.setBackgroundResource(R.drawable.alerta1);
                            alertaAviso.salvarUsuarioPreferencia(a);
                        }
                    }else {
                        // If the message node is missing, it is created with the default text so
                        // later reads find a value.
                        databaseReference.child("AlertaAvisar").child("AvisoMensagem").setValue("Nenhuma mensagem ativa!");
                        alertabotao.setBackgroundResource(R.drawable.alerta2);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        alertabotao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored alert on each tap, because the check in onCreate or a
                // previous tap may have replaced it.
                pegarAlerta = alertaAviso.getDadosUsuario().get("alerta");
                databaseReference.child("AlertaAvisar").child("AvisoMensagem").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()){
                            String a =  dataSnapshot.getValue().toString();
                            // Same comparison as at start-up, but each branch also opens a dialog.
                            // When the text differs, the new message is saved and shown, so the
                            // next tap takes the unchanged branch.
                            if (pegarAlerta.equals(a)){
                                alertabotao.setBackgroundResource(R.drawable.alerta2);
                                AlertDialog.Builder alertBox = new AlertDialog.Builder(Resultado.this, AlertDialog.THEME_HOLO_DARK);
                                alertBox.setTitle("Alerta de Mensagem!")
                                        .setMessage(pegarAlerta)
                                        .setCancelable(false) //não cancela com o botão voltar
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            // ao negar, fecha o AlertDialog, sem alterar nada no resto do app
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create()
                                        .show();
                            }else {
                                alertabotao.setBackgroundResource(R.drawable.alerta1);
                                alertaAviso.salvarUsuarioPreferencia(a);
                                AlertDialog.Builder alertBox = new AlertDialog.Builder(Resultado.this, AlertDialog.THEME_HOLO_DARK);
                                alertBox.setTitle("Alerta de Mensagem!")
                                        .setMessage(a)
                                        .setCancelable(false) //não cancela com o botão voltar
                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                            // ao negar, fecha o AlertDialog, sem alterar nada no resto do app
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        }else {
                            // With no server message, the node is reset to the default text and
                            // the stored text is shown.
                            databaseReference.child("AlertaAvisar").child("AvisoMensagem").setValue("Nenhuma mensagem ativa!");
                            AlertDialog.Builder alertBox = new AlertDialog.Builder(Resultado.this, AlertDialog.THEME_HOLO_DARK);
                            alertBox.setTitle("Alerta de Mensagem!")
                                    .setMessage(pegarAlerta)
                                    .setCancelable(false) //não cancela com o botão voltar
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        // ao negar, fecha o AlertDialog, sem alterar nada no resto do app
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });
        // Glide loads the face image into imagem, which stays visible as a cover until the day's
        // counts arrive and hide it.
        Glide.with(this).load(R.drawable.robsonface).into(imagem);
        // Offline: only a five-second warning appears, and no database writes, counts, button
        // handlers or presence listeners are set up on this pass.
        if (internet() == false){
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Você está sem conexão com a internet!", 5000);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(Resultado.this, R.color.colorAccent));
            snackbar.show();
        }else{
            // Today's date in the same dd-MM-yyyy pattern as the stored date, so the two strings
            // can be compared directly.
            String d = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
            String nome = preferencias.getDadosUsuario().get("nome");
            String imagemperfil = preferencias.getDadosUsuario().get("imagemperfil");
            // pegarCPF becomes the key for every per-user path below. All these values come from
            // the Preferencias store.
            pegarCPF = preferencias.getDadosUsuario().get("cpf");
            String matricula = preferencias.getDadosUsuario().get("matricula");
            String setor = preferencias.getDadosUsuario().get("setor");
            String cargo = preferencias.getDadosUsuario().get("cargo");
            // Copies the name and profile image under Usuarios, then writes a full OnlinesLista
            // record with status "Online" under REGISTROS/Registrados.
            FirebaseDatabase.getInstance().getReference().child("Usuarios")
                    .child(pegarCPF)
                    .child("Nome")
                    .setValue(nome);
            FirebaseDatabase.getInstance().getReference().child("Usuarios")
                    .child(pegarCPF)
                    .child("ImagemPerfil")
                    .setValue(imagemperfil);
            String u = "Online";
            OnlinesLista usuario = new OnlinesLista(nome, imagemperfil, pegarCPF, matricula, setor, cargo, u);
            // setValue replaces the whole node under this cpf. Its online child is written
            // afterwards by the presence listener below.
            databaseReference.child("REGISTROS").child("Registrados").child(pegarCPF).setValue(usuario);
            //Pega Resultados ID
            demais = (ImageButton) findViewById(R.id.demais);
            boa = (ImageButton) findViewById(R.id.boa);
            baixo = (ImageButton) findViewById(R.id.baixo);
            resultadoVer = (TextView) findViewById(R.id.resultadoVer);
            resultadoTop = (TextView) findViewById(R.id.resultadoTop);
            resultadoBoa = (TextView) findViewById(R.id.resultadoBoa);
            resulatadoBaixo = (TextView) findViewById(R.id.resultadoBaixo);
            //Atualiza os Resultados
            if (mData == null) {
                mData = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
                dataSalvar.salvarUsuarioPreferencia(mData);
            }
            // A saved date other than today sends the user to Caras in a fresh task. The counts
            // and the button and spinner handlers below are set up only when the date matches.
            if (d.equals(mData) == false ) {
                Intent intent = new Intent(Resultado.this, Caras.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // One-time read of the CARAS node for the saved date, where each of TOP, BOA and
                // BAIXO is counted by its children.
                databaseReference.child("CARAS").child(mData).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists() == true){
                            //Puxar Quantidade Top
                            if (dataSnapshot.child("TOP").exists()) {
                                pegarvalor1 = dataSnapshot.child("TOP").getChildrenCount();
                                String resultT = String.valueOf(pegarvalor1);
                                resultadoTop.setText(resultT);
                            }else {
                                pegarvalor1 = 0;
                            }
                            //Puxar Quantidade Boa
                            if (dataSnapshot.child("BOA").exists()) {
                                pegarvalor2 = dataSnapshot.child("BOA").getChildrenCount();
                                String resultbo = String.valueOf(pegarvalor2);
                                resultadoBoa.setText(resultbo);
                            }else {
                                pegarvalor2 = 0;
                            }
                            //Puxar Quantidade Baixo
                            if (dataSnapshot.child("BAIXO").exists()) {
                                pegarvalor3 = dataSnapshot.child("BAIXO").getChildrenCount();
                                String resultba = String.valueOf(pegarvalor3);
                                resulatadoBaixo.setText(resultba);
                            }else {
                                pegarvalor3 = 0;
                            }
                            //Puxar Quantidade Resultado
                            long dd = (pegarvalor1 + pegarvalor2 + pegarvalor3);
                            resultadoVer.setText("Dia " + mData3 + " Resultado Emotions: " + dd);
                            // Hides the cover images once the counts are shown.
                            imagem.setVisibility(View.GONE);
                            branco.setVisibility(View.GONE);
                        }else {
                            // No data for the date: the saved date is replaced with a placeholder
                            // and the activity is started again with its own intent, so the next
                            // onCreate takes the redirect to Caras.
                            dataSalvar.salvarUsuarioPreferencia("00-00-0000");
                            startActivity(getIntent());
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
                // Função do Botão DEMAIS
                demais.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent e) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            if (loaded){
                                float leftVolume = volume;
                                float rightVolume = volume;
                                // Calls play with priority 1, loop 0 for a single play and rate
                                // 1.0. The returned stream id is kept in myStreamId.
                                myStreamId = soundPool.play(perder, leftVolume, rightVolume, 1, 0, 1.0f);
                            }
                            demais.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.top2));
                        } else if (e.getAction() == MotionEvent.ACTION_UP) {
                            demais.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.top3));
                        }
                        return false;
                    }
                });
                //Função do Botão BOA
                boa.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent e) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            if (loaded){
                                float leftVolume = volume;
                                float rightVolume = volume;
                                myStreamId = soundPool.play(perder, leftVolume, rightVolume, 1, 0, 1.0f);
                            }
                            boa.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.boa2));
                        } else if (e.getAction() == MotionEvent.ACTION_UP) {
                            boa.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.boa3));
                        }
                        return false;
                    }
                });
                //Função do Botão BAIXO
                baixo.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent e) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            if (loaded){
                                float leftVolume = volume;
                                float rightVolume = volume;
                                myStreamId = soundPool.play(perder, leftVolume, rightVolume, 1, 0, 1.0f);
                            }
                            baixo.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.baixo2));
                        } else if (e.getAction() == MotionEvent.ACTION_UP) {
                            baixo.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.baixo3));
                        }
                        return false;
                    }
                });
                //Pega o spinner spn1
                spn1 = (Spinner) findViewById(R.id.spinner1);
                Spn1();
                // Only changes the spinner background while it is pressed. Returning false lets
                // the spinner still open.
                spn1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent ev) {
                        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                            spn1.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.fundoitensazul));
                        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                            spn1.setBackgroundDrawable(ContextCompat.getDrawable(Resultado.this, R.drawable.fundoitensbranco));
                        }
                        return false;
                    }
                });
            }
            // Presence paths are keyed by pegarCPF, and connectedRef is the database client's own
            // connection flag.
            final FirebaseDatabase database = FirebaseDatabase.getInstance();
            final DatabaseReference myConnectionsRef = database.getReference("users/joe/connections");
            final DatabaseReference myConnectionspage = database.getReference("REGISTROS/Registrados/"+ pegarCPF+ "/online");
            final DatabaseReference myConnectionstotal = database.getReference("OnlineUsers/"+ pegarCPF);
            final DatabaseReference lastOnlineRef = database.getReference("/users/joe/lastOnline");
            final DatabaseReference connectedRef = database.getReference(".info/connected");
            // Fires when the client connects or disconnects. On every connect it writes "Online"
            // and registers the onDisconnect actions again, because a server-side onDisconnect
            // runs once when that connection drops and must be set up for the next one.
            conexao = connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        DatabaseReference con = myConnectionsRef.push();
                        myConnectionspage.setValue("Online");
                        // When the connection drops, the server sets the registration status to
                        // "Offline" and deletes the OnlineUsers entry, which lowers the count
                        // shown below.
                        myConnectionspage.onDisconnect().setValue("Offline");
                        myConnectionstotal.setValue("Online");
                        myConnectionstotal.onDisconnect().removeValue();
                        con.onDisconnect().removeValue();
                        // When I disconnect, update the last time I was seen online
                        lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                        // Add this device to my connections list
                        con.setValue(Boolean.TRUE);
                    }
                }
                @Override
                public void onCancelled(DatabaseError error) {
                    System.err.println("Listener was cancelled at .info/connected");
                }
            });
            // Live count of OnlineUsers children: four entries show "Pessoas Online: 4", and a
            // missing node shows 0.
            onlines = FirebaseDatabase.getInstance().getReference().child("OnlineUsers").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()){
                        Long onlinesu = dataSnapshot.getChildrenCount();
                        onlinesUsers.setText("Pessoas Online: " + String.valueOf(onlinesu));
                    }else {
                        onlinesUsers.setText("Pessoas Online: 0");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
    /**
     * Computes the play volume as a fraction of the current media volume, builds a SoundPool of up
     * to five streams with the constructor for the running API level, then starts loading the pop
     * sound. Example: a stream volume of 6 with a maximum of 15 gives volume 0.4. Loading is
     * asynchronous, so loaded becomes true only in the callback.
     */
    public void carregarSoundPoll(){
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager.getStreamVolume(streamType);
        float maxVolume = (float) audioManager.getStreamMaxVolume(streamType);
        volume = actualVolume / maxVolume;
        //Hardware buttons setting to adjust the media sound
        setVolumeControlStream(streamType);
        //for API 21 and above
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);
            this.soundPool = builder.build();
        }
        //for older API versions
        else {
            this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }
        //when Sound Pool loaded call the method onLoadComplete
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i2) {
                loaded = true;
            }
        });
        this.perder = this.soundPool.load(this, R.raw.double_pop2,1);
    }

    //Função do botão PONTO
    public void ponto (View v){
        // A missing "salvar" value in SalvarCPF means no permission, and a dialog offers to go
        // back or open Permissao. Otherwise ValidarPonto opens.
        String pCPF = salvarCPF.getDadosUsuario().get("salvar");
        if ( pCPF == null) {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(Resultado.this, AlertDialog.THEME_HOLO_DARK);
            alertBox.setTitle("Alerta de Mensagem!")
                    .setMessage("Você não tem permissão para acessar esta página!")
                    .setCancelable(false) //não cancela com o botão voltar
                    .setNegativeButton("Voltar", new DialogInterface.OnClickListener() { //Define texto e evento do botão
                        // ao negar, fecha o AlertDialog, sem alterar nada no resto do app
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("Ativar Permissão", new DialogInterface.OnClickListener() {
                        //ao confirmar, fecha o AlertDialog e chama a activity Permissao
                        public void onClick(DialogInterface dialog, int which) {
                            // NO_HISTORY with NEW_TASK and CLEAR_TASK starts the target in a fresh
                            // task, removes this activity, and does not keep the target once the
                            // user leaves it.
                            Intent intent = new Intent(Resultado.this, Permissao.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    })
                    .create()
                    .show();
        }else {
            Intent intent= new Intent(Resultado.this, ValidarPonto.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    //Função do botão ONLINES
    public void registro (View v){
        // Opens Onlines on top of this activity, so back returns here.
        Intent intent= new Intent(Resultado.this, Onlines.class);
        startActivity(intent);
    }

    //Função do Botão PERFIL
    public void editarPerfil (View v){
        Intent intent= new Intent(Resultado.this, EditarPerfil.class);
        startActivity(intent);
    }
    //Função do Botão Sair do App
    public void sair (View v){
        // Ends the whole process at once, without the usual activity finish steps.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //Funções do Spn1
    public void Spn1() {
        //Puxando as informações Spn1
        nomes.add("Opções");
        nomes.add("Registro");
        nomes.add("Editar Perfil");
        nomes.add("Sair");
        // Binds the labels just appended to the nomes field. Index 0, "Opções", is a placeholder
        // that does nothing when chosen, which matters because a Spinner reports its initial
        // selection once it is laid out.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(Resultado.this, android.R.layout.simple_spinner_dropdown_item, nomes);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn1.setAdapter(adp1);
        spn1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Dispatch is by label text, not position. Sair only finishes this activity,
                // unlike the sair button, which ends the process. Minha Página sets the static
                // profile id in Paginas before starting it.
                nome = parent.getItemAtPosition(i).toString();
                if (nome.equals("Opções")) {
                } else if (nome.equals("Validar Ponto")) {
                    Intent intent = new Intent(Resultado.this, ValidarPonto.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else if (nome.equals("Loja Robbyson")) {
                Intent intent = new Intent(Resultado.this, LojaRobyson.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                } else if (nome.equals("Registro")) {
                    Intent intent = new Intent(Resultado.this, Onlines.class);
                    startActivity(intent);
                } else if (nome.equals("Minha Página")) {
                    Paginas.numeroVariadoParaPerfil = pegarCPF;
                    Intent intent = new Intent(Resultado.this, Paginas.class);
                    startActivity(intent);
                } else if (nome.equals("Jogo Puzzle")) {
                    Intent intent = new Intent(Resultado.this, InicialPuzzle2.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if (nome.equals("Chats")) {
                    Intent intent = new Intent(Resultado.this, Chat.class);
                    startActivity(intent);
                } else if (nome.equals("Editar Perfil")) {
                    Intent intent = new Intent(Resultado.this, EditarPerfil.class);
                    startActivity(intent);
                } else if (nome.equals("Sair")) {
                    finish();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    //Função do botão CHAT
    public void chat(View v){
        // Opens Chat in a new task that clears this one, unlike the spinner's Chats entry, which
        // stacks it.
        Intent intent = new Intent(Resultado.this, Chat.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    //Função do botão LOJA
    public void loja(View v){
        // Same permission check as ponto, but the granted path opens LojaRobyson.
        String pCPF = salvarCPF.getDadosUsuario().get("salvar");
        if ( pCPF == null) {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(Resultado.this, AlertDialog.THEME_HOLO_DARK);
            alertBox.setTitle("Alerta de Mensagem!")
                    .setMessage("Você não tem permissão para acessar esta página!")
                    .setCancelable(false) //não cancela com o botão voltar
                    .setNegativeButton("Voltar", new DialogInterface.OnClickListener() { //Define texto e evento do botão
                        // ao negar, fecha o AlertDialog, sem alterar nada no resto do app
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("Ativar Permissão", new DialogInterface.OnClickListener() {
                        //ao confirmar, fecha o AlertDialog e chama a activity Permissao
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Resultado.this, Permissao.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    })
                    .create()
                    .show();
        }else {
            Intent intent = new Intent(Resultado.this, LojaRobyson.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
    //Função do Botão ALARME
    public void alarme(View view){
        // Toggles the stored notification flag between "1" and "0", swaps the icon and shows a
        // top-aligned Snackbar with the matching string. Turning it off while the stored name
        // equals one specific value also registers the chat pruning listener, once.
        String noti = notificar.getDadosUsuario().get("noti");
        if (noti.equals("1")){
            notificar.salvarUsuarioPreferencia("0");
            imageButton.setBackgroundResource(R.drawable.alertamm);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.notificacao),
                    2000);
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(ContextCompat.getColor(Resultado.this, R.color.colorPrimary));
            // The Snackbar view's layout params are cast to FrameLayout params so their gravity
            // can be set to TOP.
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams)snackView.getLayoutParams();
            params.gravity = Gravity.TOP;
            snackView.setLayoutParams(params);
            snackbar.show();
            String nome = preferencias.getDadosUsuario().get("nome");
            if (nome.equals("Fulano")){
                final Query q = FirebaseDatabase.getInstance().getReference().child("Chat");
                // Listens on the first child of Chat ordered by value. Each time that child is
                // reported, the whole Chat node is read once, and if it holds more than 500
                // children that first child is removed. Example: with 501 children, a toast shows
                // 501 and the first-ordered child is deleted.
                if (poda == null) poda = q.orderByValue().limitToFirst(1).addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        final String chaveChat = dataSnapshot.getKey().toString();
                        q.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                quantidadeMensagens = dataSnapshot.getChildrenCount();
                                int a = quantidadeMensagens.intValue();
                                if (quantidadeMensagens != null && a > 500) {
                                    Toast.makeText(Resultado.this, String.valueOf(a), Toast.LENGTH_SHORT).show();
                                    FirebaseDatabase.getInstance().getReference().child("Chat").child(chaveChat).removeValue();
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
            }
        }else {
            notificar.salvarUsuarioPreferencia("1");
            imageButton.setBackgroundResource(R.drawable.alertam);
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.notificacao2),
                    2000);
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(ContextCompat.getColor(Resultado.this, R.color.colorPrimary));
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams)snackView.getLayoutParams();
            params.gravity = Gravity.TOP;
            snackView.setLayoutParams(params);
            snackbar.show();
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(Resultado.this, R.color.colorPrimary));
            snackbar.show();
        }
    }
    //Função do Botão HOME
    public void home(View v){
        // Sets the static profile id in Paginas to the user's own cpf before starting it.
        String user1 = preferencias.getDadosUsuario().get("cpf");
        Paginas.numeroVariadoParaPerfil = user1;
        Intent intent = new Intent(Resultado.this, Paginas.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //Função da Internet
    public boolean internet() {
        // True only when an active network exists and reports itself both available and connected.
        // With no active network, getActiveNetworkInfo returns null and the method returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detaches each live listener that was registered, so no callbacks reach the destroyed
     * activity, then releases the media player and the SoundPool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (conexao != null) FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(conexao);
        if (onlines != null) FirebaseDatabase.getInstance().getReference().child("OnlineUsers").removeEventListener(onlines);
        if (poda != null) FirebaseDatabase.getInstance().getReference().child("Chat").removeEventListener(poda);
        mediaPlayer.release();
        soundPool.release();
    }

    //Ao apertar o botão voltar fica atualizando a Activity
    @Override
    public void onBackPressed() {
        // Back starts this activity again with its own intent instead of leaving, so onCreate
        // reruns its checks and writes.
        startActivity(getIntent());
    }
}
