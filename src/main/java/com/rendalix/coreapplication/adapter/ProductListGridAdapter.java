/*
 * Binds a product grid in a RecyclerView and drives paging. A scroll listener added in the
 * constructor calls onLoadMore when the user scrolls down to the last entry, and then stays silent
 * until setLoaded is called. The list belongs to the caller, so new products or a null loading
 * entry appear once the caller changes it and notifies the adapter. getItemViewType picks the cell
 * layout from whether each entry is null.
 */
package com.rendalix.coreapplication.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rendalix.coreapplication.R;
import com.rendalix.coreapplication.controller.AppController;
import com.rendalix.coreapplication.helper.ProductList;

import java.util.List;

/**
 * Grid adapter over the caller's own product list. A null entry is shown as a full-width loading
 * row; every other entry as a product cell.
 */
public class ProductListGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these two values, and onCreateViewHolder tests them to choose the
     * layout to inflate.
     */
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_PRODUCT = 1;

    private Context context;
    /**
     * The caller's list itself, not a copy, so its additions show after a notify call.
     */
    private List<ProductList> productListList;

    /**
     * True from the moment onLoadMore is called until setLoaded, so the listener fires once per
     * page.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The layout manager must already be set on recyclerView; the load-more scroll listener is
     * added only when it is a LinearLayoutManager (GridLayoutManager included).
     */
    public ProductListGridAdapter(Context context, List<ProductList> productListList, RecyclerView recyclerView) {
        this.context = context;
        this.productListList = productListList;

        // With any other layout manager no scroll listener is added, so onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only a real downward scroll counts; layout passes report dy 0.
                    if (dy <= 0) {
                        return;
                    }
                    // Example: with 10 entries, getItemCount() - 1 is 9, so the call fires once
                    // position 9 is visible. The loading flag then blocks it until setLoaded, even
                    // when no listener is set.
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && lastVisibleItem >= getItemCount() - 1) {
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Allows the next onLoadMore call.
     */
    public void setLoaded() {
        // Call once the requested page has been handled; until then the scroll listener will not
        // call onLoadMore again.
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become loading rows wherever they sit in the list.
        return productListList.get(position) != null ? VIEW_TYPE_PRODUCT : VIEW_TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_PRODUCT) {
            View view = inflater.inflate(R.layout.product_grid_item, parent, false);
            return new ProductViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.product_grid_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind; they show only what their layout inflates.
        if (!(holder instanceof ProductViewHolder)) {
            return;
        }
        ProductViewHolder productViewHolder = (ProductViewHolder) holder;
        ProductList productList = productListList.get(position);

        productViewHolder.textViewProductName.setText(productList.getProductName());
        ImageLoader.getInstance().displayImage(productList.getProductBaseImage(), productViewHolder.imageViewProduct, AppController.options);

        // Same price rules as the product page: a truncated actual price of 1 means not available,
        // and so does one that is not a number.
        int actualPrice;
        // Example: "499.99" becomes 499 and shows as "499/-". "1.5" truncates to 1 and shows "NA",
        // and so does "abc", which the catch maps to 1.
        try {
            actualPrice = (int) (Double.parseDouble(productList.getProductActualPrice()));
        } catch (NumberFormatException e) {
            actualPrice = 1;
        }
        // When an offer exists, the cell shows the struck-through actual price, the truncated
        // offer price (for example "399.5" as "399/-") and the stored percent.
        if (!productList.getProductOfferPrice().equals("null")) {
            int offerPrice = (int) (Double.parseDouble(productList.getProductOfferPrice()));
            if (actualPrice != 1) {
                productViewHolder.textViewActualPrice.setText(String.valueOf(actualPrice) + "/-");
            } else {
                productViewHolder.textViewActualPrice.setText("NA");
            }
            productViewHolder.textViewActualPrice.setPaintFlags(productViewHolder.textViewActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productViewHolder.textViewOfferPrice.setText(String.valueOf(offerPrice) + "/-");
            // The percent is the stored productOffer string as is; it is not computed from the two
            // prices here.
            productViewHolder.textViewDiscount.setText(productList.getProductOffer() + "% OFF");
            // Setting VISIBLE undoes the INVISIBLE that a recycled holder may carry over from a
            // product without an offer.
            productViewHolder.textViewDiscount.setVisibility(View.VISIBLE);
        } else {
            // Without an offer, the actual price is shown in the offer-price view and the
            // actual-price view is emptied.
            if (actualPrice != 1) {
                productViewHolder.textViewOfferPrice.setText(String.valueOf(actualPrice) + "/-");
            } else {
                productViewHolder.textViewOfferPrice.setText("NA");
            }
            // Holders are recycled, so clearing this text stops a cell that earlier showed an
            // offer from keeping its old struck-through price.
            productViewHolder.textViewActualPrice.setText("");
            // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a
            // discount keep the same layout.
            productViewHolder.textViewDiscount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return productListList.size();
    }

    /**
     * Caches the five views of a product cell so that binding does not search the layout again.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProduct;
        TextView textViewProductName;
        TextView textViewOfferPrice;
        TextView textViewActualPrice;
        TextView textViewDiscount;

        ProductViewHolder(View itemView) {
            super(itemView);
            imageViewProduct = (ImageView) itemView.findViewById(R.id.imageViewProductGrid);
            textViewProductName = (TextView) itemView.findViewById(R.id.textViewProductNameGrid);
            textViewOfferPrice = (TextView) itemView.findViewById(R.id.textViewOfferPriceGrid);
            textViewActualPrice = (TextView) itemView.findViewById(R.id.textViewActualPriceGrid);
            textViewDiscount = (TextView) itemView.findViewById(R.id.textViewDiscountGrid);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarLoadMore);
        }
    }
}
