/*
 * Shows the friend entries stored under Usuarios/<pegarStringMudada>/Amigos in the realtime
 * database, binding each entry's name and profile image into a row through a FirebaseListAdapter.
 * The logged-in user's key, read from Preferencias, decides whether rows show a delete button. Row
 * buttons call deletar, which asks for confirmation and removes the entry, and visitar, which
 * refreshes the entry's name and photo from the friend's profile and opens Paginas. Back and
 * voltar both return to Paginas on a cleared task, and onDestroy detaches the adapter's listener.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Amigos extends AppCompatActivity {

    private FirebaseListAdapter<OnlinesLista2> adapter;
    private ListView listView;
    private static final int GALERY_INTENT = 2;
    private TextView textView;
    private String numero;
    private Preferencias preferencias;
    private LinearLayout progresso2;
    private ImageView imagemFundo;
    /**
     * Key of the user whose friend list is shown; mostarLista builds its query from it, so it must
     * hold a user key before onCreate runs.
     */
    public static String pegarStringMudada;
    private AdView adView;
    //int variaveis necessárias para ocorrer os sons
    private int send_messege;
    private int blip_bleep;
    private int like;
    private int double_pop;
    //Variaveis de som
    private SoundPool soundPool;
    private AudioManager audioManager;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Each play call below runs only while loaded is true.
     */
    private boolean loaded = false;
    private boolean play = false;
    /**
     * The same value is passed as both the left and the right volume, so every sound plays
     * centred.
     */
    private float volume;
    private int myStreamId;


    @Override
    public void onBackPressed() {

        Intent i = new Intent(this, Paginas.class);
        //caso, ao apertar o back ele adicionará as flags nela.. para o usuário ficar realmente no home
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // super.onBackPressed is not called; NEW_TASK together with CLEAR_TASK finishes every
        // activity in the current task, so Paginas becomes the only screen and this activity goes
        // away with the old task.
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amigos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the screen on and locks portrait orientation while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        listView = (ListView) findViewById(R.id.amigos);
        textView = (TextView) findViewById(R.id.mensagem);


        preferencias = new Preferencias(Amigos.this);

        imagemFundo = (ImageView) findViewById(R.id.imageverAmigos);

        progresso2 = (LinearLayout) findViewById(R.id.wait);
        // Logged-in user's key; populateView compares it with pegarStringMudada to decide whether
        // rows may be deleted.
        numero = preferencias.getDadosUsuario().get("cpf");


        mostarLista();


    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; with no active network the result is false.
     */
    public boolean mverificaConexao() {
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }
        return conectado;
    }

    public void mostarLista() {
        // The adapter listens on this path, so rows are added, changed and removed as the Amigos
        // children change in the database.
        DatabaseReference query = FirebaseDatabase.getInstance().getReference().child("Usuarios").child(pegarStringMudada).child("Amigos");



        //ListView de amigos abaixo
        adapter = new FirebaseListAdapter<OnlinesLista2>(Amigos.this, OnlinesLista2.class, R.layout.amigos, query) {
            @Override
            protected void populateView(View v, OnlinesLista2 model, int position) {

                FloatingActionButton deletar = (FloatingActionButton) v.findViewById(R.id.deletar);
                // The delete button shows only when the list being viewed is the logged-in user's
                // own: numero "123" with pegarStringMudada "123" gives VISIBLE, and "456" gives
                // GONE. numero must not be null here.
                if(numero.equals(pegarStringMudada)){

                    deletar.setVisibility(View.VISIBLE);

                }else{
                    deletar.setVisibility(View.GONE);
                }

                TextView textoNome = (TextView) v.findViewById(R.id.mensagemuser);
                ImageView imagemPerfil = (ImageView) v.findViewById(R.id.perfilLinhaDeTexto);

                textoNome.setText(model.getNome());



                // Glide loads the image asynchronously into this row's image view.
                Glide.with(Amigos.this).load(model.getImagemPerfil()).into(imagemPerfil);



                //Esconde o texto de lista vazia
                textView.setVisibility(View.GONE);



            }

        };

        // Binding the adapter starts the rows; the empty-list text stays visible until the first
        // row is populated.
        listView.setAdapter(adapter);

    }


    public void deletar(View view){

        if (loaded) {
            float volumeEsquerdo = volume;
            float volumeDireito = volume;
            // Arguments after the volumes are priority 1, loop 0 (play once) and rate 1 (normal
            // speed).
            myStreamId = soundPool.play(blip_bleep, volumeEsquerdo, volumeDireito, 1, 0, 1);
        }

        View parent = (View) view.getParent();
        // This relies on the button being a direct child of the row view, which getPositionForView
        // maps back to a list position.
        int position = listView.getPositionForView(parent);


        // getRef gives the database reference of the Amigos entry at that position; it is final so
        // that the dialog callbacks can use it.
        final DatabaseReference databaseReference = adapter.getRef(position);

        AlertDialog.Builder alerta = new AlertDialog.Builder(Amigos.this);

        alerta.setTitle("Alerta!");

        alerta.setMessage("Você deseja apagar este usuário da lista de amigos?");

        // Back and outside taps cannot dismiss the dialog; only NãO or SIM closes it.
        alerta.setCancelable(false);

        alerta.setNegativeButton("NãO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (loaded) {
                    float volumeEsquerdo = volume;
                    float volumeDireito = volume;
                    myStreamId = soundPool.play(double_pop, volumeEsquerdo, volumeDireito, 1, 0, 1);
                }

                Toast.makeText(Amigos.this, "Operação cancelada!", Toast.LENGTH_LONG).show();

            }
        });

        alerta.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (loaded) {
                    float volumeEsquerdo = volume;
                    float volumeDireito = volume;
                    myStreamId = soundPool.play(double_pop, volumeEsquerdo, volumeDireito, 1, 0, 1);
                }

                //remove o amigo da lista
                databaseReference.removeValue();

                // The toast appears as soon as removeValue is issued, without waiting for the
                // server to confirm; the adapter drops the row when the removal reaches its
                // listener.
                Toast.makeText(Amigos.this, "Apagado com sucesso!", Toast.LENGTH_LONG).show();

            }

        });

        AlertDialog alertDialog = alerta.create();

        alertDialog.show();



    }


    public void visitar(View view){

        if (loaded) {
            float volumeEsquerdo = volume;
            float volumeDireito = volume;
            myStreamId = soundPool.play(double_pop, volumeEsquerdo, volumeDireito, 1, 0, 1);
        }

        View parent = (View) view.getParent();
        int position = listView.getPositionForView(parent);

        final DatabaseReference databaseReference = adapter.getRef(position);



        // A single read of the friend entry, used only to obtain the friend's cpf key.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The entry must have a cpf child, because getValue on a missing child returns
                // null and toString would then throw. This local numero shadows the field of the
                // same name.
                String numero = dataSnapshot.child("cpf").getValue().toString();

                DatabaseReference databaseReference2 = FirebaseDatabase.getInstance().getReference();
                databaseReference2.child("Usuarios").child(numero).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            // A missing Nome falls back to "------", while a missing ImagemPerfil
                            // leaves imagemPerfil null.
                            String nome = dataSnapshot.child("Nome").exists() ? dataSnapshot.child("Nome").getValue().toString() : "------";
                            String imagemPerfil = dataSnapshot.child("ImagemPerfil").getValue(String.class);

                            // Writing these values back keeps the list entry in line with the
                            // friend's current profile, and the adapter redraws the row when the
                            // writes land.
                            databaseReference.child("imagemPerfil").setValue(imagemPerfil);
                            databaseReference.child("nome").setValue(nome);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // The Intent carries no extras; the friend's key is handed over only through
                // numeroVariadoParaPerfil.
                Paginas paginas = new Paginas();
                paginas.numeroVariadoParaPerfil = numero;

                Intent intent = new Intent(Amigos.this, Paginas.class);
                // Paginas starts immediately, while the profile read above is still pending, so it
                // can open before nome and imagemPerfil are refreshed.
                startActivity(intent);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    public void voltar(View view){
        Intent intent = new Intent(this, Paginas.class);
        // Same navigation as onBackPressed: Paginas becomes the only activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup removes the adapter's database listener so that no row updates arrive after
        // destruction.
        adapter.cleanup();
    }

}
