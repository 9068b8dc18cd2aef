/*
 * Buy response holding only an error string.
 */
package com.bririlor.prilara.api.vo.games;

import java.io.Serializable;

public class BuyItemResponseVO implements Serializable {

    public String error;
}
