/*
 * Shows and edits the seven text fields stored under Usuarios/<id>/Sobre in the Firebase Realtime
 * Database, for the profile whose id is in the static pegarNumeroUsuario. onCreate reads that node
 * once. It fills both the TextViews and the matching *2 string caches, and it seeds default
 * templates when the node does not exist. Each field's click handler opens the shared edit panel,
 * stores the field's database key in mudarString and prefills the editor from the cache. aplicar
 * then writes the editor text under that key. Every write is followed by restarting the activity,
 * so new values come back through the same one-time read.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SobreUsuario extends AppCompatActivity {

    private AudioManager audioManager;
    private float volume;
    private boolean loaded = false, play = false;
    private SoundPool soundPool;
    /**
     * Ids handed to soundPool.play; myStreamId keeps the stream id returned by the last play call.
     */
    private int myStreamId, blip_bleep, like, double_pop, send_messege;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Public and static so the caller can choose whose profile opens; it must hold the id before
     * this activity starts, because it is both the database child key and the value that decides
     * whether edit buttons are shown.
     */
    public static String pegarNumeroUsuario;
    private Preferencias preferencias;
    private TextView local, algoAmais, aniversario, estado, estudo, palavrasPre, contato;
    /**
     * The *2 fields cache the last values read from the database and are what the edit handlers
     * copy into the editor, so they stay null until the read succeeds; mudarString holds the key
     * of the field being edited, set by a handler and consumed by aplicar.
     */
    private String  aniversario2, estado2, local2, algoAmais2, estudo2, palavrasPre2, contato2, mudarString;
    private FloatingActionButton localF, algoAmaisF, estadoF, estudoF, aniversarioF,contatoF, palavrasF;
    private EditText editTextEditar;
    private LinearLayout linearLayoutEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre_usuario);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preferencias = new Preferencias(SobreUsuario.this);
        linearLayoutEdit = findViewById(R.id.layoutEdicao);
        editTextEditar = findViewById(R.id.minhaEdicao);
        local = findViewById(R.id.localidade);
        contato = findViewById(R.id.contatos);
        aniversario = findViewById(R.id.aniver);
        estado = findViewById(R.id.estadoC);
        estudo = findViewById(R.id.estudo);
        palavrasPre = findViewById(R.id.palavrasP);
        algoAmais = findViewById(R.id.algoAmais);

        localF = findViewById(R.id.botaolocalidade);
        contatoF = findViewById(R.id.botaocontato);
        aniversarioF = findViewById(R.id.botaoaniversario);
        estadoF = findViewById(R.id.botaoestado);
        estudoF = findViewById(R.id.botaoestudo);
        algoAmaisF = findViewById(R.id.botaoalgoamais);
        palavrasF = findViewById(R.id.botaopalavras);

        // The stored "cpf" entry identifies the logged-in user; equals is called on it, so it must
        // be present in the preferences.
        String idUsuario = preferencias.getDadosUsuario().get("cpf");

        // Edit buttons are only shown on the logged-in user's own profile
        if (idUsuario.equals(SobreUsuario.pegarNumeroUsuario)) {

            localF.setVisibility(View.VISIBLE);
            contatoF.setVisibility(View.VISIBLE);
            algoAmaisF.setVisibility(View.VISIBLE);
            aniversarioF.setVisibility(View.VISIBLE);
            estadoF.setVisibility(View.VISIBLE);
            estudoF.setVisibility(View.VISIBLE);
            palavrasF.setVisibility(View.VISIBLE);

        } else {

            localF.setVisibility(View.GONE);
            contatoF.setVisibility(View.GONE);
            algoAmaisF.setVisibility(View.GONE);
            aniversarioF.setVisibility(View.GONE);
            estadoF.setVisibility(View.GONE);
            estudoF.setVisibility(View.GONE);
            palavrasF.setVisibility(View.GONE);
        }

        // A single-value read, so later database changes don't update this screen; that is why
        // every write below restarts the activity instead of patching the views. Firebase delivers
        // this callback on the main thread, which makes the setText calls legal.
        FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A child missing from an existing node reads as null and shows as empty.
                if (dataSnapshot.exists()) {

                    // These keys must match both the keys written by the seeding branch and the
                    // mudarString values set by the handlers; for example, "estadoC" is read here,
                    // seeded below and assigned in estadoC().
                    local2 = dataSnapshot.child("localidade").getValue(String.class);
                    local.setText(local2);

                    contato2 = dataSnapshot.child("contato").getValue(String.class);
                    contato.setText(contato2);

                    aniversario2 = dataSnapshot.child("aniversario").getValue(String.class);
                    aniversario.setText(aniversario2);

                    estado2 = dataSnapshot.child("estadoC").getValue(String.class);
                    estado.setText(estado2);

                    estudo2 = dataSnapshot.child("estudo").getValue(String.class);
                    estudo.setText(estudo2);

                    palavrasPre2 = dataSnapshot.child("palavrasPreferidas").getValue(String.class);
                    palavrasPre.setText(palavrasPre2);

                    algoAmais2 = dataSnapshot.child("algoAmais").getValue(String.class);
                    algoAmais.setText(algoAmais2);

                } else {

                    // No profile yet: write default templates and reload the screen
                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("localidade").setValue("Cidade:\nEstado:");

                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("contato").setValue("Telefone:\nFacebook:\nWhatsApp:\nTwitter:\nInstagram:");

                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("estadoC").setValue("Solteiro(a):\nCasado(a):\nEm um relacionamento sério:");

                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("aniversario").setValue("Dia:\nMês:\nAno:");

                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("estudo").setValue("Profissão:\nGrau de Escolaridade:");

                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("palavrasPreferidas").setValue("(...)");

                    FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                            .child("algoAmais").setValue("(...)");

                    // The restarted activity reads the node again and finds it present once the
                    // templates are written, so seeding runs only while the node is missing.
                    Intent intent = new Intent(SobreUsuario.this, SobreUsuario.class);
                    startActivity(intent);
                    finish();

                }

            }

            // Read failures are ignored: the TextViews keep their layout text and the *2 caches
            // stay null, so an edit would start from an empty editor.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Click handler for the location edit button. It plays the click sound only when loaded is
     * true, shows the edit panel, and points mudarString at "localidade" so aplicar writes back
     * under that key.
     */
    public void localidade(View view) {

        if (loaded) {
            float volume = this.volume;
            // SoundPool.play arguments: same left and right volume, priority 1, loop 0 (play once)
            // and rate 1f (normal speed).
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "localidade";
        editTextEditar.setText(local2);

    }

    /**
     * Same flow as localidade for the "contato" key, prefilled with the cached contact text.
     */
    public void cotato(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "contato";
        editTextEditar.setText(contato2);

    }

    /**
     * Same flow for the "estadoC" key; the handler name, the key and the layout id all use
     * estadoC, while the view field is called estado.
     */
    public void estadoC(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "estadoC";
        editTextEditar.setText(estado2);

    }

    /**
     * Same flow for the "aniversario" key.
     */
    public void aniversario(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "aniversario";
        editTextEditar.setText(aniversario2);

    }

    /**
     * Same flow for the "estudo" key.
     */
    public void estudo(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "estudo";
        editTextEditar.setText(estudo2);

    }

    /**
     * Same flow for the "palavrasPreferidas" key, prefilled from palavrasPre2.
     */
    public void palavrasPreferidas(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "palavrasPreferidas";
        editTextEditar.setText(palavrasPre2);

    }

    /**
     * Same flow for the "algoAmais" key.
     */
    public void algoAmais(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }
        linearLayoutEdit.setVisibility(View.VISIBLE);
        mudarString = "algoAmais";
        editTextEditar.setText(algoAmais2);

    }

    /**
     * Saves the editor text under the key last chosen by a field handler, using the double_pop
     * sound instead of blip_bleep. The panel is hidden before the write, and both branches restart
     * the activity so the stored value is shown through a fresh read.
     */
    public void aplicar(View view) {

        if (loaded) {
            float volume = this.volume;
            myStreamId = soundPool.play(double_pop,
                    volume,
                    volume,
                    1 ,
                    0 ,
                    1f);

        }

        linearLayoutEdit.setVisibility(View.GONE);
        String mudar = editTextEditar.getText().toString();
        // An empty editor stores an empty string, which keeps the key and clears its text rather
        // than removing the child; the next read then shows a blank field instead of reseeding.
        if(mudar.isEmpty()){

            FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                    .child(mudarString).setValue("");
            Intent intent = new Intent(SobreUsuario.this, SobreUsuario.class);
            startActivity(intent);
            finish();


        } else{
            FirebaseDatabase.getInstance().getReference().child("Usuarios").child(SobreUsuario.pegarNumeroUsuario).child("Sobre")
                    .child(mudarString).setValue(mudar);
            Intent intent = new Intent(SobreUsuario.this, SobreUsuario.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Returns to Paginas with NEW_TASK and CLEAR_TASK, which removes this activity and everything
     * else in the task instead of just finishing it.
     */
    public void voltar(View view) {

        Intent intent = new Intent(SobreUsuario.this,Paginas.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /**
     * Back press does the same as voltar instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SobreUsuario.this,Paginas.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
