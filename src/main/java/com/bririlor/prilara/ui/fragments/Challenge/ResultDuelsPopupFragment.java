/*
 * Shows a duel result popup. init reads path and checks for "_won", "_tied" and "_lost" in that
 * order to choose the image, texts, card background and which close button is shown. A win also
 * shows the confetti view. The history button stores path and asks GamesActivity to open it, while
 * closing clears the stored path. Both then remove this fragment through a transaction.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.ui.views.FontButton;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

public class ResultDuelsPopupFragment extends BaseFragment {

    ImageView ivMain;
    LinearLayout llCard;
    TextView tvTitle;
    TextView tvSubtitle;
    FontButton btnClose;
    FontButton btnClose2;
    ConfettiBackgroundView viewBgAnimation;

    String path;

    boolean isFriendly;

    public void init(){
        // The first matching substring wins. A path with none of them leaves the layout as
        // inflated, and a null path throws here.
        if(path.contains("_won")){
            Glide.with(getContext()).load(R.drawable.iv_duels_won).into(ivMain);
            tvTitle.setText(getContext().getString(R.string.duels_popup_won_title));
            tvSubtitle.setText(getContext().getString(R.string.duels_popup_won_subtitle));
            llCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_background_popup_please_update));
            btnClose.setVisibility(View.GONE);
            btnClose2.setVisibility(View.VISIBLE);

            // Only this branch sets the confetti's visibility; the other branches leave it as the
            // layout sets it.
            viewBgAnimation.setVisibility(View.VISIBLE);
        }else if(path.contains("_tied")){
            Glide.with(getContext()).load(R.drawable.iv_duels_tie).into(ivMain);
            tvTitle.setText(getContext().getString(R.string.duels_popup_tie_title));
            tvSubtitle.setText(getContext().getString(R.string.duels_popup_tie_subtitle));
            llCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_background_popup));
            btnClose.setVisibility(View.VISIBLE);
            btnClose2.setVisibility(View.GONE);
        }else if(path.contains("_lost")){
            Glide.with(getContext()).load(R.drawable.iv_duels_lost).into(ivMain);
            tvTitle.setText(getContext().getString(R.string.duels_popup_lose_title));
            tvSubtitle.setText(getContext().getString(R.string.duels_popup_lose_subtitle));
            llCard.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_background_popup));
            btnClose.setVisibility(View.VISIBLE);
            btnClose2.setVisibility(View.GONE);
        }
    }

    public void onClickHistory() {
        if(getActivity() instanceof GamesActivity){
            // The path is stored before openViewPath(false) runs, so it is already saved when that
            // call starts.
            SharedPreferencesUtil.saveViewPath(getContext(), path);
            ((GamesActivity)getActivity()).openViewPath(false);
            // In both branches the popup closes; only inside GamesActivity is the path stored and
            // opened first.
            closePopup();
        }else{
            closePopup();
        }
    }

    public void onClose() {
        // Clearing the stored path means a later openViewPath finds nothing from this popup.
        SharedPreferencesUtil.saveViewPath(getContext(), null);
        closePopup();
    }

    public void closePopup(){
        // commit schedules the removal rather than performing it at once.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
