package com.google.firebase.database;

/** Stand-in (stubs/): writes the stand-in database carries out when the client goes offline. */
public class OnDisconnect {

    private final DatabaseReference reference;

    OnDisconnect(DatabaseReference reference) {
        this.reference = reference;
    }

    public void setValue(Object value) {
        reference.database.whenDisconnected(reference.path, DatabaseReference.node(value));
    }

    public void removeValue() {
        reference.database.whenDisconnected(reference.path, null);
    }
}
