package com.ralledor.maxis7567.filmjazab.support;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.services.Api;

/**
 * The support chat, a web page shown in a WebView. The server setting gives its address.
 */
public class GoftinoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goftino);

        WebView webView = findViewById(R.id.gogtino_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside the WebView, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Api.baseUrl + "support/chat");
    }
}
