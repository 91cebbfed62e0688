package com.peltefen.robbysonaecarapiraca.puzzle;

import android.support.v7.app.AppCompatActivity;

/**
 * O jogo puzzle: só Resultado o nomeia, numa opção que o menu não oferece.
 */
public class InicialPuzzle2 extends AppCompatActivity {
}
