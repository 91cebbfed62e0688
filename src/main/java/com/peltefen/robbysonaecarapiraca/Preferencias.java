/*
 * Wraps one private SharedPreferences file that stores a user profile as six string values and
 * reads it back as a map. SalvarCPF opens the same file name with a different key, so the two
 * classes share storage without clashing.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Preferencias {

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * The file name must match SalvarCPF's for both to read the same storage.
     */
    private  String NOME_ARQUIVO = "Robysin.preferencias";
    private int MODE = Context.MODE_PRIVATE;

    private String CHAVE_NOME = "nome";
    private String CHAVE_CPF = "cpf";
    private String CHAVE_MATRICULA = "matricula";
    private String CHAVE_CARGO = "cargo";
    private String CHAVE_SETOR = "setor";
    private String CHAVE_IMAGEM_PERFIL = "imagemperfil";

    public Preferencias(Context contextoParametro){

        context = contextoParametro;

        sharedPreferences = context.getSharedPreferences(NOME_ARQUIVO,MODE);
        // One editor is created here and reused for every save by this instance.
        editor = sharedPreferences.edit();

    }
    public void salvarUsuarioPreferencia(String nome, String cpf, String matricula, String setor, String cargo, String imagemperfil){

        editor.putString(CHAVE_NOME, nome );
        editor.putString(CHAVE_CPF,cpf);
        editor.putString(CHAVE_CARGO,cargo);
        editor.putString(CHAVE_SETOR,setor);
        editor.putString(CHAVE_MATRICULA,matricula);
        editor.putString(CHAVE_IMAGEM_PERFIL,imagemperfil);
        // commit writes to disk synchronously before returning, so a later read through a new
        // instance sees the values.
        editor.commit();

    }

    /**
     * The map always holds all six keys; any key never saved maps to null.
     */
    public HashMap<String,String> getDadosUsuario(){

        HashMap<String,String> dadosUsuario = new HashMap<>();
        dadosUsuario.put(CHAVE_IMAGEM_PERFIL,sharedPreferences.getString(CHAVE_IMAGEM_PERFIL,null));
        dadosUsuario.put(CHAVE_NOME,sharedPreferences.getString(CHAVE_NOME,null));
        dadosUsuario.put(CHAVE_CPF,sharedPreferences.getString(CHAVE_CPF,null));
        dadosUsuario.put(CHAVE_MATRICULA,sharedPreferences.getString(CHAVE_MATRICULA,null));
        dadosUsuario.put(CHAVE_CARGO,sharedPreferences.getString(CHAVE_CARGO,null));
        dadosUsuario.put(CHAVE_SETOR,sharedPreferences.getString(CHAVE_SETOR,null));

        return dadosUsuario;

    }
}
