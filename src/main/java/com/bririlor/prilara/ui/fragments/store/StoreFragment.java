/*
 * Builds the store screen each time its view is bound: it shows or hides the registration banner
 * from the stored user, sizes the banner once its width is known, picks label images by language
 * code, and places up to six offer fragments in each of three sections (lives, neurons, specials)
 * from stored package lists. Each offer gets its package, a raw resource and a placeholder
 * drawable chosen by its index. The offers are kept in a list so onResume and onPause, also
 * reached through willBecomeVisible and willBecomeHidden, are passed on to each one. A banner tap
 * opens a register popup whose success runnable hides the banner, and buyItem hands a product ID
 * to the host GamesActivity.
 */
package com.bririlor.prilara.ui.fragments.store;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.store.StorePackageVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.views.FontImageTextView;
import com.bririlor.prilara.utils.SharedPreferencesUtil;
import com.bririlor.prilara.utils.ViewUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_store)
public class StoreFragment extends BaseFragment {

    @ViewById(R.id.ll_label_lives)
    LinearLayout llLabelLives;

    @ViewById(R.id.ll_label_neurons)
    LinearLayout llLabelNeurons;

    @ViewById(R.id.ll_label_special)
    LinearLayout llLabelSpecial;

    @ViewById(R.id.ll_banner)
    LinearLayout llBanner;

    @ViewById(R.id.fl_top_animation)
    FrameLayout flTopAnimation;

    @ViewById(R.id.iv_label_lives)
    ImageView ivLabelLives;

    @ViewById(R.id.iv_label_neurons)
    ImageView ivLabelNeurons;

    @ViewById(R.id.iv_label_combos)
    ImageView ivLabelCombos;

    @ViewById(R.id.tv_banner_title)
    FontImageTextView tvBannerTitle;

    @Bean
    RetrofitProvider retrofitProvider;

    /**
     * Set from the is_tablet boolean resource at the start of init; the banner runnable picks its
     * height ratio from it.
     */
    boolean isTablet = false;
    /**
     * Holds the offers of the current view in the order they were placed: lives, then neurons,
     * then specials.
     */
    List<StoreButtonFragment> storeButtonFragments =  new ArrayList<>();

    /**
     * Banner height as a fraction of its width: a 1080 px wide phone banner gets 1080 × 0.28985506
     * = 313.04, stored as 313 px; a 1000 px wide tablet banner gets 156 px.
     */
    private final float BANNER_PROPORTION = 0.28985506f;
    private final float BANNER_PROPORTION_TABLET = 0.15673982f;

    //Vidas
    final int[] flOfferLives = new int[]{R.id.fl_offer_life1
                                            , R.id.fl_offer_life2
                                            , R.id.fl_offer_life3
                                            , R.id.fl_offer_life4
                                            , R.id.fl_offer_life5
                                            , R.id.fl_offer_life6
    };

    //Neuronas
    final int[] flOfferNeuron = new int[]{R.id.fl_offer_neuron1
                                        , R.id.fl_offer_neuron2
                                        , R.id.fl_offer_neuron3
                                        , R.id.fl_offer_neuron4
                                        , R.id.fl_offer_neuron5
                                        , R.id.fl_offer_neuron6
    };

    //Combos
    final int[] flOfferSpecial = new int[]{R.id.fl_offer_special1
                                            , R.id.fl_offer_special2
                                            , R.id.fl_offer_special3
                                            , R.id.fl_offer_special4
                                            , R.id.fl_offer_special5
                                            , R.id.fl_offer_special6
    };

    /**
     * Raw resource for each lives offer, indexed like flOfferLives and livesPlaceholder; indexes 2
     * to 5 share lives8. Each of these per-section arrays needs six entries because the loops in
     * init go up to index 5.
     */
    final int[] vv_offerLives = new int[]{R.raw.lives3
                                            , R.raw.lives5
                                            , R.raw.lives8
                                            , R.raw.lives8
                                            , R.raw.lives8
                                            , R.raw.lives8};

    final int[] vv_offerNeuron = new int[]{R.raw.neurons10
                                            , R.raw.neurons50
                                            , R.raw.neurons100
                                            , R.raw.neurons100
                                            , R.raw.neurons100
                                            , R.raw.neurons100};

    final int[] vv_offerSpecial = new int[]{R.raw.special3
                                            , R.raw.special5
                                            , R.raw.special10
                                            , R.raw.special10
                                            , R.raw.special10
                                            , R.raw.special10};

    /**
     * Placeholder drawable handed to the offer at the same index as its package, through
     * placeholderImg.
     */
    final int[] livesPlaceholder = new int[]{R.drawable.ph_vidas3
                                                , R.drawable.ph_vidas5
                                                , R.drawable.ph_vidas_inf
                                                , R.drawable.ph_vidas_inf
                                                , R.drawable.ph_vidas_inf
                                                , R.drawable.ph_vidas_inf
    };

