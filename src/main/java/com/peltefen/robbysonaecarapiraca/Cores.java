package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Cores {

    /**
     * Each of these helper classes uses its own preferences file, so same-named keys never
     * collide.
     */
    private  String NOME_ARQUIVO = "Cores";
    private  int MODE = Context.MODE_PRIVATE;
    private  SharedPreferences.Editor editor;
    private  Context context;
    private  SharedPreferences sharedPreferences;
    private  String CORES = "cores";

    public Cores(Context contextoParametro){
        context = contextoParametro;
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO,MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Método que salva o valor das cores nas preferências
     * @param cores - valor a salvar
     */
    public void salvarUsuarioPreferencia(String cores){
        editor.putString(CORES, cores);
        // A synchronous commit, so the value is on disk when the method returns. Each call
        // replaces the previous value.
        editor.commit();
    }

    public HashMap<String,String> getDadosUsuario(){
        HashMap<String,String> dadosCores = new HashMap<>();
        // The value is null if salvarUsuarioPreferencia was never called.
        dadosCores.put(CORES,sharedPreferences.getString(CORES,null));

        return dadosCores;
    }

}
