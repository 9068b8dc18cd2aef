/*
 * Provides the concrete offline popup fragment: it supplies the popup's view and connects its
 * retry button to `onClickUpdate`. `onCreate` makes this instance's notifier current while `init_`
 * registers the fragment as a view listener, and only then runs the parent's creation.
 * `onCreateView` keeps the parent's view or inflates `fragment_popup_offline`. `onViewCreated`
 * fires the notifier, which calls `onViewChanged` to find `btn_retry` through
 * `internalFindViewById` and attach the click listener. `builder()` produces this subclass with
 * the builder's argument `Bundle`.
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

public final class OfflinePopupFragment_ extends OfflinePopupFragment
	implements HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes `registerOnViewChangedListener` in `init_` register on this fragment's
		// own notifier, and the restore afterwards keeps later registrations by other objects off
		// it.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before `onCreateView` and after `onDestroyView`, so lookups outside the
		// view's lifetime find nothing instead of touching a dead view.
		return (contentView_==null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
		// A view from the parent takes precedence; the layout is inflated only when the parent
		// returns null, and it is not attached here because the container attaches it.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_popup_offline, viewGroup, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that `internalFindViewById` returns null once the view is gone.
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the parent's setup and triggers `onViewChanged` with this fragment as the
		// view source.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static OfflinePopupFragment_.FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		View btnRetry = hasViews.internalFindViewById(R.id.btn_retry);
		// If the layout has no `btn_retry`, no listener is set and the popup just has no retry
		// action.
		if (btnRetry != null) {
			btnRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					OfflinePopupFragment_.this.onClickUpdate();
				}

			});
		}

	}

	public static class FragmentBuilder_ extends FragmentBuilder<OfflinePopupFragment_.FragmentBuilder_, OfflinePopupFragment> {


		@Override
		public OfflinePopupFragment build() {
			// Builds the subclass rather than the parent, so the view wiring above takes effect;
			// `args` is the `Bundle` filled through the builder.
			OfflinePopupFragment_ fragment_ = new OfflinePopupFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
