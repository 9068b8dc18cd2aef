/*
 * Past duel record, read from the viewpoint of the user stored in shared preferences. isValid
 * decides whether the record can be interpreted at all: it must be finished, have both players
 * with ids, and include the logged user as author or rival. gameResult, getRival and getPlayer
 * each call isValid first and only touch author, rival and their ids after it succeeds.
 */
package com.bririlor.prilara.api.vo.challenge;

import android.content.Context;

import com.bririlor.prilara.api.vo.profile.UserVO;
import com.bririlor.prilara.utils.SharedPreferencesUtil;

import java.util.Date;

public class HistoryChallengeVO {

    public String id;
    public String state;
    public String level;
    public GameChallengeVO game;
    public PlayerChallengeVO author;
    public PlayerChallengeVO rival;
    public Date created;
    public Date expired;

    /**
     * Loads the logged user on each call, so the result follows the current stored user rather
     * than any cached one.
     */
    public boolean isValid(Context context) {
        UserVO loggedUser = SharedPreferencesUtil.loadUser(context);

        if (loggedUser == null || loggedUser.id == null)
            return false;

        if (author == null || author.id == null)
            return false;

        if (rival == null || rival.id == null)
            return false;

        // Compared in lower case, so "FINISHED" and "Finished" both pass.
        if (state == null || !state.toLowerCase().equals("finished"))
            return false;

        if (!author.id.equals(loggedUser.id) && !rival.id.equals(loggedUser.id))
            return false;

        return true;
    }

    /**
     * Returns 0 for a tie, 1 when the logged user scored higher, -1 when lower, and -500 when the
     * record fails isValid.
     */
    public int gameResult(Context context) {
        if (isValid(context)) {

            UserVO loggedUser = SharedPreferencesUtil.loadUser(context);

            if (author.score.equals(rival.score))
                return 0;

            // Example: author 7 and rival 5 gives 1 if the logged user is the author; if the
            // logged user is the rival, neither check matches and the result is -1.
            if (author.id.equals(loggedUser.id) && author.score > rival.score)
                return 1;

            if (rival.id.equals(loggedUser.id) && author.score < rival.score)
                return 1;

            return -1;
        }

        return -500;
    }

    /**
     * Returns the other player, or a fresh empty PlayerChallengeVO instead of null when the record
     * is invalid.
     */
    public PlayerChallengeVO getRival(Context context) {

        UserVO loggedUser = SharedPreferencesUtil.loadUser(context);

        if (isValid(context)) {

            if (author.id.equals(loggedUser.id))
                return rival;

            if (rival.id.equals(loggedUser.id))
                return author;
        }

        return new PlayerChallengeVO();
    }

    /**
     * Mirror of getRival: the logged user's own side, or an empty player when invalid.
     */
    public PlayerChallengeVO getPlayer(Context context) {

        UserVO loggedUser = SharedPreferencesUtil.loadUser(context);

        if (isValid(context)) {

            if (author.id.equals(loggedUser.id))
                return author;

            if (rival.id.equals(loggedUser.id))
                return rival;
        }

        return new PlayerChallengeVO();
    }

    /**
     * Parses level as an integer; a non-numeric or null level gives -1, since parseInt throws
     * NumberFormatException for both.
     */
    public int getDuelLevel() {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    /**
     * True whenever level fails to parse, and also when level is literally "-1".
     */
    public boolean isFriendly() {
        return getDuelLevel() == -1;
    }
}
