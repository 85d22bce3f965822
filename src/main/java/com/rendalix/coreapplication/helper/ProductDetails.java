/*
 * Carries one product's data as plain fields, each with a getter and a setter that store or return
 * it unchanged, with no validation, conversion or copying. ProductBaseImageAdapter reads the image
 * list through getProductImages for both its page count and each page's URL, so that list must be
 * set before the pager uses it.
 */
package com.rendalix.coreapplication.helper;

import java.util.ArrayList;

/**
 * Mutable holder for the details of one product, as shown on the product page; every setter stores
 * its value as given.
 */
public class ProductDetails {

    /**
     * Prices and dates are held as the strings the server sent, "null" included.
     */
    private String productId,productName,productActualPrice,productOfferPrice,productBaseImage,productDescription;
    /**
     * These fields have no defaults or checks either; any of them stays null until its setter
     * runs.
     */
    private String offerFrom,offerTo,shopAddress,shopPhone,detailsDescription,productOffer;
    /**
     * Holds one image URL per pager page; an entry of the text "null" makes that page show the
     * product_placeholder drawable instead.
     */
    private ArrayList<String> productImages;

    /**
     * All fields start null.
     */
    public ProductDetails() {
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getProductBaseImage() {
        return productBaseImage;
    }

    public void setProductBaseImage(String productBaseImage) {
        this.productBaseImage = productBaseImage;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getOfferFrom() {
        return offerFrom;
    }

    public void setOfferFrom(String offerFrom) {
        this.offerFrom = offerFrom;
    }

    public String getOfferTo() {
        return offerTo;
    }

    public void setOfferTo(String offerTo) {
        this.offerTo = offerTo;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getDetailsDescription() {
        return detailsDescription;
    }

    public void setDetailsDescription(String detailsDescription) {
        this.detailsDescription = detailsDescription;
    }

    /**
     * Held as text like the prices; nothing here checks that it is a number.
     */
    public String getProductOffer() {
        return productOffer;
    }

    public void setProductOffer(String productOffer) {
        this.productOffer = productOffer;
    }

    /**
     * Returns the stored list itself, so changes made through it reach every holder of the same
     * reference, the pager adapter included.
     */
    public ArrayList<String> getProductImages() {
        return productImages;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list change this product's
     * images too.
     */
    public void setProductImages(ArrayList<String> productImages) {
        this.productImages = productImages;
    }
}
