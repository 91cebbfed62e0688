/*
 * Shows a profile form for the user whose CPF is stored in Preferencias. It loads the saved
 * profile image, and the saved name from the Firebase node CPF/<cpf>, and offers sector and role
 * spinners whose listeners keep the chosen labels in nome and nome2. finalizar validates the form,
 * then reads the stored MATRICULA. With none stored it writes the profile; with a matching one it
 * writes the profile and opens Caras; otherwise it shows an alert. Firebase references are created
 * only when onCreate finds a connection, so finalizar and mudarFoto treat a null reference as
 * offline. mudarFoto and onActivityResult upload a gallery image and show its download URL.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity2 extends AppCompatActivity {

    /**
     * Local store of the user's data: read for the CPF and profile image URL, and rewritten by
     * finalizar when the profile is saved.
     */
    private Preferencias preferencias;
    /**
     * Both references stay null when onCreate finds no connection, and finalizar and mudarFoto
     * test for that null before touching Firebase.
     */
    private DatabaseReference databaseReference;
    private StorageReference storageReference;

    private EditText

            cpfEditar, mNome,
            matricula,outraHierarquia,outroSetor;

    private Button nbutao;

    private LinearLayout
            cadastro,outraHierarquialayout,
            outroSetorlayout;


        /**
         * nome is the chosen sector and nome2 the chosen role, both set by the spinner listeners;
         * pegarCPF keys every Firebase path; imagemDoPerfilPegar is the profile image URL,
         * replaced after an upload and saved to Preferencias on submit.
         */
        private String

                 nome,
                nome2,
                url,pegarCPF,cpfEditarString,imagemDoPerfilPegar;


    private String mover ="3";


    /**
     * Backing list for spinner1; Spn1 appends to it, so Spn1 must run once per activity instance
     * or the options repeat. nomes2 is the same for spinner2 and Spn2.
     */
    private List<String> nomes = new ArrayList<String>();
    private Spinner spn1;

    private List<String> nomes2 = new ArrayList<String>();
    private Spinner spn2;

    private ImageView imageView,robsonface2;

    private RelativeLayout relativeLayout;

    /**
     * Request code tying the gallery pick started in mudarFoto to its result in onActivityResult.
     */
    private static final int GALERY_INTENT = 2;

    private AlertaAviso alertaAviso;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cpfEditar=(EditText)findViewById(R.id.cpfEditar);

        mNome=(EditText)findViewById(R.id.mNome);
        matricula=(EditText)findViewById(R.id.matricula);


        nbutao=(Button)findViewById(R.id.entrar);

        outraHierarquialayout=(LinearLayout)findViewById(R.id.outraHierarquialayout);
        outroSetorlayout=(LinearLayout)findViewById(R.id.outroSetorlayout);
        outraHierarquia=(EditText)findViewById(R.id.outraHierarquia);
        outroSetor=(EditText)findViewById(R.id.outroSetor);



        // Offline: only the warning is shown and the whole else branch is skipped, so the Firebase
        // references, preferencias and the spinners are left unset.
        if (internet() == false) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Você está sem conexão com a internet!", 5000);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            snackbar.show();



        }else{

        // Keeps the screen awake and locks portrait orientation while the form is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        databaseReference = FirebaseDatabase.getInstance().getReference();
        storageReference = FirebaseStorage.getInstance().getReference();

       relativeLayout=(RelativeLayout)findViewById(R.id.imagemLayout);
        robsonface2=(ImageView)findViewById(R.id.robsonface2);


        cadastro =(LinearLayout)findViewById(R.id.inserirCPF);

    imageView=(ImageView)findViewById(R.id.perfillogin);

        preferencias=new Preferencias(MainActivity2.this);
        // The "imagemperfil" entry is the stored profile image URL, which Glide loads into the
        // header photo.
        HashMap<String,String> usuario=preferencias.getDadosUsuario();

        imagemDoPerfilPegar = usuario.get("imagemperfil");


        Glide.with(MainActivity2.this).load(imagemDoPerfilPegar).into(imageView);





// Fills both spinners and registers the listeners that set nome and nome2.
Spn1();
        Spn2();




        // Swaps the button background to blue on press and back to white on release. Returning
        // false leaves the event unconsumed, so the button's normal click handling still runs.
        nbutao.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    nbutao.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity2.this,R.drawable.fundoitensazul));
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    nbutao.setBackgroundDrawable(ContextCompat.getDrawable(MainActivity2.this,R.drawable.fundoitensbranco));
                }
                return false;
            }
        });

        HashMap<String,String> pegarcpf=preferencias.getDadosUsuario();
        pegarCPF = pegarcpf.get("cpf");


        // One-shot read of this CPF's node. If it exists, the name field gets NOME, or empty text
        // when NOME is absent. If it does not exist, the user is prompted to fill in their data. A
        // cancelled read leaves the form unchanged.
        databaseReference.child("CPF").child(pegarCPF).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                if(dataSnapshot.exists()){
                    if(dataSnapshot.child("NOME").exists()){
                        mNome.setText(dataSnapshot.child("NOME").getValue().toString());
                    }else{

                        mNome.setText("");
                    }
                }else{


                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Preencha seus dados corretamente!", 5000);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(ContextCompat.getColor(MainActivity2.this, R.color.colorAccent));
                    snackbar.show();


                }




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


}
    }

    /**
     * The checks run as one else-if chain, so only the first failure is reported. For example, a
     * name of 3 characters stops at the name error even if the password is also short. Nothing is
     * written unless every check passes.
     */
    public void finalizar(View view) {

        // A null reference means onCreate ran without a connection.
        if(databaseReference == null){

            Snackbar.make(findViewById(android.R.id.content), "Você está sem conexão com a internet!", Snackbar.LENGTH_SHORT).show();

        }else if(mNome.length() < 4 ){

            // Length under 4 fails, so "Ana" (3 characters) is rejected and "Ana B" passes.
            mNome.setError("O Nome deve conter mais de 3 caracteres!");
        }else if(matricula.length() < 6 ){

            // Rejects fewer than 6 characters; longer values pass this check.
            matricula.setError("A Senha deve conter 6 números!");
        }
        else if(nome.equals("Selecionar...")){

            Snackbar.make(findViewById(android.R.id.content), "Selecione um Setor!", Snackbar.LENGTH_SHORT).show();

        }else if(nome2.equals("Selecionar...")){

            Snackbar.make(findViewById(android.R.id.content), "Selecione um Cargo!", Snackbar.LENGTH_SHORT).show();

        }else if(nome2.equals("OUTRO") && outraHierarquia.getText().toString().isEmpty() || nome2.equals("OUTRO") && outraHierarquia.length() < 4 ){

            outraHierarquia.setError("Este local não deve está vazioou ter memos do que 4 carácteres!");

        }
        else if(nome.equals("OUTRO") && outroSetor.getText().toString().isEmpty() || nome.equals("OUTRO") && outroSetor.length() < 4 ){

            outroSetor.setError("Este local não deve está vazio ou ter memos do que 4 carácteres!");

        }else {






            // Replaces the "OUTRO" marker with the typed text before saving, so the stored SETOR
            // and CARGO are the custom values rather than "OUTRO".
            if (nome.equals("OUTRO")) {
                nome = outroSetor.getText().toString();

            }
            if (nome2.equals("OUTRO")) {
                nome2 = outraHierarquia.getText().toString();

            }



            // One-shot read of the stored MATRICULA, which acts as the password for an existing
            // CPF.
            databaseReference.child("CPF").child(pegarCPF).child("MATRICULA").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {


                      String matriculaSalva = dataSnapshot.getValue().toString();

                        // Match: saves locally, writes the four profile fields, then opens Caras.
                        if(matriculaSalva.equals(matricula.getText().toString())){


                            preferencias.salvarUsuarioPreferencia(mNome.getText().toString(), pegarCPF, matricula.getText().toString(), nome, nome2, imagemDoPerfilPegar);

                            databaseReference.child("CPF").child(pegarCPF).child("NOME").setValue(mNome.getText().toString());
                            databaseReference.child("CPF").child(pegarCPF).child("MATRICULA").setValue(matricula.getText().toString());
                            databaseReference.child("CPF").child(pegarCPF).child("SETOR").setValue(nome);
                            databaseReference.child("CPF").child(pegarCPF).child("CARGO").setValue(nome2);


                            Intent i=new Intent(MainActivity2.this,Caras.class);
                            // Starts Caras in a fresh task and clears the current one, so Back
                            // cannot return to this form.
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);



                        }else{


                            // Mismatch: a non-cancelable dialog whose OK button only closes it;
                            // nothing is written locally or remotely.
                            new AlertDialog.Builder(MainActivity2.this,AlertDialog.THEME_HOLO_DARK)
                                    .setTitle("Alerta de autenticação!")
                                    .setMessage("Senha diferente cadastrada no APP, tente novamente, caso persista o alerta, entre em contato no e-mail: atendimento@servico.example")
                                    .setCancelable(false)
                                    .setNegativeButton("OK",new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {

                                        }
                                    }).create().show();

                        }







                    } else {



                        // No MATRICULA stored yet: the typed value becomes the stored one. Unlike
                        // the match branch, this stays on the form instead of opening Caras.
                        databaseReference.child("CPF").child(pegarCPF).child("NOME").setValue(mNome.getText().toString());
                        databaseReference.child("CPF").child(pegarCPF).child("MATRICULA").setValue(matricula.getText().toString());
                        databaseReference.child("CPF").child(pegarCPF).child("SETOR").setValue(nome);
                        databaseReference.child("CPF").child(pegarCPF).child("CARGO").setValue(nome2);


                        preferencias.salvarUsuarioPreferencia(mNome.getText().toString(),pegarCPF,matricula.getText().toString(),nome,nome2,imagemDoPerfilPegar);






                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }

    }


        /**
         * Sector options: the first entry is the placeholder rejected by finalizar, and the last,
         * "OUTRO", reveals the free-text sector field.
         */
        public void Spn1(){

            nomes.add("Selecionar...");
            nomes.add("Operações");
            nomes.add("TI");
            nomes.add("Manutenção");
            nomes.add("Administrativo");
            nomes.add("OUTRO");

            spn1=(Spinner)findViewById(R.id.spinner1);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity2.this,
                    android.R.layout.simple_spinner_dropdown_item, nomes);
            adapter.setDropDownViewResource(android.R.layout.
                    simple_spinner_dropdown_item);

            spn1.setAdapter(adapter);
            spn1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps the chosen label in nome. The placeholder and a real sector hide the
                    // free-text field (a real sector also toasts the choice); "OUTRO" shows it.
                    nome = parent.getItemAtPosition(position).toString();

                    if (nome.equals("Selecionar...")){
                        outroSetorlayout.setVisibility(View.GONE);
                    }else if(nome.equals("OUTRO")){
                        outroSetorlayout.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(MainActivity2.this,"Setor Selecionado: "+nome,Toast.LENGTH_LONG).show();
                        outroSetorlayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        }

