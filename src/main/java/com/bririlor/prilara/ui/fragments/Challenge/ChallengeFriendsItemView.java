/*
 * A list row for the challenge screens that shows either a friend who can be challenged or a
 * pending duel that can be accepted or refused. The two bind overloads choose which controls are
 * visible, fill in the name, the level or game title, the expiry and a circular avatar decoded
 * from base64 text, and store the ids that the click handlers use later. Accept opens the game
 * screen for the stored duel. Delete sends a refusal and, on success, asks the owning adapter to
 * remove this row. Challenge sends a challenge for the stored user id and opens the duel that
 * comes back. The view fields and retrofitProvider are assigned by the subclass
 * ChallengeFriendsItemView_ after inflation, so that must happen before bind or any click, and the
 * blockUi flag keeps a second request from starting while one is still pending.
 */
package com.bririlor.prilara.ui.fragments.Challenge;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.remote.RetrofitProvider;
import com.bririlor.prilara.api.vo.FacebookFriendVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.challenge.ChallengeVO;
import com.bririlor.prilara.api.vo.challenge.GameChallengeVO;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.challenge.PlayerChallengeVO;
import com.bririlor.prilara.ui.activities.games.GameActivity_;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.utils.CommonUtil;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChallengeFriendsItemView extends FrameLayout {
    /**
     * Game of the bound duel, set only by the duel bind; onClickAccept reads its name and
     * portrait, so accept needs a prior duel bind.
     */
    public GameChallengeVO gameChallenge = null;
    /**
     * Set by the friend bind and sent by onClickChallenge as the id field of the challenge
     * request.
     */
    public String userId = null;
    /**
     * Set by the duel bind; used both to open the duel on accept and to name the duel in the
     * refusal request.
     */
    public String duelId = null;
    /**
     * Not assigned in this class; it and the view fields below stay null until the subclass
     * initialises and inflates the row.
     */
    RetrofitProvider retrofitProvider;
    TextView tvUsername;
    TextView tvLevel;
    TextView tvArrow;
    TextView tvTimeToExpire;
    TextView tvExpireLabel;
    LinearLayout llAcceptRejectChallenge;
    LinearLayout llExpireCounter;
    RelativeLayout btnChallenge;
    ImageView ivAvatar;
    private final Context context;
    /**
     * True while a refuse or challenge request is pending, and cleared in both the success and
     * failure callbacks; every click handler returns at once while it is set.
     */
    private boolean blockUi = false;
    /**
     * Read once from resources in the constructor; it decides how the duel bind lays out the
     * expiry text.
     */
    private boolean isTablet = false;
    /**
     * Text the expiry label had in the layout, captured on the first tablet duel bind and reused
     * after that.
     */
    private String expireLabel;
    /**
     * Set only by the two-argument constructor; onClickDelete calls removeItem on it after a
     * successful refusal.
     */
    ChallengePendentDuelsAdapter challengePendentDuelsAdapter;

    public ChallengeFriendsItemView(Context context) {
        super(context);
        this.context = context;
        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    public ChallengeFriendsItemView(ChallengePendentDuelsAdapter challengePendentDuelsAdapter, Context context) {
        super(context);
        this.context = context;
        this.challengePendentDuelsAdapter = challengePendentDuelsAdapter;
        isTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Friend mode: shows the challenge button, hides accept/reject and the expiry counter, and
     * formats the level string from row.ability.level.
     */
    public void bind(FacebookFriendVO row) {
        llAcceptRejectChallenge.setVisibility(GONE);
        btnChallenge.setVisibility(VISIBLE);
        tvUsername.setText(row.displayName);
        tvLevel.setVisibility(VISIBLE);
        llExpireCounter.setVisibility(GONE);
        tvLevel.setText(getContext().getString(R.string.challenges_main_level_number, row.ability.level));
        // userId is set in both branches, so the challenge button targets this friend whether or
        // not an avatar could be shown.
        if (row.avatar != null && row.avatar.length() > 0) {
            // The avatar is base64 text that may carry a data-URI prefix, and everything up to the
            // first comma is dropped. With no comma, indexOf gives -1, so the substring starts at
            // 0 and the whole string is decoded. Malformed base64 makes decode throw
            // IllegalArgumentException.
            byte[] decodedString = null;
            try {
                decodedString = Base64.decode(row.avatar.substring(row.avatar.indexOf(",") + 1), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                // left null: the error avatar is shown
            }

            Glide.with(context)
                    .load(decodedString)
                    .placeholder(R.drawable.ic_avatar_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_avatar_circle)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivAvatar);
            this.userId = row.id;
        } else {
            Glide.with(getContext())
                    .load(R.drawable.ic_avatar_circle)
                    .placeholder(R.drawable.ic_avatar_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivAvatar);
            this.userId = row.id;
        }
    }

    /**
     * Duel mode: the author is shown, with a fallback to the rival when the author is null, and
     * the level field is reused to show the game title.
     */
    public void bind(HistoryChallengeVO row) {
        PlayerChallengeVO author;
        if(row.author != null){
            author = row.author;
        }else{
            author = row.rival;
        }

        tvUsername.setText(author.name);
        llAcceptRejectChallenge.setVisibility(VISIBLE);
        btnChallenge.setVisibility(GONE);
        llExpireCounter.setVisibility(VISIBLE);
        tvLevel.setText(row.game.title);
        // On tablets the time left is appended to the label's own text and the separate time field
        // is hidden. The label's own text is kept from the first bind, as a reused row's label
        // already holds a time.
        if(isTablet){
            tvTimeToExpire.setVisibility(GONE);
            if (expireLabel == null) expireLabel = (String) tvExpireLabel.getText();
            String labelExpire = expireLabel;
            // Example: a layout label "Expires in" and a time text T give "Expires in T"; because
            // the base comes from expireLabel, binding again replaces the time instead of
            // appending a second one.
            labelExpire += " " + CommonUtil.getTimeUntilExpire(row.expired, context);
            tvExpireLabel.setText(labelExpire);
        }else{
            tvTimeToExpire.setText(CommonUtil.getTimeUntilExpire(row.expired, context));
        }

        // Here any exception from substring, decode or the load call falls back to the default
        // avatar, whereas the friend bind hands null bytes to Glide and relies on its error image.
        if(author.avatar != null && !"".equals(author.avatar)){
            try {
                byte[] decodedString = Base64.decode(author.avatar.substring(author.avatar.indexOf(",") + 1), Base64.DEFAULT);
                Glide.with(getContext())
                        .load(decodedString)
                        .placeholder(R.drawable.ic_avatar_circle)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_avatar_circle)
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivAvatar);
            } catch (Exception e) {
                Log.d("PRILARA",e.getMessage());
                Glide.with(getContext())
                        .load(R.drawable.ic_avatar_circle)
                        .placeholder(R.drawable.ic_avatar_circle)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivAvatar);
            }
        }else{
            Glide.with(getContext())
                    .load(R.drawable.ic_avatar_circle)
                    .placeholder(R.drawable.ic_avatar_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.circleCropTransform())
                    .into(ivAvatar);
        }
         this.duelId = row.id;
         this.gameChallenge = row.game;
    }

    /**
     * Opens the game screen on the duels tab with the stored game's name and portrait and the
     * stored duel id; it only checks blockUi, so it is ignored while a refuse or challenge request
     * is pending.
     */
    public void onClickAccept(View view){
        if(blockUi)return;

        GameActivity_
                .intent(context)
                .gameName(gameChallenge.name)
                .portrait(gameChallenge.portrait)
                .duelId(duelId)
                .gameActivityTab(GamesActivity.GAMES_TAB_DUELS)
                .start();
    }

    public void onClickDelete(View view){
        if (blockUi) return;
        blockUi = true;

        ChallengeVO params = new ChallengeVO();
        params.duelId = this.duelId;
        // Captured because inside the anonymous callback this refers to the callback, not to the
        // row.
        final ChallengeFriendsItemView toRemove = this;

        retrofitProvider
                .getChallangesAPI()
                .refuseDuel(params)
                .enqueue(new Callback<SystemResponse<List<HistoryChallengeVO>>>() {
                    @Override
                    public void onResponse(Response<SystemResponse<List<HistoryChallengeVO>>> response, Retrofit retrofit) {
                        blockUi = false;
                        // Only a successful response with code 200 removes the row; on any other
                        // result the row stays and, with the flag cleared, the user can try again.
                        if (response != null && response.isSuccess() && response.code() == 200) {
                            challengePendentDuelsAdapter.removeItem(toRemove);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        blockUi = false;
                    }
                });
    }

    public void onClickChallenge(View view) {
        if (blockUi) return;
        blockUi = true;

        HistoryChallengeVO historyChallengeVO = new HistoryChallengeVO();
        // The friend's id goes in the id field of the request object.
        historyChallengeVO.id = userId;

        Call<SystemResponse<HistoryChallengeVO>> challengeFriendCall = retrofitProvider.getChallangesAPI().challengeFriend(historyChallengeVO);
        challengeFriendCall.enqueue(new Callback<SystemResponse<HistoryChallengeVO>>() {
            @Override
            public void onResponse(Response<SystemResponse<HistoryChallengeVO>> response, Retrofit retrofit) {
                blockUi = false;
                if (response != null && response.isSuccess() && response.code() == 200) {

                    // The body's response field holds the duel the server created, and its game
                    // and id, not this row's fields, decide which game opens.
                    HistoryChallengeVO duel = response.body().response;
                    GameActivity_
                            .intent(context)
                            .gameName(duel.game.name)
                            .portrait(duel.game.portrait)
                            .gameActivityTab(GamesActivity.GAMES_TAB_DUELS)
                            .duelId(duel.id)
                            .start();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                blockUi = false;
            }
        });
    }
}
