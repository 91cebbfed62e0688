/*
 * Background service that turns changes in a Firebase Realtime Database into local notifications
 * for the user whose cpf is stored in Preferencias. Each start seeds missing preference values,
 * removes the listeners of the previous start and, only when a cpf is stored, attaches three
 * listeners: the newest entry under Chat, the newest entry under MensagensRegistrar/<cpf>, and the
 * Usuario/<cpf> node. Each listener compares what it reads with a value kept in one of the
 * preference helpers and notifies only when that value is new and the noti preference is "1". The
 * three sendNotification methods share one pattern: post under a random id, then cancel the
 * previous id of the same kind, held in static fields.
 */
package com.peltefen.robbysonaecarapiraca.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.peltefen.robbysonaecarapiraca.AlertaAvisoChat;
import com.peltefen.robbysonaecarapiraca.Chat;
import com.peltefen.robbysonaecarapiraca.Curtir;
import com.peltefen.robbysonaecarapiraca.MensagemSalvar;
import com.peltefen.robbysonaecarapiraca.Mensagens;
import com.peltefen.robbysonaecarapiraca.Notificar;
import com.peltefen.robbysonaecarapiraca.Preferencias;
import com.peltefen.robbysonaecarapiraca.R;

import java.util.Random;

public class MeuServico extends Service {

    /**
     * variaveis
     */
    private DatabaseReference databaseReference;
    /**
     * Preference helpers, rebuilt on each start; the callbacks read them through these fields, so
     * they always use the instances created by the latest start.
     */
    private Preferencias preferencias;
    private MensagemSalvar mensagemSalvar;
    private AlertaAvisoChat alertaAvisoChat;
    private Notificar notificar;
    private Curtir curtir;
    /**
     * Static and written only when the chat snapshot exists; otherwise the comparison at the end
     * of that callback works with the values left by an earlier message.
     */
    private static String nome2;
    private static String mensagens2;
    /**
     * Each flag picks which slot of its pair receives the next notification id; being static, they
     * keep alternating across every instance of the service in the same process.
     */
    private static boolean numeroId=true;
    private static boolean numeroId2=true;
    private static boolean numeroId3=true;
    /**
     * Ids of the last two notifications of each kind: numero1/2 for sendNotification, 3/4 for
     * sendNotification2, 5/6 for sendNotification3; all are 0 until the first notification.
     */
    private static int numero1;
    private static int numero2;
    private static int numero3;
    private static int numero4;
    private static int numero5;
    private static int numero6;
    /**
     * Set from Preferencias on each start; the private-message and likes paths are built from it,
     * so nothing is attached while it is null.
     */
    private String pegarCPF;
    private String pegarNotificar;
    /**
     * The listeners this instance attached, with the places they listen on; removed before a new
     * start attaches its own, and when the service is destroyed.
     */
    private Query consultaChat, consultaPrivada, consultaCurtidas;
    private ChildEventListener ouvinteChat, ouvintePrivado;
    private ValueEventListener ouvinteCurtidas;

    /**
     * The service is only started, never bound; all work happens in onStartCommand and the
     * listeners it attaches.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every start; each call removes the listeners of the previous start and attaches a
     * fresh set of database listeners.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Has to run before anything is attached: otherwise every further start of this instance
        // would add another copy of each listener and repeat each notification. It also means a
        // start that returns early below leaves no listeners at all.
        pararOuvintes();

        /**
         * Preferencia privada
         */
        preferencias = new Preferencias(this);


        /**
         * Ultimas mensagem
         * Salvar em SharedPereference
         */
        mensagemSalvar = new MensagemSalvar(this);


        /**
         * Mensagem privada
         */
        alertaAvisoChat = new AlertaAvisoChat(this);

        //salvar zerado se nao houver nada ainda
        if (alertaAvisoChat.getDadosUsuario().get("chat") == null) {
            // Seeds each missing value so the equals checks in the callbacks have something to
            // compare with; "9000" is the starting value that AlertaPrivado is compared against.
            alertaAvisoChat.salvarUsuarioPreferencia("9000");
        }


        /**
         * Curtidas
         */
        curtir = new Curtir(this);

