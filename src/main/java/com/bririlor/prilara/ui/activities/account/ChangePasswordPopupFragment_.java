/*
 * Concrete fragment that inflates the change-password layout, binds its views and buttons, and
 * supplies the Retrofit provider. onCreate installs its own OnViewChangedNotifier around init_ and
 * the parent onCreate. onViewCreated later notifies it, so onViewChanged looks up the fields,
 * attaches the save and close handlers and finally calls init. onDestroyView drops the root view
 * and field references, and the static builder creates this class with the given arguments.
 */
package com.bririlor.prilara.ui.activities.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordPopupFragment_ extends ChangePasswordPopupFragment
		implements HasViews, OnViewChangedListener {
	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view is created and after it is destroyed, so lookups do not
		// touch a stale hierarchy.
		return (contentView_ == null)?null:(T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view from the parent takes precedence; the change-password layout is inflated only
		// when the parent returns null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.activity_change_password_popup, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these lets the old view hierarchy be released while the fragment lives on; the
		// next onViewChanged assigns fresh references.
		contentView_ = null;
		etCurrent = null;
		etNew = null;
		etConfirmNew = null;
		btnSave = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// provider is set in onCreate, before any view exists, so it is ready by the time
		// updatePassword runs.
		provider = RetrofitProvider_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ChangePasswordPopupFragment_.FragmentBuilder_ builder() {
		return new ChangePasswordPopupFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		etCurrent = hasViews.internalFindViewById(R.id.et_current);
		etNew = hasViews.internalFindViewById(R.id.et_new);
		etConfirmNew = hasViews.internalFindViewById(R.id.et_confirm_new);
		btnSave = hasViews.internalFindViewById(R.id.btn_save);
		View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
		if (btnSave != null) {
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onChangePasswordClick();
				}
			});
		}
		if (view_btn_close != null) {
			view_btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onClose();
				}
			});
		}
		// init comes last because it adds text watchers to the fields assigned just above.
		init();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<ChangePasswordPopupFragment_.FragmentBuilder_, ChangePasswordPopupFragment> {

		@Override
		public ChangePasswordPopupFragment build() {
			// Building this subclass ensures the view binding and provider setup above apply to
			// fragments created through the builder.
			ChangePasswordPopupFragment_ fragment_ = new ChangePasswordPopupFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
