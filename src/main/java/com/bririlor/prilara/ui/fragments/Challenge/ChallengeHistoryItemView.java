/*
 * Fills one duel-history row from a HistoryChallengeVO. bind finds the duel's game by name in the
 * locally cached game list and loads its background and title images. It then chooses the row
 * background, separator color and result text from the game result, and writes the rival's name,
 * both levels and both scores.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.challenge.LevelInformationVO;
import com.bririlor.prilara.api.vo.challenge.PlayerChallengeVO;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.util.List;

public class ChallengeHistoryItemView extends FrameLayout {

    public ChallengeHistoryItemView(Context context) {
        super(context);
    }

    /**
     * These view fields are not assigned in this class, and bind needs all of them to be set
     * before it is called.
     */
    ImageView ivBgGame, ivGameTitle;
    TextView tvGameResult, tvPlayerName, tvPlayerScore, tvRivalName, tvRivalScore, tvRivalLevel, tvPlayerLevel;
    LinearLayout itemChallengeHistory;
    FrameLayout flSeparatorLine;

    public void bind(HistoryChallengeVO challenge) {
        // Result codes are 0 for a tie, 1 for a win and -1 for a loss, matching the string
        // resources chosen below. Any other value leaves both resource ids at 0 and the result
        // text unchanged.
        int gameResult = challenge.gameResult(getContext());
        PlayerChallengeVO player = challenge.getPlayer(getContext());
        PlayerChallengeVO rival = challenge.getRival(getContext());
        int backgroundDrawableId = 0;
        int separatorColorId = 0;
        final int sdk = android.os.Build.VERSION.SDK_INT;

        List<GameVO> gameRes = SharedPreferencesUtil.loadGames(getContext());
        // Falls back to an empty GameVO when no cached game has the same name. The first exact
        // name match wins.
        GameVO game = new GameVO();
        for(GameVO itemGame : gameRes){
            if(itemGame.name.equals(challenge.game.name)) {
                game = itemGame;
                break;
            }
        }

        Glide.with(getContext()).load(game.image).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBgGame);
        Glide.with(getContext()).load(game.title_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivGameTitle);

        int level = challenge.getDuelLevel();
        List<LevelInformationVO> levelsInfo = SharedPreferencesUtil.loadLevelInformation(getContext());
        LevelInformationVO levelInfo = new LevelInformationVO();
        for(LevelInformationVO itemLevelInfo : levelsInfo){
            if(itemLevelInfo.level == level) {
                levelInfo = itemLevelInfo;
                break;
            }
        }

        if (gameResult == 0) {
            //empato
            backgroundDrawableId = R.drawable.shape_bg_history_tie;
            separatorColorId = R.color.color_bg_history_tie;
            tvGameResult.setText(getContext().getString(R.string.challenge_history_tied_title));
        } else if (gameResult == 1) {
            //se gano
            backgroundDrawableId = R.drawable.shape_bg_history_win;
            separatorColorId = R.color.color_bg_history_win;
            tvGameResult.setText(getContext().getString(R.string.challenge_history_win_title));
        } else if (gameResult == -1) {
            // se perdio
            backgroundDrawableId = R.drawable.shape_bg_history_lose;
            separatorColorId = R.color.color_bg_history_lose;
            tvGameResult.setText(getContext().getString(R.string.challenge_history_lose_title));
        }

        // setBackground exists only from JELLY_BEAN (API 16), so older devices use
        // setBackgroundDrawable to apply the same drawables.
        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            itemChallengeHistory.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), backgroundDrawableId));
            flSeparatorLine.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), separatorColorId));
        } else {
            itemChallengeHistory.setBackground(ContextCompat.getDrawable(getContext(), backgroundDrawableId));
            flSeparatorLine.setBackground(ContextCompat.getDrawable(getContext(), separatorColorId));
        }

        // The rival's name goes through cropText with a limit of 14.
        tvRivalName.setText(CommonUtil.cropText(rival.name,14));
        // Both levels use the same format string, with the level as its argument.
        tvRivalLevel.setText(getContext().getString(R.string.challenges_main_level_number, rival.level));
        tvPlayerLevel.setText(getContext().getString(R.string.challenges_main_level_number, player.level));
        tvPlayerScore.setText(player.score.toString());
        tvRivalScore.setText(rival.score.toString());
    }

}
