/*
 * Shows one product's details, fetched by id from a web API, and offers flipping, calling and
 * sharing on top of them. onCreate binds the views and wires the buttons, then posts the id given
 * in the launching Intent through Volley, or opens NoInternetConnectionActivity when offline. The
 * response listener parses the JSON into the shared productDetails object and the productImages
 * list, fills both card faces, builds the image pager and starts the intro tips. The call and
 * share buttons read from productDetails later. Sharing reloads the current pager image, saves it
 * as a PNG and sends it with a text summary.
 */
package com.rendalix.coreapplication;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rendalix.coreapplication.adapter.ProductBaseImageAdapter;
import com.rendalix.coreapplication.controller.AppController;
import com.rendalix.coreapplication.controller.FlipAnimation;
import com.rendalix.coreapplication.controller.LruBitmapCache;
import com.rendalix.coreapplication.controller.OnSwipeTouchListener;
import com.rendalix.coreapplication.helper.ConnectionDetector;
import com.rendalix.coreapplication.helper.ProductDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivty, from which this class uses showDialog, hidePDialog, showAlertDialog and
 * productOffer without defining them.
 */
public class ProductPageActivity extends BaseActivty {


    /**
     * Request code passed to both requestPermissions calls in the share handler when asking for
     * external storage write access.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /*for volley*/
    private static String tag_productDetails_req = "productDetails_req";
    /**
     * Holds only the most recent connectivity check; each handler refreshes it through cd just
     * before reading it.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Filled field by field in the response listener; the dial and share handlers read the shop
     * phone, prices and texts from it whenever they are tapped.
     */
    ProductDetails productDetails;
    /**
     * Read from the launching Intent's "productId" extra and sent as the "productid" form field;
     * it is null if the extra is absent.
     */
    String productId;
    /**
     * The same list instance is cleared and refilled on every response and handed to
     * productDetails, so the adapter and the share handler see one shared list.
     */
    ArrayList<String> productImages;

    //toolbar
    Toolbar actionBarToolbar;


    /*for image loader*/
    ImageLoader imageLoader;
    /**
     * Used by the share handler as the target that Universal Image Loader draws into; its drawable
     * is what gets saved to a file for sharing.
     */
    NetworkImageView networkImageViewProductBaseImage;
    FloatingActionButton action_call, action_share;

    //floating action menu
    FloatingActionsMenu floatingActionsMenu;

    /*views*/
    TextView textViewProductname;
    TextView textViewActualPrice;
    TextView textViewOfferPrice;
    TextView textViewDiscount;
    TextView textViewDescription;
    TextView textViewOfferValidity;

    TextView textViewProductNameFlip;
    TextView textViewProductIdFlip;
    TextView textViewProductDescriptionFlip;
    TextView textViewMobNo;
    ImageView imageViewFlip;

    //for view pager
    public ViewPager viewPagerProductbaseImage;
    /**
     * Rebuilt from productDetails on each successful response.
     */
    ProductBaseImageAdapter productBaseImageAdapter;
    //image buttons
    public ImageButton imageButtonLeft;
    public ImageButton imageButtonRight;

    /*relative layout*/
    RelativeLayout relativeLayoutMain;
    /**
     * Front face of the flip card, a ScrollView despite the name; it and the second page both take
     * swipe listeners.
     */
    public ScrollView relayoutFirstPage;
    public RelativeLayout relayoutSecondPage;

    /**
     * Reassigned inside the first tip's click callback, so after that it refers to the second tip.
     */
    MaterialIntroView materialIntroView;

