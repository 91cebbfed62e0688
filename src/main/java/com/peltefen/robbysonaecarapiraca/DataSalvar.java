/*
 * Stores a single string under the key "data" in the private SharedPreferences file "DataSalvar"
 * and returns it in a one-entry map; the editor is created once in the constructor and reused for
 * every save.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class DataSalvar {

    private String NOME_ARQUIVO = "DataSalvar";
    private int MODE = Context.MODE_PRIVATE;
    private SharedPreferences.Editor editor;
    private Context context;
    private SharedPreferences sharedPreferences;
    private String CHAVE_DATA = "data";

    public DataSalvar(Context contextoParametro) {
        context = contextoParametro;
        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO, MODE);
        editor = sharedPreferences.edit();
    }

    /**
     * Método que salva a data nas preferências
     * @param data - data a salvar
     */
    public void salvarUsuarioPreferencia(String data) {
        editor.putString(CHAVE_DATA, data);
        // commit stores synchronously, so the calling thread waits for the write.
        editor.commit();
    }

    public HashMap<String, String> getDadosUsuario() {
        HashMap<String, String> dados = new HashMap<>();
        // The map value is null when no date was ever saved.
        dados.put(CHAVE_DATA, sharedPreferences.getString(CHAVE_DATA, null));

        return dados;
    }
}
