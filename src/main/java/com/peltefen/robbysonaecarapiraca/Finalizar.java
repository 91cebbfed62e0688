/*
 * Activity that closes itself as soon as it is created, without showing any layout.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class Finalizar extends Activity {

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();

    }

    }
