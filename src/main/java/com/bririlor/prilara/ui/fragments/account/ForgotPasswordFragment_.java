/*
 * Supplies the concrete forgot-password fragment. It inflates the forgot-password layout, binds
 * the email field and the button, wires the close button, and injects the RetrofitProvider used by
 * recoverPassword. In onCreate, init_ registers this fragment as a view-change listener with its
 * own notifier and sets retrofitProvider. After onViewCreated, that notifier calls onViewChanged,
 * which looks the views up through internalFindViewById, attaches the listeners and calls init
 * last. The nested builder creates instances of this subclass with their arguments.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.ui.views.FontEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordFragment_
    extends ForgotPasswordFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in init_ goes to the current notifier, so this fragment's notifier
        // is installed first and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups at those times yield
        // null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; the forgot-password layout is inflated only when it
        // returns null, and is not attached because the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_popup_login_forgot_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the references to the destroyed views; a callback still pending after this finds
        // etEmail and btnForgot null.
        super.onDestroyView();
        contentView_ = null;
        etEmail = null;
        btnForgot = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so recoverPassword can use it once the view exists.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which needs contentView_ set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForgotPasswordFragment_.FragmentBuilder_ builder() {
        return new ForgotPasswordFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etEmail = ((FontEditText) hasViews.internalFindViewById(R.id.et_email));
        btnForgot = ((FontButton) hasViews.internalFindViewById(R.id.btn_forgot));
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        // The form button calls recoverPassword and the close button calls close. A view absent from the
        // layout gets no listener.
        if (btnForgot!= null) {
            btnForgot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgotPasswordFragment_.this.recoverPassword();
                }

            });
        }
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ForgotPasswordFragment_.this.close();
                }

            });
        }
        // Runs after binding, because init adds the watcher to etEmail and disables btnForgot.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ForgotPasswordFragment_.FragmentBuilder_, ForgotPasswordFragment>
    {


        @Override
        public ForgotPasswordFragment build() {
            // Instantiates the subclass rather than ForgotPasswordFragment, so the binding code
            // runs; args is held by FragmentBuilder.
            ForgotPasswordFragment_ fragment_ = new ForgotPasswordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
