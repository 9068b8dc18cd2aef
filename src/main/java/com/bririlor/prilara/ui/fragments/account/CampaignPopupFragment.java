/*
 * Shows a reward campaign popup built from the campaign settings saved in shared preferences, and
 * claims its reward through the campaign API. The subclass binds the views and the
 * RetrofitProvider and then calls init. init fills the images, title, HTML subtitle and button
 * text, and records the screen in Firebase Analytics. onClickAction marks the campaign as
 * displayed, logs the event and sends the claim. On a 200 it refreshes the top indicators and
 * unlocks each free game in the hosting GamesActivity, then closes through onClickClose. Image
 * tags in the subtitle resolve through getDrawable, which returns a placeholder at once, and
 * LoadImage swaps in the downloaded bitmap later.
 */
package com.bririlor.prilara.ui.fragments.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.campaign.CampaignSettingsVO;
import com.bririlor.prilara.api.vo.campaign.ClaimRewardVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.views.FontTextView;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Acts as its own Html.ImageGetter, so every img tag in the campaign subtitle is resolved by
 * getDrawable.
 */
public class CampaignPopupFragment extends BaseFragment implements Html.ImageGetter {
    ImageView ivImageBody;
    ImageView ivCornerImage;
    TextView tvTitle;
    TextView tvSubtitle;
    FontTextView btnAction;

    /**
     * Set by the subclass in onCreate, before any view exists; onClickAction uses it to send the
     * claim.
     */
    RetrofitProvider retrofitProvider;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Captured in init so onClickClose can still pop the back stack when it runs from a network
     * callback after detaching.
     */
    private FragmentManager mFragmentManager;
    /**
     * Null until init runs; only onClickClose checks it for null, so the other methods expect init
     * to have run first.
     */
    private CampaignSettingsVO campaignSettingsVO;