        //salvar zerado se nao houver nada ainda
        if (curtir.getDadosUsuario().get("curtiu") == null) {
            curtir.salvarUsuarioPreferencia("curtiu");
        }

        /**
         * Notificar
         * Notificação global
         */
        notificar = new Notificar(this);

        // Only a stored "1" enables notifications, and all three listeners check it; any other
        // value silences them, and a missing value is seeded to "1", so notifications start
        // enabled.
        pegarNotificar = notificar.getDadosUsuario().get("noti");
        //se nulo coloca 1
        if (pegarNotificar == null) {
            notificar.salvarUsuarioPreferencia("1");
        }


        /**
         * criar nulo pra ser salvo em ultima menssagem
         * quando abrir
         */
        //salvar zerado se nao houver nada ainda
        if (mensagemSalvar.getDadosUsuario().get("mensagem") == null) {
            mensagemSalvar.salvarUsuarioPreferencia("Mensagem");
        }


        /**
         * SE O USUARIO EXISTIR;
         */
        pegarCPF = preferencias.getDadosUsuario().get("cpf");
        if (pegarCPF == null) {//se usuario nao existir nao fazer nada
            // Without a cpf the service stays alive but listens to nothing, since the previous
            // listeners were already removed above; a later start with a saved cpf attaches them.
            return START_STICKY;
        }


        /**
         * Referencia do Database
         */
        databaseReference = FirebaseDatabase.getInstance().getReferenceFromUrl("https://chat-database.example/");


        /**
         * Ouvinte de menssagens:
         * Notificar e salvar ultima menssagem
         */
        Query query = databaseReference.child("Chat");
        // The query is kept next to its listener so pararOuvintes removes the listener from the
        // same query it was added to.
        consultaChat = query;
        // orderByValue().limitToLast(1) keeps a window of one child: onChildAdded fires for the
        // current last child when attached and again whenever another child becomes last, so each
        // start re-reports the newest message unless its text equals the saved one.
        ouvinteChat = query.orderByValue().limitToLast(1).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {

                String pegarKey = snapshot.getKey().toString();

                // Reads the whole Chat node once and then picks the child named pegarKey out of
                // the result; orderByChild only sets the order of that read.
                Query query1 = databaseReference.child("Chat").orderByChild(pegarKey);

                query1.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {

                            if (dataSnapshot.child(pegarKey).child("mensagemUser").exists()) {
                                // A message without mensagemUser gets "..." as its notification
                                // title.
                                nome2 = dataSnapshot.child(pegarKey).child("mensagemUser").getValue().toString();
                            }else{
                                nome2 = "...";
                            }

                            if (dataSnapshot.child(pegarKey).child("mensagemText").exists()) {
                                mensagens2 = dataSnapshot.child(pegarKey).child("mensagemText").getValue().toString();
                            }else{
                                //sem texto, usar numero aleatorio
                                Random numero0 = new Random();
                                // nextInt(8000) + 1000 yields 1000 to 8999 (0 → 1000, 7999 →
                                // 8999); a message without text thus gets a numeric text that most
                                // likely differs from the saved one and still counts as new.
                                int t0 = numero0.nextInt(8000) + 1000;
                                mensagens2 = Integer.toString(t0);
                            }

                        }


                        // The newest text is saved before the cpf and noti checks, so the user's
                        // own messages and messages seen while notifications are off still update
                        // it. Example: saved "oi", newest "ola" from another cpf with noti "1" →
                        // save "ola" and notify; after a restart "ola" is read again, matches, and
                        // stays silent.
                        String salvarMensagem = mensagemSalvar.getDadosUsuario().get("mensagem");
                        if (!salvarMensagem.equals(mensagens2)) {

                            //salva a ultima mensagem
                            mensagemSalvar.salvarUsuarioPreferencia(mensagens2);


                            //verificar o CPF da ultima menssagem so notificar se nao for so usuario
                            if (dataSnapshot.child(pegarKey).child("cpf").exists()) {//se tiver cpf continua.. se nao sai do algoritmo nao fazer nada.

                                // The sender is identified by cpf: a message whose cpf equals the
                                // stored cpf never notifies, and a message with no cpf child does
                                // not notify either, though its text was already saved above.
                                String cpf1 = preferencias.getDadosUsuario().get("cpf");
                                String cpf2 = dataSnapshot.child(pegarKey).child("cpf").getValue().toString();


                                String notificar1 = notificar.getDadosUsuario().get("noti");

                                if (!cpf1.equals(cpf2) && notificar1.equals("1")) {
                                    sendNotification(nome2, mensagens2);
                                }

                            }

                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

        });



