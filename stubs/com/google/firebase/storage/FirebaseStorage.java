package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Firebase Storage (stubs/, not the real SDK): files are kept in the app's own folder
 * firebase-storage, and a small HTTP server on this device's loopback address hands them out at
 * their download addresses.
 */
public class FirebaseStorage {

    /**
     * A fixed bucket name, unlike Firebase Storage, which takes the bucket from the app's Firebase
     * options.
     */
    static final String BUCKET = "storage.example";
    private static FirebaseStorage instance;
    private static ServerSocket server;

    private final Context app;
    final File folder;

    private FirebaseStorage(Context app) {
        this.app = app;
        this.folder = new File(app.getFilesDir(), "firebase-storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        Context app = FirebaseApp.applicationContext();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Context context() {
        return app;
    }

    /** The address at which the server hands out the file stored under path. */
    static synchronized Uri downloadUrl(String path) throws IOException {
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try (Socket client = server.accept()) {
                            serve(client);
                        } catch (IOException | RuntimeException e) {
                            // a broken request ends that connection only
                        }
                    }
                }
            }, "storage-server");
            thread.setDaemon(true);
            thread.start();
        }
        // The address is plain http on the loopback address at a port picked when the server
        // starts, so it works only on this device and only while this process runs, unlike
        // Firebase's https download addresses.
        return new Uri.Builder().scheme("http")
                .encodedAuthority(server.getInetAddress().getHostAddress() + ":" + server.getLocalPort())
                .path(BUCKET + "/" + path).build();
    }

    private static void serve(Socket client) throws IOException {
        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] line = request.readLine().split(" ");
        for (String header = request.readLine(); header != null && !header.isEmpty(); header = request.readLine()) {
            // headers are not needed
        }
        String prefix = "/" + BUCKET + "/";
        File file = line[1].startsWith(prefix) ? new File(getInstance().folder, Uri.decode(line[1].substring(prefix.length()))) : null;
        OutputStream response = client.getOutputStream();
        if (file == null || !file.isFile() || line[1].contains("..")) {
            response.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            response.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            response.write(body);
        }
        response.flush();
    }
}
