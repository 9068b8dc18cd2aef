/*
 * Subclass of StoreButtonFragment that fills its fields from fragment arguments and from the
 * inflated layout. onCreate registers this object with its own OnViewChangedNotifier and copies
 * the arguments into storePackageVO, videoURL and placeholderImg. onCreateView keeps the root
 * view, and onViewCreated fires the notifier, which calls onViewChanged to look up the views,
 * attach the click listener and call init(). The nested builder writes the arguments bundle under
 * the same keys the injection step reads, and onDestroyView drops every view reference.
 */
package com.bririlor.prilara.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.store.StorePackageVO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StoreButtonFragment_
    extends StoreButtonFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; renaming only one side
     * leaves the field at its default.
     */
    public final static String STORE_PACKAGE_VO_ARG = "storePackageVO";
    public final static String VIDEO_URL_ARG = "videoURL";
    public final static String PLACEHOLDER_IMG_ARG = "placeholderImg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the span of init_ and super.onCreate, so the
        // registration in init_ lands on this fragment's own notifier; the previous notifier is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give null
        // fields instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, fragment_store_button is inflated without attaching
        // (false), leaving the container to add it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_store_button, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the old view hierarchy be collected while the fragment
        // instance lives on.
        contentView_ = null;
        tvTitle = null;
        tvSubtitle = null;
        tvPrice = null;
        ivIcon = null;
        ivPlaceholder = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated; it triggers onViewChanged, which binds the views and
        // then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StoreButtonFragment_.FragmentBuilder_ builder() {
        return new StoreButtonFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = hasViews.internalFindViewById(R.id.tv_title);
        tvSubtitle = hasViews.internalFindViewById(R.id.tv_subtitle);
        tvPrice = hasViews.internalFindViewById(R.id.tv_price);
        ivIcon = hasViews.internalFindViewById(R.id.iv_icon);
        ivPlaceholder = hasViews.internalFindViewById(R.id.iv_placeholder);
        View view_store_button = hasViews.internalFindViewById(R.id.ll_store_button);
        // The listener is attached only when ll_store_button exists in the layout; each tap then
        // calls click().
        if (view_store_button!= null) {
            view_store_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StoreButtonFragment_.this.click();
                }

            }
            );
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // A missing bundle or key leaves the matching field at its declared default, with no error
        // raised.
        if (args!= null) {
            if (args.containsKey(STORE_PACKAGE_VO_ARG)) {
                storePackageVO = ((StorePackageVO) args.getSerializable(STORE_PACKAGE_VO_ARG));
            }
            if (args.containsKey(VIDEO_URL_ARG)) {
                videoURL = args.getInt(VIDEO_URL_ARG);
            }
            if (args.containsKey(PLACEHOLDER_IMG_ARG)) {
                placeholderImg = args.getInt(PLACEHOLDER_IMG_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StoreButtonFragment_.FragmentBuilder_, StoreButtonFragment>
    {


        @Override
        public StoreButtonFragment build() {
            // Always builds the subclass so argument injection and view binding run; the bundle
            // filled by the setter methods becomes the fragment's arguments.
            StoreButtonFragment_ fragment_ = new StoreButtonFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public StoreButtonFragment_.FragmentBuilder_ storePackageVO(StorePackageVO storePackageVO) {
            // injectFragmentArguments_ reads these keys under the same constants.
            args.putSerializable(STORE_PACKAGE_VO_ARG, storePackageVO);
            return this;
        }

        public StoreButtonFragment_.FragmentBuilder_ videoURL(int videoURL) {
            args.putInt(VIDEO_URL_ARG, videoURL);
            return this;
        }

        public StoreButtonFragment_.FragmentBuilder_ placeholderImg(int placeholderImg) {
            args.putInt(PLACEHOLDER_IMG_ARG, placeholderImg);
            return this;
        }

    }

}
