/*
 * Shows the mission map as a scroll view holding up to three stage child fragments, with stage 2
 * and 3 placeholders revealed as the saved mission progress list grows. Progress and stage lists
 * are fetched with Retrofit and written through SharedPreferencesUtil, then pushed to each stage
 * fragment on the UI thread once a live activity is found. afterViews picks the first scroll mode
 * and installs a layout listener that stores the container height in scrollHeight and reapplies
 * the mode from scrollToPosition. onResume and onMissionFragmentSelected refresh progress, and
 * within this file updateStages runs only from a successful progress refresh while isDisplayed is
 * true.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.R;
import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.missions.MissionGenericTypeAmountVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressVO;
import com.bririlor.prilara.api.vo.missions.MissionStageVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import io.sentry.Sentry;
import io.sentry.event.BreadcrumbBuilder;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

@EFragment(R.layout.fragment_mission)
public class MissionFragment extends BaseFragment {

    /**
     * Level number passed as a fragment argument; the default 0 keeps the first scroll on the
     * current level instead of the last played one.
     */
    @FragmentArg
    int lastLevelPlayed;

    @ViewById
    ScrollView svContent;
    /**
     * The visibility of the two placeholders records which extra stages are showing: updateStages
     * reveals one only while it is GONE, and the level count and scroll fractions read it back.
     */
    @ViewById
    FrameLayout flStagePlaceholder2;
    @ViewById
    FrameLayout flStagePlaceholder3;
    @ViewById
    RelativeLayout llContainer;

    /**
     * Scroll modes read by setScrollViewHeight; SCROLL_NONE, or any value it does not test, leaves
     * the scroll position where it is.
     */
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_TO_BOTTOM = 1;
    private static final int SCROLL_TO_STAGE = 2;
    private static final int SCROLL_TO_CURRENT_LEVEL = 3;
    private static final int SCROLL_TO_TOP = 4;
    private static final int SCROLL_TO_LAST_PLAYED_LEVEL = 5;

    /**
     * Fragment tag for every stage transition popup that updateStages adds.
     */
    public static final String MISSION_NEXT_STAGE_POPUP = "MISSION_NEXT_STAGE_POPUP";

    /**
     * Looked up in onActivityCreated; they can stay null, so the network callbacks check each one
     * before calling it.
     */
    MissionStage1Fragment frMissionStage1;
    MissionStage2Fragment frMissionStage2;
    MissionStage3Fragment frMissionStage3;

    int showStage = 1;

    @Bean
    RetrofitProvider retrofitProvider;

    /**
     * Set by onMissionFragmentSelected and onMissionFragmentUnselected; a progress refresh calls
     * updateStages only while it is true, so transition popups never open for a hidden tab.
     */
    private boolean isDisplayed;

    /**
     * Consumed at every layout change of llContainer; afterViews, updateStages and
     * onMissionFragmentSelected replace it.
     */
    private int scrollToPosition = SCROLL_TO_CURRENT_LEVEL;

    /**
     * Last bottom reported by llContainer's layout listener; 0 until the first layout pass.
     */
    private int scrollHeight = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stage fragments come from the layout, so they are found in the child fragment
        // manager by id.
        frMissionStage1 = (MissionStage1Fragment) getChildFragmentManager().findFragmentById(R.id.fr_mission_stage1);
        frMissionStage2 = (MissionStage2Fragment) getChildFragmentManager().findFragmentById(R.id.fr_mission_stage2);
        frMissionStage3 = (MissionStage3Fragment) getChildFragmentManager().findFragmentById(R.id.fr_mission_stage3);
    }

    @AfterViews
    public void afterViews() {
        // Any positive argument replaces the default current-level scroll with a scroll to that
        // level.
        if (lastLevelPlayed > 0) {
            scrollToPosition = SCROLL_TO_LAST_PLAYED_LEVEL;
        }
        // Growing the container, for example when a placeholder becomes visible, fires this
        // listener, so the mode chosen beforehand is applied against the new height.
        llContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            scrollHeight = bottom;
            setScrollViewHeight(bottom);
        });

        // Stages are fetched only when nothing is cached; null means no extra work runs after
        // saving.
        List<MissionStageVO> stages = SharedPreferencesUtil.loadMissionStage(getContext());
        if (stages == null || stages.size() == 0) {
            loadStageFromAPI(null);
        }

        // A one-shot listener that removes itself before scrolling, so only the first global
        // layout jumps to svContent's bottom coordinate.
        svContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                svContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                svContent.scrollTo(0, svContent.getBottom());
            }
        });

        // Placeholders for stages that were already unlocked are shown directly, with no popup or
        // scroll change. updateStages then finds them VISIBLE and skips their transition popups.
        // Two progress entries reveal stage 2 only; three reveal both.
        List<MissionProgressVO> missionProgressList = SharedPreferencesUtil.loadMissionProgress(getContext());
        if (missionProgressList.size() >= 2) {
            flStagePlaceholder2.setVisibility(View.VISIBLE);
        }
        if (missionProgressList.size() >= 3) {
            flStagePlaceholder3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares saved progress with the visible placeholders and reveals newly reached stages. Each
     * transition popup shows only if the stored last-popup index is below that stage's number.
     * lastStageShown is read once, so with index 0 and three entries the popups for stages 1 and 2
     * are both added in one call.
     */
    public void updateStages() {
        List<MissionProgressVO> missionProgressList = SharedPreferencesUtil.loadMissionProgress(getContext());
        int lastStageShown = SharedPreferencesUtil.loadMissionStageLastTransitionPopup(getContext());
        if (missionProgressList.size() >= 2 && frMissionStage2 != null) {
            if (flStagePlaceholder2.getVisibility() == View.GONE) {
                // The saved index makes each popup appear at most once across sessions, even
                // though the placeholder check runs on every refresh.
                if (lastStageShown < 1) { // show transition stage
                    MissionNextStagePopupFragment transitionStageDialog = MissionNextStagePopupFragment_.builder().currentStage(1).build();
                    // Added over the activity content with a back stack entry, so Back removes it;
                    // commitAllowingStateLoss avoids an exception if this runs from a callback
                    // after state has been saved.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                            .add(android.R.id.content, transitionStageDialog, MissionFragment.MISSION_NEXT_STAGE_POPUP)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    SharedPreferencesUtil.saveMissionStageLastTransitionPopup(1, getContext());
                }
                // The mode is set before the placeholder becomes visible, so the layout change
                // that follows scrolls to the new stage.
                scrollToPosition = SCROLL_TO_STAGE;
                flStagePlaceholder2.setVisibility(View.VISIBLE);
                frMissionStage2.afterViews();
            }

        }
        if (missionProgressList.size() >= 3 && frMissionStage2 != null) {
            if (flStagePlaceholder3.getVisibility() == View.GONE) {
                if (lastStageShown < 2) {
                    // Second transition popup, for stage 3, shown only when the stored index is
                    // below 2.
                    MissionNextStagePopupFragment transitionStageDialog = MissionNextStagePopupFragment_.builder().currentStage(2).build();
                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                            .add(android.R.id.content, transitionStageDialog, MissionFragment.MISSION_NEXT_STAGE_POPUP)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    SharedPreferencesUtil.saveMissionStageLastTransitionPopup(2, getContext());
                }
                scrollToPosition = SCROLL_TO_STAGE;
                flStagePlaceholder3.setVisibility(View.VISIBLE);
                frMissionStage3.afterViews();
            }

        }
        if (missionProgressList.size() >= 3) {
            // Third popup, shown once when the third progress entry is a bonus level; the index is
            // saved before the popup is added.
            if (lastStageShown < 3 && missionProgressList.get(2).bonusLevel) {
                SharedPreferencesUtil.saveMissionStageLastTransitionPopup(3, getContext());
                MissionNextStagePopupFragment transitionStageDialog = MissionNextStagePopupFragment_.builder().currentStage(3).build();
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                        .add(android.R.id.content, transitionStageDialog, MissionFragment.MISSION_NEXT_STAGE_POPUP)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                // Takes effect at the next layout change of llContainer.
                scrollToPosition = SCROLL_TO_TOP;
            }
        }
    }

    /**
     * Clears the reload flag before the request and sets it again on a non-200 response or
     * failure, so the next onMissionFragmentSelected retries. A 200 response is saved, pushed to
     * each stage fragment, and then checked for new stages if the tab is displayed.
     */
    public void updateProgress() {
        SharedPreferencesUtil.saveShouldReloadProgress(false, getContext());
        Log.d("PRILARA", "Reload progress");
        Call<SystemResponse<List<MissionProgressVO>>> call = retrofitProvider.getMissionsAPI().getProgress();
        call.enqueue(new Callback<SystemResponse<List<MissionProgressVO>>>() {
            @Override
            public void onResponse(Response<SystemResponse<List<MissionProgressVO>>> response, Retrofit retrofit) {
                // Returns early when the fragment has no activity any more, because every later
                // step needs it.
                GamesActivity activity = (GamesActivity) getActivity();
                if (activity == null) {
                    return;
                }

                if (response.code() == 200) {
                    activity.runOnUiThread(() -> {
                        try {
                            // A NullPointerException anywhere in this block is sent to Sentry and
                            // the remaining steps are skipped; the inner catch lets the stage
                            // fragments refresh even when saving fails.
                            List<MissionProgressVO> missionProgress = response.body().response;
                            try {
                                SharedPreferencesUtil.saveMissionProgress(missionProgress, getContext());
                            } catch (NullPointerException e) {
                                Sentry.capture(e);
                            }
                            if(frMissionStage1 != null) {
                                frMissionStage1.updateProgress();
                            }
                            if(frMissionStage2 != null) {
                                frMissionStage2.updateProgress();
                            }
                            if(frMissionStage3 != null) {
                                frMissionStage3.updateProgress();
                            }
                            // While hidden, newly reached stages stay unrevealed until a refresh
                            // happens while the tab is displayed, or until afterViews runs again.
                            if (isDisplayed) {
                                updateStages();
                            }
                        } catch (NullPointerException e) {
                            Sentry.capture(e);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.saveShouldReloadProgress(true, getContext());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // getActivity() can be null after detach; the NullPointerException is caught and
                // the original request failure is logged instead.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.saveShouldReloadProgress(true, getContext());
                        }
                    });
                } catch (NullPointerException e) {
                    Log.e("updateProgress", "fail to handle the fail response", t);
                }
            }
        });
    }

    /**
     * Runs only when the saved double-reward flag is set. It shows a video ad through
     * GamesActivity, then requests the reward and opens a power-up popup with the returned type
     * and quantity.
     */
    public void displayDoubleReward() {
        if (SharedPreferencesUtil.loadDisplayDoubleRewardAd(getContext())) {
            Sentry.getContext().recordBreadcrumb(
                    new BreadcrumbBuilder()
                            .setMessage("display ads double reward")
                            .build()
            );
            // Cleared before the ad plays, so a failed ad or request does not show the offer a
            // second time.
            SharedPreferencesUtil.saveDisplayDoubleRewardAd(false, getContext());
            ((GamesActivity) getActivity()).showVideoAd(new Runnable() {
                @Override
                public void run() {
                    Call<SystemResponse<MissionGenericTypeAmountVO>> call = retrofitProvider.getUserAPI().gameDoubleReward();
                    call.enqueue(new Callback<SystemResponse<MissionGenericTypeAmountVO>>() {
                        @Override
                        public void onResponse(Response<SystemResponse<MissionGenericTypeAmountVO>> response, Retrofit retrofit) {
                            // The user may have left the screen while the request ran.
                            if (response.code() == 200 && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MissionGenericTypeAmountVO typeAmountVO = response.body().response;
                                        // The popup takes the type and quantity from the response
                                        // body.
                                        MissionPowerUpPopupFragment powerUpPopup = MissionPowerUpPopupFragment_.builder().type(typeAmountVO.type).amount(typeAmountVO.quantity).build();
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout)
                                                .add(android.R.id.content, powerUpPopup, "MISSION_LEVEL_POPUP_FRAGMENT_TAG")
                                                .addToBackStack(null)
                                                .commitAllowingStateLoss();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // String.valueOf turns a null message into the text "null", so the log
                            // call always gets a string.
                            Log.e("PRILARA", String.valueOf(t.getMessage()));
                        }
                    });
                }
            });
        }
    }

    /**
     * Despite its name, it scrolls rather than resizing: the height is the container bottom, and
     * the offset depends on scrollToPosition. Level 1 sits at the bottom, so offsets are height
     * times the fraction of levels above the target, e.g. 22 displayed levels with current level
     * 11 gives 11/22, which scrolls to half the height.
     */
    public void setScrollViewHeight(int height) {
        if (scrollToPosition == SCROLL_TO_BOTTOM) {
            svContent.scrollTo(0, height);
        } else if (scrollToPosition == SCROLL_TO_CURRENT_LEVEL) {
            int totalLevels = getTotalDisplayedLevels();
            int currentLevel = getCurrentLevelNumber();
            float scrollRatio = (float) (totalLevels - currentLevel) / totalLevels;
            svContent.smoothScrollTo(0, (int) (height * scrollRatio));
        } else if (scrollToPosition == SCROLL_TO_STAGE) {
            // Fixed fractions per layout: 0.45 of the height with only stage 2 shown, 0.30 with
            // both; any other combination does not scroll.
            if (flStagePlaceholder2.getVisibility() == View.VISIBLE && flStagePlaceholder3.getVisibility() == View.GONE) {
                svContent.smoothScrollTo(0, (int) (height * 0.45f));
            } else if (flStagePlaceholder2.getVisibility() == View.VISIBLE && flStagePlaceholder3.getVisibility() == View.VISIBLE) {
                svContent.smoothScrollTo(0, (int) (height * 0.30f));
            }
        } else if (scrollToPosition == SCROLL_TO_TOP) {
            svContent.smoothScrollTo(0, 0);
        } else if (scrollToPosition == SCROLL_TO_LAST_PLAYED_LEVEL) {
            // Scrolls at once, with no animation; e.g. lastLevelPlayed 3 of 12 levels gives
            // (12-3)/12 = 0.75 of the height.
            int totalLevels = getTotalDisplayedLevels();
            float scrollRatio = (float) (totalLevels - lastLevelPlayed) / totalLevels;
            svContent.scrollTo(0, (int) (height * scrollRatio));
        }
    }

    /**
     * 12 levels for stage 1 plus 10 for each visible placeholder, giving 12, 22 or 32.
     */
    public int getTotalDisplayedLevels() {
        int totalDisplayed = 12;
        if (flStagePlaceholder2.getVisibility() == View.VISIBLE) {
            totalDisplayed = totalDisplayed + 10;
        }
        if (flStagePlaceholder3.getVisibility() == View.VISIBLE) {
            totalDisplayed = totalDisplayed + 10;
        }
        return totalDisplayed;
    }

    /**
     * The last progress entry with a non-empty levels array wins, and the level of its final
     * element is returned. Entries whose last levels are 12 and 5, followed by an empty one, give
     * 5; with no levels at all it returns 1.
     */
    public int getCurrentLevelNumber() {
        List<MissionProgressVO> missionProgressList = SharedPreferencesUtil.loadMissionProgress(getContext());
        int currentLevelNumber = 1;
        for (MissionProgressVO missionProgress : missionProgressList) {
            if (missionProgress.levels.length > 0) {
                currentLevelNumber = missionProgress.levels[missionProgress.levels.length - 1].level;
            }
        }
        return currentLevelNumber;
    }

    /**
     * Fetches stages, saves them, runs the optional runnable and then tells each stage fragment to
     * reload, all on the UI thread. A non-200 response changes nothing, and a failure is only
     * logged.
     */
    public void loadStageFromAPI(Runnable threadAfterFinish) {
        Call<SystemResponse<List<MissionStageVO>>> call = retrofitProvider.getMissionsAPI().getStages();
        call.enqueue(new Callback<SystemResponse<List<MissionStageVO>>>() {
            @Override
            public void onResponse(Response<SystemResponse<List<MissionStageVO>>> response, Retrofit retrofit) {
                // Nothing is saved when the fragment has no activity.
                Activity activity = getActivity();

                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200) {
                            List<MissionStageVO> missionStages = response.body().response;
                            SharedPreferencesUtil.saveMissionStage(missionStages, getContext());
                            if (threadAfterFinish != null) {
                                threadAfterFinish.run();
                            }
                            if(frMissionStage1 != null) {
                                frMissionStage1.updateStage();
                            }
                            if(frMissionStage2 != null) {
                                frMissionStage2.updateStage();
                            }
                            if(frMissionStage3 != null) {
                                frMissionStage3.updateStage();
                            }
                        }

                    }
                });
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("LoadingActivity", "fail", t);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes at once, and hands OfflineLib a runnable that refreshes again; exceptions from
        // either are sent to Sentry instead of escaping onResume.
        updateProgress();

        try {
            OfflineLib.getOfflineLib(getContext()).pushQueueEvents(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateProgress();
                    } catch (Exception e) {
                        Sentry.capture(e);
                    }
                }
            });
        } catch (Exception e) {
            Sentry.capture(e);
        }
        displayDoubleReward();
    }

    /**
     * Marks the tab as displayed and retries a failed refresh. It then sets SCROLL_NONE, so the
     * following call leaves the scroll position alone, and later layout changes stop moving it
     * until updateStages picks a new mode.
     */
    public void onMissionFragmentSelected() {
        isDisplayed = true;
        if (SharedPreferencesUtil.loadShouldReloadProgress(getContext())) {
            updateProgress();
        }
        scrollToPosition = SCROLL_NONE;
        setScrollViewHeight(scrollHeight);

        try {
            OfflineLib.getOfflineLib(getContext()).pushQueueEvents(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateProgress();
                    } catch (Exception e) {
                        Sentry.capture(e);
                    }
                }
            });
        } catch (Exception e) {
            Sentry.capture(e);
        }
    }

    /**
     * Stops later refreshes from calling updateStages and opening popups.
     */
    public void onMissionFragmentUnselected() {
        isDisplayed = false;
    }

    /**
     * Replaces in the activity's fragment manager without a back stack entry, so Back does not
     * undo it.
     */
    @Override
    public void replace(int container, Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(container, fragment)
                .commitAllowingStateLoss();
    }

}
