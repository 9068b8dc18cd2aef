/*
 * Plays a looping bundled video on a store package tile and starts a purchase when the tile is
 * tapped. init() fills the placeholder, title, type-dependent subtitle and price from
 * storePackageVO, then makes this fragment the TextureView's surface listener. When the surface
 * appears, a MediaPlayer is created on it and started if the fragment is resumed; onResume and
 * onPause then restart and stop it, with the placeholder image covering the tile whenever the
 * video is not running. storePackageVO, placeholderImg and videoURL are read in init(), so they
 * must be set before the view is created.
 */
package com.bririlor.prilara.ui.fragments.store;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bririlor.prilara.R;
import com.bririlor.prilara.api.vo.store.StorePackageVO;
import com.bririlor.prilara.ui.activities.games.GamesActivity;
import com.bririlor.prilara.ui.fragments.BaseFragment;
import com.bririlor.prilara.utils.CommonUtil;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one store package: placeholder image, title, amount subtitle, price, and a looping video
 * on a TextureView. Tapping ll_store_button starts a Play Store purchase.
 */
@EFragment(R.layout.fragment_store_button)
public class StoreButtonFragment extends BaseFragment implements TextureView.SurfaceTextureListener {

    /**
     * Must be non-null, with name, type, productId and the amount field matching its type filled,
     * before init() or click() runs.
     */
    StorePackageVO storePackageVO;

    int placeholderImg;
    /**
     * Used as a raw resource id: getVideoUri builds an android.resource URI from the app package
     * name and this value.
     */
    int videoURL;

    @ViewById(R.id.iv_placeholder)
    ImageView ivPlaceholder;

    @ViewById(R.id.iv_icon)
    TextureView ivIcon;

    @ViewById(R.id.tv_title)
    TextView tvTitle;

    @ViewById(R.id.tv_subtitle)
    TextView tvSubtitle;

    @ViewById(R.id.tv_price)
    TextView tvPrice;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created in onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed; it is null
     * until the surface first appears, hence the null checks in onPause and onResume.
     */
    MediaPlayer mediaPlayer;

    @Click({R.id.ll_store_button})
    public void click() {
        GamesActivity activity = (GamesActivity) getActivity();
        // When isOnline(null) returns false, the purchase stops before any analytics event is
        // logged.
        if (!activity.isOnline(null)) return;

        Bundle bundle = new Bundle();
        bundle.putString("product_id", storePackageVO.productId);
        bundle.putString("product_name", storePackageVO.name);
        mFirebaseAnalytics.logEvent("buy", bundle);

        // The product id is lower-cased before it is handed to the store purchase; the analytics
        // event above keeps the original case.
        activity.buyItemPlayStore(storePackageVO.productId.toLowerCase());
    }

    @AfterViews
    public void init() {
        Glide.with(getContext())
                .load(placeholderImg)
                .into(ivPlaceholder);
        tvTitle.setText(storePackageVO.name);

        // The type is matched case-insensitively against three names, e.g. "NeuronPackage" shows
        // neuronsAmount and "mixedPackage" shows lives and then neurons; any other type leaves the
        // subtitle as the layout defines it.
        if(storePackageVO.type.toLowerCase().equals("neuronPackage".toLowerCase())){
            tvSubtitle.setText(getContext().getString(R.string.store_buy_button_amount_neuronas, CommonUtil.numberFormatter(storePackageVO.neuronsAmount.toString())));
        }else if(storePackageVO.type.toLowerCase().equals("livesPackage".toLowerCase())){
            tvSubtitle.setText(getContext().getString(R.string.store_buy_button_amount_lives, CommonUtil.numberFormatter(storePackageVO.livesAmount.toString())));
        }else if(storePackageVO.type.toLowerCase().equals("mixedpackage".toLowerCase())){
            tvSubtitle.setText(getContext().getString(R.string.store_buy_button_amount_lives_neurons, CommonUtil.numberFormatter(storePackageVO.livesAmount.toString()), CommonUtil.numberFormatter(storePackageVO.neuronsAmount.toString())));
        }

        tvPrice.setText(storePackageVO.getLocalizedPrice(getContext()));
        // Video setup waits for onSurfaceTextureAvailable because the TextureView has no surface
        // yet.
        ivIcon.setSurfaceTextureListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

    }

    private Uri getVideoUri() {

        String url = "android.resource://" + getActivity().getPackageName() + "/" + videoURL;

        return Uri.parse(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Errors from stopping are swallowed; the placeholder is shown again in every case, so
            // a paused tile shows the image instead of a frozen frame.
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
        } catch (Exception e) {

        }
        ivPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A freshly configured or stopped MediaPlayer needs prepare() before start(). The
            // surface callback starts playback itself only when the fragment is already resumed.
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.prepare();
                this.mediaPlayer.setLooping(true);
                this.mediaPlayer.start();
                // Hidden only after start() returns; if prepare() throws, the exception is
                // swallowed and the placeholder stays visible.
                ivPlaceholder.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new player is made for each surface that appears, matching the release in
        // onSurfaceTextureDestroyed.
        this.mediaPlayer = new MediaPlayer();

        try {

            // Makes the TextureView square using the surface width, e.g. a 300x200 surface gets
            // 300x300 layout params; the cast requires a RelativeLayout parent.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            params.height = width;
            params.width = width;
            ivIcon.setLayoutParams(params);

            this.mediaPlayer.setSurface(new Surface(surface));
            this.mediaPlayer.setDataSource(getActivity(), getVideoUri());
            // When not yet resumed, the player stays configured but unprepared, and onResume
            // prepares and starts it.
            if (isResumed()) {
                this.mediaPlayer.prepare();
                this.mediaPlayer.setLooping(true);
                this.mediaPlayer.start();
                ivPlaceholder.setVisibility(View.GONE);
            }

        } catch (IllegalArgumentException e) {
            // Setup errors are only printed, so the tile keeps showing the placeholder.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops, resets and releases the player once its surface is gone; a later surface gets a
        // fresh player from onSurfaceTextureAvailable.
        this.mediaPlayer.stop();
        this.mediaPlayer.reset();
        this.mediaPlayer.release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
