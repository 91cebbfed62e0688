/*
 * Stores one string under the key "noti" in a private SharedPreferences file named "Notificar".
 * The constructor opens the file and a single editor. salvarUsuarioPreferencia writes through that
 * editor. getDadosUsuario returns a fresh map holding the stored value, or null when nothing was
 * saved.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Notificar
{
    private Context context;

    private  String  NOME_ARQUIVO = "Notificar";
    private  int MODE = Context.MODE_PRIVATE;
    private SharedPreferences       sharedPreferences;
    private SharedPreferences.Editor editor;
    private   String NOTI = "noti";

    public Notificar(Context context)
    {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences( NOME_ARQUIVO, MODE);
        editor            = sharedPreferences.edit();
    }

    public  void salvarUsuarioPreferencia(String noti)
    {
        editor.putString(NOTI, noti);
        // commit writes synchronously, so a read right after this call already sees the new value.
        editor.commit();
    }

    public HashMap<String, String> getDadosUsuario()
    {
        HashMap<String, String> usuario = new HashMap<>();
        usuario.put(NOTI, sharedPreferences.getString(NOTI, null));
        return usuario;
    }
}
