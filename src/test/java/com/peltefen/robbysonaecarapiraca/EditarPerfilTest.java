/*
 * Drives EditarPerfil, which edits or deletes the signed-in user's record kept under CPF/<cpf>.
 * The setup signs a user in and stores a name and a matricula, which the screen shows and compares
 * against on save. The tests cover field validation, the dialog for a different matricula, a photo
 * upload to ImagensPerfil/<cpf>/ImagemPerfil, and a save that updates the record and preferences
 * and then opens Caras. They also cover account deletion across several CPF-keyed roots and shared
 * preferences, and offline behaviour.
 */
package com.peltefen.robbysonaecarapiraca;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing and deleting the own account. */
public class EditarPerfilTest extends AppTeste {

    private EditarPerfil tela;

    @Before
    public void cadastrado() {
        entrar(CPF, "Ana Maria");
        // The stored matricula "123456" is what each save is compared against; the name stored
        // here differs from the sign-in name so prefilling can be told apart.
        gravar("CPF/" + CPF + "/NOME", "Ana Maria Souza");
        gravar("CPF/" + CPF + "/MATRICULA", "123456");
    }

    @Test
    public void conferenciasEMatriculaDiferente() {
        tela = abrir(EditarPerfil.class);
        assertEquals("Ana Maria Souza", ((EditText) tela.findViewById(R.id.mNome)).getText().toString());

        // The two numbers are list positions for setor and cargo: 0 means nothing chosen, and
        // setor 5 asks for free text in outroSetor. "Ana" fails because a name must have more than
        // three characters.
        preencher(tela, "Ana", "123456", 1, 1);
        clicar(tela, "Salvar");
        assertEquals("O Nome deve conter mais de 3 caracteres!", ((EditText) tela.findViewById(R.id.mNome)).getError().toString());
        preencher(tela, "Ana Maria", "1234", 1, 1);
        clicar(tela, "Salvar");
        assertEquals("A Matrícula deve conter 6 números!", ((EditText) tela.findViewById(R.id.matricula)).getError().toString());
        preencher(tela, "Ana Maria", "123456", 0, 1);
        clicar(tela, "Salvar");
        assertEquals("Selecione um Setor!", snackbar(tela));
        preencher(tela, "Ana Maria", "123456", 1, 0);
        clicar(tela, "Salvar");
        assertEquals("Selecione um Cargo!", snackbar(tela));
        preencher(tela, "Ana Maria", "123456", 5, 1);
        clicar(tela, "Salvar");
        assertTrue(((EditText) tela.findViewById(R.id.outroSetor)).getError().toString().startsWith("Este local não deve está vazio"));

        // With a different matricula, a dialog appears, no screen opens and the stored name stays
        // unchanged.
        preencher(tela, "Ana Maria", "654321", 1, 1);
        clicar(tela, "Salvar");
        assertTrue(mensagem(dialogo()).startsWith("Matrícula diferente cadastrada no APP"));
        assertNull(proxima());
        assertEquals("Ana Maria Souza", ler("CPF/" + CPF + "/NOME"));
    }

    @Test
    public void fotoNovaEMesmaMatriculaSalvamEVaoAoVoto() throws Exception {
        tela = abrir(EditarPerfil.class);
        byte[] imagem = Files.readAllBytes(new File("src/main/res/drawable/aguia.png").toPath());
        // Picking a photo uploads its exact bytes to ImagensPerfil/<CPF>/ImagemPerfil and shows it
        // in the image view.
        clicar(tela.findViewById(R.id.perfillogin));
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        shadowOf(tela).receiveResult(pedido.intent, EditarPerfil.RESULT_OK, escolhido("eu.png", imagem));
        idle();
        assertArrayEquals(imagem, Files.readAllBytes(new File(app.getFilesDir(), "firebase-storage/ImagensPerfil/" + CPF + "/ImagemPerfil").toPath()));
        assertTrue(mostrada((ImageView) tela.findViewById(R.id.perfillogin)));

        // Setor position 3 is saved as "Manutenção". Cargo position 6 takes the outraHierarquia
        // text, so "Técnica" becomes CARGO.
        preencher(tela, "Ana Maria Lima", "123456", 3, 6);
        ((EditText) tela.findViewById(R.id.outraHierarquia)).setText("Técnica");
        clicar(tela, "Salvar");
        assertEquals("Caras", proxima());
        assertEquals("Ana Maria Lima", ler("CPF/" + CPF + "/NOME"));
        assertEquals("Manutenção", ler("CPF/" + CPF + "/SETOR"));
        assertEquals("Técnica", ler("CPF/" + CPF + "/CARGO"));
        assertTrue(((String) ler("CPF/" + CPF + "/IMAGEM")).endsWith("/ImagensPerfil/" + CPF + "/ImagemPerfil"));
        // The save also rewrites the name kept in Preferencias.
        assertEquals("Ana Maria Lima", new Preferencias(app).getDadosUsuario().get("nome"));
    }

