/*
 * Stand-in for the app's backend server (not the real one): the fixed, seeded content (games,
 * categories, store packages, campaign, duel level table, mission stages) and its JSON forms.
 */
package stubs.server;

import static stubs.server.StandInServer.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Catalogue {
    private Catalogue() {}

    record Game(String name, String category, String title, int price, int order, boolean portrait) {
        String pkg() { return name.replace('_', '-'); }
        String image(String base) { return base + "/resources/games_images/" + name + ".png"; }
        String titleUrl(String base) { return base + "/resources/games_titles/" + name + ".png"; }
    }

    record Pack(String name, String type, String productId, float price, Long neurons, Long lives) {}

    static final String[] CATEGORIES = {"attention", "flexibility", "speed", "memory", "problem_solving"};

    /** Listed in duel-unlock order: the game at index i is unlocked at ability level i + 1. */
    static final List<Game> GAMES = List.of(
            new Game("twin_cities", "flexibility", "Twin Cities", 0, 1, false),
            new Game("traffic_lights", "attention", "Traffic Lights", 0, 1, true),
            new Game("alien_symbols", "speed", "Alien Symbols", 0, 1, false),
            new Game("animal_ark", "memory", "Animal Ark", 0, 1, true),
            new Game("chocolate_creator", "problem_solving", "Chocolate Creator", 0, 1, true),
            new Game("smoothie_shop", "memory", "Smoothie Shop", 20, 2, false),
            new Game("mad_cards", "attention", "Mad Cards", 40, 2, true),
            new Game("zoo_balance", "flexibility", "Zoo Balance", 60, 2, false));

    static final List<Pack> PACKS = List.of(
            new Pack("100 neurons", "neuronPackage", "neurons_100", 0.99f, 100L, null),
            new Pack("500 neurons", "neuronPackage", "neurons_500", 3.99f, 500L, null),
            new Pack("5 lives", "livesPackage", "lives_5", 0.99f, null, 5L),
            new Pack("200 neurons and 5 lives", "mixedpackage", "mixed_200_5", 2.99f, 200L, 5L));

    /** The one campaign: claiming gives neurons and a free game; it also discounts one game. */
    static final String CAMPAIGN_ID = "stand-in-campaign";
    static final int CAMPAIGN_NEURONS = 50, CAMPAIGN_LIVES = 0;
    static final List<String> CAMPAIGN_FREE_GAMES = List.of("zoo_balance");
    static final Map<String, Integer> CAMPAIGN_PRICES = Map.of("mad_cards", 10);

    static final String[] STAGE_NAMES = {"laboratory", "room", "kitchen"};
    static final int LEVELS_PER_STAGE = 12, SPECIALS_PER_STAGE = 3, SPECIAL_REWARD_NEURONS = 10;
    static final long DUEL_LIFETIME_MS = 3L * 24 * 3600 * 1000;

    /** Accepts the REST form (twin_cities) and the package form (twin-cities). */
    static Game game(String name) {
        for (Game g : GAMES) if (g.name.equals(name) || g.pkg().equals(name)) return g;
        return null;
    }

    static Game byPackage(String pkg) {
        for (Game g : GAMES) if (g.pkg().equals(pkg)) return g;
        return null;
    }

    // ---- duels

    static String unlockedGame(int level) {
        return level <= GAMES.size() ? GAMES.get(level - 1).name : null;
    }

    static int neuronsPerDuel(int level) {
        return 5 * level;
    }

    static List<Object> levelTable() {
        List<Object> rows = new ArrayList<>();
        for (int l = 1; l <= 12; l++)
            rows.add(obj("level", l, "unlockedGame", unlockedGame(l), "neuronsPerDuel", neuronsPerDuel(l)));
        return rows;
    }

    /** Games a duel at this ability level may use. */
    static List<Game> duelGames(int level) {
        return GAMES.subList(0, Math.max(1, Math.min(level, GAMES.size())));
    }

    // ---- missions: 3 stages of 12 levels, 3 difficulties each; special k (1..9) opens at level 4k

    static Game missionGame(int level) {
        return GAMES.get((level - 1) % GAMES.size());
    }

    static String missionId(int level, int difficulty) {
        return "m" + level + "-" + difficulty;
    }

    /** {level, difficulty} of a missionId made by missionId(), or null. */
    static int[] parseMissionId(String id) {
        if (id == null || !id.matches("m\\d+-[123]")) return null;
        int level = Integer.parseInt(id.substring(1, id.indexOf('-')));
        return level >= 1 && level <= 36 ? new int[]{level, id.charAt(id.length() - 1) - '0'} : null;
    }

    static boolean isSpecial(String id) {
        return id != null && id.matches("special-[1-9]");
    }

    /** Reward for completing a level at a difficulty for the first time: {type, quantity}. */
    static Object[] missionReward(int level, int difficulty) {
        if (difficulty < 3) return new Object[]{"neurons", 5 * difficulty};
        return new Object[]{level % 2 == 0 ? "extraTime" : "extraAttempts", 1};
    }

    /** Rewards of bonus door i (1..3) of stage s: {type, quantity} pairs. */
    static Object[][] bonusRewards(int stage, int i) {
        return switch (i) {
            case 1 -> new Object[][]{{"neurons", 10 * stage}};
            case 2 -> new Object[][]{{"lives", 2}};
            default -> new Object[][]{{"neurons", 5 * stage}, {"lives", 1}};
        };
    }

    static List<Object> stages(String base) {
        List<Object> stages = new ArrayList<>();
        for (int s = 1; s <= STAGE_NAMES.length; s++) {
            List<Object> levels = new ArrayList<>(), bonus = new ArrayList<>(), specials = new ArrayList<>();
            for (int l = (s - 1) * LEVELS_PER_STAGE + 1; l <= s * LEVELS_PER_STAGE; l++) {
                Game g = missionGame(l);
                int startLevel = 1 + (l - 1) / 3;
                List<Object> difficult = new ArrayList<>();
                for (int d = 1; d <= 3; d++) {
                    int goal = 50 * d * startLevel;
                    Object[] reward = missionReward(l, d);
                    difficult.add(obj("description", "Score " + goal + " points in 60 seconds",
                            "missionId", missionId(l, d), "type", d,
                            "match", obj("startLevel", startLevel, "endLevel", startLevel + d, "totalTime", 60, "scoreGoal", goal),
                            "reward", obj("type", reward[0], "quantity", reward[1])));
                }
                levels.add(obj("level", l,
                        "game", obj("name", g.name, "image", g.image(base), "title_url", g.titleUrl(base), "portrait", g.portrait),
                        "difficult", difficult,
                        "powerUp", List.of(obj("type", "extraTime", "quantity", 1), obj("type", "extraAttempts", "quantity", 1))));
            }
            for (int i = 1; i <= 3; i++) {
                List<Object> rewards = new ArrayList<>();
                for (Object[] r : bonusRewards(s, i)) rewards.add(obj("type", r[0], "quantity", r[1]));
                bonus.add(obj("id", "bonus-" + s + "-" + i, "reward", rewards));
            }
            for (int k = (s - 1) * SPECIALS_PER_STAGE + 1; k <= s * SPECIALS_PER_STAGE; k++) {
                Game g = GAMES.get(k % GAMES.size());
                specials.add(obj("id", "special-" + k, "gameName", g.name, "startingLevel", k, "portrait", g.portrait));
            }
            stages.add(obj("id", "stage-" + s, "name", STAGE_NAMES[s - 1], "totalStars", 3 * LEVELS_PER_STAGE,
                    "levels", levels, "bonus", bonus, "specialLevels", specials));
        }
        return stages;
    }
}
