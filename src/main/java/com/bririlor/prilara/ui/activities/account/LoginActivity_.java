/*
 * Extends the login activity so that, during creation, its views are looked up from the
 * activity_login layout, the back label is wired to back(), and init() runs once those fields are
 * set. It also moves updateGooglePlayItems onto a background thread and supplies intent builders.
 * onCreate makes this instance's OnViewChangedNotifier current, registers the activity, injects
 * the Retrofit provider, runs the parent onCreate and restores the previous notifier. Only then
 * does it set the content view, whose notification drives onViewChanged.
 */
package com.bririlor.prilara.ui.activities.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.login.widget.LoginButton;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.api.vo.store.StorePackageVO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
  extends LoginActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ registers with whichever notifier is current, so this instance's notifier must be
    // swapped in first; restoring the previous one afterwards leaves the shared current notifier
    // as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // View fields are still null during the parent onCreate; they are bound only by this call,
    // through the setContentView override below.
    setContentView(com.bririlor.prilara.R.layout.activity_login);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    retrofitProvider = RetrofitProvider_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies the listener, so replacing the content rebinds the
    // fields and runs init() again.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static LoginActivity_.IntentBuilder_ intent(Context context) {
    return new LoginActivity_.IntentBuilder_(context);
  }

  public static LoginActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new LoginActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    facebookLogin = ((LoginButton) hasViews.internalFindViewById(com.bririlor.prilara.R.id.facebook_login));
    flPopup = ((FrameLayout) hasViews.internalFindViewById(com.bririlor.prilara.R.id.fl_popup));
    View view_tv_back = hasViews.internalFindViewById(com.bririlor.prilara.R.id.tv_back);
    if (view_tv_back!= null) {
      view_tv_back.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          back();
        }

      }
      );
    }
    // init() runs after the fields above are assigned, so it can use them.
    init();
  }

  @Override
  protected void updateGooglePlayItems(final List<StorePackageVO> listPackage, final String packageType) {
    // The parent's work runs off the main thread, and any Throwable is handed to the default
    // uncaught-exception handler instead of staying inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      public void execute() {
        try {
          LoginActivity_.super.updateGooglePlayItems(listPackage, packageType);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, LoginActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment must be attached so that getActivity() returns its host, which becomes the
      // builder's context.
      super(fragment.getActivity(), LoginActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // A fragment start delivers the result to that fragment, and an Activity context uses
      // ActivityCompat with the stored options. Any other context cannot receive a result, so the
      // request code is dropped and a plain start is made.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }

      }
      return new PostActivityStarter(context);
    }

  }

}
