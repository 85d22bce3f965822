package com.rendalix.coreapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the shop screens: a progress dialog, an alert dialog and the discount helper.
 */
public class BaseActivty extends AppCompatActivity {

    private ProgressDialog pDialog;

    /**
     * Shows a non-cancelable "Loading..." dialog and keeps it until hidePDialog is called.
     */
    public void showDialog(Context context) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Dismisses the progress dialog if it is showing. Safe to call more than once.
     */
    public void hidePDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog = null;
    }

    /**
     * Shows an alert with the given title and message and an OK button that closes it.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Returns the discount in whole percent, (actual - offer) / actual * 100 truncated. A missing
     * ("null" or empty) or unparsable price, or an actual price of 0, gives 0.
     */
    public int productOffer(String actualPrice, String offerPrice) {
        try {
            double actual = Double.parseDouble(actualPrice);
            double offer = Double.parseDouble(offerPrice);
            if (actual == 0) {
                return 0;
            }
            return (int) ((actual - offer) / actual * 100);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        hidePDialog();
        super.onDestroy();
    }
}
