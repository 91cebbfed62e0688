/*
 * Stores and reads one string under the key "fundolinha" in the private SharedPreferences file
 * "ImagensFundo". The constructor opens the file and a single editor, which
 * salvarUsuarioPreferencia reuses for every save.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class ImagensFundo {
    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String NOME_ARQUIVO = "ImagensFundo";
    private int MODE = Context.MODE_PRIVATE;

    //chaves para preferencias
    private String FUNDOLINHA = "fundolinha";


    public ImagensFundo(Context contextoParametro){
        context = contextoParametro;
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = sharedPreferences.edit();


    }

    //Metodo para salvar dados do usúario como preferencia
    public void salvarUsuarioPreferencia(String FUNDOLINHAS){


        editor.putString(FUNDOLINHA, FUNDOLINHAS);

        // commit writes synchronously, so the call blocks until the value is stored.
        editor.commit();

    }

    public HashMap<String, String> getDadosUsuario(){

        HashMap<String, String> dadosUsuario = new HashMap<>();


        // The value is null when nothing has been saved yet.
        dadosUsuario.put(FUNDOLINHA, sharedPreferences.getString(FUNDOLINHA, null));



        return dadosUsuario;


    }

}
