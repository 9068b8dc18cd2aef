/*
 * Supplies the concrete campaign popup. It inflates the campaign layout, binds the views by id,
 * attaches the click handlers and injects the RetrofitProvider. In onCreate, init_ registers this
 * fragment as a listener with its own notifier and sets retrofitProvider. After onViewCreated, the
 * notifier calls onViewChanged, which looks the views up through internalFindViewById, attaches
 * the listeners and calls init last. The nested builder creates instances of this subclass with
 * their arguments.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.ui.views.FontTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CampaignPopupFragment_
    extends CampaignPopupFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration in init_ goes to whichever notifier is current, so this fragment's
        // notifier is swapped in first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups at those times yield
        // null views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept; the campaign layout is inflated only when it returns
        // null, and is not attached because the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_popup_campaign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the view references along with the view. Code that runs later, such as a LoadImage
        // callback, finds these fields null.
        super.onDestroyView();
        contentView_ = null;
        ivImageBody = null;
        ivCornerImage = null;
        tvTitle = null;
        tvSubtitle = null;
        btnAction = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which depends on contentView_ having been set by onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CampaignPopupFragment_.FragmentBuilder_ builder() {
        return new CampaignPopupFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivImageBody = ((ImageView) hasViews.internalFindViewById(R.id.iv_image_body));
        ivCornerImage = ((ImageView) hasViews.internalFindViewById(R.id.iv_corner_image));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tvSubtitle = ((TextView) hasViews.internalFindViewById(R.id.tv_subtitle));
        btnAction = ((FontTextView) hasViews.internalFindViewById(R.id.btn_action));
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        // A listener is attached only if its view is found in the layout.
        if (btnAction!= null) {
            btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CampaignPopupFragment_.this.onClickAction();
                }

            });
        }
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CampaignPopupFragment_.this.onClickClose();
                }

            });
        }
        // Runs after every field is bound, because init reads the views.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CampaignPopupFragment_.FragmentBuilder_, CampaignPopupFragment>
    {


        @Override
        public CampaignPopupFragment build() {
            // Instantiates the subclass rather than CampaignPopupFragment, so the binding code
            // runs; args is held by FragmentBuilder.
            CampaignPopupFragment_ fragment_ = new CampaignPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
