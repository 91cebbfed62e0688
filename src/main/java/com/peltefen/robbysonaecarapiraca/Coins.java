package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Classe que guarda e consulta um valor nas SharedPreferences, sob a chave "coins"
 */
public class Coins {

    /**
     * The file is named "Robysin.preferencias"; the value is stored under the key "coins".
     */
    private  String NOME_ARQUIVO = "Robysin.preferencias";
    private  int MODE = Context.MODE_PRIVATE;
    private  SharedPreferences.Editor editor;
    private  Context context;
    private  SharedPreferences sharedPreferences;
    private  String CHAVE_COINS = "coins";

    public Coins(Context contextoParametro){
        context = contextoParametro;
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO,MODE);
        // One editor is created here and reused by every save.
        editor = sharedPreferences.edit();
    }

    /**
     * Método que salva o valor nas preferências
     * @param coins - valor a salvar
     */
    public void salvarUsuarioPreferencia(String coins){
        editor.putString(CHAVE_COINS, coins);
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    public HashMap<String,String> getDadosUsuario(){
        HashMap<String,String> dadosCoins = new HashMap<>();
        // Returns a map with the single key "coins". The value is null when nothing has been saved
        // yet.
        dadosCoins.put(CHAVE_COINS,sharedPreferences.getString(CHAVE_COINS,null));

        return dadosCoins;
    }
}
