/*
 * Stores a single notification message string in the private SharedPreferences file
 * "MensagemNotificacoes" and reads it back as a one-entry map under the key "mensagem". The editor
 * is created once in the constructor and reused by every save.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class MensagemSalvar {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private Context context;

    private int MODE = Context.MODE_PRIVATE;
    private String NOME_ARQUIVO = "MensagemNotificacoes";
    private String MENSAGEM="mensagem";


    public MensagemSalvar(Context contextoParametro){

        this.context = contextoParametro;
        sharedPreferences = this.context.getSharedPreferences(NOME_ARQUIVO,MODE);
        editor = sharedPreferences.edit();

    }

    //Responsável por salvar as preferencias do usuário.
    public void salvarUsuarioPreferencia(String mensagem){

        editor.putString(MENSAGEM,mensagem);

        // commit writes synchronously, so the message is persisted when the method returns.
        editor.commit();

    }

    //Retorna os dados do usuário
    public HashMap<String,String> getDadosUsuario(){

        HashMap<String,String> dadosUser = new HashMap<>();
        // The value is null when no message has been saved yet.
        dadosUser.put("mensagem",sharedPreferences.getString(MENSAGEM,null));
        return dadosUser;
    }
}
