/*
 * Serializable store package with pricing, amount and image fields. For display, the price prefers
 * a stored localized string and otherwise formats the numeric price and currency through
 * CommonUtil.
 */
package com.bririlor.prilara.api.vo.store;

import android.content.Context;

import com.bririlor.prilara.utils.CommonUtil;

import java.io.Serializable;

public class StorePackageVO implements Serializable {

    public String name;
    public String type;
    public Float price;
    public String currency;
    public String localizedPrice;
    public String productId;
    public Long neuronsAmount;
    public Long livesAmount;
    public String image;
    public String icon;
    public Long purchases;
    public String paypalButton;
    public String url_animation;
    public String url_img;

    /**
     * Lower-cases the id, so "Pack_A" becomes "pack_a". A null productId throws.
     */
    public String getProductId() {
        return productId.toLowerCase();
    }

    /**
     * Only null or exactly empty triggers the fallback. A string of spaces counts as set and is
     * returned as it is.
     */
    public String getLocalizedPrice(Context context) {
        if (this.localizedPrice == null || this.localizedPrice.equals(""))
            return CommonUtil.getCurrency(this.price, this.currency, context);
        else
            return this.localizedPrice;
    }

    public void setLocalizedPrice(String localizedPrice) {
        this.localizedPrice = localizedPrice;
    }

}
