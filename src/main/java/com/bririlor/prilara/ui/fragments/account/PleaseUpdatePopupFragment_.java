/*
 * Provides the concrete "please update" popup fragment, built the same way as the offline popup
 * but with the `fragment_popup_please_update` layout. During `onCreate`, this instance's notifier
 * is made current just long enough for `init_` to register the fragment as a listener. After the
 * view exists, `onViewCreated` notifies it, and `onViewChanged` finds the `btn_retry` view and
 * routes its clicks to `onClickUpdate`. `internalFindViewById` looks only inside the view kept
 * between `onCreateView` and `onDestroyView`. The static builder returns this subclass with the
 * collected arguments.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PleaseUpdatePopupFragment_ extends PleaseUpdatePopupFragment
	implements HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is saved so it can be put back after registration, leaving only
		// this fragment registered on its own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The lookup yields null whenever no content view is held, which makes the click binding a
		// no-op outside the view's lifetime.
		return (contentView_==null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
		// The parent's own view wins; only a null result falls back to the update layout, inflated
		// without attaching to the container.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_popup_please_update, viewGroup, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference after the parent tears down the view prevents lookups against a
		// destroyed hierarchy.
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dispatches to `onViewChanged`, where the button listener is attached; calling it before
		// the view exists would find no button.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static PleaseUpdatePopupFragment_.FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		View btnRetry = hasViews.internalFindViewById(R.id.btn_retry);
		// A layout without `btn_retry` simply gets no click handler.
		if (btnRetry != null) {
			btnRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The handler ignores the clicked view and always calls the fragment's
					// `onClickUpdate`.
					PleaseUpdatePopupFragment_.this.onClickUpdate();
				}

			});
		}

	}

	public static class FragmentBuilder_ extends FragmentBuilder<PleaseUpdatePopupFragment_.FragmentBuilder_, PleaseUpdatePopupFragment> {


		@Override
		public PleaseUpdatePopupFragment build() {
			// The subclass is created so its lifecycle overrides apply, and the builder's `args`
			// `Bundle` becomes the fragment's arguments.
			PleaseUpdatePopupFragment_ fragment_ = new PleaseUpdatePopupFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
