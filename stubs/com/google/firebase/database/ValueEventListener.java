package com.google.firebase.database;

/** Stand-in (stubs/): hears the value of a place in the stand-in database. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