    final int[] neuronPlaceholder = new int[]{R.drawable.ph_neuronas10
                                                , R.drawable.ph_neuronas50
                                                , R.drawable.ph_neuronas100
                                                , R.drawable.ph_neuronas100
                                                , R.drawable.ph_neuronas100
                                                , R.drawable.ph_neuronas100
    };

    final int[] specialPlaceholder = new int[]{R.drawable.ph_special3
                                                , R.drawable.ph_special5
                                                , R.drawable.ph_special10
                                                , R.drawable.ph_special10
                                                , R.drawable.ph_special10
                                                , R.drawable.ph_special10
    };

    /**
     * Called from StoreFragment_.onViewChanged every time a view is bound, so each step here must
     * still hold when repeated on a fresh view.
     */
    @AfterViews
    public void init(){
        // Read first: the sizing runnable below may run at once.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // A recreated view brings new offers; the replaced ones must not be resumed or paused.
        storeButtonFragments.clear();

        // The banner shows only when the stored user is not registered; willBecomeVisible repeats
        // the same check later.
        if(SharedPreferencesUtil.loadUser(getContext()).registeredUser){
            llBanner.setVisibility(View.GONE);
        }else {
            llBanner.setVisibility(View.VISIBLE);
        }

        //Para asegurar el ancho y alto de las vistas que esas medidas dependen de la ido.
        final Runnable runnable = new Runnable() {

            //En phone ajustar banner al ancho de lineaalayout
            //Ajustar en height
            //300/1035 = 0.28985506 ancho vs hato
            //En tablet
            //0.15673982 ancho vs hato
            @Override
            public void run() {
                float bannerProportion = BANNER_PROPORTION;
                if (isTablet) bannerProportion = BANNER_PROPORTION_TABLET;

                float top_banner_width = llBanner.getWidth();
                float top_banner_height = top_banner_width*bannerProportion;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBanner.getLayoutParams();
                // The float height is truncated, not rounded, when cast to int.
                params.height = (int) top_banner_height;
                llBanner.setLayoutParams(params);

                // The title is set inside the runnable together with the resize, as a Spannable
                // buffer.
                tvBannerTitle.setText(getString(R.string.register_now_banner_title), TextView.BufferType.SPANNABLE);
            }
        };

        // A width of 0 means the banner has not been laid out yet; the runnable then waits for the
        // next global layout instead of setting a 0 px height.
        if(llBanner.getWidth()>0){
            runnable.run();
        }else {
            ViewTreeObserver vto = llBanner.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it fire once; left in place it would rerun
                    // the resize on every later layout pass.
                    llBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            });
        }

        // Only the codes pt and es, compared in lower case, swap the lives and neuron label
        // images; any other code keeps the layout's own images, and ivLabelCombos is never changed
        // here.
        String idioma = getContext().getString(R.string.util_laguange_code);
        if(idioma.toLowerCase().equals("pt")){
            Glide.with(getContext()).load(R.drawable.lb_lives_es_pt).into(ivLabelLives);
            Glide.with(getContext()).load(R.drawable.lb_neurons_pt).into(ivLabelNeurons);
        }else if(idioma.toLowerCase().equals("es")){
            Glide.with(getContext()).load(R.drawable.lb_lives_es_pt).into(ivLabelLives);
            Glide.with(getContext()).load(R.drawable.lb_neurons_es).into(ivLabelNeurons);
        }

        //Vidas
        List<StorePackageVO> storeLivesPackages = SharedPreferencesUtil.loadStoreLivesPackages(getContext());
        // An empty list hides the section label, and the loop below then places nothing.
        if (storeLivesPackages.size() == 0) llLabelLives.setVisibility(View.GONE);
        // At most six offers are placed because there are six containers and six entries in each
        // resource array; with eight stored packages, packages 6 and 7 are ignored.
        for(int i=0; i<storeLivesPackages.size() && i< 6; i++){
            StorePackageVO storeLivesPackage = storeLivesPackages.get(i);
            StoreButtonFragment fragmentOffer = StoreButtonFragment_.builder()
                                                                .storePackageVO(storeLivesPackage)
                                                                .videoURL(vv_offerLives[i])
                                                                .placeholderImg(livesPlaceholder[i])
                                                                .build();
            // Index i picks container, video and placeholder together: package 0 goes to
            // fl_offer_life1 with lives3 and ph_vidas3.
            replace(flOfferLives[i],fragmentOffer);
            // Kept so onResume and onPause can be forwarded to each offer. The list is cleared
            // at the top of init, so it holds this view's offers only.
            storeButtonFragments.add(fragmentOffer);
        }

        //Neuronas
        List<StorePackageVO> storeNeuronsPackages = SharedPreferencesUtil.loadStoreNeuronsPackages(getContext());
        // Same scheme as the lives section: an empty list hides the label, and package i uses
        // flOfferNeuron[i], vv_offerNeuron[i] and neuronPlaceholder[i].
        if (storeNeuronsPackages.size() == 0) llLabelNeurons.setVisibility(View.GONE);
        for(int i=0; i<storeNeuronsPackages.size() && i< 6; i++){
            StorePackageVO storeNeuronsPackage = storeNeuronsPackages.get(i);
            StoreButtonFragment fragmentOffer = StoreButtonFragment_.builder()
                                                                    .storePackageVO(storeNeuronsPackage)
                                                                    .videoURL(vv_offerNeuron[i])
                                                                    .placeholderImg(neuronPlaceholder[i])
                                                                    .build();
            replace(flOfferNeuron[i],fragmentOffer);
            storeButtonFragments.add(fragmentOffer);
        }


        //Combos
        List<StorePackageVO> storeSpecialPackages = SharedPreferencesUtil.loadStoreSpecialPackages(getContext());
        // Specials follow the same scheme, also capped at six.
        if (storeSpecialPackages.size() == 0) llLabelSpecial.setVisibility(View.GONE);
       for(int i=0; i<storeSpecialPackages.size() && i<6; i++){
            StorePackageVO storeSpecialPackage = storeSpecialPackages.get(i);
            StoreButtonFragment fragmentOffer = StoreButtonFragment_.builder()
                                                                    .storePackageVO(storeSpecialPackage)
                                                                    .videoURL(vv_offerSpecial[i])
                                                                    .placeholderImg(specialPlaceholder[i])
                                                                    .build();
            replace(flOfferSpecial[i],fragmentOffer);
           storeButtonFragments.add(fragmentOffer);
        }

        // The top animation is made 52% of the screen width tall: on a 1080 px wide screen that is
        // 1080 × 0.52 = 561.6, truncated to 561 px.
        Point size = ViewUtil.getScreen(getContext());
        int width = size.x;
        int topAnimationHeight = (int) (width*0.52f);
        ViewGroup.LayoutParams params = flTopAnimation.getLayoutParams();
        ((LinearLayout.LayoutParams)params).height = topAnimationHeight;
        // requestLayout is needed because the params object was changed in place rather than set
        // again.
        flTopAnimation.requestLayout();
    }

    @Click(R.id.ll_banner)
    public void onClickBanner(){

        // The popup's onLoginSuccess runnable hides the banner at once, without waiting for
        // willBecomeVisible to re-check the stored user.
        RegisterNowPopupFragment registerNowPopupFragment = RegisterNowPopupFragment_.builder().build();
        registerNowPopupFragment.onLoginSuccess = new Runnable() {
            @Override
            public void run() {
                llBanner.setVisibility(llBanner.GONE);
            }
        };
        // The popup is added over drawer_layout rather than replacing it and is pushed on the back
        // stack, so Back removes it with the fade-out animation.
        getFragmentManager().beginTransaction().
                setCustomAnimations( R.anim.fadein_fast, R.anim.fadeout_fast,R.anim.fadein_fast, R.anim.fadeout_fast).
                add(R.id.drawer_layout,registerNowPopupFragment, "preGameLockedFrgment").addToBackStack(null)
                .commit();
    }


    /**
     * Calls onResume directly, which also resumes every stored offer, then re-checks registration
     * so the banner matches the current stored user.
     */
    public void willBecomeVisible() {
        onResume();
        if(SharedPreferencesUtil.loadUser(getContext()).registeredUser){
            llBanner.setVisibility(View.GONE);
        }else {
            llBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses this fragment and, through onPause, each stored offer.
     */
    public void willBecomeHidden(){
        onPause();

    }

    @Override
    public void onResume(){
        super.onResume();
        // Each offer is resumed in its own try block; an exception is sent to Sentry and the loop
        // moves on to the next offer.
        for (StoreButtonFragment storeButtonFragment : storeButtonFragments){
            try{
                storeButtonFragment.onResume();
            }catch (Exception e){
                Sentry.capture(e);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pausing mirrors onResume: a failing offer is reported to Sentry without stopping the
        // others.
        for (StoreButtonFragment storeButtonFragment : storeButtonFragments){
            try{
                storeButtonFragment.onPause();
            }catch (Exception e){
                Sentry.capture(e);
            }
        }
    }

    /**
     * The purchase goes through the host activity, so this fragment must be attached to a
     * GamesActivity.
     */
    public void buyItem(String productID){
        getGamesActivity().buyItemPlayStore(productID);
    }

    public GamesActivity getGamesActivity(){
        // The cast throws ClassCastException if the host is another activity type, and yields null
        // when the fragment is detached.
        return (GamesActivity) getActivity();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
