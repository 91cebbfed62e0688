package com.google.firebase.storage;

import android.net.Uri;

/** Stand-in (stubs/): a place for a file in the stand-in storage. */
public class StorageReference {

    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference(storage, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** Copies the file's bytes under this place. */
    public UploadTask putFile(Uri uri) {
        // Blocks the caller; real uploads run in the background.
        return new UploadTask(this, uri);
    }

    @Override
    public String toString() {
        return "gs://" + FirebaseStorage.BUCKET + "/" + path;
    }
}
