/*
 * Binds views and arguments for the tutorial fragment and provides a builder for it. onCreate
 * registers the fragment with its own view notifier and reads the balloonWidth argument.
 * onCreateView inflates fragment_tutorial_games when the parent returns no view. onViewCreated
 * fires the notifier, so onViewChanged looks up each view, sends container taps to onClickDismiss,
 * and calls init. onDestroyView nulls every view reference, which is why the parent's listeners
 * check for null.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupTutorialFirstNeuronsFragment_
    extends PopupTutorialFirstNeuronsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String BALLOON_WIDTH_ARG = "balloonWidth";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so registerOnViewChangedListener in init_ attaches to this
        // fragment's notifier, then the previous one is restored for whatever runs after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_games, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent cancels the hand animators first, before the views they move are released
        // here.
        super.onDestroyView();
        contentView_ = null;
        rlPopup = null;
        ivHand = null;
        ivHand2 = null;
        llPopup = null;
        llPopup2 = null;
        flContent = null;
        flProfile = null;
        tvContent = null;
        tvNeuronas = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PopupTutorialFirstNeuronsFragment_ .FragmentBuilder_ builder() {
        return new PopupTutorialFirstNeuronsFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rlPopup = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_popup));
        ivHand = ((ImageView) hasViews.internalFindViewById(R.id.iv_hand));
        ivHand2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_hand2));
        llPopup = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_popup));
        llPopup2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_popup2));
        flContent = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_content));
        flProfile = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_profile));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tvNeuronas = ((TextView) hasViews.internalFindViewById(R.id.tv_neuronas));
        // The container is looked up without a cast, and the click hookup is skipped when the
        // layout lacks it.
        View view_container = hasViews.internalFindViewById(R.id.container);
        if (view_container!= null) {
            view_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupTutorialFirstNeuronsFragment_.this.onClickDismiss();
                }
            });
        }
        // init runs only after every view field is assigned, since it uses them directly.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key, balloonWidth keeps its default 0.
            if (args.containsKey(BALLOON_WIDTH_ARG)) {
                balloonWidth = args.getInt(BALLOON_WIDTH_ARG);
            }
        }
    }

    /**
     * Collects arguments in the inherited args bundle; build attaches them to a new instance of
     * this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PopupTutorialFirstNeuronsFragment_ .FragmentBuilder_ , PopupTutorialFirstNeuronsFragment>
    {


        @Override
        public PopupTutorialFirstNeuronsFragment build() {
            PopupTutorialFirstNeuronsFragment_ fragment_ = new PopupTutorialFirstNeuronsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PopupTutorialFirstNeuronsFragment_ .FragmentBuilder_ balloonWidth(int balloonWidth) {
            args.putInt(BALLOON_WIDTH_ARG, balloonWidth);
            return this;
        }

    }

}
