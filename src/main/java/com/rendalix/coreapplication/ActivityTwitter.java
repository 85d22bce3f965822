/*
 * Gives SocialWebActivity the Twitter home page to load into its WebView and the title for its
 * toolbar.
 */
package com.rendalix.coreapplication;

/**
 * Shows Twitter in a WebView.
 */
public class ActivityTwitter extends SocialWebActivity {

    @Override
    protected String pageUrl() {
        return "https://twitter.com/";
    }

    @Override
    protected String pageTitle() {
        return "Twitter";
    }
}
