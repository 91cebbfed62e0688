/*
 * Saves one string under the key "salvar" in the private preferences file shared with
 * Preferencias, and reads it back as a one-entry map. Permissao stores the digit-only CPF here
 * once the user confirms it.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SalvarCPF {

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private  String NOME_ARQUIVO = "Robysin.preferencias";
    private int MODE = Context.MODE_PRIVATE;
    private String SALVAR_CPF = "salvar";

    public SalvarCPF(Context contextoParametro){

        context = contextoParametro;

        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO,MODE);
        editor = sharedPreferences.edit();

    }
    public void salvarUsuarioPreferencia(String salvar){

        editor.putString(SALVAR_CPF, salvar );
        // commit writes synchronously, so the value is on disk before the caller moves on.
        editor.commit();

    }

    /**
     * The map holds only the "salvar" key, whose value is null if nothing was saved yet.
     */
    public HashMap<String,String> getDadosUsuario(){

        HashMap<String,String> dadosUsuario = new HashMap<>();
        dadosUsuario.put(SALVAR_CPF,sharedPreferences.getString(SALVAR_CPF,null));

        return dadosUsuario;

    }
}
