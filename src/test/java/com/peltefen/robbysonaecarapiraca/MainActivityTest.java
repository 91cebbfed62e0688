/*
 * Robolectric tests of the CPF entry screen. Digits are typed into the field one at a time so its
 * mask can format them, and then the test clicks Entrar and checks the stored preferences and the
 * next screen opened. A valid CPF keeps the profile that was saved earlier but replaces its CPF
 * with the bare digits. Empty or short input sets an error on the field, stores no CPF and opens
 * nothing.
 */
package com.peltefen.robbysonaecarapiraca;

import android.widget.EditText;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The CPF entry. */
public class MainActivityTest extends AppTeste {

    /**
     * Appends one character per call, as a keyboard would, so the field's formatting sees every
     * keystroke and inserts the dots and dash as the digits arrive.
     */
    private EditText digitar(MainActivity tela, String numeros) {
        EditText cpf = tela.findViewById(R.id.cpfEditar);
        for (char numero : numeros.toCharArray()) cpf.append(String.valueOf(numero));
        return cpf;
    }

    @Test
    public void cpfMascaradoEGuardadoSoComNumerosAbreOCadastro() {
        // The profile is saved with a different CPF so the login shows which fields it overwrites:
        // the CPF changes, while name, matricula and photo stay as saved here.
        new Preferencias(app).salvarUsuarioPreferencia("Ana Maria", "99988877766", "654321", "TI", "Atendente", "https://fotos.example/ana");
        MainActivity tela = abrir(MainActivity.class);

        assertEquals("111.222.333-44", digitar(tela, "11122233344").getText().toString());
        clicar(tela, "Entrar");

        HashMap<String, String> usuario = new Preferencias(app).getDadosUsuario();
        assertEquals("11122233344", usuario.get("cpf"));
        assertEquals("Ana Maria", usuario.get("nome"));
        assertEquals("654321", usuario.get("matricula"));
        assertEquals("https://fotos.example/ana", usuario.get("imagemperfil"));
        assertEquals("MainActivity2", proxima());
    }

    @Test
    public void cpfVazioOuCurtoMostraOErro() {
        MainActivity tela = abrir(MainActivity.class);
        EditText cpf = tela.findViewById(R.id.cpfEditar);

        clicar(tela, "Entrar");
        assertEquals("O local do CPF não pode está vazio!", cpf.getError().toString());

        // Seven digits show as "111.222.3": a dot follows each full group of three, and the dash
        // appears only once a ninth digit has been typed.
        digitar(tela, "1112223");
        assertEquals("111.222.3", cpf.getText().toString());
        clicar(tela, "Entrar");
        assertEquals("O CPF deve conter 11 números!", cpf.getError().toString());

        assertNull(new Preferencias(app).getDadosUsuario().get("cpf"));
        assertNull(proxima());
    }

    @Test
    public void botaoQueroSerAeCAbreAPagina() {
        clicar(abrir(MainActivity.class), "Quero ser AeC");
        assertEquals("QueroSerAeC", proxima());
    }
}
