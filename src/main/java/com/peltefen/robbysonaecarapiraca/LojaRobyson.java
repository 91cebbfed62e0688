/*
 * Shows a web store page in a WebView, with an opening image and a blank cover drawn over it until
 * a page finishes loading. onCreate fills the image with Glide, attaches Callback, turns on
 * JavaScript and starts the load. Callback then hides both covers, or, on a load error, blanks the
 * page and asks whether to retry or leave. Leaving, by the dialog or the back key, starts
 * Resultado in a new task instead of returning to the previous screen.
 */
package com.peltefen.robbysonaecarapiraca;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A loja, numa WebView, com a imagem de abertura por cima até a página terminar.
 */
public class LojaRobyson extends AppCompatActivity {

    private final String site = "https://loja.example/";
    /**
     * Both are assigned before loadUrl, so Callback finds them set; once hidden they stay GONE for
     * the rest of this instance.
     */
    private ImageView imagem, branco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_ponto);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imagem = (ImageView) findViewById(R.id.imagem);
        branco = (ImageView) findViewById(R.id.branco);
        Glide.with(LojaRobyson.this).load(R.drawable.robsonface).into(imagem);

        WebView webView = (WebView) findViewById(R.id.webView);
        // The client is attached before loadUrl so that the first load's finish and error events
        // reach Callback.
        webView.setWebViewClient(new Callback());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(site);
    }

    private class Callback extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            branco.setVisibility(View.GONE);
            imagem.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading about:blank replaces the failed page, so the WebView's own error page is not
            // left showing behind the dialog.
            view.loadUrl("about:blank");
            AlertDialog alertDialog = new AlertDialog.Builder(LojaRobyson.this, AlertDialog.THEME_HOLO_DARK).create();
            alertDialog.setTitle("Erro Internet!");
            alertDialog.setMessage("Verrifique sua internet e tente novamente!");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tentar novamente", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry finishes this instance and starts a new one from the same intent, so
                    // onCreate shows the covers again and reloads the store from the start.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LojaRobyson.this, Resultado.class);
        // NEW_TASK with CLEAR_TASK ends every activity of the current task, this one included,
        // leaving Resultado alone; NO_HISTORY drops Resultado from the stack as soon as the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
