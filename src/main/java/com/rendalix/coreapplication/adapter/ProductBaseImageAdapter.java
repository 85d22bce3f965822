/*
 * Feeds a ViewPager with one page per entry of the product's image list. Each page is inflated in
 * instantiateItem, and its URL is loaded through universal-image-loader with the shared
 * AppController options. The page view itself serves as the key object, and destroyItem removes it
 * again.
 */
package com.rendalix.coreapplication.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rendalix.coreapplication.R;
import com.rendalix.coreapplication.controller.AppController;
import com.rendalix.coreapplication.helper.ProductDetails;

/**
 * One page per image URL of the product. An entry of "null" (a product without images) shows the
 * placeholder instead.
 */
public class ProductBaseImageAdapter extends PagerAdapter {

    private Context context;
    private ProductDetails productDetails;

    public ProductBaseImageAdapter(Context context, ProductDetails productDetails) {
        this.context = context;
        this.productDetails = productDetails;
    }

    @Override
    public int getCount() {
        // The images list must be set on productDetails before the pager asks for a count, and the
        // count is read afresh on each call.
        return productDetails.getProductImages().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.product_image_pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageViewProductPager);

        String imageUrl = productDetails.getProductImages().get(position);
        // Compares against the text "null", not a null reference, because images are held as the
        // strings that were set.
        if (imageUrl.equals("null")) {
            imageView.setImageResource(R.drawable.product_placeholder);
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, AppController.options);
        }

        // The returned view is the key that isViewFromObject compares by identity and that
        // destroyItem later removes from the same container.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
