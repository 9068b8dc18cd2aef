/*
 * Non-serializable request wrapping one receipt, which the constructor sets.
 */
package com.bririlor.prilara.api.vo.store;

public class PurchaseValidationRequestVO {

    public PurchaseReceiptVO receipt;

    public PurchaseValidationRequestVO(PurchaseReceiptVO receipt) {
        this.receipt = receipt;
    }
}
