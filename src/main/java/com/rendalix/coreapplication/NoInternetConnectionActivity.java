package com.rendalix.coreapplication;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Tells the user there is no internet connection. Opened from MainActivity with the extra
 * "fromMain" set to "main", and from ProductPageActivity without it.
 */
public class NoInternetConnectionActivity extends AppCompatActivity {

    private String fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        fromMain = getIntent().getStringExtra("fromMain");
    }

    /**
     * From the main screen, going back reveals its no-internet panel with the Refresh button.
     */
    @Override
    public void onBackPressed() {
        if ("main".equals(fromMain)) {
            if (MainActivity.relativeLayoutNoInternet != null) {
                MainActivity.relativeLayoutNoInternet.setVisibility(View.VISIBLE);
            }
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
