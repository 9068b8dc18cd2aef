/*
 * Wraps RateUsPopupFragment with view binding. onCreate registers it with a per-instance
 * view-change notifier, and onCreateView inflates the rating layout. onViewCreated fires
 * onViewChanged, which binds the five star images, the send button and the container, attaches
 * click handlers and then calls init. onDestroyView clears those bindings, and the builder sets no
 * arguments.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateUsPopupFragment_
    extends RateUsPopupFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the notifier installed at call time. The swap makes that this
        // instance's own notifier, and restoring the previous one keeps later registrations
        // elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists, or after it is destroyed, yield null, and onViewChanged
        // then skips the listener for that view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view; attachToRoot is false
        // because the framework adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_rate_us_popup, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping the star, button and container references releases the destroyed view;
        // onViewChanged rebinds them when a new view is created.
        ivStar1 = null;
        ivStar2 = null;
        ivStar3 = null;
        ivStar4 = null;
        ivStar5 = null;
        btnSend = null;
        container = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RateUsPopupFragment_.FragmentBuilder_ builder() {
        return new RateUsPopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each star image gets its own handler below, which passes a fixed count: star 3 calls
        // onClickStar3, which calls setStars(3).
        ivStar1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_star1));
        ivStar2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_star2));
        ivStar3 = ((ImageView) hasViews.internalFindViewById(R.id.iv_star3));
        ivStar4 = ((ImageView) hasViews.internalFindViewById(R.id.iv_star4));
        ivStar5 = ((ImageView) hasViews.internalFindViewById(R.id.iv_star5));
        btnSend = ((Button) hasViews.internalFindViewById(R.id.btn_send));
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.container));
        // Not now and close are held only as locals and both route to onClickCancel, so either one
        // logs the close event and counts the popup show.
        View view_btnNotNow = hasViews.internalFindViewById(R.id.btn_not_now);
        View view_btnClose = hasViews.internalFindViewById(R.id.btn_close);
        if (ivStar1 != null) {
            ivStar1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickStar1();
                }

            });
        }
        if (ivStar2 != null) {
            ivStar2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickStar2();
                }

            });
        }
        if (ivStar3 != null) {
            ivStar3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickStar3();
                }

            });
        }
        if (ivStar4 != null) {
            ivStar4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickStar4();
                }

            });
        }
        if (ivStar5 != null) {
            ivStar5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickStar5();
                }

            });
        }
        // Send stays disabled until setStars records a positive count, so this handler fires only
        // after a star is picked.
        if (btnSend!= null) {
            btnSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickSend();
                }

            });
        }
        if (view_btnNotNow!= null) {
            view_btnNotNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickCancel();
                }

            });
        }
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateUsPopupFragment_.this.onClickCancel();
                }

            });
        }
        // init must follow the bindings because RateUsPopupFragment.init calls btnSend.setEnabled,
        // which needs btnSend to be assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RateUsPopupFragment_.FragmentBuilder_, RateUsPopupFragment>
    {


        @Override
        public RateUsPopupFragment build() {
            // Instantiates the generated subclass so the binding and notifier overrides above are
            // the ones that run.
            RateUsPopupFragment_ fragment_ = new RateUsPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
