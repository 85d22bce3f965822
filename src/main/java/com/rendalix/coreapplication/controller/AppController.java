package com.rendalix.coreapplication.controller;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rendalix.coreapplication.R;

/**
 * The application: holds the single Volley request queue and sets up universal-image-loader.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Display options for universal-image-loader, also used as its defaults.
     */
    public static DisplayImageOptions options;

    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.product_placeholder)
                .showImageOnFail(R.drawable.product_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Returns the request queue, creating it on first use.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Queues the request under the given tag, or under TAG when the tag is empty.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }
}
