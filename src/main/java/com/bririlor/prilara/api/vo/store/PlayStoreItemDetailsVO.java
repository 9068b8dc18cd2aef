/*
 * Plain, non-serializable item details with every field as a string, including the price in
 * micros.
 */
package com.bririlor.prilara.api.vo.store;

public class PlayStoreItemDetailsVO {

    public String productId;
    public String title;
    public String type;
    public String description;
    public String price;
    public String price_amount_micros;
    public String price_currency_code;

    // Title without any text in parentheses
    public String getTitle(){
        // The greedy pattern removes everything from the first '(' to the last ')', so "A (x) B
        // (y)" becomes "A ". A null title throws.
        return title.replaceAll( "\\(.*\\)", "" );
    }

}
