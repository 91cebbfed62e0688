package com.google.firebase.database;

/** Stand-in (stubs/): the error of a failed database operation. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
