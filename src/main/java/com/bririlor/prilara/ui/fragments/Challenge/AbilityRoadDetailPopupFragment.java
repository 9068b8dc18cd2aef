/*
 * Fills the level-detail popup for levelNumber from cached data: the level list stored by
 * AbilityRoadActivity and the stored games list. It shows the neurons per duel. If the level names
 * an unlocked game and games are cached, it loads that game's image and title with Glide;
 * otherwise it hides every game view. Closing goes through abilityRoadActivity.closePopup, and
 * that field is not assigned in this class, so whoever shows the popup must set it first.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.challenge.LevelInformationVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

public class AbilityRoadDetailPopupFragment extends BaseFragment
{

    @ViewById(R.id.tv_amount_neurons)
    TextView tvAmountNeurons;
    @ViewById(R.id.rl_game)
    RelativeLayout rlGame;
    @ViewById(R.id.iv_game)
    ImageView ivGame;
    @ViewById(R.id.iv_title)
    ImageView ivTitle;
    @ViewById(R.id.tv_label_game_unlocked)
    TextView tvLabelGameUnlocked;

    @FragmentArg
    int levelNumber;

    AbilityRoadActivity abilityRoadActivity;

    @AfterViews
    void init()
    {
        List<LevelInformationVO> levels = SharedPreferencesUtil.loadLevelInformation(getContext());
        // Stays a fresh object when no cached level matches levelNumber.
        LevelInformationVO level = new LevelInformationVO();

        List<GameVO> gameVOS = SharedPreferencesUtil.loadGames(getContext());
        GameVO gameVO = new GameVO();

        // The first level with a matching number wins.
        for (LevelInformationVO itemObj : levels) {
            if (itemObj.level == levelNumber) {
                level = itemObj;
                break;
            }
        }

        tvAmountNeurons.setText(String.valueOf(level.neuronsPerDuel));

        if (gameVOS != null && level.unlockedGame != null) {
            // No break, so when several games share the name, the last one wins. With no match,
            // gameVO stays the fresh object.
            for (GameVO itemObj : gameVOS) {
                if (itemObj.name.equals(level.unlockedGame)) {
                    gameVO = itemObj;
                }
            }

            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk for later
            // opens.
            Glide.with(getContext()).load(gameVO.image).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivGame);

            Glide.with(getContext()).load(gameVO.title_url).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivTitle);
        } else {
            // All four game views are hidden together, so the popup shows only the neuron amount.
            ivGame.setVisibility(View.GONE);
            ivTitle.setVisibility(View.GONE);
            tvLabelGameUnlocked.setVisibility(View.GONE);
            rlGame.setVisibility(View.GONE);
        }
    }

    @Click(R.id.btn_close)
    public void onClose()
    {
        abilityRoadActivity.closePopup();
    }
}
