package com.rendalix.coreapplication;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen that shows one social network's page in a WebView under a toolbar with an up arrow.
 */
abstract class SocialWebActivity extends AppCompatActivity {

    /**
     * The page to load.
     */
    protected abstract String pageUrl();

    /**
     * The toolbar title.
     */
    protected abstract String pageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(pageTitle());
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }
}