    @Test
    public void cancelarEVoltarVaoAoInicio() {
        tela = abrir(EditarPerfil.class);
        // Both Cancelar and back lead to Resultado.
        clicar(tela, "Cancelar");
        assertEquals("Resultado", proxima());
        tela.onBackPressed();
        assertEquals("Resultado", proxima());
    }

    @Test
    public void apagarContaRemoveOsDadosEFecha() {
        // Each root gets a child under the CPF so that deleting can be checked per root; the
        // Usuarios entry for another CPF must survive.
        String[] caminhos = {"AlertaPrivado/", "CPF/", "MensagensRegistrar/", "Pontuacao2/", "REGISTROS/Registrados/", "Usuario/", "Usuarios/"};
        for (String caminho : caminhos) gravar(caminho + CPF + "/x", "dado");
        gravar("Usuarios/55566677788/Nome", "Bruno Lima");
        // The shared_prefs folder sits beside the cache folder and holds the preferences written
        // at sign-in.
        File preferencias = new File(app.getCacheDir().getParent(), "shared_prefs");
        assertTrue(preferencias.exists());
        tela = abrir(EditarPerfil.class);

        // Cancelling keeps the CPF record. Confirming clears every listed root for the CPF,
        // deletes shared_prefs and finishes the activity.
        clicar(tela, "Apagar Conta");
        responder(dialogo(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancelado!", toast());
        assertNotNull(ler("CPF/" + CPF));

        clicar(tela, "Apagar Conta");
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        for (String caminho : caminhos) assertNull(caminho, ler(caminho + CPF));
        assertEquals("Bruno Lima", ler("Usuarios/55566677788/Nome"));
        assertFalse(preferencias.exists());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void abertaSemInternetAvisaEApagaQuandoAConexaoVolta() {
        // The live network info is kept so it can be restored after semInternet.
        ConnectivityManager conexao = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = conexao.getActiveNetworkInfo();
        semInternet();
        tela = abrir(EditarPerfil.class);
        // Offline, the screen warns on open and on save, and tapping the photo starts no picker.
        assertEquals("Você está sem conexão com a internet!", snackbar(tela));
        ((EditText) tela.findViewById(R.id.mNome)).setText("Ana Maria");
        ((EditText) tela.findViewById(R.id.matricula)).setText("123456");
        clicar(tela, "Salvar");
        assertEquals("Você está sem conexão com a internet!", snackbar(tela));
        clicar(tela.findViewById(R.id.perfillogin));
        assertNull(shadowOf(tela).getNextStartedActivityForResult());

        // With the network restored, deletion works even though the screen was opened offline.
        shadowOf(conexao).setActiveNetworkInfo(rede);
        clicar(tela, "Apagar Conta");
        responder(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertNull(ler("CPF/" + CPF));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void apagarContaSemInternetAvisa() {
        tela = abrir(EditarPerfil.class);
        semInternet();
        clicar(tela, "Apagar Conta");
        // Without a connection, deletion only shows a toast and the record stays.
        assertEquals("Você está sem conexão com a internet!", toast());
        assertNotNull(ler("CPF/" + CPF));
    }
}
