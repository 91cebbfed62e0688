/*
 * Shows a live list of the entries under REGISTROS/Registrados in Firebase Realtime Database, with
 * each row's status, name, role, sector, time and photo. onCreate reads the stored cpf from
 * Preferencias and then builds the adapter through mostarLista. The row buttons call deletar and
 * visitar, which map the clicked view to a list position and then to that row's database
 * reference. deletar removes the entry after a confirmation dialog, and visitar passes the entry's
 * key to Paginas through a static field. voltar and Back both go to Resultado, and onDestroy
 * releases the adapter's listener.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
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
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class Onlines extends AppCompatActivity
{
    private ListView listView;
    private FirebaseListAdapter<OnlinesLista> adapter;
    private Preferencias preferencias;
    /**
     * Read once in onCreate, and populateView calls equals on it for every row, so it has to be
     * set before the adapter binds rows.
     */
    private String meuCPF;
    private String mData2;
    private DatabaseReference databaseReference;
    private LinearLayout linearLayout;
    private int myStreamId;
    private SoundPool soundPool;
    private float volume;
    private AudioManager audioManager;
    /**
     * Gates every sound in this activity, since each soundPool.play call runs only while this is
     * true.
     */
    private boolean loaded = false;
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private int send_messege,double_pop,like,blip_bleep;
    private boolean play = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlines);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        listView = (ListView) findViewById(R.id.onlineVer);
        preferencias = new Preferencias(Onlines.this);
        HashMap<String, String> usuario = preferencias.getDadosUsuario();
        meuCPF = usuario.get("cpf");
        linearLayout = (LinearLayout) findViewById(R.id.wait);
        mData2 = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());

        // Must run after listView, linearLayout and meuCPF are assigned, because the adapter's
        // populateView uses all three.
        mostarLista();
    }

    /**
     * Handler for a row's delete button. The row's list position indexes the adapter's snapshot
     * list, and getRef turns that index into the child reference to delete. The reference is
     * captured before the dialog opens, so "SIM" removes the row that was tapped.
     */
    public void deletar(View view)
    {
        if (loaded)
        {
            float volume = this.volume;
            myStreamId = soundPool.play(blip_bleep, volume, volume, 1, 0, 1f);
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();
        View parentRow = (View) view.getParent();
        int position = listView.getPositionForView(parentRow);
        databaseReference = adapter.getRef(position);

        // Because setCancelable is false, the dialog closes only through one of its two buttons,
        // and each button shows its own toast.
        new AlertDialog.Builder(this).setTitle("Alerta!")
                .setMessage("Você deseja apagar esta pessoa online?")
                .setCancelable(false)
                .setNegativeButton("NãO", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (loaded)
                        {
                            float volume = Onlines.this.volume;
                            myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1f);
                        }
                        Toast.makeText(Onlines.this, "Operação cancelada!", Toast.LENGTH_LONG).show();
                    }
                })
                .setPositiveButton("SIM", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        if (loaded)
                        {
                            float volume = Onlines.this.volume;
                            myStreamId = soundPool.play(double_pop, volume, volume, 1, 0, 1f);
                        }
                        // Deletes the whole child node. The adapter's listener then drops the row
                        // from the list without any other refresh here.
                        databaseReference.removeValue();
                        Toast.makeText(Onlines.this, "Excluido da lista com sucesso!", Toast.LENGTH_LONG).show();
                    }
                })
                .create()
                .show();
    }

    /**
     * FirebaseListAdapter listens to the node, turns each child into an OnlinesLista, and calls
     * populateView for each visible row whenever the data changes.
     */
    public void mostarLista()
    {
        DatabaseReference referencia = FirebaseDatabase.getInstance().getReference().child("REGISTROS").child("Registrados");

        adapter = new FirebaseListAdapter<OnlinesLista>(this, OnlinesLista.class, R.layout.online, referencia)
        {
            @Override
            protected void populateView(View v, OnlinesLista model, int position)
            {
                FloatingActionButton  fab  = (FloatingActionButton) v.findViewById(R.id.caixaDeLixo);
                // The delete button is made visible only when the stored cpf equals one of these
                // two fixed values. The check is repeated on every bind.
                if(meuCPF.equals("11111111111") || meuCPF.equals("222222222222222"))
                {
                    fab.setVisibility(View.VISIBLE);
                }
                EmojiconTextView onlineTexto = (EmojiconTextView) v.findViewById(R.id.online);
                TextView nomeTexto = (TextView) v.findViewById(R.id.nome);
                TextView horarioTexto = (TextView) v.findViewById(R.id.mensagemtime);
                ImageView fotoImagem = (ImageView) v.findViewById(R.id.perfilLinhaDeTexto);
                TextView setorTexto = (TextView) v.findViewById(R.id.setor);
                TextView cargoTexto = (TextView) v.findViewById(R.id.cargo);

                // Only the exact value "Online" gets the green background. Any other value gets
                // red, and a missing value is shown as "Offline" in red.
                if (model.getOnline() != null)
                {
                    if (model.getOnline().equals("Online"))
                    {
                        onlineTexto.setText(model.getOnline() + " \uD83D\uDC9A" + " \uD83D\uDE0E");
                        onlineTexto.setBackgroundDrawable(ContextCompat.getDrawable(Onlines.this, R.drawable.verde));
                    }
                    else
                    {
                        onlineTexto.setText(model.getOnline() + " \uD83D\uDE21" + " \uD83D\uDC94");
                        onlineTexto.setBackgroundDrawable(ContextCompat.getDrawable(Onlines.this, R.drawable.vermelho));
                    }
                }
                else
                {
                    onlineTexto.setText("Offline" + " \uD83D\uDE21" + " \uD83D\uDC94");
                    onlineTexto.setBackgroundDrawable(ContextCompat.getDrawable(Onlines.this, R.drawable.vermelho));
                }
                // A missing name, role or sector falls back to the same dashed placeholder text.
                if (model.getNome() != null)
                {
                    nomeTexto.setText(model.getNome());
                }
                else
                {
                    nomeTexto.setText("---------");
                }

                if (model.getCargo() != null)
                {
                    cargoTexto.setText(model.getCargo());
                }
                else
                {
                    cargoTexto.setText("---------");
                }
                if (model.getSetor() != null)
                {
                    setorTexto.setText(model.getSetor());
                }
                else
                {
                    setorTexto.setText("---------");
                }

                // getMensagemTime is formatted as a time value with two-digit day and month, then
                // a 12-hour clock with an AM/PM marker, and no year. For example, 14:30 shows as
                // 02:30 PM.
                horarioTexto.setText(DateFormat.format("dd-MM / hh:mm a", model.getMensagemTime()));

                // Without an image URL, a fixed default picture URL is loaded instead. If loading
                // fails, both paths show R.drawable.invalido.
                if (model.getImagem() != null)
                {
                    Glide.with(Onlines.this).load(model.getImagem()).error(R.drawable.invalido).into(fotoImagem);
                }
                else
                {
                    Glide.with(Onlines.this).load("https://1.bp.blogspot.com/-9dD50vQZ5jg/Wo6f6-s2v4I/AAAAAAAAArI/SVxGeQzyFVwBYiIMDHFsKde2DgXBRabcACLcBGAs/s1600/fotoperfil.png").error(R.drawable.invalido).into(fotoImagem);
                }
                // The waiting view is hidden once any row binds. If the node has no children,
                // populateView never runs and the view stays visible.
                linearLayout.setVisibility(View.GONE);
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Row tap handler that reads the row's node once and navigates using the node's key.
     */
    public void visitar(View view)
    {
        View parentRow = (View) view.getParent();
        int position = listView.getPositionForView(parentRow);
        adapter.getRef(position).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                String chave = dataSnapshot.getKey().toString();
                // The key reaches Paginas only through this static field, because the intent
                // carries no extras.
                Paginas.numeroVariadoParaPerfil = chave;
                Intent intent = new Intent(Onlines.this, Paginas.class);
                // CLEAR_TASK with NEW_TASK replaces the whole task, so this activity does not
                // remain behind Paginas.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
        });
    }

    /**
     * Performs the same navigation as onBackPressed, replacing the task with Resultado.
     */
    public void voltar(View v)
    {
        Intent intent = new Intent(Onlines.this, Resultado.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the adapter's database listener, so rows stop receiving updates once the
        // activity is destroyed.
        adapter.cleanup();
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(Onlines.this, Resultado.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
