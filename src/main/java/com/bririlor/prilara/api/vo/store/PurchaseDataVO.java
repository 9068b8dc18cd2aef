/*
 * Serializable purchase record: state and time as longs, plus order, package, product, token and
 * payload strings.
 */
package com.bririlor.prilara.api.vo.store;

import java.io.Serializable;

public class PurchaseDataVO implements Serializable {

    public long purchaseState;
    public long purchaseTime;
    public String orderId;
    public String packageName;
    public String productId;
    public String purchaseToken;
    public String developerPayLoad;

}
