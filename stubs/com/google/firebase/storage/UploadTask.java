package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in (stubs/): the copy of a picked file into the stand-in storage. */
public class UploadTask {

    private TaskSnapshot result;

    /**
     * Copies the file on the calling thread inside putFile, unlike Firebase, which uploads in the
     * background and returns at once.
     */
    UploadTask(StorageReference reference, Uri uri) {
        File file = new File(reference.storage.folder, reference.path);
        try (InputStream in = reference.storage.context().getContentResolver().openInputStream(uri)) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            result = new TaskSnapshot(FirebaseStorage.downloadUrl(reference.path));
        } catch (IOException | RuntimeException e) {
            Log.w("UploadTask", "Upload of " + uri + " failed", e);
        }
    }

    /** Called on the main thread once the file is stored; never when the copy failed. */
    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public class TaskSnapshot {

        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
