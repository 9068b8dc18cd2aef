/*
 * Stand-in for the app's backend server (not the real one): one player's state, kept in memory
 * only. Tests may read these public fields through StandInServer.userById / users.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class User {
    public static final int MAX_FREE_LIVES = 3;
    public static final int LIFE_INTERVAL_S = 600;

    public final String id;
    public String email, passwordHash, displayName, gender, birthDate, avatar;
    /** Stand-in social accounts ("tester" for the token "stand-in-facebook:tester"); null = not linked. */
    public String facebookAccount, googleAccount;
    /** False for a temporary (anonymous) user. */
    public boolean registered;
    public long neurons = 20;
    public int abilityLevel = 1, abilityStage = 9;
    /** Lives left, as of livesSince (epoch ms); regenerate() brings both up to date. */
    public int lives = MAX_FREE_LIVES;
    public long livesSince;
    /** Bought or granted games; free games (price 0) are playable without being listed here. */
    public final Set<String> ownedGames = new LinkedHashSet<>();
    /** Game name to every score received, in arrival order. */
    public final Map<String, List<Integer>> scores = new LinkedHashMap<>();
    /** Mission level (1..36) to stars (1..3); absent = not completed. */
    public final Map<Integer, Integer> missionStars = new TreeMap<>();
    public final Set<String> playedSpecials = new LinkedHashSet<>();
    /** Stage to bonus doors opened: one, and one more after an ad. */
    public final Map<Integer, Integer> bonusPicks = new TreeMap<>();
    public final Map<String, Integer> powerUps = new LinkedHashMap<>(Map.of("extraTime", 1, "extraAttempts", 1));
    /** Last mission reward, which GET /user/gameReward may grant once more. */
    public String lastRewardType;
    public int lastRewardQuantity;
    public final Set<String> claimedCampaigns = new LinkedHashSet<>();
    /** Replies already given to events that carried an id, so a resent event is not applied twice. */
    final Map<String, Object> eventReplies = new HashMap<>();

    User(String id, long now) {
        this.id = id;
        this.livesSince = now;
    }

    /** Adds the lives regenerated since livesSince, one per LIFE_INTERVAL_S, up to the maximum. */
    public void regenerate(long now) {
        if (lives >= MAX_FREE_LIVES) {
            livesSince = now;
            return;
        }
        long step = LIFE_INTERVAL_S * 1000L, gained = (now - livesSince) / step;
        lives = (int) Math.min(MAX_FREE_LIVES, lives + gained);
        livesSince = lives >= MAX_FREE_LIVES ? now : livesSince + gained * step;
    }

    /** Seconds until the next life, 0 when full. Call regenerate first. */
    public int secondsToNextLife(long now) {
        return lives >= MAX_FREE_LIVES ? 0 : (int) Math.max(0, (livesSince + LIFE_INTERVAL_S * 1000L - now + 999) / 1000);
    }

    public Integer best(String game) {
        List<Integer> s = scores.get(game);
        return s == null || s.isEmpty() ? null : s.stream().max(Integer::compare).get();
    }

    public int stars(int level) {
        return missionStars.getOrDefault(level, 0);
    }

    void addScore(String game, int score) {
        scores.computeIfAbsent(game, k -> new ArrayList<>()).add(score);
    }

    /** Credits a reward of type neurons, lives, extraTime or extraAttempts. */
    void grant(String type, int quantity) {
        switch (type) {
            case "neurons" -> neurons += quantity;
            case "lives" -> lives += quantity;
            default -> powerUps.merge(type, quantity, Integer::sum);
        }
    }
}
