/*
 * Opens a fixed login page inside a WebView and keeps an image and a blank overlay over it until
 * the first page finishes loading. The Callback client keeps every link inside the WebView and
 * hides the overlay when a page finishes. On a load error it blanks the page and shows a dialog
 * that either restarts this activity or leaves for Resultado. A back press also leaves for
 * Resultado with the task cleared.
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
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ValidarPonto extends AppCompatActivity {

    private WebView webView;
    private final String site = "https://ponto.example/Portal_Pessoal/Acesso/Login";
    private ImageView imagem,branco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_ponto);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imagem = findViewById(R.id.imagem);
        branco = findViewById(R.id.branco);

        // Glide puts the drawable into the overlay image that covers the WebView until
        // onPageFinished hides it.
        Glide.with(ValidarPonto.this).load(R.drawable.robsonface).into(imagem);

        webView = (WebView) findViewById(R.id.webView);
        // The client is set before loadUrl so that the first page's finish and error callbacks
        // already reach Callback.
        webView.setWebViewClient(new Callback());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // JavaScript and the DOM storage enabled above are both turned on so the page's scripts
        // can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().getAllowFileAccess();
        webView.getSettings().getDatabaseEnabled();
        webView.getSettings().getJavaScriptEnabled();
        registerForContextMenu(webView);
        webView.loadUrl(site);

    }

    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the url in the same view and returning true keeps every navigation inside
            // this WebView instead of handing it to an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // Hide the loading overlay once the page is shown
            branco.setVisibility(View.GONE);
            imagem.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            // stopLoading is wrapped so that an exception there cannot prevent the error dialog
            // from appearing.
            try {
                webView.stopLoading();
            } catch (Exception e) {
            }
            if (webView.canGoBack()) {
                webView.goBack();
            }
            // about:blank replaces whatever error page the WebView would show behind the dialog.
            webView.loadUrl("about:blank");
            AlertDialog alertDialog = new AlertDialog.Builder(ValidarPonto.this, AlertDialog.THEME_HOLO_DARK).create();

            alertDialog.setTitle("Erro Internet!");
            alertDialog.setMessage("Verrifique sua internet e tente novamente!");

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Tentar novamente", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry finishes and relaunches with the same intent, so onCreate runs again,
                    // showing the overlay and reloading the login page from scratch.
                    finish();
                    startActivity(getIntent());
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Voltar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Leaving goes to Resultado with the task cleared, the same way onBackPressed
                    // does.
                    Intent intent = new Intent(ValidarPonto.this,Resultado.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            alertDialog.show();

            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent(ValidarPonto.this,Resultado.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

}