    /**
     * Order matters here: the views and cd must exist before the request is sent at the end,
     * because the response listener writes into those views and fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_page);

        /*toolbar*/
        actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBarToolbar);
        // Enables the Up arrow, whose click is handled by the navigation listener set below rather
        // than by the manifest parent.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Brightmart");
        actionBarToolbar.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.app_color));
        // Offline, it finishes and brings MainActivity forward with CLEAR_TOP; online, it just
        // finishes. The listener reads cd, which is assigned a few lines below, before any click
        // can fire.
        actionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    finish();
                    Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        // Must be assigned before the connectivity check near the end of onCreate and before any
        // click handler runs.
        cd = new ConnectionDetector(getApplicationContext());
        productDetails = new ProductDetails();
        // Created empty here so the response listener can clear and refill it.
        productImages = new ArrayList<String>();


        /*image button left and right*/
        imageButtonLeft = (ImageButton) findViewById(R.id.imageLeft);
        imageButtonRight = (ImageButton) findViewById(R.id.imageRight);
        viewPagerProductbaseImage = (ViewPager) findViewById(R.id.viewPagerProductBaseImage);

        /*images buttons*/
        imageButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves one page back with smooth scroll; on page 0 this asks for -1, which
                // ViewPager clamps to the first page.
                viewPagerProductbaseImage.setCurrentItem(getItem(-1), true);
            }
        });
        imageButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves one page forward; past the last page ViewPager clamps the index to the
                // last item.
                viewPagerProductbaseImage.setCurrentItem(getItem(1), true);
            }
        });


        /*views*/

        textViewProductname = (TextView) findViewById(R.id.text_view_product_name);
        // Price views are filled in the response listener; which view holds which price depends on
        // whether an offer price exists.
        textViewActualPrice = (TextView) findViewById(R.id.productPage_product_price);
        textViewOfferPrice = (TextView) findViewById(R.id.productPage_product_old_price);
        textViewDiscount = (TextView) findViewById(R.id.product_discount_rate);
        textViewDescription = (TextView) findViewById(R.id.productPage_textView_description);
        textViewOfferValidity = (TextView) findViewById(R.id.productPage_product_offerPeriod);

        // text views in flip card
        textViewProductNameFlip = (TextView) findViewById(R.id.textViewProductNameFlip);
        // These three views sit on the back of the flip card and receive the name, the id and the
        // detailed specs.
        textViewProductIdFlip = (TextView) findViewById(R.id.productPage_product_id_flip);
        textViewProductDescriptionFlip = (TextView) findViewById(R.id.productPage_product_description_flip);


        //floating action menu
        floatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // share
        action_share = (FloatingActionButton) findViewById(R.id.action_share);
        action_share.setIcon(R.drawable.ic_share_white_24dp);
        action_call = (FloatingActionButton) findViewById(R.id.action_call);
        action_call.setIcon(R.drawable.ic_call_white_24dp);

        // The pager shows the images, while this view serves only as the drawing target when
        // preparing a share.
        networkImageViewProductBaseImage = (NetworkImageView) findViewById(R.id.test);
        imageViewFlip = (ImageView) findViewById(R.id.imageViewFlip);

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed. The number is whatever the last response stored.
        action_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + productDetails.getShopPhone()));
                startActivity(intent);
            }
        });


        action_share.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // Offline, it shows an error dialog and stops; online, it picks the permission
                // path by API level before loading the image.
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    showAlertDialog(ProductPageActivity.this, "Error", "Not able to connect to MarketApp.\nPlease Check Your network connection and try again", false);
                } else {
                    //Marshmallow
                    if (Build.VERSION.SDK_INT == 23) {
                        // Without the permission nothing is shared on this tap; both paths below
                        // only ask for it, so the user has to tap share again after granting.
                        int hasWriteMemoryPermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteMemoryPermission != PackageManager.PERMISSION_GRANTED) {
                            // When Android reports no rationale is needed, an OK/Cancel dialog
                            // explains the need first and OK triggers the request; otherwise the
                            // request is made at once.
                            if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel(
                                        "You need to allow access to External storage",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            @TargetApi(Build.VERSION_CODES.M)
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestPermissions(
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        REQUEST_CODE_ASK_PERMISSIONS);
                                            }
                                        });
                                return;
                            } else {
                                requestPermissions(
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }

                        } else {
                            // getProductImages returns the list set by the response listener, so
                            // the image is loaded only after a response has been parsed.
                            if (productDetails.getProductImages() != null) {


                                // Loads the URL of the page currently shown in the pager into the
                                // hidden target view; sharing happens in onLoadingComplete, so it
                                // waits until the bitmap is in place.
                                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(productDetails.getProductImages().get(viewPagerProductbaseImage.getCurrentItem()), networkImageViewProductBaseImage, AppController.options, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {


                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                /*saving the loaded image to get a uri for sharing*/
                                                final Uri img = getLocalBitmapUri(networkImageViewProductBaseImage);
                                                if (img != null) {
                                                    String offerValidity = textViewOfferValidity.getText().toString();
                                                    // The server's JSON null reaches productDetails as
                                                    // the text "null" through getString, so a string
                                                    // comparison detects a missing offer price.
                                                    if (!productDetails.getProductOfferPrice().equals("null")) {
                                                        // The same truncation as on screen: "1500.75"
                                                        // becomes 1500 in the shared text.
                                                        int actualPrice = (int) (Double.parseDouble(productDetails.getProductActualPrice()));
                                                        int offerPrice = (int) (Double.parseDouble(productDetails.getProductOfferPrice()));
                                                        // The offer validity line is copied from the
                                                        // on-screen text view, so it matches whatever the
                                                        // response listener wrote there.
                                                        String data = "Product Name:" + productDetails.getProductName() + "\n"
                                                                + "Product Id:" + productDetails.getProductId() + "\n"
                                                                + "Actual Price:" + actualPrice + "/-" + "\n"
                                                                + "Offer Price:" + offerPrice + "/-" + "\n"
                                                                + offerValidity + "\n\n"
                                                                + "Short Description:" + "\n\n" + productDetails.getProductDescription() + "\n\n"
                                                                + "Detail Description: \n\n" + productDetails.getDetailsDescription();

                                                        Intent shareIntent = new Intent();
                                                        shareIntent.setAction(Intent.ACTION_SEND);
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared:" + "\t" + productDetails.getProductName());
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                                                        // The intent carries both the text and the image
                                                        // Uri; the image MIME type lets the chooser list
                                                        // apps that accept pictures.
                                                        shareIntent.setType("image/*");
                                                        startActivity(Intent.createChooser(shareIntent, "Share product"));
                                                    } else {
                                                        int actualPrice = (int) (Double.parseDouble(productDetails.getProductActualPrice()));
                                                        // An actual price of 1 is treated as "no price": a
                                                        // parsed "1.00" truncates to 1 and the text shows
                                                        // "Actual Price:NA" instead of "1/-".
                                                        if (actualPrice != 1) {
                                                            String data = "Product Name:" + productDetails.getProductName() + "\n"
                                                                    + "Product Id:" + productDetails.getProductId() + "\n"
                                                                    + "Actual Price:" + actualPrice + "/-" + "\n\n"
                                                                    + "Short Description:" + "\n\n" + productDetails.getProductDescription() + "\n\n"
                                                                    + "Detail Description: \n\n" + productDetails.getDetailsDescription();
                                                            Intent shareIntent = new Intent();
                                                            shareIntent.setAction(Intent.ACTION_SEND);
                                                            shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared:" + "\t" + productDetails.getProductName());
                                                            shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                                                            shareIntent.setType("image/*");
                                                            startActivity(Intent.createChooser(shareIntent, "Share product"));
                                                        } else {
                                                            // Same share payload as above, except the price line
                                                            // reads NA.
                                                            String data = "Product Name:" + productDetails.getProductName() + "\n"
                                                                    + "Product Id:" + productDetails.getProductId() + "\n"
                                                                    + "Actual Price:NA" + "\n\n"
                                                                    + "Short Description:" + "\n\n" + productDetails.getProductDescription() + "\n\n"
                                                                    + "Detail Description: \n\n" + productDetails.getDetailsDescription();
                                                            Intent shareIntent = new Intent();
                                                            shareIntent.setAction(Intent.ACTION_SEND);
                                                            shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared:" + "\t" + productDetails.getProductName());
                                                            shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                                                            shareIntent.setType("image/*");
                                                            startActivity(Intent.createChooser(shareIntent, "Share product"));

                                                        }


                                                    }


                                                } else {
                                                    // Reached when the view's drawable is not a
                                                    // BitmapDrawable or the file could not be written.
                                                    Toast.makeText(getApplicationContext(), "No uri ", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new ImageLoadingProgressListener() {


                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                            }
                                        }
                                );

                            }

                        }
                    }
                    //other versions
                    else {
                        // Same load-and-share flow as the API 23 branch, without any permission
                        // check.
                        if (productDetails.getProductImages() != null) {


                            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(productDetails.getProductImages().get(viewPagerProductbaseImage.getCurrentItem()), networkImageViewProductBaseImage, AppController.options, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {


                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                            // The share text below is built exactly as in the API
                                            // 23 branch: with an offer price, without one, or with
                                            // the price shown as NA.
                                            final Uri img = getLocalBitmapUri(networkImageViewProductBaseImage);
                                            if (img != null) {
                                                String offerValidity = textViewOfferValidity.getText().toString();
                                                if (!productDetails.getProductOfferPrice().equals("null")) {
                                                    int actualPrice = (int) (Double.parseDouble(productDetails.getProductActualPrice()));
                                                    int offerPrice = (int) (Double.parseDouble(productDetails.getProductOfferPrice()));
                                                    String data = "Product Name:" + productDetails.getProductName() + "\n"
                                                            + "Product Id:" + productDetails.getProductId() + "\n"
                                                            + "Actual Price:" + actualPrice + "/-" + "\n"
                                                            + "Offer Price:" + offerPrice + "/-" + "\n"
                                                            + offerValidity + "\n\n"
                                                            + "Short Description:" + "\n\n" + productDetails.getProductDescription() + "\n\n"
                                                            + "Detail Description: \n\n" + productDetails.getDetailsDescription();

                                                    Intent shareIntent = new Intent();
                                                    shareIntent.setAction(Intent.ACTION_SEND);
                                                    shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared:" + "\t" + productDetails.getProductName());
                                                    shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                                                    shareIntent.setType("image/*");
                                                    startActivity(Intent.createChooser(shareIntent, "Share product"));
                                                } else {
                                                    int actualPrice = (int) (Double.parseDouble(productDetails.getProductActualPrice()));
                                                    // The value 1 again stands for "no price"; see the
                                                    // matching branch above.
                                                    if (actualPrice != 1) {
                                                        String data = "Product Name:" + productDetails.getProductName() + "\n"
                                                                + "Product Id:" + productDetails.getProductId() + "\n"
                                                                + "Actual Price:" + actualPrice + "/-" + "\n\n"
                                                                + "Short Description:" + "\n\n" + productDetails.getProductDescription() + "\n\n"
                                                                + "Detail Description: \n\n" + productDetails.getDetailsDescription();
                                                        Intent shareIntent = new Intent();
                                                        shareIntent.setAction(Intent.ACTION_SEND);
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared:" + "\t" + productDetails.getProductName());
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                                                        shareIntent.setType("image/*");
                                                        startActivity(Intent.createChooser(shareIntent, "Share product"));
                                                    } else {
                                                        String data = "Product Name:" + productDetails.getProductName() + "\n"
                                                                + "Product Id:" + productDetails.getProductId() + "\n"
                                                                + "Actual Price:NA" + "\n\n"
                                                                + "Short Description:" + "\n\n" + productDetails.getProductDescription() + "\n\n"
                                                                + "Detail Description: \n\n" + productDetails.getDetailsDescription();
                                                        Intent shareIntent = new Intent();
                                                        shareIntent.setAction(Intent.ACTION_SEND);
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared:" + "\t" + productDetails.getProductName());
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, img);
                                                        shareIntent.setType("image/*");
                                                        startActivity(Intent.createChooser(shareIntent, "Share product"));

                                                    }
                                                }
                                            } else {
                                                // Shown when no Uri could be produced from the
                                                // loaded image.
                                                Toast.makeText(getApplicationContext(), "No uri ", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, new ImageLoadingProgressListener() {


                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {

                                        }
                                    }
                            );

                        }


                    }


                }
            }
        });


        /*relative layout main*/
        relativeLayoutMain = (RelativeLayout) findViewById(R.id.main_content);
        // These two views are the front and back faces that get swipe listeners; flipCard looks
        // its views up again by id.
        relayoutFirstPage = (ScrollView) findViewById(R.id.scrollViewMain);
        relayoutSecondPage = (RelativeLayout) findViewById(R.id.relayoutDetails);

        // A Volley ImageLoader backed by the app-wide request queue and an LruBitmapCache.
        imageLoader = new ImageLoader(AppController.getInstance().getRequestQueue(), new LruBitmapCache());

        // Progress dialog opened before the request; the response and error listeners call
        // hidePDialog.
        showDialog(ProductPageActivity.this);
        productId = getIntent().getStringExtra("productId");
        isInternetPresent = cd.isConnectingToInternet();
        // Offline, it opens NoInternetConnectionActivity without finishing this one and sends no
        // request.
        if (!isInternetPresent) {
            Intent intent = new Intent(this, NoInternetConnectionActivity.class);
            startActivity(intent);

        } else {
            productDetails();

        }


        // A horizontal swipe in either direction on the front page flips the card; vertical swipes
        // do nothing.
        relayoutFirstPage.setOnTouchListener(new OnSwipeTouchListener(ProductPageActivity.this) {
            public void onSwipeTop() {

            }

            public void onSwipeRight() {
                flipCard();


            }

            public void onSwipeLeft() {
                flipCard();
            }

            public void onSwipeBottom() {
            }

            // Hands every touch to the gestureDetector inherited from OnSwipeTouchListener, and
            // that detector's answer decides whether the event is consumed.
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Same swipe handling on the back page, so a swipe either way flips back.
        relayoutSecondPage.setOnTouchListener(new OnSwipeTouchListener(ProductPageActivity.this) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                flipCard();

            }

            public void onSwipeLeft() {
                flipCard();

            }

            public void onSwipeBottom() {
            }

            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /*flip card*/
    private void flipCard() {
        // The views are looked up by id on every call instead of reusing the fields.
        View rootLayout = findViewById(R.id.relayoutMain);
        View cardFace = findViewById(R.id.scrollViewMain);
        View cardBack = findViewById(R.id.relayoutSecondPage);

        // FlipAnimation is built from the face and back views each time and run on the common
        // root.
        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);

        // A GONE front face means the back is currently showing, so the animation is reversed to
        // turn the card the other way.
        if (cardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        rootLayout.startAnimation(flipAnimation);
    }

    /**
     * Takes a View so it can serve as a click handler; the view is ignored and the card is simply
     * flipped.
     */
    public void onCardClick(View view) {
        flipCard();
    }


    /*volley request*/
    public void productDetails() {
        // POST request whose form body comes from getParams below; the body of the answer is
        // handled as one JSON object string.
        StringRequest productDetailsReq = new StringRequest(Request.Method.POST,
                " http://shop.example/api/getProductdetails.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Logs the raw answer before any parsing.
                Log.i("productdetailsrespose", response);
                /*parsing json string response*/
                try {
                    // If the body is not valid JSON this throws before hidePDialog and goes
                    // straight to the catch.
                    JSONObject product = new JSONObject(response);
                    hidePDialog();

                    // getString throws JSONException when a key is missing, so any absent field
                    // sends the whole response to the catch block.
                    String productId = product.getString("productId");
                    productDetails.setProductId(productId);

                    String productName = product.getString("productName");
                    productDetails.setProductName(productName);

                    String productActualPrice = product.getString("productActualprice");
                    productDetails.setProductActualPrice(productActualPrice);

                    String productOfferPrice = product.getString("productOfferprice");
                    productDetails.setProductOfferPrice(productOfferPrice);

                    String productBaseImage = product.getString("productBaseimage");
                    productDetails.setProductBaseImage(productBaseImage);

                    String productDescription = product.getString("shortDescription");
                    productDetails.setProductDescription(productDescription);

                    String offerFrom = product.getString("startDateofoffer");
                    productDetails.setOfferFrom(offerFrom);

                    String offerTo = product.getString("lastDateofoffer");
                    productDetails.setOfferTo(offerTo);

                    String productAddress = product.getString("supplierAddress");
                    productDetails.setShopAddress(productAddress);

                    String productPhone = product.getString("supplier_phone");
                    productDetails.setShopPhone(productPhone);

                    String productDetailsDescription = product.getString("productSpecs");
                    productDetails.setDetailsDescription(productDetailsDescription);
                    JSONArray productImageArray = product.getJSONArray("productImages");

                    // Cleared first because the list object is reused from earlier responses.
                    productImages.clear();
                    for (int i = 0; i < productImageArray.length(); i++) {
                        productImages.add(productImageArray.getString(i));
                    }
                    // An empty list prints as "[]"; the single "null" entry keeps the pager at one
                    // page. Example: an empty JSON array leaves ["null"], size 1.
                    if (productImages.toString().equals("[]")) {
                        productImages.add("null");
                    }
                    productDetails.setProductImages(productImages);

                    /*setting contents in views*/
                    relativeLayoutMain.setVisibility(View.VISIBLE);
                    floatingActionsMenu.setVisibility(View.VISIBLE);

                    textViewProductname.setText(productDetails.getProductName());
                    // The discount percentage comes from productOffer using both price strings,
                    // and is called even when the offer price is "null".
                    int offer = productOffer(productDetails.getProductActualPrice(), productDetails.getProductOfferPrice());
                    // The (int) cast truncates toward zero, so "1299.50" is shown as 1299.
                    // parseDouble throws NumberFormatException on text that is not a number,
                    // including "null"; the catch below handles it like an unparsable answer.
                    int actualprice = (int) (Double.parseDouble(productDetails.getProductActualPrice()));
                    // With an offer, for example actual "1500" and offer "1200", the actual view
                    // shows "1500/-" struck through, the other view "1200/-", and the badge shows
                    // the percentage followed by "OFF".
                    if (!productDetails.getProductOfferPrice().equals("null")) {

            /*if offer price is available*/

                        int offerPrice = (int) (Double.parseDouble(productDetails.getProductOfferPrice()));
                        textViewDiscount.setVisibility(View.VISIBLE);
                        if (actualprice != 1) {
                            textViewActualPrice.setText(String.valueOf(actualprice) + "/-");

                        } else {
                            textViewActualPrice.setText("NA");

                        }
                        // Adds the strike-through bit to the existing paint flags; this class
                        // never clears it afterwards.
                        textViewActualPrice.setPaintFlags(textViewActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        textViewOfferPrice.setText(String.valueOf(offerPrice) + "/-");
                        textViewDiscount.setText(String.valueOf(offer) + "%" + "\n" + "OFF");

                        productDetails.setProductOffer(String.valueOf(offer));
                    /*if offer price not available*/


                    } else {

                        // Without an offer, the single price goes in the view that otherwise holds
                        // the offer price, the other price view is emptied, and the badge is made
                        // INVISIBLE so it keeps its layout space.
                        if (actualprice != 1) {
                            textViewOfferPrice.setText(String.valueOf(actualprice) + "/-");
                        } else {
                            textViewOfferPrice.setText("NA");
                        }

                        textViewDiscount.setVisibility(View.INVISIBLE);
                        textViewActualPrice.setText("");


                    }
                    textViewDescription.setText(productDetails.getProductDescription());
                    // Dates arrive with a time part; removing the "00:00:00" substring drops a
                    // midnight time but leaves the space before it.
                    String offerTimeTrim = "00:00:00";
                    offerFrom = productDetails.getOfferFrom();
                    offerTo = productDetails.getOfferTo();
                    // Four cases: both dates present, both "null" (line hidden), only the start
                    // present, or only the end present.
                    if (!offerFrom.equals("null") && !offerTo.equals("null")) {
                        offerFrom = offerFrom.replace(offerTimeTrim, "");
                        offerTo = offerTo.replace(offerTimeTrim, "");
                        textViewOfferValidity.setVisibility(View.VISIBLE);
                        textViewOfferValidity.setText("Offer Valid From" + "\t" + offerFrom + "\t" + "To" + "\t" + offerTo);
                    /* if offerFrom and offerTo is not available*/

                    } else if (offerFrom.equals("null") && offerTo.equals("null")) {
                        textViewOfferValidity.setVisibility(View.GONE);
                    /* if offerTo is not available and only offerFrom is present*/

                    } else if (offerTo.equals("null")) {
                        offerFrom = offerFrom.replace(offerTimeTrim, "");
                        textViewOfferValidity.setVisibility(View.VISIBLE);
                        textViewOfferValidity.setText("Offer Valid From" + "\t" + offerFrom);

                    /* if offerFrom is not available and only offerTo is present*/

                    } else {
                        offerTo = offerTo.replace(offerTimeTrim, "");
                        textViewOfferValidity.setVisibility(View.VISIBLE);
                        // Dashes stand in for the missing start date so the "To" part still reads
                        // in order.
                        textViewOfferValidity.setText("Offer Valid From" + "\t" + "----------" + "\t" + "To" + "\t" + offerTo);

                    }

/*flip card contents*/

                    textViewProductNameFlip.setText(productDetails.getProductName());
                    // The back face shows the detailed specs, while the front shows the short
                    // description.
                    textViewProductIdFlip.setText(productDetails.getProductId());
                    textViewProductDescriptionFlip.setText(productDetails.getDetailsDescription());

        /*setting adapter for view pager*/
                    productBaseImageAdapter = new ProductBaseImageAdapter(ProductPageActivity.this, productDetails);
                    viewPagerProductbaseImage.setAdapter(productBaseImageAdapter);
                    // onPageScrolled fires repeatedly while a page moves, so the arrow visibility
                    // is updated throughout the scroll, not only once it settles.
                    viewPagerProductbaseImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            //image button setVisibility
                            imageButtonLeftRight(position);

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // Called right after setAdapter, so the pager counts the pages again from the
                    // adapter.
                    productBaseImageAdapter.notifyDataSetChanged();


        /*introduction to help user know about flip and other features*/
                    materialIntroView = new MaterialIntroView.Builder(ProductPageActivity.this)
                            .enableIcon(false)
                            .setFocusGravity(FocusGravity.CENTER)
                            .setFocusType(Focus.MINIMUM)
                            .setDelayMillis(300)
                            .setTargetPadding(30)
                            .enableFadeAnimation(true)
                            .performClick(false)
                            .setInfoText("Press the flip button to see more details of this item.")
                            .setTarget(imageViewFlip)
                            .setUsageId("intro_flip")
                            .dismissOnTouch(true)
                            .setListener(new MaterialIntroListener() {
                                @Override
                                public void onUserClicked(String materialIntroViewId) {
                                    // Uses a shorter 10 ms delay than the first tip, since it
                                    // follows a user click.
                                    materialIntroView = new MaterialIntroView.Builder(ProductPageActivity.this)
                                            .enableIcon(false)
                                            .setFocusGravity(FocusGravity.CENTER)
                                            .setFocusType(Focus.MINIMUM)
                                            .setDelayMillis(10)
                                            .setTargetPadding(30)
                                            .enableFadeAnimation(true)
                                            .performClick(false)
                                            .setInfoText("Press this button to call us or share this item.")
                                            .setTarget(action_share)
                                            .setUsageId("intro_share")
                                            .dismissOnTouch(true)
                                            .show();


                                }
                            })


                            .show();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    /*if json string for item is not proper or not parsable go back to the home screen*/
                    Intent intent = new Intent(ProductPageActivity.this, MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity in the task is brought forward and
                    // the activities above it, this one included, are removed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is closed; no fields or views are
                // filled.
                hidePDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A single form field, "productid", carries the id taken from the launching
                // Intent.
                Map<String, String> param = new HashMap<String, String>();
                param.put("productid", productId);
                return param;
            }
        };

        // Initial timeout in milliseconds. With Volley's default of one retry and backoff
        // multiplier 1, the retry waits 25000 + 25000 × 1 = 50000 ms.
        int socketTimeout = 25000;//25 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        productDetailsReq.setRetryPolicy(policy);
        // Queued through the app-wide AppController queue under the tag field.
        AppController.getInstance().addToRequestQueue(productDetailsReq, tag_productDetails_req);
    }

    /*for image button*/
    private int getItem(int i) {
        // The target index is the current page plus the offset. Example: on page 2, getItem(-1)
        // returns 1 and getItem(1) returns 3.
        return viewPagerProductbaseImage.getCurrentItem() + i;
    }

    public void imageButtonLeftRight(int position) {
        // Depends on the adapter being set, which happens in the response listener before any
        // scroll can call this.
        final int lastPage = viewPagerProductbaseImage.getAdapter().getCount() - 1;

        // Example with three images: on page 0 only the right arrow shows, on page 2 only the
        // left. With one image, lastPage is 0 and both arrows are hidden.
        if (position != 0)
            imageButtonLeft.setVisibility(View.VISIBLE);
        else
            imageButtonLeft.setVisibility(View.INVISIBLE);

        if (position == lastPage)
            imageButtonRight.setVisibility(View.INVISIBLE);
        else
            imageButtonRight.setVisibility(View.VISIBLE);
    }

    public Uri getLocalBitmapUri(NetworkImageView iv) {
        // Extract Bitmap from iv
        Bitmap bmp = null;
        // Only a BitmapDrawable yields a bitmap here; any other drawable, or none, returns null at
        // once.
        if (iv.getDrawable() instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        } else {
            return null;
        }

        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        try {
            // Each call writes a new file in the app's external pictures directory, named with the
            // current time in milliseconds.
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_images_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90 for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // A file-scheme Uri pointing at the written file. On any exception it stays null, and
            // the caller then shows the "No uri" toast.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has a null listener, so it only closes the dialog; only OK runs the caller's
        // listener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


}
