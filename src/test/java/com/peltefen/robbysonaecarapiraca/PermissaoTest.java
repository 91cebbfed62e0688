/*
 * Robolectric tests of Permissao, which checks a typed CPF against the CPF node before Ponto and
 * Loja are allowed. A known CPF swaps the entrar button for entrar2. Continuar then stores the CPF
 * in SalvarCPF, which Resultado checks later. Empty, short or unknown input, and a missing
 * connection, each leave entrar2 hidden.
 */
package com.peltefen.robbysonaecarapiraca;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The permission for Ponto and Loja. */
public class PermissaoTest extends AppTeste {

    private Permissao tela;
    private EditText cpf;

    /**
     * Each test starts signed in on a fresh screen with an empty field.
     */
    @Before
    public void abrirPermissao() {
        entrar(CPF, "Ana Maria");
        tela = abrir(Permissao.class);
        cpf = tela.findViewById(R.id.cpfEditar);
    }

    private void digitar(String numeros) {
        for (char numero : numeros.toCharArray()) cpf.append(String.valueOf(numero));
    }

    @Test
    public void cpfCadastradoAtivaAPermissaoEVoltaAoInicio() {
        gravar("CPF/55566677788/NOME", "Bruno Lima");
        digitar("55566677788");
        // The eleven digits are masked as three groups of three separated by dots, then a dash
        // before the last two.
        assertEquals("555.666.777-88", cpf.getText().toString());
        clicar(tela, "Verificar");

        assertEquals(View.VISIBLE, tela.findViewById(R.id.entrar2).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.entrar).getVisibility());
        // Verificar alone stores nothing; only Continuar writes the CPF.
        assertNull(new SalvarCPF(app).getDadosUsuario().get("salvar"));
        clicar(tela, "Continuar");
        assertEquals("55566677788", new SalvarCPF(app).getDadosUsuario().get("salvar"));
        assertEquals("Permissão ativada com sucesso!", toast());
        assertEquals("Resultado", proxima());
    }

    @Test
    public void cpfVazioCurtoOuDesconhecido() throws Exception {
        clicar(tela, "Verificar");
        assertEquals("O local do CPF não pode está vazio!", cpf.getError().toString());
        digitar("5556");
        clicar(tela, "Verificar");
        assertEquals("O CPF deve conter 11 números!", cpf.getError().toString());

        // Appending seven digits to the earlier four gives eleven, so the length check passes and
        // the lookup runs. Its dialog arrives asynchronously, hence waiting on a condition instead
        // of checking once.
        digitar("6677788");
        clicar(tela, "Verificar");
        assertTrue(esperar(() -> dialogo() != null && mensagem(dialogo()).startsWith("Seu CPF está inválido")));
        assertEquals(View.GONE, tela.findViewById(R.id.entrar2).getVisibility());
    }

    @Test
    public void semInternetAvisa() {
        gravar("CPF/55566677788/NOME", "Bruno Lima");
        digitar("55566677788");
        // With connectivity cut before the click, a snackbar appears and the continue button stays
        // hidden even though the CPF is registered.
        semInternet();
        clicar(tela, "Verificar");
        assertEquals("Você está sem conexão com a internet!", snackbar(tela));
        assertEquals(View.GONE, tela.findViewById(R.id.entrar2).getVisibility());
    }
}
