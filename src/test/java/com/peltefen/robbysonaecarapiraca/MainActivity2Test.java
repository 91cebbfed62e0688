/*
 * Drives MainActivity2, the sign-up and log-in form. The setup stores only a CPF in Preferencias,
 * which the screen uses to look up CPF/<cpf>. The tests cover field validation and a new CPF,
 * which writes the record and preferences and stays on the screen. They also cover a known CPF,
 * which either shows a mismatch dialog or opens Caras, plus photo upload, offline warnings and
 * back leading to Finalizar.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and log-in. */
public class MainActivity2Test extends AppTeste {

    private MainActivity2 tela;

    @Before
    public void cpfDigitado() {
        // Every value except the CPF is null, as if only the CPF had been entered earlier.
        new Preferencias(app).salvarUsuarioPreferencia(null, CPF, null, null, null, null);
    }

    /**
     * Returns null when the field has no error set.
     */
    private String erro(int id) {
        CharSequence erro = ((EditText) tela.findViewById(id)).getError();
        return erro == null ? null : erro.toString();
    }

    @Test
    public void mostraONomeDoCpfCadastrado() {
        gravar("CPF/" + CPF + "/NOME", "Ana Maria");
        tela = abrir(MainActivity2.class);
        assertEquals("Ana Maria", ((EditText) tela.findViewById(R.id.mNome)).getText().toString());
    }

    @Test
    public void cadaConferenciaDoFormulario() {
        tela = abrir(MainActivity2.class);
        // The screen asks for the data with a snackbar as soon as it opens.
        assertEquals("Preencha seus dados corretamente!", snackbar(tela));

        // The name needs more than three characters, and the matricula field, shown to the user as
        // Senha, needs six digits, so "12345" fails.
        preencher(tela, "Ana", "123456", 2, 5);
        clicar(tela, "Entrar");
        assertEquals("O Nome deve conter mais de 3 caracteres!", erro(R.id.mNome));

        preencher(tela, "Ana Maria", "12345", 2, 5);
        clicar(tela, "Entrar");
        assertEquals("A Senha deve conter 6 números!", erro(R.id.matricula));

        preencher(tela, "Ana Maria", "123456", 0, 5);
        clicar(tela, "Entrar");
        assertEquals("Selecione um Setor!", snackbar(tela));

        preencher(tela, "Ana Maria", "123456", 2, 0);
        clicar(tela, "Entrar");
        assertEquals("Selecione um Cargo!", snackbar(tela));

        // Cargo position 6 shows outraHierarquia. A two-letter value such as "RH" gets the same
        // error as an empty field.
        preencher(tela, "Ana Maria", "123456", 2, 6);
        assertTrue(tela.findViewById(R.id.outraHierarquialayout).isShown());
        ((EditText) tela.findViewById(R.id.outraHierarquia)).setText("RH");
        clicar(tela, "Entrar");
        assertTrue(erro(R.id.outraHierarquia).startsWith("Este local não deve está vazio"));

        preencher(tela, "Ana Maria", "123456", 5, 5);
        ((EditText) tela.findViewById(R.id.outroSetor)).setText("");
        clicar(tela, "Entrar");
        assertTrue(erro(R.id.outroSetor).startsWith("Este local não deve está vazio"));

        // None of the failed attempts wrote a CPF record.
        assertNull(ler("CPF/" + CPF));
    }

