package com.bririlor.prilara.utils;

import android.content.Context;

/**
 * Checks used before calling the API.
 */
public class APIUtil {

    public static boolean isOnline(Context context) {
        return CommonUtil.isOnline(context);
    }
}
