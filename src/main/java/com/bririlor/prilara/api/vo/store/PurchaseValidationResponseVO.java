/*
 * Non-serializable response holding a single flag for whether the purchase was valid.
 */
package com.bririlor.prilara.api.vo.store;

public class PurchaseValidationResponseVO {

    public boolean wasValid;

}
