/*
 * Loads one supplier's product catalogue through five chained POST requests, one per group, and
 * shows it in a two-column grid that pages in 50 products at a time. Each group's response is
 * appended to mainShopArray. The first time the total reaches 50, the first 50 entries become
 * ProductList items while the later groups keep loading; if the chain ends below 50, every entry
 * is listed at once. Scrolling to the end makes the adapter call onLoadMore, which after a fixed
 * delay calls startLoop to read the next page from mainShopArray, with forCount and pageFill
 * marking where the last page stopped. Drawer rows and toolbar items open social pages, a share
 * sheet or the about page, the network ones only after a connectivity check.
 */
package com.rendalix.coreapplication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rendalix.coreapplication.adapter.ProductListGridAdapter;
import com.rendalix.coreapplication.controller.AppController;
import com.rendalix.coreapplication.helper.ConnectionDetector;
import com.rendalix.coreapplication.helper.FragmentDrawer;
import com.rendalix.coreapplication.helper.ProductList;
import com.rendalix.coreapplication.helper.RecyclerViewListener;
import com.rendalix.coreapplication.helper.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivty implements
        FragmentDrawer.FragmentDrawerListener, Comparator<ProductList> {
    /**
     * Tag given with every product request when it is added to AppController's queue.
     */
    private static String tag_string_req = "shopid_req";

    /**
     * Products in adapter order, built from mainShopArray; while the loading row shows, a null
     * sits at the end of it.
     */
    private List<ProductList> productListList = new ArrayList<>();

    private GridLayoutManager gridLayoutManager;
    private ProductListGridAdapter productListGridAdapter;

    private RecyclerView recyclerViewProductList;
    /**
     * Only the latest group's parsed response; it is replaced by each group and only feeds
     * concatArray.
     */
    JSONArray shopArray;

    /**
     * Static reference to the no-internet layout from the current instance's view tree, dropped
     * again in onDestroy.
     */
    public static RelativeLayout relativeLayoutNoInternet;
    RelativeLayout relativeLayoutMain;

    ConnectionDetector cd;
    /**
     * Refreshed from cd right before each network action, so it reflects the moment of that check
     * rather than onCreate.
     */
    Boolean isInternetPresent = false;

    /**
     * Every product gathered by this instance's group requests, in group order.
     */
    public JSONArray mainShopArray = new JSONArray();

    /**
     * Set by a back press and cleared by a delayed task 2000 ms later; a second press while it is
     * set closes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Products gathered before the current response; after each concat it points at the same array
     * as mainShopArray, so the next concat starts from everything so far.
     */
    JSONArray tempShopArray = new JSONArray();

    /**
     * Holds productsPerPlan of the product parsed most recently.
     */
    int productPerPlan = 0;

    TextView textViewShopEmpty;
    public static Activity activity;

    /**
     * Count of whole 50-product pages read from mainShopArray; startLoop begins its page at
     * forCount * 50, so with forCount 2 the next page starts at index 100.
     */
    int forCount = 0;
    /**
     * Indices of mainShopArray already read past the forCount whole pages, when the last page was
     * cut short because later groups were still loading or every product was listed at once.
     */
    int pageFill = 0;
    /**
     * Number of mainShopArray entries the first-page loop reads: 50 when the total reached 50,
     * otherwise the whole array.
     */
    int length;

    Button buttonRefresh;

    /**
     * Turns true once the first page of 50 has been built; later groups then only append to
     * mainShopArray and leave listing to startLoop.
     */
    boolean firstTimechecker = false;
    View fragmentNavigation;
    private FragmentDrawer drawerFragment;
    Toolbar actionBarToolbar;
    MaterialIntroView materialIntroView;

    /**
     * Set in onCreateOptionsMenu from the inflated menu and cleared in onDestroy when this
     * instance still owns them.
     */
    public static MenuItem itemFacebook;
    public static MenuItem itemTwitter;
    public static MenuItem itemInstagram;
    public static MenuItem itemYoutube;

    Menu menu;

    /**
     * Builds the toolbar, drawer and grid, then either starts the group chain with
     * jsonProductRequest or, without a connection, opens NoInternetConnectionActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stored in a static field so it can be reached as MainActivity.activity; it refers to the
        // latest created instance until that one is destroyed.
        activity = this;

        cd = new ConnectionDetector(getApplicationContext());

        relativeLayoutMain = (RelativeLayout) findViewById(R.id.main);
        isInternetPresent = cd.isConnectingToInternet();

        relativeLayoutNoInternet = (RelativeLayout) findViewById(R.id.no_internet);

        buttonRefresh = (Button) findViewById(R.id.button_refresh);
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP only when
                // a connection is present now; with none, the tap does nothing.
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        fragmentNavigation = findViewById(R.id.fragment_navigation_drawer);

        actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionBarToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Northwind");

        actionBarToolbar.setTitleTextColor(getApplicationContext().getResources().getColor(R.color.app_color));

        // Without a connection at this point drawerFragment stays null and this activity is not
        // set as its listener.
        if (isInternetPresent) {
            drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), actionBarToolbar);
            drawerFragment.setDrawerListener(this);
        }

        // Two columns; the span lookup below decides how many of them each item takes.
        gridLayoutManager = new GridLayoutManager(this, 2);

        // Gap between grid cells, read in pixels from R.dimen.grid_space and handed to
        // SpacesItemDecoration.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_space);

        //Init products list
        recyclerViewProductList = (RecyclerView) findViewById(R.id.recycler_view_product_grid);
        recyclerViewProductList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        recyclerViewProductList.setLayoutManager(gridLayoutManager);

        // productListList is handed to the adapter; the code below changes that list and then
        // calls the adapter's notify methods to report each change.
        productListGridAdapter = new ProductListGridAdapter(getApplicationContext(), productListList, recyclerViewProductList);
        recyclerViewProductList.setAdapter(productListGridAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading row fills both columns of the two-column grid; a product takes one
                // cell.
                switch (productListGridAdapter.getItemViewType(position)) {
                    case ProductListGridAdapter.VIEW_TYPE_LOADING:
                        return 2;
                    case ProductListGridAdapter.VIEW_TYPE_PRODUCT:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        productListGridAdapter.setOnLoadMoreListener(new ProductListGridAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends a null as the loading row, the entry the click handler skips.
                productListList.add(null);
                productListGridAdapter.notifyItemInserted(productListList.size() - 1);

                //Load data;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the fixed 2000 ms wait the loading row is removed; once it is gone
                        // the list size equals its old index, so 50 products plus the null give
                        // notifyItemRemoved(50). The next page comes from mainShopArray in memory,
                        // so the wait does not track any network call.
                        productListList.remove(productListList.size() - 1);
                        productListGridAdapter.notifyItemRemoved(productListList.size());

                        // Reads more only while mainShopArray holds more entries than the list.
                        // With 120 fetched and 50 listed, startLoop reads indices 50 to 99.
                        // Products dropped for productsPerPlan keep the list shorter than what was
                        // read, so the test can pass with nothing left; startLoop then adds
                        // nothing and the inserted range has a count of zero.
                        if (mainShopArray.length() > productListList.size()) {
                            int listed = productListList.size();
                            startLoop();
                            // Reports only the rows startLoop appended, from the old size up to
                            // the new one.
                            productListGridAdapter.notifyItemRangeInserted(listed, productListList.size() - listed);
                        }
                        productListGridAdapter.setLoaded();
                    }
                }, 2000);

                System.out.println("load");

            }
        });

        textViewShopEmpty = (TextView) findViewById(R.id.textViewShopEmpty);
        // showDialog runs before the connection check, so the branch without a connection calls
        // hidePDialog first.
        showDialog(MainActivity.this);

        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent != true) {
            hidePDialog();
            Intent noInternet = new Intent(MainActivity.this, NoInternetConnectionActivity.class);
            // Tells NoInternetConnectionActivity through the "fromMain" extra that it was opened
            // from here.
            noInternet.putExtra("fromMain", "main");
            noInternet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(noInternet);
        } else {
            jsonProductRequest();
        }

        recyclerViewProductList.addOnItemTouchListener(new RecyclerViewListener.RecyclerTouchListener(getApplicationContext(),
                recyclerViewProductList, new RecyclerViewListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes productListList directly, so list order must match adapter
                // positions. The loading row's null entry opens nothing.
                ProductList productList = productListList.get(position);
                if (productList == null) {
                    return;
                }
                Intent intentProductPage = new Intent(MainActivity.this, ProductPageActivity.class);
                intentProductPage.putExtra("productId", productList.getProductId());
                startActivity(intentProductPage);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The drawer reports the tapped row index, which displayView maps to an action.
        displayView(position);
    }

    /**
     * Starts the chain with group 1. A "[]" response, or a total still under 50, passes straight
     * on to group 2; a total reaching 50 builds the first page and also passes on.
     */
    public void jsonProductRequest() {
        // Every group request posts to the same endpoint with supplierId 177; only groupId, set in
        // getParams, differs from group 1 to 5.
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "http://shop.example/api/getProductsBySupplierIdCategoryId.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("productlistresponse", response);

                // Exact text match: a group with no products skips parsing and leaves
                // mainShopArray and the views untouched. An empty array written another way, such
                // as with spaces, is parsed instead, adds nothing and still passes on through the
                // under-50 branch.
                if (response.equals("[]")) {
                    jsonProductRequest2();
                } else {
                    // The grid is shown as soon as any group returns products, before they are
                    // parsed.
                    recyclerViewProductList.setVisibility(View.VISIBLE);
                    textViewShopEmpty.setVisibility(View.INVISIBLE);

                    // If the response is not a JSON array, the constructor throws. The handler
                    // prints the trace and hides the dialog, and the next group is never requested.
                    try {
                        // Parsing json array response
                        // loop through each json object
                        shopArray = new JSONArray(response);
                        // Accumulates across groups in request order: with 30 products from group
                        // 1 and 40 from group 2, mainShopArray holds 70, indices 0 to 29 from
                        // group 1 and 30 to 69 from group 2.
                        mainShopArray = concatArray(tempShopArray, shopArray);
                        tempShopArray = mainShopArray;
                        // When the first page is already built, nothing more happens in this
                        // branch; groups 2 to 4 still pass on to the next group in that case.
                        if (!firstTimechecker) {

                            if (mainShopArray.length() >= 50) {
                                firstTimechecker = true;

                                hidePDialog();

                                // The first page is the first 50 entries of the accumulated array
                                // and can span groups; in the 70-entry example it takes all 30 of
                                // group 1 and 20 of group 2, leaving indices 50 to 69 for
                                // startLoop.
                                length = 50;

                                // The next group is queued before this page is built. Since
                                // firstTimechecker is already set, a missing key that aborts the
                                // loop below leaves the page short, yet later groups still arrive
                                // and are appended.
                                jsonProductRequest2();

                                for (int i = 0; i < length; i++) {
                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    // Both price strings are kept as given and also fed to
                                    // productOffer, whose result is stored as text.
                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    // getInt throws JSONException when productsPerPlan is absent
                                    // or not numeric, which ends this loop through the catch
                                    // below.
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    // Kept in the shared field and tested just below to decide
                                    // whether the product is listed.
                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    // The image list is compared through its text form; an empty
                                    // list stores the string "null", otherwise its first entry is
                                    // stored.
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));

                                    }
                                    // adding product to product list
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                // Marks page 0 as read, so the first startLoop begins at index 50.
                                forCount++;
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                if (!productListList.isEmpty()) {
                                    // Skipped when every entry of the first page was dropped for
                                    // productsPerPlan; the grid then stays visible with no
                                    // products, since this group shows no empty message.
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }
                                materialIntroView = new MaterialIntroView.Builder(MainActivity .this)
                                        .enableIcon(false)
                                        .setFocusGravity(FocusGravity.RIGHT)
                                        .setFocusType(Focus.NORMAL)
                                        .setDelayMillis(3000)
                                        .setTargetPadding(80)
                                        .enableFadeAnimation(true)
                                        .performClick(false)
                                        .setInfoText("Please find the social media integration here.")
                                        .setTarget(actionBarToolbar)
                                        .setUsageId("intro_toolbar") //THIS SHOULD BE UNIQUE ID
                                        .dismissOnTouch(true)
                                        .show();


                            } else {
                                // Under 50 so far: nothing is listed yet, and the dialog stays up
                                // while group 2 is requested.
                                jsonProductRequest2();
                            }

                        }

                    } catch (JSONException e) {
                        // Reached from the JSONArray constructor or from a bad entry in the
                        // first-page loop; in the latter case the products added before it stay in
                        // the list without an adapter notice.
                        e.printStackTrace();
                        hidePDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // After a timeout or failure with no retries left, the progress dialog is hidden and
            // the chain stops at this group; later groups are not requested.
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {

            // Sent as form fields in the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("supplierId", "177");
                params.put("groupId", "1");
                return params;
            }
        };
        // Adding request to request queue

        int socketTimeout = 25000;
        // Each attempt starts with a 25000 ms timeout; the retry count and backoff growth are
        // Volley's defaults.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // timeout, max retries, backoff multiplier
        strReq.setRetryPolicy(policy);

        // The request runs asynchronously; onResponse or onErrorResponse is called later, and only
        // there does the chain move on.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Group 2 of the chain. Unlike group 1, it also passes on to group 3 when the first page is
     * already built, so once started the chain keeps fetching until group 5, a network error, or a
     * response that is not a JSON array.
     */
    public void jsonProductRequest2() {
        final StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "http://shop.example/api/getProductsBySupplierIdCategoryId.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty group goes straight to group 3 without touching mainShopArray.
                if (response.equals("[]")) {
                    jsonProductRequest3();
                } else {
                    recyclerViewProductList.setVisibility(View.VISIBLE);
                    textViewShopEmpty.setVisibility(View.INVISIBLE);

                    try {
                        // Parsing json array response
                        // loop through each json object
                        shopArray = new JSONArray(response);
                        mainShopArray = concatArray(tempShopArray, shopArray);
                        tempShopArray = mainShopArray;
                        // The only group 2 path that builds a page: the total must reach 50 here
                        // for the first time.
                        if (!firstTimechecker) {
                            if (mainShopArray.length() >= 50) {
                                hidePDialog();

                                firstTimechecker = true;
                                // Queued before the page is built, as in group 1, so group 3 is
                                // requested even if this loop fails part way.
                                jsonProductRequest3();

                                length = 50;

                                for (int i = 0; i < length; i++) {
                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));

                                    }
                                    // adding product to product list
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                forCount++;
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                if (!productListList.isEmpty()) {
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }
                                materialIntroView = new MaterialIntroView.Builder(MainActivity .this)
                                        .enableIcon(false)
                                        .setFocusGravity(FocusGravity.RIGHT)
                                        .setFocusType(Focus.NORMAL)
                                        .setDelayMillis(3000)
                                        .setTargetPadding(80)
                                        .enableFadeAnimation(true)
                                        .performClick(false)
                                        .setInfoText("Please find the social media integration here.")
                                        .setTarget(actionBarToolbar)
                                        .setUsageId("intro_toolbar") //THIS SHOULD BE UNIQUE ID
                                        .dismissOnTouch(true)
                                        .show();
                            } else {
                                // Still under 50: group 3 may lift the total past 50.
                                jsonProductRequest3();
                            }
                        } else {
                            // First page already shown: group 2's products are only appended for
                            // startLoop to read later.
                            jsonProductRequest3();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidePDialog();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("supplierId", "177");
                params.put("groupId", "2");
                return params;
            }
        };

        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // timeout, max retries, backoff multiplier
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Group 3, built the same way as group 2, handing on to group 4 on every path except a network
     * error or a response that is not a JSON array.
     */
    public void jsonProductRequest3() {
        final StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "http://shop.example/api/getProductsBySupplierIdCategoryId.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (response.equals("[]")) {
                    // An empty group 3 goes on to group 4.
                    jsonProductRequest4();
                } else {
                    recyclerViewProductList.setVisibility(View.VISIBLE);
                    textViewShopEmpty.setVisibility(View.INVISIBLE);

                    try {
                        // Parsing json array response
                        // loop through each json object
                        shopArray = new JSONArray(response);
                        mainShopArray = concatArray(tempShopArray, shopArray);
                        tempShopArray = mainShopArray;
                        if (!firstTimechecker) {
                            if (mainShopArray.length() >= 50) {
                                firstTimechecker = true;
                                // Group 4 is queued first and the dialog is hidden next, both
                                // before the page loop.
                                jsonProductRequest4();

                                hidePDialog();

                                length = 50;

                                for (int i = 0; i < length; i++) {
                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));

                                    }
                                    // adding product to product list
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                forCount++;
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                if (!productListList.isEmpty()) {
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }
                                materialIntroView = new MaterialIntroView.Builder(MainActivity .this)
                                        .enableIcon(false)
                                        .setFocusGravity(FocusGravity.RIGHT)
                                        .setFocusType(Focus.NORMAL)
                                        .setDelayMillis(3000)
                                        .setTargetPadding(80)
                                        .enableFadeAnimation(true)
                                        .performClick(false)
                                        .setInfoText("Please find the social media integration here.")
                                        .setTarget(actionBarToolbar)
                                        .setUsageId("intro_toolbar") //THIS SHOULD BE UNIQUE ID
                                        .dismissOnTouch(true)
                                        .show();
                            } else {
                                jsonProductRequest4();
                            }
                        } else {
                            // Already paged: group 3's products are only appended.
                            jsonProductRequest4();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidePDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("supplierId", "177");
                params.put("groupId", "3");
                return params;
            }
        };

        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // timeout, max retries, backoff multiplier
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Group 4, the same steps again, handing on to group 5, the last group, which decides what is
     * shown when fewer than 50 products were found in all.
     */
    public void jsonProductRequest4() {
        final StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "http://shop.example/api/getProductsBySupplierIdCategoryId.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.equals("[]")) {
                    jsonProductRequest5();
                } else {
                    recyclerViewProductList.setVisibility(View.VISIBLE);
                    textViewShopEmpty.setVisibility(View.INVISIBLE);

                    try {
                        // Parsing json array response
                        // loop through each json object
                        shopArray = new JSONArray(response);
                        mainShopArray = concatArray(tempShopArray, shopArray);
                        tempShopArray = mainShopArray;
                        if (!firstTimechecker) {
                            if (mainShopArray.length() >= 50) {
                                firstTimechecker = true;
                                jsonProductRequest5();
                                hidePDialog();

                                length = 50;

                                for (int i = 0; i < length; i++) {
                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));

                                    }
                                    // adding product to product list
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                forCount++;
                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                if (!productListList.isEmpty()) {
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }
                                materialIntroView = new MaterialIntroView.Builder(MainActivity .this)
                                        .enableIcon(false)
                                        .setFocusGravity(FocusGravity.RIGHT)
                                        .setFocusType(Focus.NORMAL)
                                        .setDelayMillis(3000)
                                        .setTargetPadding(80)
                                        .enableFadeAnimation(true)
                                        .performClick(false)
                                        .setInfoText("Please find the social media integration here.")
                                        .setTarget(actionBarToolbar)
                                        .setUsageId("intro_toolbar") //THIS SHOULD BE UNIQUE ID
                                        .dismissOnTouch(true)
                                        .show();
                            } else {
                                jsonProductRequest5();
                            }
                        } else {
                            // Already paged: group 4's products wait in mainShopArray for
                            // startLoop.
                            jsonProductRequest5();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidePDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("supplierId", "177");
                params.put("groupId", "4");
                return params;
            }
        };

        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // timeout, max retries, backoff multiplier
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Last group; it requests nothing further. Here a catalogue of fewer than 50 products is
     * finally listed in full, and an empty catalogue shows textViewShopEmpty instead of the grid.
     */
    public void jsonProductRequest5() {
        final StringRequest strReq = new StringRequest(com.android.volley.Request.Method.POST, "http://shop.example/api/getProductsBySupplierIdCategoryId.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Empty last group: what happens depends only on what groups 1 to 4 gathered.
                if (response.equals("[]")) {

                    // No group returned any product, so the empty message replaces the grid.
                    if (mainShopArray.length() == 0) {

                        hidePDialog();

                        textViewShopEmpty.setVisibility(View.VISIBLE);
                        recyclerViewProductList.setVisibility(View.INVISIBLE);

                    } else {

                        // Any exception in this block is swallowed silently; since the dialog is
                        // hidden first, a bad entry only stops the loop, and pageFill, the adapter
                        // notice and the intro are skipped.
                        try {
                            // Between 1 and 49 products in all: no earlier group built a page, so
                            // every entry is listed now. With 50 or more, the first page was built
                            // earlier and nothing remains to do here.
                            if (mainShopArray.length() < 50) {

                                hidePDialog();
                                // Reads the whole array; 37 entries, for example, give indices 0
                                // to 36.
                                for (int i = 0; i < mainShopArray.length(); i++) {
                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));

                                    }
                                    // adding product to product list
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                // Sets pageFill to the count read, for example 37, with forCount
                                // still 0, so a later startLoop starts at index 37 and finds
                                // nothing past it.
                                pageFill = mainShopArray.length();
                                // Every entry may have been dropped for productsPerPlan, in which
                                // case the empty message shows even though products were fetched.
                                if (productListList.isEmpty()) {

                                    textViewShopEmpty.setVisibility(View.VISIBLE);
                                    recyclerViewProductList.setVisibility(View.INVISIBLE);
                                }

                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                if (!productListList.isEmpty()) {
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }
                                // The toolbar intro is shown here too, so a catalogue under 50
                                // still gets it once listed.
                                materialIntroView = new MaterialIntroView.Builder(MainActivity .this)
                                        .enableIcon(false)
                                        .setFocusGravity(FocusGravity.RIGHT)
                                        .setFocusType(Focus.NORMAL)
                                        .setDelayMillis(3000)
                                        .setTargetPadding(80)
                                        .enableFadeAnimation(true)
                                        .performClick(false)
                                        .setInfoText("Please find the social media integration here.")
                                        .setTarget(actionBarToolbar)
                                        .setUsageId("intro_toolbar") //THIS SHOULD BE UNIQUE ID
                                        .dismissOnTouch(true)
                                        .show();

                            }
                        } catch (Exception ex) {

                        }
                    }
                } else {

                    recyclerViewProductList.setVisibility(View.VISIBLE);
                    textViewShopEmpty.setVisibility(View.INVISIBLE);

                    try {
                        // Parsing json array response
                        // loop through each json object
                        shopArray = new JSONArray(response);

                        // Same accumulation as in the other groups; this is the last time
                        // mainShopArray grows.
                        mainShopArray = concatArray(tempShopArray, shopArray);

                        tempShopArray = mainShopArray;

                        // Page already built by an earlier group: group 5's products are only
                        // appended, and startLoop reads them when the user scrolls.
                        if (!firstTimechecker) {
                            // The total first reaches 50 with this group: the first 50 are listed
                            // as in the earlier groups, but there is no next group to queue and no
                            // intro is shown.
                            if (mainShopArray.length() >= 50) {
                                firstTimechecker = true;

                                hidePDialog();

                                length = 50;

                                for (int i = 0; i < length; i++) {
                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));

                                    }
                                    // adding product to product list
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                // forCount becomes 1, so startLoop resumes at index 50.
                                forCount++;


                                // All 50 may have been dropped for productsPerPlan; the empty
                                // message then covers the grid.
                                if (productListList.isEmpty()) {

                                    textViewShopEmpty.setVisibility(View.VISIBLE);
                                    recyclerViewProductList.setVisibility(View.INVISIBLE);
                                }
                                if (!productListList.isEmpty()) {
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }

                            } else {

                                // Still under 50 even with group 5: the whole array is the only
                                // page.
                                hidePDialog();

                                // length takes the full count, for example 42, instead of 50.
                                length = mainShopArray.length();

                                for (int i = 0; i < length; i++) {

                                    JSONObject product = mainShopArray.getJSONObject(i);

                                    ProductList productList = new ProductList();

                                    String actualProductPrice = product.getString("productActualprice");
                                    String offerProductPrice = product.getString("productOfferprice");

                                    productList.setProductId(product.getString("productId"));
                                    productList.setProductName(product.getString("productName"));
                                    productList.setProductBaseImage(product.getString("productBaseimage"));
                                    productList.setProductActualPrice(actualProductPrice);
                                    productList.setProductOfferPrice(offerProductPrice);
                                    productList.setProductPerPlan(product.getInt("productsPerPlan"));
                                    productList.setGroup(product.getString("Category"));

                                    productPerPlan = productList.getProductPerPlan();

                                    productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                                    JSONArray array = product.getJSONArray("productImages");
                                    if (array.toString().equals("[]")) {
                                        productList.setProductBaseImageEmpty("null");
                                    } else {
                                        productList.setProductBaseImageEmpty(array.getString(0));
                                    }
                                    // adding productList to productList array
                                    if (productPerPlan > 0) {
                                        productListList.add(productList);
                                    }
                                }
                                // Same bookkeeping as the "[]" branch: pageFill 42 with forCount 0
                                // tells startLoop that indices 0 to 41 are already read.
                                pageFill = length;

                                if (productListList.isEmpty()) {

                                    textViewShopEmpty.setVisibility(View.VISIBLE);
                                    recyclerViewProductList.setVisibility(View.INVISIBLE);
                                }

                                // notifying list adapter about data changes
                                // so that it renders the list view with updated data
                                if (!productListList.isEmpty()) {
                                    productListGridAdapter.notifyItemRangeChanged(0, productListGridAdapter.getItemCount());
                                }


                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hidePDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("supplierId", "177");
                params.put("groupId", "5");
                return params;
            }
        };

        int socketTimeout = 25000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // timeout, max retries, backoff multiplier
        strReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Handles a selection in the navigation drawer
     *
     * @param position
     */
    private void displayView(int position) {

        // Row indices: 0 restarts this screen, 1 to 4 open Facebook, YouTube, Instagram and
        // Twitter, 5 shares the store link, and 6 opens the about page; other values do nothing.
        // Rows 1 to 5 check the connection first and show an alert without one.
        switch (position) {
            case 0:
                // Restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if it already sits in the
                // task, the activities above it are cleared.
                Intent homeIntent = new Intent(MainActivity.this,MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);

                break;

            case 1:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                } else {
                    Intent facebookIntent = new Intent(MainActivity.this, ActivityFacebook.class);
                    startActivity(facebookIntent);
                }
                break;

            case 2:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                } else {
                    // Opens the web address through whichever app handles ACTION_VIEW for it, not
                    // through a screen of this app.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/"));
                    startActivity(intent);
                }
                break;

            case 3:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                } else {
                    Intent instagramIntent = new Intent(MainActivity.this, ActivityInstagram.class);
                    startActivity(instagramIntent);
                }
                break;

            case 4:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                } else {
                    Intent twitterIntent = new Intent(MainActivity.this, ActivityTwitter.class);
                    startActivity(twitterIntent);
                }
                break;

            case 5:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Marketplace Hub.\nPlease Check Your network connection and try again", false);
                } else {
                    // The share text is the store link, sent as plain text through a chooser so
                    // the user picks the target app.
                    String shareBody = "https://play.google.com/store/apps/details?id=com.rendalix.coreapplication";
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Northwind(Google Play Store Link)");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share Northwind"));
                }
                break;
            case 6:
                Intent aboutUsIntent = new Intent(MainActivity.this, NavAboutUsActivity.class);
                startActivity(aboutUsIntent);

                break;

            default:
                break;
        }
    }

    /**
     * Inflates the toolbar menu and keeps the Facebook, Twitter, Instagram and YouTube items in
     * the static fields so they can be reached through MainActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MainActivity.itemFacebook = menu.findItem(R.id.facebook);
        MainActivity.itemTwitter = menu.findItem(R.id.twitter);
        MainActivity.itemInstagram = menu.findItem(R.id.instagram);
        MainActivity.itemYoutube = menu.findItem(R.id.youtube);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The four social items act like drawer rows 1 to 4 and return true to mark the tap handled,
     * even when only the offline alert was shown; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.facebook:

                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                    return true;
                } else {
                    Intent facebookIntent = new Intent(MainActivity.this, ActivityFacebook.class);
                    startActivity(facebookIntent);
                    return true;
                }

            case R.id.youtube:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/"));
                    startActivity(intent);
                    return true;
                }
            case R.id.instagram:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                    return true;
                } else {
                    Intent instagramIntent = new Intent(MainActivity.this, ActivityInstagram.class);
                    startActivity(instagramIntent);
                    return true;
                }
            case R.id.twitter:
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent != true) {
                    showAlertDialog(MainActivity.this, "Error", "Not able to connect to Brightpath Demo App.\nPlease Check Your network connection and try again", false);
                    return true;
                } else {
                    Intent twitterIntent = new Intent(MainActivity.this, ActivityTwitter.class);
                    startActivity(twitterIntent);
                    return true;
                }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Orders products by their group, the Category value set at parse time, using its compareTo;
     * this is the Comparator the class declares for ProductList.
     */
    @Override
    public int compare(ProductList o1, ProductList o2) {
        return o1.getGroup().compareTo(o2.getGroup());
    }

    /**
     * A first press arms doubleBackToExitPressedOnce and shows a toast; a second press within 2000
     * ms calls finish().
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), "Touch again to exit", Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms, so a press after that window counts as a first press
        // again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The static fields let go of this instance, unless a newer one has already taken them.
        if (activity == this) {
            activity = null;
            relativeLayoutNoInternet = null;
            itemFacebook = null;
            itemTwitter = null;
            itemInstagram = null;
            itemYoutube = null;
        }
        super.onDestroy();
    }

    // Adds the next page of up to 50 products from mainShopArray to the list
    public void startLoop() {
        // Page start and end indices into mainShopArray; they stay 0 when mainShopArray is empty.
        int startLength = 0;
        int endLength = 0;

        // Page n starts at n * 50: with forCount 1, the page starts at 50.
        if (mainShopArray.length() > startLength) {
            startLength = startLength + forCount * 50;
        }

        endLength = startLength + 50;

        // The last page is cut at the array's end: with 120 entries and a start of 100, the end
        // becomes 120 instead of 150.
        if (mainShopArray.length() < endLength) {

            endLength = mainShopArray.length();
        }

        // pageFill skips entries that a short earlier page already read. With 120 entries,
        // forCount 2 and pageFill 0, indices 100 to 119 are read and pageFill becomes 20; once
        // there are more entries, say 150 in all, the next call reads 120 to 149, pageFill reaches
        // 50, forCount becomes 3 and pageFill returns to 0.
        for (int i = startLength + pageFill; i < endLength; i++) {
            // An exception on one entry skips only that entry; the loop goes on with the next
            // index.
            try {
                JSONObject product = mainShopArray.getJSONObject(i);

                ProductList productList = new ProductList();

                String actualProductPrice = product.getString("productActualprice");
                String offerProductPrice = product.getString("productOfferprice");

                productList.setProductName(product.getString("productName"));
                productList.setProductId(product.getString("productId"));
                productList.setProductBaseImage(product.getString("productBaseimage"));
                productList.setProductActualPrice(actualProductPrice);
                productList.setProductOfferPrice(offerProductPrice);
                productList.setProductPerPlan(product.getInt("productsPerPlan"));
                productList.setGroup(product.getString("Category"));

                productPerPlan = productList.getProductPerPlan();

                productList.setProductOffer(String.valueOf(productOffer(actualProductPrice, offerProductPrice)));

                JSONArray array = product.getJSONArray("productImages");
                if (array.toString().equals("[]")) {
                    productList.setProductBaseImageEmpty("null");
                } else {
                    productList.setProductBaseImageEmpty(array.getString(0));

                }

                // adding product to product list
                if (productPerPlan > 0) {
                    // Same productsPerPlan filter as the first page, so fewer than 50 products may
                    // be added for a full page.
                    productListList.add(productList);
                }
            } catch (Exception ex) {

            }
        }
        // Advances only once the whole page was read; a page cut short is finished by the next
        // call, from the first index not yet read.
        pageFill = endLength - startLength;
        // A full page: a start of 50 and an end of 100 give pageFill 50, so forCount moves to 2
        // and the next call starts at index 100.
        if (pageFill == 50) {
            forCount++;
            pageFill = 0;
        }
    }

    /**
     * Builds a new array holding arr1's entries and then arr2's, only reading the inputs; each
     * group's response therefore copies every entry gathered so far once more. With 30 and 25
     * entries, the result has 55, with arr2's first entry at index 30.
     */
    private JSONArray concatArray(JSONArray arr1, JSONArray arr2)
            throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < arr1.length(); i++) {
            result.put(arr1.get(i));
        }
        for (int i = 0; i < arr2.length(); i++) {
            result.put(arr2.get(i));
        }
        return result;
    }

}
