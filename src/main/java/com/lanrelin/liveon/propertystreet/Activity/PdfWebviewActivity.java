/*
 * Displays a PDF whose address comes in the "url" extra by loading the Google Docs viewer in a
 * WebView, with a toast for each finished load and for each error the client reports. Certificate
 * errors cancel the load. Back and the up arrow both reopen LegalDocActivity and close this
 * activity together with the ones below it that share its affinity.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.R;

public class PdfWebviewActivity extends AppCompatActivity {

    String pdf;
    Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_webview);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    private void init() {
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("PDF File");
        int color= Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        WebView wv = (WebView) findViewById(R.id.web_view);
        // Lets scripts on the loaded viewer page run inside the WebView.
        wv.getSettings().setJavaScriptEnabled(true);
        pdf=getIntent().getStringExtra("url");
        Log.e("pdf..",".."+pdf);
        // The "url" extra is encoded into the viewer's url query value, so its own query stays in
        // it. A missing extra becomes the literal text "null".
        wv.loadUrl("https://docs.google.com/gview?embedded=true&url="+Uri.encode(pdf));
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs each time a page finishes loading, including loads that also reported an
                // error, so both toasts can appear.
                Toast.makeText(PdfWebviewActivity.this,"success",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                Toast.makeText(PdfWebviewActivity.this,"Loading Error",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Toast.makeText(PdfWebviewActivity.this,"Loading Error",Toast.LENGTH_LONG).show();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error instead of proceeding.
                handler.cancel();
                Toast.makeText(PdfWebviewActivity.this,"Loading Error",Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back always starts LegalDocActivity, and finishAffinity closes this activity and those
        // below it that share its affinity.
        Intent upstairs=new Intent(PdfWebviewActivity.this,LegalDocActivity.class);
        startActivity(upstairs);
        ActivityCompat.finishAffinity(PdfWebviewActivity.this);
    }

    /**
     * Up follows the Back path; false is returned while the activity is already finishing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
