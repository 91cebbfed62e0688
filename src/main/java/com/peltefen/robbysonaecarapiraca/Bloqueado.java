/*
 * Decides, from the realtime database, whether the logged-in user may continue. With a connection
 * and a stored cpf, it watches Bloqueados/<cpf>. If that node exists it shows a block notice;
 * otherwise it watches Urgente, showing that node's text while it exists and sending the user to
 * MainActivity once it is absent. A missing cpf goes straight to MainActivity, and without a
 * connection a dialog appears whose OK closes the screen. Both listeners are kept in fields so
 * that onDestroy can detach them.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Bloqueado extends AppCompatActivity {

    private Preferencias preferencias;
    private DatabaseReference databaseReference;
    private String numero;
    /**
     * Listener handles returned by addValueEventListener, kept so that these exact listeners can
     * be removed later.
     */
    private ValueEventListener bloqueio, urgente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // In this branch the layout is set only inside the database callbacks, so the window stays
        // blank until the first answer arrives.
        if(internet()){

            preferencias = new Preferencias(Bloqueado.this);
            numero = preferencias.getDadosUsuario().get("cpf");
            // With no stored user key there is nothing to check, so the user goes to MainActivity
            // on a cleared task and this activity finishes.
            if(numero == null){
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }else {

                databaseReference = FirebaseDatabase.getInstance().getReference();

                // This listener is persistent: it fires now and again on every change to
                // Bloqueados/<numero>, so a block added or lifted while the screen is open is
                // handled.
                bloqueio = databaseReference.child("Bloqueados").child(numero).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (dataSnapshot.exists()) {
                            setContentView(R.layout.activity_bloqueado);
                            TextView bloqueado = (TextView) findViewById(R.id.texto);
                            bloqueado.setText("Você foi bloqueado por 1 dia, por desrespeitar as leis morais ou ética do aplicativo, caso fique persistindo, o bloqueio será permanente!");

                            AlertDialog.Builder alerta = new AlertDialog.Builder(Bloqueado.this, AlertDialog.THEME_HOLO_DARK);

                            alerta.setTitle("Alerta de Mensagem!");
                            alerta.setMessage("Você foi bloqueado por 1 dia, por desrespeitar as leis morais ou ética do aplicativo, caso fique persistindo, o bloqueio será permanente!");
                            alerta.setCancelable(false);
                            // OK only dismisses the dialog; the user stays on this screen while
                            // the block node exists.
                            alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                            AlertDialog alertDialog = alerta.create();

                            alertDialog.show();

                        } else {

                            setContentView(R.layout.activity_bloqueado);
                            // onDataChange can run many times, and removing the previous Urgente
                            // listener first keeps exactly one attached instead of adding one on
                            // each call.
                            if (urgente != null) databaseReference.child("Urgente").removeEventListener(urgente);
                            urgente = databaseReference.child("Urgente").addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // While Urgente exists its value is shown as the screen text;
                                    // once it is absent, the user moves on to MainActivity.
                                    if (dataSnapshot.exists()) {

                                        String aviso = dataSnapshot.getValue().toString();

                                        TextView urgente = (TextView) findViewById(R.id.texto);
                                        urgente.setText(aviso);

                                    } else {
                                        // The cleared task means that after finish no back
                                        // navigation returns to this screen.
                                        Intent intent = new Intent(Bloqueado.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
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
        }else{

            AlertDialog.Builder alerta = new AlertDialog.Builder(Bloqueado.this, AlertDialog.THEME_HOLO_DARK);

            alerta.setTitle("Alerta de Mensagem!");
            alerta.setMessage("Você está sem conexão com a internet, por favor verifique sua internet e tente novamente!");
            alerta.setCancelable(false);
            alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a connection, OK closes the screen; nothing is attached, so
                    // onDestroy skips both removals.
                    finish();
                }
            });

            AlertDialog alertDialog = alerta.create();

            alertDialog.show();
        }







    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bloqueio and urgente are set only in the branch that also set databaseReference and
        // numero, so these removals have valid paths; when cpf was missing, both checks skip.
        if (bloqueio != null) databaseReference.child("Bloqueados").child(numero).removeEventListener(bloqueio);
        if (urgente != null) databaseReference.child("Urgente").removeEventListener(urgente);
    }

    /**
     * Returns true only if an active network exists and is both available and connected.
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
