/*
 * Non-serializable receipt pairing a signature string with its data string, both set by the
 * constructor.
 */
package com.bririlor.prilara.api.vo.store;

public class PurchaseReceiptVO {

    public PurchaseReceiptVO(String signature, String data) {
        this.signature = signature;
        this.data = data;
    }

    public String signature;
    public String data;

}
