/*
 * Stand-in for the app's backend server (not the real one): in-memory state (users, sessions,
 * duels, feedback) and what each REST endpoint does to it. Answers are computed from that state
 * plus the seeded Catalogue. Callers hold the lock (StandInServer synchronizes on this object).
 */
package stubs.server;

import static stubs.server.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubs.server.Catalogue.Game;

final class Backend {

    /** An error answer: HTTP status plus the app's error code (CommonUtil) and its name. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, error;
        final String code;

        ApiError(int status, int error, String code, String message) {
            super(message);
            this.status = status;
            this.error = error;
            this.code = code;
        }
    }

    /** One request: decoded path parameters, query, JSON body, session cookie in and out. */
    static final class Req {
        final List<String> params = new ArrayList<>();
        final Map<String, String> query;
        final JsonObject body;
        final String cookie;
        /** Session cookie value to set; "" clears it. */
        String newCookie;

        Req(Map<String, String> query, JsonObject body, String cookie) {
            this.query = query;
            this.body = body;
            this.cookie = cookie;
        }

        String param(int i) { return params.get(i); }
    }

    static final class Duel {
        final String id, level, game, authorId;
        final long created;
        String rivalId, state = "pending";
        Integer authorScore, rivalScore;

        Duel(String id, String level, String game, String authorId, String rivalId, long created) {
            this.id = id;
            this.level = level;
            this.game = game;
            this.authorId = authorId;
            this.rivalId = rivalId;
            this.created = created;
        }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final String base;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Duel> duels = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Backend(String base) {
        this.base = base;
    }

    // ---------------------------------------------------------------- helpers

    static ApiError err(int status, int error, String code, String message) {
        return new ApiError(status, error, code, message);
    }

    static ApiError notFound(String what) {
        return err(404, 1, "SERVICE_NOT_FOUND", what + " not found");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return (int) o.get(key).getAsDouble(); // queued events arrive with numbers as 12.0
        } catch (RuntimeException e) {
            return def;
        }
    }

