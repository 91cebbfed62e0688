package com.google.firebase.database;

/** Stand-in (stubs/): a failed read; the stand-in database refuses none, so none is made. */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
