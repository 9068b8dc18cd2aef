/*
 * Subclass of GameDetailPopupFragment that supplies the view and dependency wiring the base class
 * relies on. In onCreate it swaps in its own OnViewChangedNotifier and registers itself with it.
 * It also copies the gameName and isTutorial arguments into fields and fetches the
 * RetrofitProvider and two adapter instances, then restores the previous notifier. onCreateView
 * inflates fragment_popup_game_detail unless the base returns a view, and onViewCreated then fires
 * onViewChanged, which looks up every view field, attaches click handlers and finally calls
 * init(). onDestroyView nulls the view fields so the next view creation binds them again.
 */
package com.bririlor.prilara.ui.fragments.popups.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameDetailPopupFragment_ extends GameDetailPopupFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; renaming only one side would leave the field at its default without any
     * error.
     */
    public static final String GAME_NAME_ARG = "gameName";
    public static final String IS_TUTORIAL_ARG = "isTutorial";
    /**
     * Notifier owned by this instance: it collects the listener registered during onCreate and is
     * fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The inflated root; it is null before onCreateView and after onDestroyView, and in those
     * windows internalFindViewById returns null.
     */
    private View contentView_;

    /**
     * Entry point for creating the popup with arguments, e.g.
     * builder().gameName(name).isTutorial(true).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration
        // inside init_ lands in onViewChangedNotifier_; the returned previous notifier is put back
        // after super.onCreate so later registrations go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups are scoped to the content view and yield null when there is no view or the id is
        // absent from the layout, which is why onViewChanged null-checks every clickable view.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence and the layout is inflated only when
        // it returns null; attachToRoot is false because the returned view is added to the
        // container by the fragment machinery.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_popup_game_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference lets the old hierarchy be collected while the fragment
        // instance itself lives on; onViewChanged reassigns them all when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        tvCategory = null;
        tvDescription = null;
        tvBtnBuy = null;

        tvCantBuy = null;
        tvUserPosition = null;
        tvUserName = null;
        tvUserScore = null;
        tvGlobalUnselected = null;
        tvMeUnselected = null;
        tvGlobalSelected = null;
        tvMeSelected = null;
        btnPlay = null;
        btnAd = null;

        btnBuy = null;
        rlSelector = null;
        rlUserPosition = null;
        flSelector = null;
        llCantBuy = null;
        llEmptyMeRanking = null;
        ivGame = null;
        ivTitle = null;
        ivLoader = null;
        ivHand = null;
        rvGlobalRanking = null;
        rvMyRanking = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is the one onCreate has just
        // installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // All three beans take getActivity() as context, so this needs an attached fragment, as it
        // is during onCreate.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
        gameDetailAdapter = GameDetailAdapter_.getInstance_(getActivity());
        gameDetailMeAdapter = GameDetailMeAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this as the HasViews source, so every lookup goes through
        // internalFindViewById against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener and before init(), so init() can use all of
        // them; a field whose id is missing from the layout stays null.
        tvCategory = hasViews.internalFindViewById(R.id.tv_category);
        tvDescription = hasViews.internalFindViewById(R.id.tv_description);
        tvBtnBuy = hasViews.internalFindViewById(R.id.tv_btn_buy);

        tvCantBuy = hasViews.internalFindViewById(R.id.tv_cant_buy);
        tvUserPosition = hasViews.internalFindViewById(R.id.tv_user_position);
        tvUserName = hasViews.internalFindViewById(R.id.tv_user_name);
        tvUserScore = hasViews.internalFindViewById(R.id.tv_user_score);
        tvGlobalUnselected = hasViews.internalFindViewById(R.id.tv_global_unselected);
        tvMeUnselected = hasViews.internalFindViewById(R.id.tv_me_unselected);
        tvGlobalSelected = hasViews.internalFindViewById(R.id.tv_global_selected);
        tvMeSelected = hasViews.internalFindViewById(R.id.tv_me_selected);
        btnPlay = hasViews.internalFindViewById(R.id.btn_play);
        btnAd = hasViews.internalFindViewById(R.id.btn_ad);

        btnBuy = hasViews.internalFindViewById(R.id.btn_buy);
        rlSelector = hasViews.internalFindViewById(R.id.rl_selector);
        rlUserPosition = hasViews.internalFindViewById(R.id.rl_user_position);
        flSelector = hasViews.internalFindViewById(R.id.fl_selector);
        llCantBuy = hasViews.internalFindViewById(R.id.ll_cant_buy);
        llEmptyMeRanking = hasViews.internalFindViewById(R.id.ll_empty_me_ranking);
        ivGame = hasViews.internalFindViewById(R.id.iv_game);
        ivTitle = hasViews.internalFindViewById(R.id.iv_title);
        ivLoader = hasViews.internalFindViewById(R.id.iv_loader);
        ivHand = hasViews.internalFindViewById(R.id.iv_hand);
        rvGlobalRanking = hasViews.internalFindViewById(R.id.rv_global_ranking);
        rvMyRanking = hasViews.internalFindViewById(R.id.rv_my_ranking);
        // btn_store, btn_close and btn_close_2 are needed only for their click handlers, so they
        // are kept in locals rather than fields.
        View view_btnStore = hasViews.internalFindViewById(R.id.btn_store);
        View view_btnClose = hasViews.internalFindViewById(R.id.btn_close);
        View view_btnClose2 = hasViews.internalFindViewById(R.id.btn_close_2);
        // All four ranking labels and flSelector call the same selectSelector(), whichever label
        // was tapped.
        if (tvGlobalSelected != null) {
            tvGlobalSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (tvGlobalUnselected != null) {
            tvGlobalUnselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (tvMeSelected != null) {
            tvMeSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (tvMeUnselected != null) {
            tvMeUnselected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (flSelector != null) {
            flSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectSelector();
                }
            });
        }
        if (btnPlay != null) {
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickPlay();
                }
            });
        }
        if (btnAd != null) {
            btnAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAd();
                }
            });
        }
        if (btnBuy != null) {
            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBuy();
                }
            });
        }
        if (view_btnStore != null) {
            view_btnStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickStore();
                }
            });
        }
        // Both close buttons share onClickClose().
        if (view_btnClose != null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickClose();
                }
            });
        }
        if (view_btnClose2 != null) {
            view_btnClose2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickClose();
                }
            });
        }
        // init() runs last, after every field and click handler is in place, and runs again for
        // each newly created view.
        init();
    }

    private void injectFragmentArguments_() {
        // getArguments() is null when the fragment was made without builder(), and then both
        // fields keep their defaults; the containsKey checks likewise keep the default for a key
        // the builder never set, e.g. isTutorial when only gameName(...) was called.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(GAME_NAME_ARG)) {
                gameName = args.getString(GAME_NAME_ARG);
            }
            if (args.containsKey(IS_TUTORIAL_ARG)) {
                isTutorial = args.getBoolean(IS_TUTORIAL_ARG);
            }
        }
    }

    /**
     * Fluent builder: each setter writes into the inherited args Bundle and returns this, and
     * build() attaches that Bundle to a new instance of this subclass so injectFragmentArguments_
     * can read it in onCreate.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GameDetailPopupFragment> {

        @Override
        public GameDetailPopupFragment build() {
            // The subclass is instantiated, not the base class, so the view and bean wiring above
            // takes place.
            GameDetailPopupFragment_ fragment_ = new GameDetailPopupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ gameName(String gameName) {
            args.putString(GAME_NAME_ARG, gameName);
            return this;
        }

        public FragmentBuilder_ isTutorial(boolean isTutorial) {
            args.putBoolean(IS_TUTORIAL_ARG, isTutorial);
            return this;
        }
    }
}
