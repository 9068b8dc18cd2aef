/*
 * Shows the user's duel history in two tabs, normal and friendly, and each tab has a list of new
 * duels and a list of old duels. init first fills the old lists from the locally cached history,
 * then asks the server for the current history. A successful answer refills all four adapters and
 * replaces the cache. blockUI stays true until the request answers, so closing and tab switching
 * are ignored while the loader gif shows. After the answer, processPath reads a stored view path,
 * which may switch to the friendly tab through selectSelector; selectSelector flips
 * selectorIsNormal only when its animation ends.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import java.io.IOException;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChallengeHistoryFragment extends BaseFragment {

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * There is one adapter per list, and each one is given the same duel list with a different
     * pair of flags in setItems.
     */
    ChallengeHistoryAdapter adapterNormalOld;
    ChallengeHistoryAdapter adapterNormalNew;
    ChallengeHistoryAdapter adapterFriendlyOld;
    ChallengeHistoryAdapter adapterFriendlyNew;
    RetrofitProvider retrofitProvider;

    RecyclerView rvListNewNormal;
    RecyclerView rvListOldNormal;
    RecyclerView rvListNewFriendly;
    RecyclerView rvListOldFriendly;
    NestedScrollView svNormalDuels;
    NestedScrollView svFriendlyDuels;
    TextView tvNormalSelected;
    TextView tvFriendlySelected;
    TextView tvNormalUnselected;
    TextView tvFriendlyUnselected;
    FrameLayout flSelector;
    ImageView ivLoader;

    private boolean isTablet = false;
    /**
     * True while the normal tab is shown. selectSelector reads it to choose the animation
     * direction and flips it only when the animation ends.
     */
    boolean selectorIsNormal = true;

    /**
     * True until the history request answers or fails. onClose and selectSelector return early
     * while it is set, and processPath clears it before switching tabs.
     */
    boolean blockUI = true;


    /**
     * Pops this fragment off the back stack, but only once loading has finished.
     */
    public void onClose() {
        if (blockUI) return;
        getFragmentManager().popBackStack();
    }

    public void init() {
        Glide.with(getContext()).asGif().load(R.drawable.loader).into(ivLoader);
        // Se desactiva el scroll anidado para que scrollee el NestedScrollView
        rvListNewNormal.setNestedScrollingEnabled(false);
        rvListOldNormal.setNestedScrollingEnabled(false);
        rvListNewFriendly.setNestedScrollingEnabled(false);
        rvListOldFriendly.setNestedScrollingEnabled(false);

        // Auto-measure lets the layout manager measure the list from its children. Only the two
        // normal lists get it here.
        RecyclerView.LayoutManager newNormalLayoutManager = rvListNewNormal.getLayoutManager();
        newNormalLayoutManager.setAutoMeasureEnabled(true);
        rvListNewNormal.setLayoutManager(newNormalLayoutManager);

        RecyclerView.LayoutManager oldNormalLayoutManager = rvListOldNormal.getLayoutManager();
        oldNormalLayoutManager.setAutoMeasureEnabled(true);
        rvListOldNormal.setLayoutManager(oldNormalLayoutManager);

        // The cached history fills the old lists at once, so something is shown before the network
        // answer. The new lists get no adapter until the response arrives.
        List<HistoryChallengeVO> historicOldDuels = SharedPreferencesUtil.loadHistoryDuels(getContext());

        // In every setItems call, the first flag is true only for adapters placed on the rvListNew
        // lists, and the second flag is true only for those on the normal lists.
        adapterNormalOld.setItems(historicOldDuels,false,true, getContext());
        rvListOldNormal.setAdapter(adapterNormalOld);

        adapterFriendlyOld.setItems(historicOldDuels,false,false, getContext());
        rvListOldFriendly.setAdapter(adapterFriendlyOld);

        // Opening the history clears the new-duel flag.
        SharedPreferencesUtil.saveHasNewHistoryDuel(false, getContext());

        final UserVO user = SharedPreferencesUtil.loadUser(getContext());
        String usrId = "";
        // A user without an id sends an empty id to getHistory.
        if(user.id != null) usrId = user.id;

        retrofitProvider.getChallangesAPI().getHistory(usrId).enqueue(new Callback<SystemResponse<List<HistoryChallengeVO>>>() {
            @Override
            public void onResponse(Response<SystemResponse<List<HistoryChallengeVO>>> response, Retrofit retrofit) {

                // Any answer, successful or not, unlocks the UI and hides the loader. The null
                // check covers views already released by onDestroyView.
                blockUI = false;
                if(ivLoader != null){
                    ivLoader.setVisibility(View.GONE);
                    svNormalDuels.setVisibility(View.VISIBLE);
                }

                if(response != null && response.isSuccess()){
                    // A detached fragment has no context, so nothing is updated here, not even
                    // processPath.
                    if (getContext() == null) return;
                    if (response.code() == 200) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                final List<HistoryChallengeVO> challenges = response.body().response;

                                // The views may have been nulled in onDestroyView before this
                                // runnable ran, so every field used below is checked first.
                                if(adapterNormalNew == null || adapterNormalOld == null ||
                                        rvListOldNormal == null || rvListNewNormal == null ||
                                        adapterFriendlyNew == null || adapterFriendlyOld == null ||
                                        rvListOldFriendly == null || rvListNewFriendly == null) return;

                                // All four adapters are refilled from the server list and
                                // reattached, which replaces the cached items set earlier in init.
                                adapterNormalNew.setItems(challenges,true,true, getContext());
                                adapterNormalOld.setItems(challenges,false,true, getContext());
                                rvListOldNormal.setAdapter(adapterNormalOld);
                                rvListNewNormal.setAdapter(adapterNormalNew);

                                adapterFriendlyNew.setItems(challenges,true,false, getContext());
                                adapterFriendlyOld.setItems(challenges,false,false, getContext());
                                rvListOldFriendly.setAdapter(adapterFriendlyOld);
                                rvListNewFriendly.setAdapter(adapterFriendlyNew);

                                // The fresh list becomes the cache that the next init shows first.
                                SharedPreferencesUtil.saveHistoryDuels(challenges, getContext());
                                SharedPreferencesUtil.saveHasNewHistoryDuel(false, getContext());

                            }
                        });
                    }else{
                        CommonUtil.processResultError(getFragmentManager());
                    }
                    // Runs for a 200 and for any other successful code, after the list update has
                    // been queued on the UI thread.
                    processPath();
                }else {
                    try {
                        // An unsuccessful response passes its error body text to the shared error
                        // handler. Reading the body can throw IOException, which is only logged.
                        CommonUtil.processResultError(response.errorBody().string(), getFragmentManager());
                    } catch (IOException e) {
                        Log.e("PRILARA", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed call also unlocks the UI and reports a generic error. It still runs
                // processPath on the UI thread if the activity is attached.
                blockUI = false;
                if(ivLoader != null)
                    ivLoader.setVisibility(View.GONE);

                CommonUtil.processResultError(getFragmentManager());
                final GamesActivity activity = ((GamesActivity) getActivity());
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processPath();
                        }
                    });
            }
        });

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "historic_duels_view", null);

        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // On tablets the four lists get two-column grids. This runs after the adapters are set,
        // and it also replaces the auto-measuring managers set above.
        if(isTablet) {
            rvListNewFriendly.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rvListNewNormal.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rvListOldFriendly.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rvListOldNormal.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

    }

    /**
     * Animates a value over 300 ms: from 0 to 100 when leaving the normal tab, and from 100 to 0
     * when returning to it.
     */
    public void selectSelector() {
        if (blockUI) return;
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSelector.getLayoutParams();

        int start;
        int end;
        if (!selectorIsNormal) {
            start = 100;
            end = 0;
        } else {
            start = 0;
            end = 100;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // For example, at val 25 the selector's left margin is dp2px(25), the normal label
                // and list sit at alpha 0.75, and the friendly ones sit at 0.25. At 100 only the
                // friendly side is opaque.
                float val = (Float) valueAnimator.getAnimatedValue();
                params.leftMargin = ViewUtil.dp2px((int)val);
                tvNormalSelected.setAlpha((100 - val) / 100);
                tvFriendlySelected.setAlpha(val / 100);
                svNormalDuels.setAlpha((100 - val) / 100);
                svFriendlyDuels.setAlpha(val / 100);
                flSelector.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // selectorIsNormal still holds the tab being left at this point. So true hides the
                // normal list and shows the friendly one, and the flag flips only afterwards.
                if (!selectorIsNormal) {
                    svNormalDuels.setVisibility(View.VISIBLE);
                    svFriendlyDuels.setVisibility(View.GONE);
                } else {
                    svNormalDuels.setVisibility(View.GONE);
                    svFriendlyDuels.setVisibility(View.VISIBLE);
                }
                selectorIsNormal = !selectorIsNormal;

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Reads the stored view path once and clears it right away, so later calls do nothing. A path
     * containing friend unlocks the UI and switches tabs; since selectorIsNormal starts true, this
     * animates toward the friendly tab.
     */
    public void processPath() {
        String path = null;
        if (SharedPreferencesUtil.loadViewPath(getContext()) != null) {
            path = SharedPreferencesUtil.loadViewPath(getContext());
            SharedPreferencesUtil.saveViewPath(getContext(), null);
            if (path.contains("friend")) {
                blockUI = false;
                selectSelector();
            }
        }
    }

}
