/*
 * Subclass of ChallengeFriendsFragment that inflates fragment_challenge_friends, binds its views
 * to the parent's fields, attaches click and text listeners, and supplies the Retrofit provider
 * and both adapters. onCreate installs its own OnViewChangedNotifier while init_ registers the
 * fragment, then restores the previous one. onViewCreated later notifies it, which runs
 * onViewChanged and finally the parent's init. onDestroyView nulls every bound view, so later
 * callbacks see null instead of stale views. FragmentBuilder_ creates instances with arguments.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.widget.LoginButton;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeFriendsFragment_
    extends ChallengeFriendsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration inside init_ lands on this
        // fragment's own notifier. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup in those states
        // yields null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used if there is one; only otherwise is the layout
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_challenge_friends, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields is what lets the parent's null checks in its network callbacks
        // skip views that no longer exist.
        contentView_ = null;
        rvFriends = null;
        rvPendingDuels = null;
        tvInfo = null;
        tvPendingDuels = null;
        tvFriends = null;
        tvTitleCientifico = null;
        ivLoader = null;
        ivCientifico = null;
        svContent = null;
        facebookLogin = null;
        rlFacebook = null;
        rlInviteFacebook = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The dependencies are set in onCreate, before any view exists, so they are ready when
        // onResume starts the requests.
        retrofitProvider = RetrofitProvider_.getInstance_(getActivity());
        challengeFriendsAdapter = ChallengeFriendsAdapter_.getInstance_(getActivity());
        challengePendentDuelsAdapter = ChallengePendentDuelsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on this fragment, which binds the views and then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChallengeFriendsFragment_ .FragmentBuilder_ builder() {
        return new ChallengeFriendsFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is not in the layout leaves its field null.
        rvFriends = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_friends));
        rvPendingDuels = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_pending_duels));
        tvInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_info));
        tvPendingDuels = ((TextView) hasViews.internalFindViewById(R.id.tv_pending_duels));
        tvFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_friends));
        tvTitleCientifico = ((TextView) hasViews.internalFindViewById(R.id.tv_title_cientifico));
        ivLoader = ((ImageView) hasViews.internalFindViewById(R.id.iv_loader));
        ivCientifico = ((ImageView) hasViews.internalFindViewById(R.id.iv_cientifico));
        svContent = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        facebookLogin = ((LoginButton) hasViews.internalFindViewById(R.id.facebook_login));
        rlFacebook = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_facebook));
        rlInviteFacebook = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_invite_facebook));
        // Both close buttons call onClose, so both are gated by blockUI.
        View view_btn_close = hasViews.internalFindViewById(R.id.btn_close);
        View view_btn_close_2 = hasViews.internalFindViewById(R.id.btn_close_2);
        if (view_btn_close!= null) {
            view_btn_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClose();
                }

            }
            );
        }
        if (view_btn_close_2!= null) {
            view_btn_close_2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClose();
                }

            }
            );
        }
        // Tapping the Facebook panel goes through onFacebookLogin, which ignores the tap while
        // blockUI is set.
        if (rlFacebook!= null) {
            rlFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onFacebookLogin();
                }

            }
            );
        }
        TextView et_find = ((TextView) hasViews.internalFindViewById(R.id.et_find));
        if (et_find!= null) {
            // Only onTextChanged does anything; the other two callbacks are empty.
            et_find.addTextChangedListener(new TextWatcher() {


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onFindChange(et_find);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // init is called last because it uses the bound fields without null checks.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChallengeFriendsFragment_ .FragmentBuilder_, ChallengeFriendsFragment>
    {


        @Override
        public ChallengeFriendsFragment build() {
            // The builder's accumulated args become the new instance's arguments.
            ChallengeFriendsFragment_ fragment_ = new ChallengeFriendsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
