/*
 * Keeps one string value in the private SharedPreferences file "Curtir" under the key "curtiu";
 * salvarUsuarioPreferencia writes it and getDadosUsuario reads it back.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Curtir {

    private String NOME_ARQUIVO = "Curtir";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences.Editor editor;
    private Context context;
    private SharedPreferences sharedPreferences;
    private String CURTIR = "curtiu";

    public Curtir(Context cont) {
        context = cont;
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Método que salva o valor de curtida nas preferências
     * @param curtir - valor a salvar
     */
    public void salvarUsuarioPreferencia(String  curtir) {
        editor.putString(CURTIR, curtir);
        // commit writes synchronously, blocking the calling thread until the file is stored.
        editor.commit();
    }

    public HashMap<String, String> getDadosUsuario() {
        HashMap<String, String> dadosCurtir = new HashMap<>();
        // Yields null when nothing has been saved yet.
        dadosCurtir.put(CURTIR, sharedPreferences.getString(CURTIR, null));
        return dadosCurtir;
    }
}
