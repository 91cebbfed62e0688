/*
 * Shows a fixed website inside a WebView, with two overlay images covering it until the first page
 * finishes loading. Callback keeps every link inside the WebView, hides the overlays when a page
 * finishes, and handles load errors. On an error, the page is blanked and a dialog offers to
 * restart this activity or go to MainActivity. Back and the dialog's Voltar button both open
 * MainActivity as the root of a cleared task.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class QueroSerAeC   extends AppCompatActivity {

    private final String site = "https://queroser.aec.com.br";
    private WebView webView;
    private ImageView imagem,branco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_ponto);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// não apaga tela
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // não pode levantar para paisagem

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        imagem = (ImageView)findViewById(R.id.imagem);
        branco = (ImageView)findViewById(R.id.branco);

        // Image shown over the WebView while the site loads; Callback hides it.
        Glide.with(QueroSerAeC.this).load(R.drawable.robsonface).into(imagem);


        webView = (WebView) findViewById(R.id.webView);
        // The default WebChromeClient lets JavaScript dialogs and similar page features reach the
        // WebView.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new Callback());

        // Needed by pages that keep state in localStorage or sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().getAllowFileAccess();
        webView.getSettings().getDatabaseEnabled();
        webView.getSettings().getJavaScriptEnabled();

        registerForContextMenu(webView);

        webView.loadUrl(site);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(QueroSerAeC.this,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * Keeps navigation in-app, removes the loading overlays, and turns load failures into a retry
     * dialog.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here stops the system from handing links to an
            // external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, including about:blank after an error, so the overlays
            // are gone after the first load either way.
            branco.setVisibility(View.GONE);
            imagem.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stopping is attempted defensively; any exception is ignored so the error handling
            // below still runs.
            try {
                view.stopLoading();
            } catch (Exception e) {
            }

            if (view.canGoBack()) {
                view.goBack();
            }

            // Replaces the failed content so the WebView's own error page is not left on screen
            // under the dialog.
            view.loadUrl("about:blank");

            AlertDialog alertDialog = new AlertDialog.Builder(QueroSerAeC.this,AlertDialog.THEME_HOLO_DARK).create();
            alertDialog.setTitle("Erro Internet!");
            alertDialog.setMessage("Verrifique sua internet e tente novamente!");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tentar novamente",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Retry finishes this activity and starts it again with the intent it
                            // was opened with, which reloads the site from scratch.
                            QueroSerAeC.this.finish();
                            QueroSerAeC.this.startActivity(getIntent());

                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Voltar",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same task-clearing navigation as onBackPressed.
                            Intent intent = new Intent(QueroSerAeC.this,MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                        }
                    });
            alertDialog.show();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
