/*
 * Subclass that inflates item_faq into the card once and looks up its layout, question, divider
 * and answer views. It makes a tap on the layout toggle the answer through onFAQ. Views are bound
 * through its own notifier, which init_ registers on during construction.
 */
package com.bririlor.prilara.ui.activities.faq;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FAQItemView_
    extends FAQItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FAQItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view created in code is never inflated from XML, so
     * without this call the children and fields would stay null.
     */
    public static FAQItemView build(Context context) {
        FAQItemView_ instance = new FAQItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the inflated children to this card, then fires the notifier so
            // onViewChanged binds them.
            inflate(getContext(), R.layout.item_faq, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering always goes to the current static notifier, so this one is swapped in around
        // the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        faqLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.faq_layout));
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        divider = hasViews.internalFindViewById(R.id.divider);
        answer = ((TextView) hasViews.internalFindViewById(R.id.answer));
        if (faqLayout!= null) {
            faqLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFAQ();
                }
            });
        }
    }

}
