/*
 * Serializable pair of a type string and an integer quantity.
 */
package com.bririlor.prilara.api.vo.missions;

import java.io.Serializable;

public class MissionGenericTypeAmountVO implements Serializable{

    public String type;
    public int quantity;

}
