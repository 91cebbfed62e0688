package com.peltefen.robbysonaecarapiraca;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * C2D_MESSAGE is prefixed with this app's package name.
     */
    public static final class permission {
        /**
         * Permission to send a C2D messsage.
         */
        public static final String C2D_MESSAGE="com.peltefen.robbysonaecarapiraca.permission.C2D_MESSAGE";
    }
}
