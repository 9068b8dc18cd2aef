/*
 * Subclass of RegisterNowPopupFragment that inflates fragment_register_now_popup and injects the
 * RetrofitProvider in onCreate. Once the view exists it binds facebookLogin, wires the rl_facebook
 * and btn_close clicks and calls init(). It follows the same sequence as GameDetailPopupFragment_:
 * onCreate installs its own notifier and registers itself, onViewCreated fires it, and
 * onDestroyView clears the view references.
 */
package com.bririlor.prilara.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.widget.LoginButton;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterNowPopupFragment_ extends RegisterNowPopupFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is current only for init_ and super.onCreate; the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class returns no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_register_now_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // facebookLogin is dropped together with the view, and onViewChanged binds it again for
        // the next view.
        facebookLogin = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bean is fetched with the activity context in onCreate, before init() or any click
        // can issue a request.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // rl_facebook and btn_close need only click handlers, so they stay in locals.
        facebookLogin = hasViews.internalFindViewById(R.id.facebook_login);
        View view_rlFacebook = hasViews.internalFindViewById(R.id.rl_facebook);
        View view_btnClose = hasViews.internalFindViewById(R.id.btn_close);
        if (view_rlFacebook != null) {
            view_rlFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFacebookLogin();
                }
            });
        }
        if (view_btnClose != null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickClosePreUnlock();
                }
            });
        }
        // init() runs after binding and wiring, so callbackManager, the Facebook callback and the
        // analytics instance are created anew for each new view.
        init();
    }

    /**
     * Takes no popup-specific arguments; build() just attaches the builder's Bundle to a new
     * subclass instance.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RegisterNowPopupFragment> {

        @Override
        public RegisterNowPopupFragment build() {
            RegisterNowPopupFragment_ fragment_ = new RegisterNowPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
