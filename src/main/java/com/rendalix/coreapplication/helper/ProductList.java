/*
 * Holds one product's display data as mutable fields with getters and setters; it does no
 * validation, formatting or computation, so whatever a caller sets is returned unchanged.
 */
package com.rendalix.coreapplication.helper;

public class ProductList {

    /**
     * Prices and the offer are kept as text, so no numeric parsing or rounding happens here; each
     * of these fields stays null until set.
     */
    private String productBaseImage,productActualPrice,productOfferPrice,productBaseImageEmpty,productOffer,productId,group;
    private String productName;
    /**
     * Defaults to 0 when never set, since an int cannot be null.
     */
    private int productPerPlan;

    /**
     * Leaves every string field null and productPerPlan at 0, so callers fill the object through
     * the setters.
     */
    public ProductList() {
    }

    /**
     * Sets only the image and the two prices; name, id, group, offer, empty image and
     * productPerPlan keep their defaults of null or 0.
     */
    public ProductList(String productBaseImage, String productActualPrice, String productOfferPrice) {
        this.productBaseImage = productBaseImage;
        this.productActualPrice = productActualPrice;
        this.productOfferPrice = productOfferPrice;
    }

    public String getProductBaseImage() {
        return productBaseImage;
    }

    public void setProductBaseImage(String productBaseImage) {
        this.productBaseImage = productBaseImage;
    }

    public String getProductActualPrice() {
        return productActualPrice;
    }

    public void setProductActualPrice(String productActualPrice) {
        this.productActualPrice = productActualPrice;
    }

    public String getProductOfferPrice() {
        return productOfferPrice;
    }

    public void setProductOfferPrice(String productOfferPrice) {
        this.productOfferPrice = productOfferPrice;
    }

    public String getProductBaseImageEmpty() {
        return productBaseImageEmpty;
    }

    public void setProductBaseImageEmpty(String productBaseImageEmpty) {
        this.productBaseImageEmpty = productBaseImageEmpty;
    }

    public String getProductOffer() {
        return productOffer;
    }

    public void setProductOffer(String productOffer) {
        this.productOffer = productOffer;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPerPlan() {
        return productPerPlan;
    }

    /**
     * Any int is accepted as is, including zero or negative values.
     */
    public void setProductPerPlan(int productPerPlan) {
        this.productPerPlan = productPerPlan;
    }
}
