/*
 * Takes the user's CPF, masking it as 000.000.000-00 while it is typed, then stores its 11 digits
 * in Preferencias and opens MainActivity2. entrar depends on the mask, because a masked text of 14
 * characters means 11 digits. The other user fields already in Preferencias are written back
 * unchanged, and only the CPF is replaced.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

/**
 * Entrada do CPF: guarda o CPF (só os números) nas preferências e segue para o cadastro.
 */
public class MainActivity extends AppCompatActivity {

    private EditText cpfEditar;
    private Preferencias preferencias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        preferencias = new Preferencias(MainActivity.this);
        cpfEditar = (EditText) findViewById(R.id.cpfEditar);

        // máscara do CPF: 000.000.000-00 enquanto o usuário digita
        cpfEditar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Digits are taken from the whole text on each edit, so pasting, deleting or
                // typing over separators all rebuild the mask from the same digits.
                String numeros = s.toString().replaceAll("[^0-9]", "");
                StringBuilder cpf = new StringBuilder();
                // At most 11 digits are kept; a dot goes before the 4th and 7th digit and a dash
                // before the 10th, so "123456789012" becomes "123.456.789-01".
                for (int i = 0; i < numeros.length() && i < 11; i++) {
                    if (i == 3 || i == 6) {
                        cpf.append('.');
                    } else if (i == 9) {
                        cpf.append('-');
                    }
                    cpf.append(numeros.charAt(i));
                }
                // Replacing the Editable calls afterTextChanged again; that second pass builds the
                // same text, so this check ends the recursion.
                if (!cpf.toString().equals(s.toString())) {
                    s.replace(0, s.length(), cpf);
                }
            }
        });
    }

    public void entrar(View view) {

        if (cpfEditar.getText().toString().isEmpty()) {
            cpfEditar.setError("O local do CPF não pode está vazio!");
        } else if (cpfEditar.length() < 14) {
            cpfEditar.setError("O CPF deve conter 11 números!");
        } else {
            String cpf = cpfEditar.getText().toString().replace(".", "").replace("-", "");

            // A key missing from the map yields null from HashMap.get, and that null is saved as
            // it is.
            HashMap<String, String> usuario = preferencias.getDadosUsuario();
            preferencias.salvarUsuarioPreferencia(usuario.get("nome"), cpf, usuario.get("matricula"),
                    usuario.get("setor"), usuario.get("cargo"), usuario.get("imagemperfil"));

            Intent intent = new Intent(MainActivity.this, MainActivity2.class);
            startActivity(intent);
        }
    }

    public void queroSerAeC(View view) {
        Intent intent = new Intent(MainActivity.this, QueroSerAeC.class);
        startActivity(intent);
    }
}