    static JsonObject child(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String date(long ms) {
        return DATE.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("stand-in:" + password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String email(Req r) {
        String e = str(r.body, "email");
        return e == null || e.isBlank() ? null : e.trim().toLowerCase();
    }

    private Game game(String name) {
        Game g = Catalogue.game(name);
        if (g == null) throw err(400, 18, "GAME_NOT_EXISTS", "No game named " + name);
        return g;
    }

    // ---------------------------------------------------------------- sessions and users

    User meOrNull(Req r) {
        String id = r.cookie == null ? null : sessions.get(r.cookie);
        return id == null ? null : users.get(id);
    }

    User me(Req r) {
        User u = meOrNull(r);
        if (u == null) throw err(401, 8, "USER_NOT_FOUND", "No session: sign in or create a user first");
        return u;
    }

    private void startSession(Req r, User u) {
        if (r.cookie != null && u.id.equals(sessions.get(r.cookie))) {
            r.newCookie = r.cookie;
            return;
        }
        if (r.cookie != null) sessions.remove(r.cookie);
        r.newCookie = token(16);
        sessions.put(r.newCookie, u.id);
    }

    private User newUser(String displayName) {
        User u = new User(token(12), now());
        u.displayName = displayName;
        users.put(u.id, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (email != null && email.equals(u.email)) return u;
        return null;
    }

    private Map<String, Object> livesJson(User u) {
        long now = now();
        u.regenerate(now);
        return obj("timestamp", date(now), "regenerationInterval", User.LIFE_INTERVAL_S,
                "intervalNextLife", u.secondsToNextLife(now), "livesCurrentlyRemaining", u.lives,
                "maxFreeLives", User.MAX_FREE_LIVES);
    }

    private Map<String, Object> userJson(User u) {
        return obj("id", u.id, "email", u.email, "gender", u.gender, "birthDate", u.birthDate, "avatar", u.avatar,
                "username", u.displayName, "displayName", u.displayName, "registeredUser", u.registered,
                "neurons", u.neurons, "ability", obj("level", u.abilityLevel, "stage", u.abilityStage),
                "providers", obj("local", obj("active", u.passwordHash != null),
                        "facebook", obj("active", u.facebookAccount != null),
                        "google", obj("active", u.googleAccount != null)),
                "livesStatus", livesJson(u));
    }

    // ---------------------------------------------------------------- auth and user endpoints

    Object signIn(Req r) {
        User u = byEmail(email(r));
        String password = str(r.body, "password");
        if (u == null || password == null || !hash(password).equals(u.passwordHash))
            throw err(400, 4, "INVALID_USER_OR_PASS", "Wrong email or password");
        startSession(r, u);
        return userJson(u);
    }

    Object signUp(Req r) {
        String email = email(r), password = str(r.body, "password");
        if (email == null) throw err(400, 29, "NO_USER_EMAIL_ADDRESS", "An email address is required");
        if (password == null || password.isEmpty()) throw err(400, 4, "INVALID_USER_OR_PASS", "A password is required");
        if (byEmail(email) != null) throw err(400, 11, "EMAIL_ALREADY_USED", "Email already used");
        User u = meOrNull(r);
        if (u == null || u.registered) u = newUser(null); // a temporary user is upgraded, keeping its progress
        u.email = email;
        u.passwordHash = hash(password);
        u.displayName = Objects.requireNonNullElse(str(r.body, "displayName"), email);
        u.birthDate = str(r.body, "birthDate");
        u.gender = str(r.body, "gender");
        u.registered = true;
        startSession(r, u);
        return userJson(u);
    }

    Object forgot(Req r) {
        String email = email(r);
        if (byEmail(email) == null) throw err(404, 8, "USER_NOT_FOUND", "No user with that email");
        // No email is sent, despite the reply text: the reset token is only printed to standard
        // output. It is not stored, so nothing in this stub can accept it later.
        System.out.println("[stand-in server] password reset token for " + email + ": " + token(8));
        return "Password reset email sent";
    }

    Object facebook(Req r) {
        return social(r, true, str(r.body, "facebookAccessToken"));
    }

    Object google(Req r) {
        return social(r, false, str(r.body, "googleIdToken"));
    }

    /** Accepts only "stand-in-facebook:<account>" / "stand-in-google:<account>" tokens. */
    private Object social(Req r, boolean fb, String token) {
        String prefix = fb ? "stand-in-facebook:" : "stand-in-google:";
        if (token == null || !token.startsWith(prefix) || token.length() == prefix.length())
            throw fb ? err(400, 19, "FACEBOOK_LOGIN_ERROR", "Facebook token not accepted")
                     : err(400, 20, "GOOGLE_LOGIN_ERROR", "Google token not accepted");
        String account = token.substring(prefix.length());
        User u = null;
        for (User x : users.values()) if (account.equals(fb ? x.facebookAccount : x.googleAccount)) u = x;
        if (u == null) {
            User current = meOrNull(r); // link the account to the current user, keeping progress
            u = current != null && (fb ? current.facebookAccount : current.googleAccount) == null ? current : newUser(account);
            if (!u.registered) u.displayName = account;
            u.registered = true;
            if (fb) u.facebookAccount = account; else u.googleAccount = account;
        }
        startSession(r, u);
        return userJson(u);
    }

    Object createUserTemp(Req r) {
        User u = meOrNull(r);
        if (u == null) u = newUser("Guest " + (users.size() + 1));
        startSession(r, u);
        return userJson(u);
    }

    Object signOut(Req r) {
        if (r.cookie != null) sessions.remove(r.cookie);
        r.newCookie = "";
        return "Signed out";
    }

    Object meJson(Req r) {
        return userJson(me(r));
    }

    Object updateMe(Req r) {
        User u = me(r);
        if (r.body.has("currentPassword") || r.body.has("newPassword")) {
            String current = str(r.body, "currentPassword"), next = str(r.body, "newPassword");
            if (current == null || next == null || current.isEmpty() || next.isEmpty())
                throw err(400, 25, "CURRENT_OR_OLD_PASS_MISSING", "Current and new password are required");
            if (!hash(current).equals(u.passwordHash)) throw err(400, 26, "PASSWORD_ERROR", "Current password is wrong");
            u.passwordHash = hash(next);
        } else {
            if (r.body.has("displayName")) u.displayName = str(r.body, "displayName");
            if (r.body.has("avatar")) u.avatar = str(r.body, "avatar");
            if (r.body.has("birthDate")) u.birthDate = str(r.body, "birthDate");
            if (r.body.has("gender")) u.gender = str(r.body, "gender");
        }
        return userJson(u);
    }

    Object putLives(Req r) {
        User u = me(r);
        u.regenerate(now());
        u.lives = Math.max(0, Math.min(User.MAX_FREE_LIVES, num(r.body, "livesCurrentlyRemaining", u.lives)));
        u.livesSince = now();
        return livesJson(u);
    }

    Object fbFriends(Req r) {
        User u = me(r);
        if (u.facebookAccount == null) throw err(400, 19, "FACEBOOK_LOGIN_ERROR", "Sign in with Facebook first");
        List<Object> friends = new ArrayList<>();
        // No friend list is read from Facebook. Every other user with a linked Facebook account is
        // returned as a friend, in user-creation order.
        for (User f : users.values())
            if (f != u && f.facebookAccount != null)
                friends.add(obj("id", f.id, "displayName", f.displayName, "avatar", f.avatar,
                        "ability", obj("level", f.abilityLevel, "stage", f.abilityStage)));
        return friends;
    }

    Object feedback(Req r) {
        me(r);
        Map<String, String> entry = new LinkedHashMap<>();
        for (JsonElement e : array(r.body, "body"))
            if (e.isJsonObject()) entry.put(str(e.getAsJsonObject(), "title"), str(e.getAsJsonObject(), "value"));
        feedback.add(entry);
        return "Feedback received";
    }

    /** Grants the last mission reward once more (the double-reward ad). */
    Object gameReward(Req r) {
        User u = me(r);
        if (u.lastRewardType == null) throw err(400, 5, "NO_REWARD_TO_DOUBLE", "No mission reward to double");
        Map<String, Object> reward = obj("type", u.lastRewardType, "quantity", u.lastRewardQuantity);
        u.grant(u.lastRewardType, u.lastRewardQuantity);
        u.lastRewardType = null;
        return reward;
    }

    // ---------------------------------------------------------------- games, rankings, purchases

    private static boolean canPlay(User u, Game g) {
        return g.price() == 0 || (u != null && u.ownedGames.contains(g.name()));
    }

    private Map<String, Object> gameJson(Game g, User u) {
        return obj("id", g.name(), "name", g.name(), "category", g.category(), "title", g.title(),
                "title_url", g.titleUrl(base), "image", g.image(base),
                "description", g.title() + ": a " + g.category().replace('_', ' ') + " game",
                "price", String.valueOf(g.price()), "canPlay", canPlay(u, g), "order", g.order(), "portrait", g.portrait());
    }

    private List<Object> gamesIn(String category, User u) {
        List<Object> list = new ArrayList<>();
        for (Game g : Catalogue.GAMES) if (category == null || category.equals(g.category())) list.add(gameJson(g, u));
        return list;
    }

    Object categories(Req r) {
        User u = meOrNull(r);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Catalogue.CATEGORIES.length; i++) {
            String c = Catalogue.CATEGORIES[i];
            list.add(obj("name", c, "category", c, "code", c, "order", i + 1, "games", gamesIn(c, u)));
        }
        return list;
    }

    Object games(Req r) {
        return gamesIn(null, meOrNull(r));
    }

    Object gamesByCategory(Req r) {
        String c = r.param(0);
        int id = List.of(Catalogue.CATEGORIES).indexOf(c) + 1;
        if (id == 0) throw notFound("Category " + c);
        List<Object> all = gamesIn(c, meOrNull(r));
        int page = Math.max(1, parse(r.query.get("p"), 1)), per = Math.max(1, parse(r.query.get("totalPerPage"), 1000));
        int from = Math.min(all.size(), (page - 1) * per);
        return obj("total", all.size(), "totalPerPage", per, "currentPage", page, "categoryId", id,
                "games", all.subList(from, Math.min(all.size(), from + per)));
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return def;
        }
    }

    Object game(Req r) {
        return gameJson(game(r.param(0)), meOrNull(r));
    }

    /** Players of a game, best score first. */
    private List<User> ranked(Game g) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (u.best(g.name()) != null) list.add(u);
        list.sort(Comparator.comparing((User u) -> u.best(g.name())).reversed());
        return list;
    }

    /** Share (0-100) of the game's players whose best score is not above the user's best. */
    private float percentile(User u, Game g) {
        Integer mine = u.best(g.name());
        if (mine == null) return 0;
        List<User> players = ranked(g);
        long notAbove = players.stream().filter(p -> p.best(g.name()) <= mine).count();
        return 100f * notAbove / players.size();
    }

    Object userData(Req r) {
        User u = me(r);
        Game g = game(r.param(0));
        Integer best = u.best(g.name());
        return obj("highScore", best == null ? 0 : best, "percentile", percentile(u, g),
                "ranking", ranked(g).indexOf(u) + 1, "totalPlayers", ranked(g).size());
    }

    Object myBest(Req r) {
        User u = me(r);
        Map<String, Object> p = new LinkedHashMap<>();
        float sum = 0;
        for (String c : Catalogue.CATEGORIES) {
            float best = 0;
            for (Game g : Catalogue.GAMES) if (g.category().equals(c)) best = Math.max(best, percentile(u, g));
            p.put(c, best);
            sum += best;
        }
        p.put("average", sum / Catalogue.CATEGORIES.length);
        return obj("percentiles", p);
    }

    Object ranking(Req r) {
        User u = me(r);
        Game g = game(r.param(0));
        List<User> players = ranked(g);
        List<Object> top = new ArrayList<>();
        for (int i = 0; i < Math.min(15, players.size()); i++)
            top.add(obj("_id", players.get(i).id, "username", players.get(i).displayName,
                    "score", players.get(i).best(g.name()), "position", i + 1));
        Integer best = u.best(g.name());
        List<Integer> mine = new ArrayList<>(u.scores.getOrDefault(g.name(), List.of()));
        mine.sort(Comparator.reverseOrder());
        return obj("globalRanking", top, "myRanking", mine.subList(0, Math.min(10, mine.size())),
                "globalMe", obj("_id", u.id, "username", u.displayName, "score", best == null ? 0 : best,
                        "position", players.indexOf(u) + 1));
    }

    Object buyItem(Req r) {
        User u = me(r);
        Game g = game(str(r.body, "itemName"));
        if (canPlay(u, g)) throw err(400, 27, "ITEM_ALREADY_PURCHASED", g.name() + " is already unlocked");
        int price = g.price();
        if (Catalogue.CAMPAIGN_ID.equals(str(r.body, "id_campaign")))
            price = Catalogue.CAMPAIGN_PRICES.getOrDefault(g.name(), price);
        if (u.neurons < price) throw err(400, 28, "INSUFFICIENT_NEURONS", "Not enough neurons");
        u.neurons -= price;
        u.ownedGames.add(g.name());
        return obj();
    }

    // ---------------------------------------------------------------- store, payment, campaign

    Object packages(Req r, String type) {
        List<Object> list = new ArrayList<>();
        for (Catalogue.Pack p : Catalogue.PACKS)
            if (type == null || type.equals(p.type()))
                list.add(obj("name", p.name(), "type", p.type(), "price", p.price(), "currency", "EUR",
                        "productId", p.productId(), "neuronsAmount", p.neurons(), "livesAmount", p.lives()));
        return list;
    }

    /** A Play Store receipt cannot be verified here, so every purchase is refused. */
    Object validatePurchase(Req r) {
        me(r);
        throw err(400, 5, "PURCHASE_NOT_VERIFIED", "The stand-in server cannot verify Play Store receipts");
    }

    /** The campaign the app shows, in its one language ("en"). */
    Object campaign(Req r) {
        List<Object> prices = new ArrayList<>();
        Catalogue.CAMPAIGN_PRICES.forEach((game, value) -> prices.add(obj("game", game, "value", value)));
        Object action = obj("neurons", Catalogue.CAMPAIGN_NEURONS, "lives", Catalogue.CAMPAIGN_LIVES,
                "freeGames", Catalogue.CAMPAIGN_FREE_GAMES, "promotionalGamesPrice", prices);
        Object detail = obj("id", Catalogue.CAMPAIGN_ID, "title", "Welcome gift",
                "subtitle", "<b>" + Catalogue.CAMPAIGN_NEURONS + " neurons</b> and a free game",
                "buttonTitle", "Claim", "imageBody", base + "/resources/campaign/body.png",
                "cornerImage", base + "/resources/campaign/corner.png", "iconImage", base + "/resources/campaign/icon.png",
                "action", action);
        return obj("active", true, "_debug", false, "settings", List.of(obj("localizationKey", "en", "campaign", detail)));
    }

    Object claimReward(Req r) {
        User u = me(r);
        String id = str(r.body, "id_campaign");
        if (!Catalogue.CAMPAIGN_ID.equals(id)) throw notFound("Campaign " + id);
        if (!u.claimedCampaigns.add(id)) throw err(400, 27, "ITEM_ALREADY_PURCHASED", "Campaign reward already claimed");
        u.regenerate(now());
        u.neurons += Catalogue.CAMPAIGN_NEURONS;
        u.lives += Catalogue.CAMPAIGN_LIVES;
        u.ownedGames.addAll(Catalogue.CAMPAIGN_FREE_GAMES);
        return userJson(u);
    }

    // ---------------------------------------------------------------- missions

    Object stages(Req r) {
        return Catalogue.stages(base);
    }

    /** One entry per open stage; stage s opens when the last level of stage s-1 is completed. */
    Object progress(User u) {
        List<Object> out = new ArrayList<>();
        List<Object> powerUps = new ArrayList<>();
        u.powerUps.forEach((type, n) -> powerUps.add(obj("type", type, "quantity", n)));
        int per = Catalogue.LEVELS_PER_STAGE, sp = Catalogue.SPECIALS_PER_STAGE;
        for (int s = 1; s <= Catalogue.STAGE_NAMES.length; s++) {
            int first = (s - 1) * per + 1, last = s * per, stars = 0;
            if (s > 1 && u.stars(first - 1) == 0) break;
            List<Object> levels = new ArrayList<>(), specials = new ArrayList<>();
            for (int l = first; l <= last; l++) {
                levels.add(obj("level", l, "difficultLevel", u.stars(l), "specialLevel", false));
                if (u.stars(l) == 0) break; // the first level not yet completed is the open one
            }
            for (int l = first; l <= last; l++) stars += u.stars(l);
            for (int k = (s - 1) * sp + 1; k <= s * sp && u.stars(4 * k) > 0; k++)
                specials.add(obj("id", "special-" + k, "played", u.playedSpecials.contains("special-" + k)));
            out.add(obj("stageId", s, "bonusReceived", u.bonusPicks.containsKey(s), "currentStars", stars,
                    "bonusLevel", u.stars(last) > 0, "powerUps", powerUps, "levels", levels, "specialLevels", specials));
        }
        return out;
    }

    Object progress(Req r) {
        return progress(me(r));
    }

    Object bonus(Req r) {
        User u = me(r);
        String id = Objects.requireNonNullElse(str(r.body, "idBonus"), "");
        if (!id.matches("bonus-[123]-[123]")) throw notFound("Bonus " + id);
        int stage = id.charAt(6) - '0';
        if (u.stars(stage * Catalogue.LEVELS_PER_STAGE) == 0)
            throw err(400, 5, "BONUS_NOT_AVAILABLE", "Complete the stage before opening its bonus");
        int picks = u.bonusPicks.getOrDefault(stage, 0);
        if (picks >= 2) throw err(400, 27, "ITEM_ALREADY_PURCHASED", "Bonus already received");
        u.bonusPicks.put(stage, picks + 1);
        u.regenerate(now());
        for (Object[] reward : Catalogue.bonusRewards(stage, id.charAt(8) - '0')) u.grant((String) reward[0], (Integer) reward[1]);
        return progress(u);
    }

    Object powerUp(Req r) {
        User u = me(r);
        String type = str(r.body, "type");
        if (!u.powerUps.containsKey(type)) throw err(400, 5, "UNKNOWN_POWERUP", "Unknown power-up " + type);
        u.grant(type, Math.max(0, num(r.body, "quantity", 1)));
        return progress(u);
    }

    // ---------------------------------------------------------------- duels

    private String state(Duel d) {
        return "pending".equals(d.state) && now() > d.created + Catalogue.DUEL_LIFETIME_MS ? "expired" : d.state;
    }

    private Map<String, Object> player(String userId, Integer score) {
        User p = users.get(userId);
        return obj("id", p.id, "name", p.displayName, "avatar", p.avatar, "level", p.abilityLevel,
                "score", score, "matchStatus", score == null ? "pending" : "played");
    }

    private Map<String, Object> duelJson(Duel d) {
        Game g = Catalogue.game(d.game);
        return obj("id", d.id, "state", state(d), "level", d.level,
                "game", obj("name", g.name(), "title", g.title(), "portrait", g.portrait()),
                "author", player(d.authorId, d.authorScore),
                "rival", d.rivalId == null ? null : player(d.rivalId, d.rivalScore),
                "created", date(d.created), "expired", date(d.created + Catalogue.DUEL_LIFETIME_MS));
    }

    private Duel duel(String id) {
        for (Duel d : duels) if (d.id.equals(id)) return d;
        return null;
    }

    Object levels(Req r) {
        return Catalogue.levelTable();
    }

    /** Joins another player's open ranked duel at the same level, or opens a new one. */
    Object startDuel(Req r) {
        User u = me(r);
        String level = String.valueOf(u.abilityLevel);
        for (Duel d : duels)
            if (d.rivalId == null && level.equals(d.level) && !d.authorId.equals(u.id) && d.authorScore != null
                    && "pending".equals(state(d))) {
                d.rivalId = u.id;
                return duelJson(d);
            }
        return newDuel(level, u, null, u.abilityLevel);
    }

    Object challengeFriend(Req r) {
        User u = me(r), friend = users.get(str(r.body, "id"));
        if (friend == null || friend == u) throw err(400, 8, "USER_NOT_FOUND", "No such friend");
        return newDuel("friendly", u, friend.id, Math.min(u.abilityLevel, friend.abilityLevel));
    }

    private Object newDuel(String level, User author, String rivalId, int abilityLevel) {
        List<Game> pool = Catalogue.duelGames(abilityLevel);
        Duel d = new Duel(token(12), level, pool.get(random.nextInt(pool.size())).name(), author.id, rivalId, now());
        duels.add(d);
        return duelJson(d);
    }

    Object history(Req r) {
        User u = me(r);
        String id = r.params.isEmpty() || r.param(0).isEmpty() ? u.id : r.param(0);
        if (!users.containsKey(id)) throw err(400, 8, "USER_NOT_FOUND", "No such user");
        List<Object> list = new ArrayList<>();
        for (Duel d : duels) if (id.equals(d.authorId) || id.equals(d.rivalId)) list.add(duelJson(d));
        return list;
    }

    /** Duels waiting for this user's game: they are the rival and have not played yet. */
    Object pending(Req r) {
        User u = me(r);
        List<Object> list = new ArrayList<>();
        for (Duel d : duels)
            if (u.id.equals(d.rivalId) && d.rivalScore == null && "pending".equals(state(d))) list.add(duelJson(d));
        return list;
    }

    Object refuse(Req r) {
        User u = me(r);
        Duel d = duel(str(r.body, "duelId"));
        if (d == null || !u.id.equals(d.rivalId)) throw notFound("Duel");
        if ("pending".equals(state(d))) d.state = "refused";
        return pending(r);
    }

    /** Records a duel score; when both have played, finishes it and rewards a ranked winner. */
    private void duelResult(User u, Duel d, int score) {
        if (!"pending".equals(state(d))) return;
        if (u.id.equals(d.authorId) && d.authorScore == null) d.authorScore = score;
        else if (u.id.equals(d.rivalId) && d.rivalScore == null) d.rivalScore = score;
        if (d.authorScore == null || d.rivalScore == null) return;
        d.state = "finished";
        if ("friendly".equals(d.level) || d.authorScore.equals(d.rivalScore)) return;
        User winner = users.get(d.authorScore > d.rivalScore ? d.authorId : d.rivalId);
        winner.neurons += Catalogue.neuronsPerDuel(Integer.parseInt(d.level));
        winner.abilityStage -= 3; // three ranked wins fill a level
        if (winner.abilityStage <= 0) {
            if (winner.abilityLevel < 12) {
                winner.abilityLevel++;
                winner.abilityStage = 9;
            } else winner.abilityStage = 0;
        }
    }

    // ---------------------------------------------------------------- game events

    /** POST user/events {events:[...]}: one envelope per event, in order. */
    Object events(Req r) {
        User u = me(r);
        List<Object> replies = new ArrayList<>();
        for (JsonElement e : array(r.body, "events")) {
            JsonObject ev = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String eventId = str(ev, "eventId") != null ? str(ev, "eventId") : str(ev, "id");
            Object reply = eventId == null ? null : u.eventReplies.get(eventId);
            if (reply == null) {
                try {
                    reply = StandInServer.ok(applyEvent(u, ev));
                } catch (ApiError x) {
                    reply = obj("code", x.code, "error", x.error, "message", x.getMessage());
                }
                if (eventId != null) u.eventReplies.put(eventId, reply);
            }
            replies.add(reply);
        }
        return replies;
    }

    private Object applyEvent(User u, JsonObject ev) {
        Game g = game(str(ev, "gameId"));
        String duelId = str(ev, "duelId");
        Duel d = null;
        if (duelId != null && !duelId.isEmpty()) {
            d = duel(duelId);
            if (d == null || !u.id.equals(d.authorId) && !u.id.equals(d.rivalId)) throw notFound("Duel " + duelId);
        }
        JsonObject mission = child(ev, "mission");
        String missionId = str(mission, "missionId");
        int[] target = Catalogue.parseMissionId(missionId);
        if (target == null && mission != null && !Catalogue.isSpecial(missionId)) {
            target = new int[]{num(mission, "missionLevel", 0), num(mission, "difficulty", 0)};
            if (target[0] < 1 || target[0] > 36 || target[1] < 1 || target[1] > 3)
                throw err(400, 5, "INVALID_MISSION", "Unknown mission " + missionId);
        }
        int score = num(ev, "score", 0);
        if (ev.has("score")) u.addScore(g.name(), score);
        Object lives = null;
        if (d != null) {
            duelResult(u, d, score);
        } else if (mission != null) {
            for (JsonElement p : array(mission, "powerups"))
                if (p.isJsonPrimitive()) u.powerUps.computeIfPresent(p.getAsString(), (k, n) -> Math.max(0, n - 1));
            boolean complete = "true".equals(str(mission, "missionComplete"));
            if (complete && target == null && u.playedSpecials.add(missionId)) {
                reward(u, "neurons", Catalogue.SPECIAL_REWARD_NEURONS);
            } else if (complete && target != null && target[1] > u.stars(target[0])) {
                u.missionStars.put(target[0], target[1]);
                Object[] rw = Catalogue.missionReward(target[0], target[1]);
                reward(u, (String) rw[0], (Integer) rw[1]);
            }
        } else { // a free game: costs a life, earns neurons by the level reached
            u.regenerate(now());
            if (u.lives > 0) u.lives--;
            u.neurons += Math.max(1, num(ev, "endLevel", 0));
            lives = livesJson(u);
        }
        return obj("newNeuronsTotal", u.neurons, "livesStatus", lives);
    }

    private static void reward(User u, String type, int quantity) {
        u.grant(type, quantity);
        u.lastRewardType = type;
        u.lastRewardQuantity = quantity;
    }
}
