/*
 * Lets the signed-in user edit their profile: name, registration number (matricula), sector and
 * role chosen from two spinners, with free-text fields when "OUTRO" is picked, and a photo
 * uploaded to Firebase Storage. When a connection exists at creation, it reads the CPF and image
 * URL kept by Preferencias, shows the image and prefills the name from the database node
 * "CPF/<cpf>". salvar validates the form and then reads the stored MATRICULA under that node. A
 * matching or absent value lets it write the profile to both the database and Preferencias, while
 * a different value only shows an alert. apagarConta removes the CPF's nodes from several database
 * branches and wipes local app files.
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
import android.util.Log;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditarPerfil extends AppCompatActivity {
    private  LinearLayout outraHierarquialayout;
    private  LinearLayout outroSetorlayout;
    private  EditText outraHierarquia;
    private  EditText outroSetor;
    /**
     * Download URL of the current profile image. It starts as the value saved in Preferencias and
     * is replaced after an upload in onActivityResult. salvar writes it to the database and to
     * preferences.
     */
    private  String imagemDoPerfilPegar;
    /**
     * Request code passed to startActivityForResult in mudarFoto and matched again in
     * onActivityResult.
     */
    private  static final int GALERY_INTENT =2;
    /**
     * Root of the Realtime Database. It stays null when onCreate found no connection, and salvar
     * uses that null as its offline check.
     */
    private DatabaseReference databaseReference;
    /**
     * Root of Firebase Storage. Like databaseReference it is only set when online at creation, and
     * mudarFoto checks it for null.
     */
    private StorageReference storageReference;
    private  ImageView imageView;
    private  EditText matricula;
    private  RelativeLayout relativeLayout;
    /**
     * CPF read from Preferencias. It is the key of the user's node under "CPF" and in every other
     * branch this activity reads, writes or deletes.
     */
    private  String pegarCPF;
    private Button nbutao,nbutao2;
    private  EditText cpfEditar;
    private  ImageView robsonface2;
    private  EditText mNome;
    private  String url;
    private  String cpfEditarString;
    private  LinearLayout cadastro;
    private  String mover = "3";
    private  Preferencias preferencias;
    private  Spinner spn1,spn2;
    /**
     * Sector spinner items, filled by Spn1.
     */
    private  List<String> nomes = new ArrayList<String>();
    /**
     * Role spinner items, filled by Spn2.
     */
    private List<String> nomes2 = new ArrayList<String>();
    /**
     * Labels currently selected in the sector (nome) and role (nome2) spinners, set by their
     * listeners. salvar replaces "OUTRO" with the typed text before saving.
     */
    private  String nome,nome2;


    @Override
    protected void   onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editar_perfil);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cpfEditar = (EditText) findViewById(R.id.cpfEditar);
        mNome = (EditText) findViewById(R.id.mNome);
        matricula = (EditText) findViewById(R.id.matricula);
        nbutao = (Button) findViewById(R.id.entrar);
        nbutao2 = (Button) findViewById(R.id.entrar2);
        outraHierarquialayout = (LinearLayout) findViewById(R.id.outraHierarquialayout);
        outroSetorlayout = (LinearLayout) findViewById(R.id.outroSetorlayout);

        outraHierarquia = (EditText) findViewById(R.id.outraHierarquia);
        outroSetor = (EditText) findViewById(R.id.outroSetor);

        // With no connection only the warning is shown. The Firebase references, spinners, touch
        // listeners and profile image are all left unset, so salvar and mudarFoto later report
        // being offline.
        if(!internet()){
            Snackbar snackbar2 = Snackbar
                    .make(findViewById(android.R.id.content),"Você está sem conexão com a internet!", 5000);
            View sbView2 = snackbar2.getView();
            sbView2.setBackgroundColor(ContextCompat.getColor(this,R.color.colorAccent));
            snackbar2.show();
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            databaseReference = FirebaseDatabase.getInstance().getReference();
            storageReference = FirebaseStorage.getInstance().getReference();

            relativeLayout = (RelativeLayout) findViewById(R.id.imagemLayout);

            robsonface2 = (ImageView) findViewById(R.id.robsonface2);

            cadastro = (LinearLayout) findViewById(R.id.inserirCPF);

            imageView = (ImageView) findViewById(R.id.perfillogin);

            preferencias = new Preferencias(EditarPerfil.this);
            // Image URL stored locally from an earlier save. Glide loads it into the profile view.
            imagemDoPerfilPegar = preferencias.getDadosUsuario().get("imagemperfil");

            Glide.with(EditarPerfil.this)
                    .load(imagemDoPerfilPegar)
                    .into ( imageView );


            // The spinners are filled here so that their selection events set nome and nome2,
            // which salvar reads.
            Spn1();
            Spn2();

            // Swaps the button background to the blue drawable on press and back to white on
            // release. Returning false leaves the event unconsumed, so the button's normal click
            // handling still runs.
            nbutao.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        nbutao.setBackgroundDrawable(ContextCompat.getDrawable(EditarPerfil.this, R.drawable.fundoitensazul));
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        nbutao.setBackgroundDrawable(ContextCompat.getDrawable(EditarPerfil.this, R.drawable.fundoitensbranco));
                    }

                    return false;
                }
            });

            // Same press and release background swap for the second button.
            nbutao2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        nbutao2.setBackgroundDrawable(ContextCompat.getDrawable(EditarPerfil.this, R.drawable.fundoitensazul));
                    }
                    else if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        nbutao2.setBackgroundDrawable(ContextCompat.getDrawable(EditarPerfil.this, R.drawable.fundoitensbranco));
                    }

                    return false;
                }
            });


            pegarCPF = preferencias.getDadosUsuario().get("cpf");


            // One-time read of the user's node. It prefills the name when a NOME child exists and
            // clears the field otherwise. If the node itself is missing, it asks the user to fill
            // in their data.
            databaseReference.child("CPF").child(pegarCPF).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()) {

                        if (dataSnapshot.child("NOME").exists()) {
                            String nomeSalvo = dataSnapshot.child("NOME").getValue().toString();
                            mNome.setText(nomeSalvo);
                        } else {
                            mNome.setText("");
                        }

                    } else{
                        Snackbar snackbar2 = Snackbar
                                .make(findViewById(android.R.id.content),"Preencha seus dados corretamente!", 5000);
                        View sbView2 = snackbar2.getView();
                        sbView2.setBackgroundColor(ContextCompat.getColor(EditarPerfil.this,R.color.colorAccent));
                        snackbar2.show();

                    }

                }

                // A failed read leaves the form as it is, with no message.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
    }



    /**
     * Asks for confirmation, then deletes the user's CPF-keyed node in seven database branches,
     * wipes local app files and closes the activity. Offline, only a toast is shown and nothing is
     * removed.
     */
    public void apagarConta(View view){
        if(internet()){
            // The CPF is read again here because onCreate sets pegarCPF only when it ran online.
            pegarCPF = new Preferencias(EditarPerfil.this).getDadosUsuario().get("cpf");
            new AlertDialog.Builder(EditarPerfil.this, AlertDialog.THEME_HOLO_DARK)
                    .setTitle("Apagar Conta!")
                    .setMessage("Você tem certeza de que quer apagar a sua conta? Todos os dados serão apagados!")
                    .setCancelable(false)
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Toast.makeText(EditarPerfil.this, "Cancelado!", Toast.LENGTH_LONG).show();

                        }
                    })
                    .setPositiveButton("Apagar Conta", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // The removeValue calls are started without waiting for them to
                            // finish. The local wipe, toast and finish follow immediately.
                            FirebaseDatabase.getInstance().getReference().child("AlertaPrivado").child(pegarCPF).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("CPF").child(pegarCPF).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("MensagensRegistrar").child(pegarCPF).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("Pontuacao2").child(pegarCPF).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("REGISTROS").child("Registrados").child(pegarCPF).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("Usuario").child(pegarCPF).removeValue();
                            FirebaseDatabase.getInstance().getReference().child("Usuarios").child(pegarCPF).removeValue();
                            // clearApplicationData keeps only the lib folder, so locally stored
                            // preferences are deleted along with everything else.
                            clearApplicationData();
                            Toast.makeText(EditarPerfil.this,"Dados apagado com sucesso!",Toast.LENGTH_LONG).show();
                            finish();

                        }
                    })

                    .create()
                    .show();

        }else{

            Toast.makeText(EditarPerfil.this,"Você está sem conexão com a internet!",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Walks the app's data directory, which is the parent of the cache directory, and deletes
     * every entry except shared_prefs, so saved preferences survive. Each deleted name is logged.
     */
    public void clearApplicationData2()  {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("shared_prefs")) { // Não quero apagar SharedPreferences
                    deleteDir(new File(applicationDirectory, fileName));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + fileName + " DELETED");
                }
            }
        }
    }

    /**
     * Same walk as clearApplicationData2, but only the lib folder is kept. apagarConta uses this
     * variant, so shared preferences go too.
     */
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) { // Não quero apaga libs extraídas
                    deleteDir(new File(applicationDirectory, fileName));
                    Log.i("TAG", "File /data/data/APP_PACKAGE/" + fileName + " DELETED");
                }
            }
        }
    }


    /**
     * Deletes a file or a whole directory tree, depth-first. Children are removed first because
     * File.delete fails on a non-empty directory. It stops and returns false at the first entry
     * that cannot be deleted, leaving the rest in place. Example: for a/b/c.txt it deletes c.txt,
     * then b, then a.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a plain file the loop is skipped and only this delete runs; the result is the value
        // the caller sees.
        return dir.delete();
    }

    /**
     * Returns to Resultado in a fresh task. CLEAR_TASK removes this activity and everything under
     * it from the back stack.
     */
    public void cancelar (View view) {

        Intent princ = new Intent(this, Resultado.class);
        princ.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        this.startActivity(princ);


    }

    /**
     * Checks run in order and only the first failure is reported: offline, name shorter than 4,
     * matricula shorter than 6, no sector, no role, then short custom role and short custom sector
     * texts. Example: the name "Ana" has 3 characters, so the error appears on mNome and nothing
     * else is checked.
     */
    public void salvar (View view) {


        if (databaseReference == null) {
            Snackbar.make(findViewById(android.R.id.content),"Você está sem conexão com a internet!", Snackbar.LENGTH_SHORT).show();

        } else if (mNome.length() < 4) {
            mNome.setError("O Nome deve conter mais de 3 caracteres!");

        } else if (matricula.length() < 6) {
            matricula.setError("A Matrícula deve conter 6 números!");

        } else if (nome.equals("Selecionar...")) {
            Snackbar snackbar2 = Snackbar
                    .make(findViewById(android.R.id.content),"Selecione um Setor!", Snackbar.LENGTH_SHORT);
            snackbar2.show();

        } else if (nome2.equals("Selecionar...")) {
            Snackbar snackbar2 = Snackbar
                    .make(findViewById(android.R.id.content),"Selecione um Cargo!", Snackbar.LENGTH_SHORT);
            snackbar2.show();
        } else if ( (nome2.equals("OUTRO") &&  outraHierarquia.getText().toString().isEmpty()) || (nome2.equals("OUTRO") &&   outraHierarquia.length() < 4)) {

            outraHierarquia.setError("Este local não deve está vazioou ter memos do que 4 carácteres!");

        }else if ( (nome.equals("OUTRO") &&  outroSetor.getText().toString().isEmpty()) || (nome.equals("OUTRO") &&   outroSetor.length() < 4) ) {

            outroSetor.setError("Este local não deve está vazio ou ter memos do que 4 carácteres!");

        }else {

            // The custom text replaces "OUTRO", so SETOR and CARGO are saved as the typed values.
            if(nome.equals("OUTRO")){
                nome=outroSetor.getText().toString();

            }

            if(nome2.equals("OUTRO")){
                nome2=outraHierarquia.getText().toString();

            }

            // One-time read of the stored matricula. An existing value must equal the typed one
            // before the profile is overwritten, which ties each CPF to the first registration
            // number saved for it.
            databaseReference.child("CPF").child(pegarCPF).child("MATRICULA").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot.exists()) {


                        if (dataSnapshot.getValue().toString().equals(matricula.getText().toString())) {

                            // Preferences are saved first. The database writes are then issued
                            // without waiting, and Caras opens in a new cleared task.
                            preferencias.salvarUsuarioPreferencia(mNome.getText().toString(), pegarCPF, matricula.getText().toString(), nome, nome2, imagemDoPerfilPegar);

                            databaseReference.child("CPF").child(pegarCPF).child("NOME").setValue(mNome.getText().toString());
                            databaseReference.child("CPF").child(pegarCPF).child("MATRICULA").setValue(matricula.getText().toString());
                            databaseReference.child("CPF").child(pegarCPF).child("SETOR").setValue(nome);
                            databaseReference.child("CPF").child(pegarCPF).child("CARGO").setValue(nome2);
                            databaseReference.child("CPF").child(pegarCPF).child("IMAGEM").setValue(imagemDoPerfilPegar);

                            Intent privado = new Intent(EditarPerfil.this, Caras.class);
                            privado.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            EditarPerfil.this.startActivity(privado);

                        } else {

                            // On a mismatch, neither the database nor the preferences are changed;
                            // only this alert is shown.
                            new AlertDialog.Builder(EditarPerfil.this, AlertDialog.THEME_HOLO_DARK)
                                    .setTitle("Alerta de autenticação!")
                                    .setMessage("Matrícula diferente cadastrada no APP, tente novamente, caso persista o alerta, procure o administrador do APP JOVELINO no setor Claro TV N1!")
                                    .setCancelable(false)
                                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    })
                                    .create()
                                    .show();

                        }

                    }else {

                        // No matricula stored yet, so this first save writes the profile and
                        // preferences. Unlike the matching branch, it stays on this screen.
                        databaseReference.child("CPF").child(pegarCPF).child("NOME").setValue(mNome.getText().toString());
                        databaseReference.child("CPF").child(pegarCPF).child("MATRICULA").setValue(matricula.getText().toString());
                        databaseReference.child("CPF").child(pegarCPF).child("SETOR").setValue(nome);
                        databaseReference.child("CPF").child(pegarCPF).child("CARGO").setValue(nome2);
                        databaseReference.child("CPF").child(pegarCPF).child("IMAGEM").setValue(imagemDoPerfilPegar);

                        preferencias.salvarUsuarioPreferencia(mNome.getText().toString(), pegarCPF, matricula.getText().toString(), nome, nome2, imagemDoPerfilPegar);

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

    }
    //-------------------------------SPINER 1-----------------------------//
    public void Spn1 () {
        // Fills the sector options. "Selecionar..." at position 0 is the placeholder that salvar
        // rejects, and "OUTRO" reveals the free-text sector field.
        nomes.add("Selecionar...");
        nomes.add("Operações");
        nomes.add("TI");
        nomes.add("Manutenção");
        nomes.add("Administrativo");
        nomes.add("OUTRO");

        spn1 = (Spinner) findViewById(R.id.spinner1);
        // The same dropdown item layout is used for both the closed spinner and its open list.
        ArrayAdapter meuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nomes);
        meuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn1.setAdapter(meuAdapter);

        spn1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the chosen label in nome. The placeholder and named sectors hide the
                // custom field, "OUTRO" shows it, and named sectors are confirmed with a toast.
                nome = parent.getItemAtPosition(position).toString();

                if (nome.equals("Selecionar...")) {

                    outroSetorlayout.setVisibility(View.GONE);


                } else if(nome.equals("OUTRO")){


                    outroSetorlayout.setVisibility(View.VISIBLE);

                }else {
                    Toast.makeText(EditarPerfil.this, "Setor Selecionado: " + nome, Toast.LENGTH_LONG).show();

                    outroSetorlayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }




    //-------------------------------------------------------------------------------------------------------------------------//
    public void mudarFoto(View view){
        // Opens a gallery picker for an image, whose result arrives in onActivityResult under
        // GALERY_INTENT. When creation happened offline, storageReference is null and the method
        // stops here.
        if (storageReference == null) {
            Snackbar.make(findViewById(android.R.id.content),"Você está sem conexão com a internet!", Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,GALERY_INTENT);

    }
    //-------------------------------------------------------------------------------------------------------------------------//
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with the gallery request code is handled. A cancelled pick does
        // nothing.
        if(requestCode == GALERY_INTENT && resultCode == RESULT_OK){


            Uri uri = data.getData();

            String pegarCPF = preferencias.getDadosUsuario().get("cpf");



            // Every upload for a CPF goes to the same path, ImagensPerfil/<cpf>/ImagemPerfil, so a
            // new photo replaces the previous file.
            StorageReference filepath = storageReference.child("ImagensPerfil").child(pegarCPF).child("ImagemPerfil");

            filepath.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    Toast.makeText(EditarPerfil.this, "Carregando Imagem...", Toast.LENGTH_LONG).show();

                    // The new URL is kept only in this field until salvar succeeds and writes it
                    // to the database and preferences.
                    imagemDoPerfilPegar = taskSnapshot.getDownloadUrl().toString();

                    Glide.with(EditarPerfil.this)
                             .load(imagemDoPerfilPegar)
                             .into(imageView);


                }
            });
        }

    }
    /**
     * Returns true only when an active network exists and it reports itself both available and
     * connected.
     */
    public  boolean internet() {
        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * Fills the role options and mirrors Spn1. "Selecionar..." is the rejected placeholder and
     * "OUTRO" reveals the free-text role field.
     */
    public void Spn2 () {
        nomes2.add("Selecionar...");
        nomes2.add("COORDENADOR");
        nomes2.add("COORDENADORA");
        nomes2.add("SUPERVISOR");
        nomes2.add("SUPERVISORA");
        nomes2.add("Atendente");
        nomes2.add("OUTRO");

        spn2 = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter meuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nomes2);
        meuAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn2.setAdapter(meuAdapter);

        spn2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the chosen label in nome2. The placeholder and named roles hide the
                // custom field, "OUTRO" shows it, and named roles are confirmed with a toast.
                nome2 = parent.getItemAtPosition(position).toString();

                if (nome2.equals("Selecionar...")) {

                    outraHierarquialayout.setVisibility(View.GONE);


                } else if(nome2.equals("OUTRO")){


                    outraHierarquialayout.setVisibility(View.VISIBLE);

                }else {

                    outraHierarquialayout.setVisibility(View.GONE);

                    Toast.makeText(EditarPerfil.this, "Cargo Selecionado: " + nome2, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }
    //-----------------------------------------------------------------------------------------------------------------------//

    @Override
    public void onBackPressed() {

        // Back opens Resultado in a new cleared task. super is not called, so the default finish
        // does not run.
        Intent inicial = new Intent (this, Resultado.class);
        inicial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        this.startActivity(inicial);

    }
    //-----------------------------------------------------------------------------------------------------------------------//

}
