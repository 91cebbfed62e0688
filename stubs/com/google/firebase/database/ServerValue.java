package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** Stand-in (stubs/): values the stand-in database fills in when it stores them. */
public class ServerValue {

    /** Stored as the time of the write, in milliseconds. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
