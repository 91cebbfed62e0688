/*
 * Lets the user enter a CPF, which is masked as it is typed, and check it before saving it. The
 * first button checks for a network, then reads the CPF node in the Firebase Realtime Database
 * once, using the digits only. If the node exists, the profile image is loaded and the
 * confirmation button appears at once. If it does not, the same image is loaded with a listener,
 * and only a successful load reveals the confirmation button. cpfEditarString carries the checked
 * digits to segir, which saves them through SalvarCPF and opens Resultado.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Permissao extends AppCompatActivity {

    private EditText cpfEditar;
    /**
     * nbutao starts the lookup. nbutao2 is the confirmation button, revealed after a lookup
     * succeeds. nbutao3 is hidden together with nbutao at that point.
     */
    private Button nbutao,nbutao2,nbutao3;
    private ImageButton alertabotao;
    private DataSalvar dataSalvar;
    private Preferencias preferencias;
    private AlertaAviso alertaAviso;
    private AlertaAvisoInicio alertaAvisoInicio;
    private SalvarCPF salvarCPF;
    /**
     * mover is the state of the CPF mask. "3", "7" and "11" mean a separator is due when the text
     * reaches that length. "2", "6" and "10" mean it was just added, so the user can erase it
     * without it being re-added. The mask is re-armed when the text drops one character below the
     * separator position.
     */
    private String nome,pegarAlerta,cpfEditarString,url, mover="3";
    private final int MY_PERMISSIONS_REQUEST = 1;
    private List<String> nomes = new ArrayList<>();
    private DatabaseReference databaseReference;
    private Spinner spn1;
    private RelativeLayout relativeLayout;
    private ImageView robsonface2;
    private LinearLayout cadastro;
    private ImageView imageView, imageView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissao);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cpfEditar = (EditText)findViewById(R.id.cpfEditar);

        nbutao = (Button) findViewById(R.id.entrar) ;
        nbutao2 = (Button) findViewById(R.id.entrar2) ;
        nbutao3 = (Button) findViewById(R.id.entrar3) ;
        alertabotao = (ImageButton)findViewById(R.id.alerta);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// não apaga tela
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // não pode levantar para paisagem

        // Root reference; lookups go to CPF/<digits>.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        relativeLayout = (RelativeLayout)findViewById(R.id.imagemLayout);
        robsonface2 = (ImageView)findViewById(R.id.robsonface2);
        cadastro = (LinearLayout)findViewById(R.id.inserirCPF);
        imageView = (ImageView)findViewById(R.id.perfillogin);
        imageView2 = (ImageView)findViewById(R.id.perfillogin2);


        preferencias = new Preferencias(Permissao.this);// instanciar a classe Preferencias
        dataSalvar = new DataSalvar(Permissao.this);
        alertaAviso = new AlertaAviso(Permissao.this);
        alertaAvisoInicio = new AlertaAvisoInicio(Permissao.this);
        salvarCPF = new SalvarCPF(Permissao.this);

        // máscara do CPF: insere os pontos e o hífen enquanto o usuário digita
        cpfEditar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing "123" gives length 3 with mover "3", so the text becomes "123." with the
                // cursor at 4. setText fires this callback again with length 4, which matches no
                // branch, so there is no loop. The same happens at 7 ("123.456.") and at 11
                // ("123.456.789-"), giving 14 characters for 11 digits.
                if (cpfEditar.length()==3){
                    if (mover.equals("3")){
                        mover = "2";
                        cpfEditar.setText(cpfEditar.getText().toString()+".");
                        cpfEditar.setSelection(4);
                    }

                }else if (cpfEditar.length()==2){
                    // Erasing back to two characters re-arms the first dot.
                    mover = "3";

                }else if (cpfEditar.length()==6){
                    // Reaching six characters arms the second dot, whatever the previous state.
                    mover = "7";

                }else if (cpfEditar.length()==7){
                    if (mover.equals("7")){
                        mover = "6";
                        cpfEditar.setText(cpfEditar.getText().toString()+".");
                        cpfEditar.setSelection(8);
                    }
                }else if (cpfEditar.length()==10){
                    // Reaching ten characters arms the hyphen.
                    mover = "11";

                }else if (cpfEditar.length()==11){

                    if (mover.equals("11")){
                        mover = "10";
                        cpfEditar.setText(cpfEditar.getText().toString()+"-");
                        cpfEditar.setSelection(12);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nbutao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (internet()) { // conexão com a internet:

                    // The raw text is kept for the checks below; only the stripped copy is used as
                    // the database key and image name.
                    cpfEditarString = cpfEditar.getText().toString();

                    // Removes the dots, then the hyphen, so "123.456.789-01" becomes
                    // "12345678901".
                    String cpf1 = new String(cpfEditarString).trim().replace(".", "");
                    cpfEditarString = new String(cpf1).trim().replace("-","");

                    // These checks run on the masked text, so 14 characters means 11 digits plus
                    // three separators. An empty field and a short field each show their own
                    // error, and no lookup is made.
                    if(cpfEditar.getText().toString().isEmpty()){
                        cpfEditar.setError("O local do CPF não pode está vazio!");
                    }
                    else if(cpfEditar.length()<14){
                        cpfEditar.setError("O CPF deve conter 11 números!");
                    }
                    else {

                        // Shows the image area where the profile pictures are drawn.
                        relativeLayout.setVisibility(View.VISIBLE);
                    // Reads the value once and detaches; later changes to the node do not call
                    // back.
                    databaseReference.child("CPF").child(cpfEditarString).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {

                            // The CPF is not registered in the database, so a successful load of
                            // the remote profile image is used as the check instead.
                            if(!snapshot.exists()){

                                url = "https://api.robbyson.com/Aplicacao/ObterArquivo?fileName=Upload/USUARIO__107_"+cpfEditarString+".png";

                                // error() sets the placeholder that Glide draws into imageView
                                // when the load fails.
                                Glide.with(Permissao.this).load(url).error(R.drawable.invalido).
                                        listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                // On failure, both images show the invalid drawable
                                                // and a non-cancelable dialog explains the refusal.
                                                // The buttons stay as they were, so the user can
                                                // retry.
                                                Glide.with(Permissao.this).load(R.drawable.invalido).into(imageView2);
                                                new AlertDialog
                                                        .Builder(Permissao.this,2)
                                                        .setTitle("Alerta de autenticação!")
                                                        .setMessage("Seu CPF está inválido ou você não tem permissão para ativar o seu acesso, caso contrário entre em contato no e-mail: contato@suporte.example")
                                                        .setCancelable(false)
                                                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                                // Returning false lets Glide carry on with its own
                                                // handling and apply the error placeholder.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                                // On success, the field and the first button are
                                                // locked. Clicking again would overwrite
                                                // cpfEditarString, so locking them keeps the saved
                                                // value the same as the one just checked.
                                                nbutao2.setVisibility(View.VISIBLE);
                                                nbutao.setVisibility(View.GONE);
                                                nbutao3.setVisibility(View.GONE);
                                                nbutao.setEnabled(false);
                                                cpfEditar.setEnabled(false);
                                                Glide.with(Permissao.this).load(R.drawable.perfil).into(imageView2);

                                                // False lets Glide put the loaded image into
                                                // imageView.
                                                return false;
                                            }
                                        }).into(imageView);


                            }else {
                                 // The CPF node exists, so the confirmation button is shown right
                                 // away, however the image load turns out.
                                 url = "https://api.robbyson.com/Aplicacao/ObterArquivo?fileName=Upload/USUARIO__107_"+cpfEditarString+".png";
                                Glide.with(Permissao.this).load(url).into(imageView);
                                Glide.with(Permissao.this).load(R.drawable.perfil).into(imageView2);

                                nbutao.setEnabled(false);
                                cpfEditar.setEnabled(false);

                                nbutao2.setVisibility(View.VISIBLE);
                                nbutao.setVisibility(View.GONE);
                                nbutao3.setVisibility(View.GONE);
                            }


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    }

                }
                else {
                    // Offline path. 5000 is passed as a custom duration in milliseconds.
                    Snackbar snackbar = Snackbar// sem internet: mostrar que está sem conexão
                            .make(findViewById(android.R.id.content), "Você está sem conexão com a internet!", 5000);

                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(Permissao.this,R.color.colorAccent));
                    snackbar.show(); // mostrar o Snackbar na tela

                }

            }
        });

    }

    /**
     * Returns true only when an active network exists and reports itself as both available and
     * connected; a null active network gives false.
     */
    public boolean  internet(){//verificar se tem internet
        ConnectivityManager connectivityManager =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo()!=null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()){
            return true;
        }
        return false;
    }

    /**
     * Stores cpfEditarString as it stands. If no lookup click has happened yet, that value is
     * still null. The same flags as onBackPressed then replace the task with Resultado.
     */
    public void segir(View view) {

        Toast.makeText(Permissao.this,"Permissão ativada com sucesso!",Toast.LENGTH_LONG).show();
        salvarCPF.salvarUsuarioPreferencia(cpfEditarString);
        Intent intent = new Intent(Permissao.this,Resultado.class);
        // NEW_TASK with CLEAR_TASK makes Resultado the only activity in a fresh task, so Back
        // cannot return here. NO_HISTORY removes Resultado too once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * Back does not simply close this screen; it always restarts Resultado as the root of a
     * cleared task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Permissao.this,Resultado.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }


}
