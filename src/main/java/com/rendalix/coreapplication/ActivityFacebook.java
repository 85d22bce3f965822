/*
 * Gives SocialWebActivity the Facebook home page to load into its WebView and the title for its
 * toolbar.
 */
package com.rendalix.coreapplication;

/**
 * Shows Facebook in a WebView.
 */
public class ActivityFacebook extends SocialWebActivity {

    @Override
    protected String pageUrl() {
        return "https://www.facebook.com/";
    }

    @Override
    protected String pageTitle() {
        return "Facebook";
    }
}
