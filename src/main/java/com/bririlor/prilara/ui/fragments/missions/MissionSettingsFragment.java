/*
 * Lets the user pick a stored game and set mission parameters, then launches the game activity on
 * the missions tab. init fills the game spinner with the sorted names of the games loaded from
 * shared preferences. onClickPlay reads the text fields and toggles into a MissionsParams and
 * passes it to GameActivity_'s intent builder, together with the selected game name and starting
 * level. Both methods use the view fields, so those fields must be assigned before either runs.
 */
package com.bririlor.prilara.ui.fragments.missions;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.bririlor.prilara.api.local.MissionsParams;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MissionSettingsFragment extends BaseFragment {

    Button btnPlay;

    EditText etStartLevel;

    EditText etEndLevel;

    EditText etScoreGoal;

    EditText etTotalTime;

    Spinner spGameName;

    ToggleButton tbExtraAttempts;

    ToggleButton tbExtraTime;

    public GameVO game;

    /**
     * After views created
     */
    void init() {
        List<GameVO> gameVOList = SharedPreferencesUtil.loadGames(getContext());
        List<String> gameNameList = new ArrayList<>();
        for (GameVO gameVO : gameVOList) {
            gameNameList.add(gameVO.name);
        }

        // Only the names reach the adapter, so the spinner lists them alphabetically whatever
        // order the stored games come back in.
        Collections.sort(gameNameList);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, gameNameList);

        spGameName.setAdapter(adapter);
    }

    public void onClickPlay() {
        // With no games stored the spinner is empty and there is nothing to play.
        if (spGameName.getSelectedItem() == null) {
            return;
        }

        // MissionsParams
        MissionsParams missionsParams = new MissionsParams();
        missionsParams.missionId = "1";
        missionsParams.difficulty = 1;
        // Blank or non-numeric fields do not throw here; parseInt turns them into 0.
        missionsParams.totalTime = parseInt(etTotalTime.getText().toString());
        missionsParams.scoreGoal = parseInt(etScoreGoal.getText().toString());
        missionsParams.endLevel = parseInt(etEndLevel.getText().toString());

        List<String> powerUps = new ArrayList<>();
        if(tbExtraAttempts.isChecked()) {
            powerUps.add(MissionLevelPopupFragment.EXTRA_ATTEMPTS);
        }

        if(tbExtraTime.isChecked()) {
            powerUps.add(MissionLevelPopupFragment.EXTRA_TIME);
        }

        // The array holds zero, one or two entries, with extra attempts always before extra time
        // when both toggles are on.
        missionsParams.powerups = powerUps.toArray(new String[]{});

        // Portrait
        boolean isPortrait = spGameName.getSelectedItem().toString().equals("the_escaping_orange");

        // Start activity
        GameActivity_.intent(getContext())
                .gameName(spGameName.getSelectedItem().toString())
                .startingLevel(parseInt(etStartLevel.getText().toString()))
                .missionsParams(missionsParams)
                .gameActivityTab(GamesActivity.GAMES_TAB_MISSIONS)
                .portrait(isPortrait)
                .start();

    }

    public void onClickClose() {
        getFragmentManager().popBackStack();
    }

    /**
     * Any exception from Integer.parseInt is swallowed. For example, "12" gives 12, while "",
     * "abc" or an out-of-range "99999999999" each give 0.
     */
    public int parseInt(String stringNumber){
        try{
            return Integer.parseInt(stringNumber);
        }
        catch(Exception e){
            return 0;
        }
    }

}
