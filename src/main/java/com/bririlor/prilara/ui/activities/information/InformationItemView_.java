/*
 * Builds an InformationItemView in code and fills in its views and adapters. The constructor
 * registers the view with its own notifier and creates both adapters. build() then calls
 * onFinishInflate, which inflates the card layout into this view once and fires onViewChanged to
 * look up the children and attach the title-row click.
 */
package com.bririlor.prilara.ui.activities.information;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.activities.faq.FAQAdapter_;
import com.bririlor.prilara.ui.views.FontTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationItemView_
        extends InformationItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout twice, for example when build() calls it and
     * the framework calls it later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InformationItemView_(Context context) {
        super(context);
        init_();
    }

    public static InformationItemView build(Context context) {
        InformationItemView_ instance = new InformationItemView_(context);
        // Calls onFinishInflate directly because a view created in code is not inflated from XML,
        // which would otherwise trigger it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_information, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs on every call, including repeats that skip the inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration adds the listener to the notifier that is current, so this view's own
        // notifier is swapped in first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each card gets its own adapter instances. Coordination of expanded cards still works
        // because the adapter's tracking field is static.
        informationAdapter = InformationAdapter_.getInstance_(getContext());
        faqAdapter = FAQAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvContent = (FontTextView) hasViews.internalFindViewById(R.id.tv_content);
        tvTitle = (FontTextView) hasViews.internalFindViewById(R.id.tv_title);
        tvArrow = (FontTextView) hasViews.internalFindViewById(R.id.tv_arrow);
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_icon);
        rvFaqList = (RecyclerView) hasViews.internalFindViewById(R.id.rv_faq_list);
        prlTitle = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.prl_title);
        {
            // A layout without the title row leaves the card unclickable rather than failing.
            if (prlTitle != null) {
                prlTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InformationItemView_.this.onClick();
                    }
                });
            }
        }
    }

}
