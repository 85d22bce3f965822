/*
 * Gives SocialWebActivity the Instagram home page to load into its WebView and the title for its
 * toolbar.
 */
package com.rendalix.coreapplication;

/**
 * Shows Instagram in a WebView.
 */
public class ActivityInstagram extends SocialWebActivity {

    @Override
    protected String pageUrl() {
        return "https://www.instagram.com/";
    }

    @Override
    protected String pageTitle() {
        return "Instagram";
    }
}