//Trocar a imagem do perfil
    public void mudarFoto(View view) {
        // Offline guard, then opens a picker for any image type; the result comes back to
        // onActivityResult under GALERY_INTENT.
        if(storageReference == null){
            Snackbar.make(findViewById(android.R.id.content), "Você está sem conexão com a internet!", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i,GALERY_INTENT);
    }
    protected void onActivityResult(final int requestCode,final int resultCode,final Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        // Only a successful pick for this request code is handled; a cancelled picker does
        // nothing.
        if(requestCode == GALERY_INTENT && resultCode == RESULT_OK){

            final Uri uri = data.getData();


            HashMap<String,String> usuario = preferencias.getDadosUsuario();
            String dados=usuario.get("cpf");



            // The path ImagensPerfil/<cpf>/ImagemPerfil has a fixed file name, so each upload for
            // the same CPF replaces the previous image.
            StorageReference filePath = storageReference.child("ImagensPerfil").child(dados).child("ImagemPerfil");
            filePath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Toast.makeText(MainActivity2.this,"Carregando Imagem...",Toast.LENGTH_LONG).show();
                   // The download URL becomes the displayed photo at once. It is stored in
                   // Preferencias only at the next successful finalizar, and is not written to the
                   // database here.
                   Uri picperfil = taskSnapshot.getDownloadUrl();
                    imagemDoPerfilPegar = picperfil.toString();
                    Glide.with(MainActivity2.this).load(imagemDoPerfilPegar).into(imageView);
                }
            });



        }
    }

    //Validar se internet está funcionando
    public boolean internet() {
        // True only when an active network exists, is available and is connected; with no active
        // network (for example in airplane mode) it returns false.
        ConnectivityManager conec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conec.getActiveNetworkInfo() != null && conec.getActiveNetworkInfo().isAvailable() && conec.getActiveNetworkInfo().isConnected()) {

            return true;
        }
        return false;
    }


    /**
     * Role options, following the same pattern as Spn1: a placeholder first and "OUTRO" last to
     * reveal the free-text role field.
     */
    public void Spn2(){


        nomes2.add("Selecionar...");
        nomes2.add("COORDENADOR");
        nomes2.add("COORDENADORA");
        nomes2.add("SUPERVISOR");
        nomes2.add("SUPERVISORA");
        nomes2.add("Atendente");
        nomes2.add("OUTRO");

        spn2=(Spinner)findViewById(R.id.spinner2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity2.this,
                android.R.layout.simple_spinner_dropdown_item, nomes2);
        adapter.setDropDownViewResource(android.R.layout.
                simple_spinner_dropdown_item);

        spn2.setAdapter(adapter);
        spn2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen label in nome2 and shows the free-text role field only for
                // "OUTRO"; a real role also toasts the choice.
                nome2 = parent.getItemAtPosition(position).toString();


                if (nome2.equals("Selecionar...")){
                    outraHierarquialayout.setVisibility(View.GONE);
                }else if(nome2.equals("OUTRO")){
                    outraHierarquialayout.setVisibility(View.VISIBLE);
                }else{
                    outraHierarquialayout.setVisibility(View.GONE);
                    Toast.makeText(MainActivity2.this,"Cargo Selecionado: "+nome2,Toast.LENGTH_LONG).show();
                }






            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back opens Finalizar in a cleared task instead of returning to the previous screen.
        Intent i=new Intent(MainActivity2.this,Finalizar.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

}