    @Test
    public void cpfNovoGravaOCadastroEAsPreferencias() {
        tela = abrir(MainActivity2.class);
        // Setor 5 and cargo 6 both take free text, which is stored in place of a list choice.
        preencher(tela, "Ana Maria", "123456", 5, 6);
        ((EditText) tela.findViewById(R.id.outroSetor)).setText("Recursos Humanos");
        ((EditText) tela.findViewById(R.id.outraHierarquia)).setText("Analista");
        clicar(tela, "Entrar");

        Map<String, Object> cadastro = new HashMap<>();
        cadastro.put("NOME", "Ana Maria");
        cadastro.put("MATRICULA", "123456");
        cadastro.put("SETOR", "Recursos Humanos");
        cadastro.put("CARGO", "Analista");
        // The record holds exactly these four keys; with no photo picked, no image key is written.
        assertEquals(cadastro, ler("CPF/" + CPF));
        HashMap<String, String> usuario = new Preferencias(app).getDadosUsuario();
        assertEquals("Ana Maria", usuario.get("nome"));
        assertEquals("Recursos Humanos", usuario.get("setor"));
        assertEquals("Analista", usuario.get("cargo"));
        // A new CPF stays on this screen instead of moving on.
        assertNull(proxima());
    }

    @Test
    public void cpfConhecidoComAMesmaMatriculaEntraEOutraAvisa() {
        gravar("CPF/" + CPF + "/MATRICULA", "123456");
        tela = abrir(MainActivity2.class);

        // With a stored matricula, a different value shows the "Senha diferente" dialog and starts
        // nothing. The matching value opens Caras and saves setor position 1 as "Operações".
        preencher(tela, "Ana Maria", "654321", 1, 1);
        clicar(tela, "Entrar");
        assertTrue(mensagem(dialogo()).startsWith("Senha diferente cadastrada no APP"));
        assertNull(proxima());

        preencher(tela, "Ana Maria", "123456", 1, 1);
        clicar(tela, "Entrar");
        assertEquals("Caras", proxima());
        assertEquals("Operações", ler("CPF/" + CPF + "/SETOR"));
        assertEquals("Ana Maria", new Preferencias(app).getDadosUsuario().get("nome"));
    }

    @Test
    public void fotoEscolhidaEGuardadaEMostrada() throws Exception {
        tela = abrir(MainActivity2.class);
        ImageView foto = tela.findViewById(R.id.perfillogin);
        byte[] imagem = Files.readAllBytes(new File("src/main/res/drawable/perfil.png").toPath());

        // The photo click opens an ACTION_PICK picker. The returned bytes are uploaded to
        // ImagensPerfil/<CPF>/ImagemPerfil, a toast is shown and the image is displayed.
        clicar(foto);
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pedido.intent.getAction());
        shadowOf(tela).receiveResult(pedido.intent, MainActivity2.RESULT_OK, escolhido("foto.png", imagem));
        idle();

        assertArrayEquals(imagem, Files.readAllBytes(new File(app.getFilesDir(), "firebase-storage/ImagensPerfil/" + CPF + "/ImagemPerfil").toPath()));
        assertEquals("Carregando Imagem...", toast());
        assertTrue(mostrada(foto));
        preencher(tela, "Ana Maria", "123456", 1, 1);
        clicar(tela, "Entrar");
        // After Entrar, the imagemperfil preference points at the uploaded file.
        assertTrue(new Preferencias(app).getDadosUsuario().get("imagemperfil").endsWith("/ImagensPerfil/" + CPF + "/ImagemPerfil"));
    }

    @Test
    public void abertaSemInternetAvisaEmVezDeFalhar() {
        // Offline, the screen warns on open, on Entrar and on the photo click, and starts no
        // picker.
        semInternet();
        tela = abrir(MainActivity2.class);
        assertEquals("Você está sem conexão com a internet!", snackbar(tela));

        ((EditText) tela.findViewById(R.id.mNome)).setText("Ana Maria");
        ((EditText) tela.findViewById(R.id.matricula)).setText("123456");
        clicar(tela, "Entrar");
        assertEquals("Você está sem conexão com a internet!", snackbar(tela));
        clicar(tela.findViewById(R.id.perfillogin));
        assertNull(shadowOf(tela).getNextStartedActivityForResult());
        assertEquals("Você está sem conexão com a internet!", snackbar(tela));
    }

    @Test
    public void voltarFinaliza() {
        tela = abrir(MainActivity2.class);
        // Back starts Finalizar.
        tela.onBackPressed();
        assertEquals("Finalizar", proxima());
    }
}
