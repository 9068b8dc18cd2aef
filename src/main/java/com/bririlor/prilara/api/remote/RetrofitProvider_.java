package com.bririlor.prilara.api.remote;

import android.content.Context;

/**
 * Single instance of RetrofitProvider for the whole application, created on the application
 * context at the first call.
 */
public final class RetrofitProvider_
    extends RetrofitProvider
{

    private Context context_;
    private static RetrofitProvider_ instance_;

    private RetrofitProvider_(Context context) {
        context_ = context;
    }

    public static RetrofitProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new RetrofitProvider_(context.getApplicationContext());
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        this.context = context_;
        init();
    }

}
