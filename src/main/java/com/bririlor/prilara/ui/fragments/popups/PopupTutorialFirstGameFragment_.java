/*
 * Subclass of PopupTutorialFirstGameFragment that binds its three view fields and the dismiss
 * click. onCreate makes this fragment's notifier current while init_ registers the fragment as its
 * listener. onCreateView keeps the content view, and onViewCreated fires the notifier so
 * onViewChanged binds views and then runs init(). onDestroyView clears the view fields after the
 * base teardown.
 */
package com.bririlor.prilara.ui.fragments.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupTutorialFirstGameFragment_
    extends PopupTutorialFirstGameFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen while onViewChangedNotifier_ is current. The previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView; the cast is unchecked,
        // so a wrong type fails where the caller casts.
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T) view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first-game layout is inflated only when the superclass supplies no view, without
        // attaching to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tutorial_first_games, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView cancels the hand animator first. Frames that still arrive meet the
        // null ivHand set here, which the base class checks.
        super.onDestroyView();
        contentView_ = null;
        ivHand = null;
        flContent = null;
        rlPopup = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PopupTutorialFirstGameFragment_.FragmentBuilder_ builder() {
        return new PopupTutorialFirstGameFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivHand = ((ImageView) hasViews.internalFindViewById(R.id.iv_hand));
        flContent = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_content));
        rlPopup = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_popup));
        // The dismiss text is not kept in a field; it only gets a listener, and only if the layout
        // contains it.
        View view_tv_dismiss = hasViews.internalFindViewById(R.id.tv_dismiss);
        if (view_tv_dismiss!= null) {
            view_tv_dismiss.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    PopupTutorialFirstGameFragment_.this.onClickDismiss();
                }

            }
            );
        }
        // init() is called only after ivHand, flContent and rlPopup are assigned, since it reads
        // them at once.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PopupTutorialFirstGameFragment_.FragmentBuilder_, PopupTutorialFirstGameFragment>
    {


        @Override
        public PopupTutorialFirstGameFragment build() {
            // The builder sets an arguments bundle, but this fragment reads no arguments.
            PopupTutorialFirstGameFragment_ fragment_ = new PopupTutorialFirstGameFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
