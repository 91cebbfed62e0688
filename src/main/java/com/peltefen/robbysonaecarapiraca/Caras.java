/*
 * Lets the user press one of three buttons (demais, boa, baixo) and records that choice in the
 * realtime database, with a locally saved date that blocks a repeat on the same day. onCreate
 * compares today's date with the one saved by DataSalvar: a match forwards straight to Resultado,
 * no saved date enables the buttons, and an older date enables them only with a connection.
 * Releasing a button swaps the visible panel, adds 90 to 109 random points to
 * Pontuacao2/<cpf>/Pontos, and after three seconds writes the choice under CARAS/<date>, saves the
 * date and opens Resultado. The three handlers differ only in drawables, panel and category.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class Caras extends AppCompatActivity{

    private DatabaseReference databaseReference;
    private Preferencias preferencias;
    /**
     * Logged-in user's key, used in every score and vote path below.
     */
    private String cpfPegar;
    private ImageButton demais, boa, baixo;
    /**
     * Holds the date of the last recorded choice; it is written when a vote completes and read in
     * onCreate.
     */
    private DataSalvar dataSalvar;
    /**
     * caras is the choosing panel; caras2, caras3 and caras4 replace it after demais, boa and
     * baixo respectively.
     */
    private RelativeLayout caras, caras2, caras4, caras3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caras);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preferencias = new Preferencias(this);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        cpfPegar = preferencias.getDadosUsuario().get("cpf");

        dataSalvar = new DataSalvar(this);
        // The last saved choice date in the same dd-MM-yyyy form, or null if no choice was ever
        // saved.
        String data1 = dataSalvar.getDadosUsuario().get("data");

        demais = (ImageButton) findViewById(R.id.demais);
        boa = (ImageButton) findViewById(R.id.boa);
        baixo = (ImageButton) findViewById(R.id.baixo);
        caras2 = (RelativeLayout) findViewById(R.id.caras2);
        caras3 = (RelativeLayout) findViewById(R.id.caras3);
        caras4 = (RelativeLayout) findViewById(R.id.caras4);
        caras = (RelativeLayout) findViewById(R.id.caras);
        caras.setVisibility(View.VISIBLE);


        // This uses the same pattern as the saved value, so equal strings mean the same day. The
        // comparison is textual, so any different saved day, earlier or later, counts as not
        // today.
        String data = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());


        // On a first visit the buttons are enabled with no connection check.
        if(data1 == null) {

            botoes();

        }else if(data.equals(data1)){

            // A choice was already made today, so Resultado opens at once and CLEAR_TASK removes
            // this screen from the task.
            Intent intent = new Intent(Caras.this, Resultado.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }else {

            // With an older saved date, the buttons are wired only when connected; otherwise they
            // get no listeners and do nothing.
            if (internet()) {
                botoes();
            } else {

                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "Você está sem conexão com a internet!", 5000);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(Caras.this, R.color.colorAccent));
                snackbar.show();

            }

        }

    }

    /**
     * Attaches a touch listener to each button; the three listeners are identical apart from
     * drawables, the panel they reveal and the vote category.
     */
    public void botoes(){

        demais.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only DOWN and UP are handled: DOWN shows the pressed drawable, and UP shows the
                // released one and registers the choice. Other actions, such as cancel, leave the
                // pressed drawable in place.
                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    demais.setBackgroundDrawable(ContextCompat.getDrawable(Caras.this, R.drawable.top2));

                }else if (event.getAction() == MotionEvent.ACTION_UP){

                    demais.setBackgroundDrawable(ContextCompat.getDrawable(Caras.this, R.drawable.top3));

                    caras.setVisibility(View.GONE);
                    caras2.setVisibility(View.VISIBLE);


                    // A single read followed by a write, adding to the score that is stored at the
                    // time of the read.
                    databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()) {

                                String pontos = dataSnapshot.getValue().toString();
                                Random random = new Random();
                                // nextInt(20) gives 0 to 19, so the bonus is 90 to 109. For
                                // example, stored "250" with a draw of 7 gives mais 97 and writes
                                // 347.
                                int numero = random.nextInt(20);
                                int mais = numero + 90;
                                // The stored value must be a plain integer, because parseInt
                                // throws on text such as "12.5".
                                int mais2 = mais + Integer.parseInt(pontos);

                                //apenas atualizando a pontuação do usuário

                                databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").setValue(mais2);

                            } else {

                                // A user with no score yet starts at 0; this choice adds no
                                // points.
                                databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").setValue(0);

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // The timer runs independently of the score read, so Resultado can open before
                    // the new score is written. The Handler is made on the main thread, so run
                    // executes there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The date is taken again when the timer fires, so a choice released
                            // just before midnight is stored under the next day.
                            String data = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

                            // The user is recorded twice: under the TOP category and in the plain
                            // per-day list.
                            databaseReference.child("CARAS").child(data).child("TOP").child(cpfPegar).setValue("Registrado");
                            databaseReference.child("CARAS").child(data).child(cpfPegar).setValue("Registrado");

                            // Saving today's date makes a later onCreate on the same day jump
                            // straight to Resultado.
                            dataSalvar.salvarUsuarioPreferencia(data);

                            Intent intent = new Intent(Caras.this, Resultado.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    },3000);


                }

                // Returning false leaves the event unconsumed, so the button's own press handling
                // still runs.
                return false;
            }
        });

        // Same flow as demais, with the boa drawables, the caras3 panel and the BOA category.
        boa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    boa.setBackgroundDrawable(ContextCompat.getDrawable(Caras.this, R.drawable.boa2));

                }else if (event.getAction() == MotionEvent.ACTION_UP){

                    boa.setBackgroundDrawable(ContextCompat.getDrawable(Caras.this, R.drawable.boa3));

                    caras.setVisibility(View.GONE);
                    caras3.setVisibility(View.VISIBLE);


                    databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()) {

                                String pontos = dataSnapshot.getValue().toString();
                                Random random = new Random();
                                int numero = random.nextInt(20);
                                int mais = numero + 90;
                                int mais2 = mais + Integer.parseInt(pontos);

                                //apenas atualizando a pontuação do usuário

                                databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").setValue(mais2);

                            } else {

                                // Starts the score at 0 when no score exists yet; the same rule
                                // applies in all three handlers.
                                databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").setValue(0);

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            String data = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

                            // This choice is stored under BOA, plus the plain per-day entry.
                            databaseReference.child("CARAS").child(data).child("BOA").child(cpfPegar).setValue("Registrado");
                            databaseReference.child("CARAS").child(data).child(cpfPegar).setValue("Registrado");

                            dataSalvar.salvarUsuarioPreferencia(data);

                            Intent intent = new Intent(Caras.this, Resultado.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    },3000);


                }

                return false;
            }
        });

        // Same flow again, with the baixo drawables, the caras4 panel and the BAIXO category.
        baixo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    baixo.setBackgroundDrawable(ContextCompat.getDrawable(Caras.this, R.drawable.baixo2));

                }else if (event.getAction() == MotionEvent.ACTION_UP){

                    baixo.setBackgroundDrawable(ContextCompat.getDrawable(Caras.this, R.drawable.baixo3));

                    caras.setVisibility(View.GONE);
                    caras4.setVisibility(View.VISIBLE);


                    databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()) {

                                String pontos = dataSnapshot.getValue().toString();
                                Random random = new Random();
                                int numero = random.nextInt(20);
                                int mais = numero + 90;
                                // Same bonus rule: a 0 to 19 draw plus 90 is added to the stored
                                // points.
                                int mais2 = mais + Integer.parseInt(pontos);

                                //apenas atualizando a pontuação do usuário

                                databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").setValue(mais2);

                            } else {

                                databaseReference.child("Pontuacao2").child(cpfPegar).child("Pontos").setValue(0);

                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            String data = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

                            // This choice is stored under BAIXO, plus the plain per-day entry.
                            databaseReference.child("CARAS").child(data).child("BAIXO").child(cpfPegar).setValue("Registrado");
                            databaseReference.child("CARAS").child(data).child(cpfPegar).setValue("Registrado");

                            dataSalvar.salvarUsuarioPreferencia(data);

                            Intent intent = new Intent(Caras.this, Resultado.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        }
                    },3000);
                }

                // false again, so the touch event also reaches the button's default handling.
                return false;
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports itself available and connected;
     * a null active network gives false.
     */
    public boolean internet(){
        boolean conectado;
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        } else {
            conectado = false;
        }

        return conectado;
    }


}
