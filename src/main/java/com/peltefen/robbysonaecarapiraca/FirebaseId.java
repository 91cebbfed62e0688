package com.peltefen.robbysonaecarapiraca;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Classe que recebe o token deste dispositivo
 */
public class FirebaseId extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseId";

    /**
     * Chamado pelo sistema Fireabase quando o token atualiza
     */
    @Override
    public void onTokenRefresh() {
        //salva o token no log

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // Called on every refresh, so the value passed is the device's current token and
        // supersedes earlier ones.
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Pode ser utilizado para enviar o token para o servidor
     * @param token tokem gerado para este dispositivo
     */
    private void sendRegistrationToServer(String token) {
    }
}
