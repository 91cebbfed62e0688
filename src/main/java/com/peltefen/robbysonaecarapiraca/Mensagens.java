/*
 * Lists the conversations registered under MensagensRegistrar/<own cpf> in Firebase, through a
 * FirebaseListAdapter that binds each entry's name, time and profile image into a mensagens row.
 * Row buttons call visitar and deletar, which find the row's database reference from the button's
 * parent view. visitar clears the entry's alertaMensagens child and opens ChatPrivado for the
 * other CPF through Paginas.numeroVariadoParaPerfil. After confirmation, deletar removes the entry
 * and the ChatPrivado node keyed by the other CPF followed by the own CPF. The own CPF comes from
 * Preferencias and must be set before mostarLista builds the query.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class Mensagens extends AppCompatActivity {

    private Preferencias preferencias;


    private DatabaseReference databaseReference;



    private LinearLayout linearLayout;

    private String meuNumero;
    private TextView mSemMensagens;

    /**
     * Each soundPool.play call below is guarded by loaded and uses the same volume for both
     * channels.
     */
    private SoundPool soundPool;
    private AudioManager audioManager;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private boolean loaded;
    private float volume;
    private int like;
    private int send_messege;
    private int myStreamId;

    private int blip_bleep;
    private int double_pop;

    private boolean play = false;



    private ListView listView;
    /**
     * Kept as a field so the row handlers can map positions to database references, and so
     * onDestroy can call cleanup.
     */
    private FirebaseListAdapter<OnlinesLista2> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false, so the row handlers skip sound playback until it is set.
        loaded = false;
        setContentView(R.layout.activity_onlines);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Mensagens Privada");
        setSupportActionBar(toolbar);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        listView=(ListView)findViewById(R.id.onlineVer);

        preferencias=new Preferencias(Mensagens.this);
        HashMap<String,String> pegarCPf=preferencias.getDadosUsuario();
        // The own CPF is both the last segment of the list path and the value used to recognize
        // one's own entry.
        meuNumero=pegarCPf.get("cpf");



        mSemMensagens=(TextView)findViewById(R.id.semMensagens);


        linearLayout=(LinearLayout)findViewById(R.id.wait);


        // Must run after meuNumero is set, because the query path is built from it.
        mostarLista();

    }

    public void visitar(View view) {

        if(loaded){
            float leftV = volume;
            float rightV = volume;
            myStreamId = soundPool.play(double_pop, leftV, rightV, 1, 0, 1f);
        }


        // Each button sits directly in the row's root view, so the parent's list position gives
        // the adapter reference. If that nesting changes, getPositionForView can return an invalid
        // position.
        View parent = (View) view.getParent();

        int position = listView.getPositionForView(parent);
        final DatabaseReference databaseReference = adapter.getRef(position);


        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The entry's cpf is the other participant in the conversation.
                String cpf = dataSnapshot.child("cpf").getValue().toString();

                // The alert child is removed before branching, so it is cleared even when the
                // entry is one's own.
                databaseReference.child("alertaMensagens").removeValue();


                if(cpf.equals(meuNumero)){
                    Toast.makeText(Mensagens.this,"Este é o meu perfil!",Toast.LENGTH_SHORT).show();
                }else{

                    // The target CPF is passed through a static field rather than an intent extra,
                    // so it must be set before ChatPrivado starts.
                    Paginas.numeroVariadoParaPerfil = cpf;


                    Intent i=new Intent(Mensagens.this,ChatPrivado.class);
                    startActivity(i);


                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });






    }


    public void deletar(View view) {
        if(loaded){
            float leftV = volume;
            float rightV = volume;
            myStreamId = soundPool.play(blip_bleep, leftV, rightV, 1, 0, 1f);
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();

        View parent = (View) view.getParent();

        // The same parent-view lookup as visitar; this field reference is what the dialog's SIM
        // button later reads and removes.
        int position = listView.getPositionForView(parent);
        databaseReference = adapter.getRef(position);

        new AlertDialog.Builder(Mensagens.this)
                .setTitle("Alerta!")
                .setMessage("Você deseja apagar? Todas as mensagens serão apagadas também!")
                .setCancelable(false)
                .setNegativeButton("NãO",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if(loaded){
                            float leftV = volume;
                            float rightV = volume;
                            myStreamId = soundPool.play(double_pop, leftV, rightV, 1, 0, 1f);
                        }

                        Toast.makeText(Mensagens.this,"Operação cancelada!",Toast.LENGTH_LONG).show();
                    }
                })

                .setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(loaded){
                            float leftV = volume;
                            float rightV = volume;
                            myStreamId = soundPool.play(double_pop, leftV, rightV, 1, 0, 1f);
                        }

                        // Reads the entry's cpf to delete the chat node keyed by the plain
                        // concatenation of the other CPF and the own CPF, for example "111" and
                        // "222" give ChatPrivado/111222.
                        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {


                                String cpf = dataSnapshot.child("cpf").getValue().toString();


                                FirebaseDatabase.getInstance().getReference().child("ChatPrivado").child(cpf + meuNumero).removeValue();


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // Removes the list entry itself; the success toast does not wait for
                        // either removal to finish.
                        databaseReference.removeValue();

                        Toast.makeText(Mensagens.this,"Excluido da lista com sucesso!",Toast.LENGTH_LONG).show();

                    }
                })
                .create().show();


    }








    public void mostarLista(){

        // The query covers only this user's registered conversations.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("MensagensRegistrar").child(meuNumero);
        adapter = new FirebaseListAdapter<OnlinesLista2>(this, OnlinesLista2.class, R.layout.mensagens, databaseReference) {
            @Override

            protected void populateView(View v, OnlinesLista2 model, int position){




                FloatingActionButton fl = (FloatingActionButton)v.findViewById(R.id.caixaDeLixo);
                // The trash button is made visible only when the own CPF equals this fixed value;
                // otherwise the layout's own visibility applies.
                if(meuNumero.equals("5500000000000")){
                    fl.setVisibility(View.VISIBLE);
                }


                TextView nome = (TextView) v.findViewById(R.id.mensagemuser);
                TextView horas = (TextView) v.findViewById(R.id.mensagemtime);
                ImageView imagePefil = (ImageView) v.findViewById(R.id.perfilLinhaDeTexto);


                nome.setText(model.getNome());

                // Formats the time as day-month and a 12-hour clock with AM/PM, for example 5
                // March at 14:30 becomes "05-03 / 02:30 PM".
                horas.setText(DateFormat.format("dd-MM / hh:mm a", model.getMensagemTime()));


                // Rows without an image URL keep the layout's default image.
                if (model.getImagemPerfil() != null) {

                    Glide.with(Mensagens.this).load(model.getImagemPerfil()).into(imagePefil);

                }


                // Hides the wait indicator once any row is bound; with an empty list no row is
                // bound and it stays visible.
                linearLayout.setVisibility(View.GONE);

            }


        };





        listView.setAdapter(adapter);

    }





    public void voltar(View view) {
        // Same navigation as Back: opens Paginas in a cleared task.
        Intent i = new Intent(Mensagens.this,Paginas.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's database listener so it stops updating this destroyed screen.
        adapter.cleanup();
    }

    @Override
    public void onBackPressed() {
        // Back opens Paginas in a cleared task instead of returning to the previous screen.
        Intent i = new Intent(Mensagens.this,Paginas.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }
}
