/*
 * Stores one string in the app-private preferences file "AlertaAvisoInicio" under the key "inicio"
 * and reads it back as a single-entry map. The file and one shared editor are opened once in the
 * constructor and reused by later saves.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AlertaAvisoInicio {
    private Context context;
    private String NOME_ARQUIVO = "AlertaAvisoInicio";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String CHAVE_ALERTA_INICIO = "inicio";

    public AlertaAvisoInicio(Context context){
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = sharedPreferences.edit();
    }

    public void salvarUsuarioPreferencia(String alerta){

        editor.putString(CHAVE_ALERTA_INICIO, alerta);

        // commit writes synchronously before returning, and the result is discarded.
        editor.commit();

    }

    public HashMap<String, String> getDadosUsuario(){

        HashMap<String, String> usuario = new HashMap<>();

        // Null is returned under "inicio" if nothing has been saved yet.
        usuario.put(CHAVE_ALERTA_INICIO,  sharedPreferences.getString(CHAVE_ALERTA_INICIO, null));

        return usuario;
    }

}
