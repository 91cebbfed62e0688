/*
 * Keeps one string in the app-private preferences file "AlertaAvisoChat" under the key "chat" and
 * returns it as a one-entry map. One editor is opened in the constructor and reused by every save.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AlertaAvisoChat {
    private Context context;
    private String NOME_ARQUIVO = "AlertaAvisoChat";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String CHAVE_ALERTA = "chat";

    public AlertaAvisoChat(Context context){
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = sharedPreferences.edit();
    }

    public void salvarUsuarioPreferencia(String alerta){

        editor.putString(CHAVE_ALERTA, alerta);

        // commit stores the value synchronously; its success flag is ignored.
        editor.commit();

    }

    public HashMap<String, String> getDadosUsuario(){

        HashMap<String, String> usuario = new HashMap<>();

        // The map holds null for "chat" when no value was ever saved.
        usuario.put(CHAVE_ALERTA,  sharedPreferences.getString(CHAVE_ALERTA, null));

        return usuario;
    }
}