    public void init() {
        mFragmentManager = getFragmentManager();
        // Picks, from the saved campaign, the settings keyed by the language code read from string
        // resources.
        campaignSettingsVO = SharedPreferencesUtil.loadCampaign(getContext())
                .getSettings(getString(R.string.util_laguange_code));
        Glide.with(getContext()).load(campaignSettingsVO.campaign.cornerImage).into(ivCornerImage);
        Glide.with(getContext()).load(campaignSettingsVO.campaign.imageBody).into(ivImageBody);
        tvTitle.setText(campaignSettingsVO.campaign.title);

        // Passing this as the ImageGetter routes each img tag to getDrawable; the null tag handler
        // leaves unknown tags to Html's default handling.
        Spanned html = Html.fromHtml(campaignSettingsVO.campaign.subtitle, this, null);

        // The SPANNABLE buffer keeps the image spans whose drawables LoadImage later updates in
        // place.
        tvSubtitle.setText(html, TextView.BufferType.SPANNABLE);
        btnAction.setText(campaignSettingsVO.campaign.buttonTitle);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "campaign_popup_view", "GamesActivity_");
    }

    public void onClickAction() {
        // Saved before the request, so the campaign counts as displayed even if the claim fails;
        // it also makes onClickClose's check false, so no second event is logged.
        SharedPreferencesUtil.savePopupCampaignDisplayed(campaignSettingsVO.campaign.id, getContext());
        Bundle bundle = new Bundle();
        bundle.putString("campaign_id", this.campaignSettingsVO.campaign.id);
        mFirebaseAnalytics.logEvent("reward_campaign", bundle);
        // Both callbacks close through this one Runnable.
        final Runnable closePopup = new Runnable() {
            @Override
            public void run() {
                onClickClose();
            }
        };

        // The popup closes after the claim whatever the outcome: 200, any other code, or a network
        // failure, unless it has been closed already.
        retrofitProvider.getCampaignAPI().claimReward(new ClaimRewardVO(this.campaignSettingsVO.campaign.id)).enqueue(new Callback<SystemResponse<UserVO>>() {
            @Override
            public void onResponse(final Response<SystemResponse<UserVO>> response, Retrofit retrofit) {
                // The fragment may have been detached while the request was in flight; with no
                // activity nothing is updated or closed.
                if (getActivity() == null) return;
                if (response.code() == 200) {
                    // The activity is read again inside the Runnable, since it may be gone by the
                    // time the Runnable executes.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("PRILARA", "Claim Reward success");
                            GamesActivity activity = (GamesActivity) getActivity();
                            if (activity != null) {
                                OfflineLib.getOfflineLib(getContext()).updateTopIndicators();

                                // Only the free games are applied here; a campaign with no action
                                // or no freeGames array unlocks nothing, though the indicators are
                                // still refreshed.
                                if (campaignSettingsVO.campaign != null && campaignSettingsVO.campaign.action != null &&
                                        campaignSettingsVO.campaign.action.freeGames != null) {
                                    for (String game : campaignSettingsVO.campaign.action.freeGames) {
                                        activity.unlockGame(game);
                                    }
                                }
                            }
                        }
                    });

                } else {
                    Log.i("PRILARA", "Claim Reward fail");
                }
                closePopup.run();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i("PRILARA", "Claim Reward fail");
                // Logged before the activity check, so the failure is recorded even when the
                // fragment is detached.
                if (getActivity() == null) return;
                closePopup.run();
            }
        });
    }

    /**
     * For a campaign with nothing to claim (lives and neurons at most zero, and no free games),
     * closing is what logs the event and saves the displayed flag, unless onClickAction has
     * already saved it. For rewarded campaigns this check is false, so onClickAction's call here
     * does not log twice.
     */
    public void onClickClose() {
        if (campaignSettingsVO != null && campaignSettingsVO.campaign != null && campaignSettingsVO.campaign.action != null &&
                campaignSettingsVO.campaign.action.lives <= 0 && campaignSettingsVO.campaign.action.neurons <= 0 &&
                (campaignSettingsVO.campaign.action.freeGames == null || campaignSettingsVO.campaign.action.freeGames.length == 0) &&
                !SharedPreferencesUtil.loadPopupCampaignDisplayed(getContext()).contains(campaignSettingsVO.campaign.id)) {
            Bundle bundle = new Bundle();
            bundle.putString("campaign_id", this.campaignSettingsVO.campaign.id);
            mFirebaseAnalytics.logEvent("reward_campaign", bundle);

            // A NullPointerException while saving is reported to Crashlytics and does not stop the
            // popup from closing.
            try {
                SharedPreferencesUtil.savePopupCampaignDisplayed(campaignSettingsVO.campaign.id, getContext());
            } catch (NullPointerException ex) {
                Crashlytics.logException(ex);
            }
        }

        // Switches the analytics screen back to the games view before the popup leaves.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "games_view", "GamesActivity_");

        // Prefers the manager captured in init, because getFragmentManager returns null once the
        // fragment is detached.
        if (mFragmentManager != null) {
            mFragmentManager.popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    // Shows a placeholder icon until the remote image has been downloaded
    @Override
    public Drawable getDrawable(String source) {
        // Level 0 holds the placeholder, sized to one subtitle line. LoadImage later adds level 1
        // with the bitmap and selects it, so the same drawable object inside the span changes
        // picture.
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = getContext().getResources().getDrawable(R.drawable.icon_neuronas);
        d.addLevel(0, 0, empty);
        d.setBounds(0, 0, tvSubtitle.getLineHeight(), tvSubtitle.getLineHeight());
        // Each image source starts its own task, and the drawable travels as the second argument
        // so the task can update it.
        new LoadImage().execute(source, d);
        return d;
    }

    /**
     * Downloads one subtitle image off the main thread and puts it into the LevelListDrawable when
     * the download completes.
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];
            Log.d("PRILARA", "doInBackground " + source);
            // try-with-resources closes the stream. A failure to open or read it returns null, as
            // does a stream that cannot be decoded, and in both cases the placeholder stays.
            try (InputStream in = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(in);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d("PRILARA", "onPostExecute drawable " + mDrawable);
            Log.d("PRILARA", "onPostExecute bitmap " + bitmap);
            if (bitmap != null) {
                try {
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    mDrawable.addLevel(1, 1, d);
                    // The span measures the outer drawable's bounds, so they are enlarged to 1.2
                    // times the line height, truncated to int: a 33-pixel line gives 39.6, so 39.
                    mDrawable.setBounds(0, 0, (int) (tvSubtitle.getLineHeight() * 1.2f), (int) (tvSubtitle.getLineHeight() * 1.2f));
                    mDrawable.setLevel(1);
                    // Re-set the text so the view redraws with the loaded image
                    tvSubtitle.setText(tvSubtitle.getText());
                } catch (NullPointerException ex) {
                    Sentry.capture(ex);
                }
            }
        }
    }


}