        /**
         * Mensagem privada;
         * Notificar
         */
        Query query1 = databaseReference.child("MensagensRegistrar").child(pegarCPF);
        consultaPrivada = query1;
        // Same one-child window as the chat listener, on this user's private message list; in
        // onChildAdded the new entry only triggers the AlertaPrivado check below, its own content
        // is not read.
        ouvintePrivado = query1.orderByValue().limitToLast(1).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {

                String pegarKey = snapshot.getKey().toString();
                Query query2 = query1.orderByChild(pegarKey);

                query2.addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        //lendo alerta de menssagem privada
                        DatabaseReference mensagemPrivada = FirebaseDatabase.getInstance().getReference();
                        // Reads AlertaPrivado/<cpf> once, through getReference() on the default
                        // instance; its whole value, turned into a string, is the marker compared
                        // with the saved chat preference.
                        mensagemPrivada = mensagemPrivada.child("AlertaPrivado").child(pegarCPF);
                        mensagemPrivada.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                //pegar a menssagem que tá salva no sharedereferences
                                String prefer = alertaAvisoChat.getDadosUsuario().get("chat");

                                if (dataSnapshot.exists()) {
                                    String mensag1 = dataSnapshot.getValue().toString();
                                        String notificar1 = notificar.getDadosUsuario().get("noti");

                                    // Notifies only for a marker not seen before: saved "9000" and
                                    // AlertaPrivado "42" → notify and save "42"; reading "42"
                                    // again stays silent. With notifications off nothing is saved,
                                    // so the marker still counts as new once they are turned back
                                    // on.
                                    if (!mensag1.equals(prefer) && notificar1.equals("1")) {
                                        sendNotification2("Você tem uma", "Mensagem Particular!");
                                        alertaAvisoChat.salvarUsuarioPreferencia(mensag1);
                                    }

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }

                        });

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }

            // Fires when an existing child of the private list changes; here the changed child's
            // own value, not AlertaPrivado, is compared with and stored as the chat preference.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                //pegar a menssagem que tá salva no sharedereferences
                String prefer = alertaAvisoChat.getDadosUsuario().get("chat");

                if (dataSnapshot.exists()) {
                    String mensag2 = dataSnapshot.getValue().toString();
                    String notificar1 = notificar.getDadosUsuario().get("noti");
                    if (!mensag2.equals(prefer) && notificar1.equals("1")) {
                        sendNotification2("Você tem uma", "Mensagem Particular!");
                        alertaAvisoChat.salvarUsuarioPreferencia(mensag2);
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }
        });


        /**
         * Ouvinte de Curtidas
         */
        DatabaseReference databaseReference1 = databaseReference.child("Usuario").child(pegarCPF);
        consultaCurtidas = databaseReference1;
        // A persistent value listener: it fires once when attached and again on every change
        // anywhere under Usuario/<cpf>, and the random child is the marker compared with the saved
        // curtiu value.
        ouvinteCurtidas = databaseReference1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){

                    if(snapshot.child("nome").exists()){
                        String nomeUsuario1 = snapshot.child("nome").getValue().toString();

                        if(snapshot.child("random").exists()){

                            //regarRandom
                            String pegarRandom = snapshot.child("random").getValue().toString();

                            String pegarSharedGP2 = curtir.getDadosUsuario().get("curtiu");

                            String nomeUsuario2 = preferencias.getDadosUsuario().get("nome");

                            // No notification when the node's nome equals the name stored in
                            // Preferencias. Otherwise a new random value is saved and announced
                            // with that nome as title: saved "curtiu" (the seeded value) and
                            // random "7" → notify and save "7"; a later change elsewhere in the
                            // node with random still "7" stays silent.
                            if(!nomeUsuario1.equals(nomeUsuario2)) {
                                String notificar1 = notificar.getDadosUsuario().get("noti");

                                if (!pegarRandom.equals(pegarSharedGP2) && notificar1.equals("1")) {
                                    //atualizando dados salvos
                                    curtir.salvarUsuarioPreferencia(pegarRandom);
                                    sendNotification3(nomeUsuario1, "Curtiu sua mensagem!");
                                }
                            }

                        }

                    }


                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onStartCommand again and reattaches the listeners.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches all three listeners so the database stops calling into a destroyed service.
        pararOuvintes();
    }

    /**
     * Each listener is removed from the query it was attached to; the null checks cover a first
     * start, when nothing has been attached yet.
     */
    private void pararOuvintes() {
        if (ouvinteChat != null) consultaChat.removeEventListener(ouvinteChat);
        if (ouvintePrivado != null) consultaPrivada.removeEventListener(ouvintePrivado);
        if (ouvinteCurtidas != null) consultaCurtidas.removeEventListener(ouvinteCurtidas);
    }

    /**
     * Ultimas menssagem
     *
     * @param titulo
     * @param texto
     */
    private void sendNotification(String titulo, String texto) {
        // Tapping opens Chat; FLAG_ACTIVITY_CLEAR_TOP brings an existing Chat forward by clearing
        // the activities above it, and FLAG_ONE_SHOT lets this PendingIntent be used only once.
        Intent intent = new Intent(this, Chat.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, null)
                        .setSmallIcon(R.drawable.callcenter)
                        .setContentTitle(titulo)
                        .setContentText(texto) /*conteudo mensagem*/
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                .bigText(texto));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Random r = new Random();
        // Random id from 1000 to 9998, since nextInt(8999) returns 0 to 8998.
        int t = r.nextInt(8999) + 1000;

        notificationManager.notify(t, notificationBuilder.build());
        // Alternating slots make each call cancel the notification of the call before it: ids 4321
        // then 5555 → the first stores numero1=4321 and cancels numero2 (0 at start), the second
        // stores numero2=5555 and cancels 4321, leaving only the newest chat notification.
        if (numeroId) {
            numero1 = t;
            numeroId = false;
            //limpar a notificação
            notificationManager.cancel(numero2);
        } else {
            numero2 = t;
            numeroId = true;
            //limpar a notificação
            notificationManager.cancel(numero1);
        }
    }


    /**
     * Mensagem privada
     *
     * @param titulo
     * @param texto
     */
    private void sendNotification2(String titulo, String texto) {
        // Same pattern as sendNotification, but it opens Mensagens and keeps its ids in
        // numero3/numero4, so private-message notifications replace each other without clearing
        // chat or like notifications.
        Intent intent = new Intent(this, Mensagens.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, null)
                        .setSmallIcon(R.drawable.callcenter)
                        .setContentTitle(titulo)
                        .setContentText(texto) /*conteudo mensagem*/
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(texto));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Random r = new Random();
        int t = r.nextInt(8999) + 1000;

        notificationManager.notify(t, notificationBuilder.build());

        //limpar a notificação
        if (numeroId2) {
            numero3 = t;
            numeroId2 = false;
            notificationManager.cancel(numero4);
        } else {
            numero4 = t;
            numeroId2 = true;
            //limpar
            notificationManager.cancel(numero3);
        }

    }

    /**
     * Curtidas de mensagens
     *
     * @param titulo
     * @param texto
     */
    private void sendNotification3(String titulo, String texto) {
        Intent intent = new Intent(this, Chat.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 3 keeps this PendingIntent apart from the one sendNotification creates for
        // an equal Chat intent with code 0; the ids of these notifications rotate through
        // numero5/numero6.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, null)
                        .setSmallIcon(R.drawable.callcenter)
                        .setContentTitle(titulo)
                        .setContentText(texto) /*conteudo mensagem*/
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(texto));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Random r = new Random();
        int t = r.nextInt(8999) + 1000;

        notificationManager.notify(t, notificationBuilder.build());

        //limpar a notificação
        if (numeroId3) {
            numero5 = t;
            numeroId3 = false;
            notificationManager.cancel(numero6);
        } else {
            numero6 = t;
            numeroId3 = true;
            //limpar
            notificationManager.cancel(numero5);
        }



    }


}
