package com.bririlor.prilara.ui.base;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bririlor.prilara.utils.CommonUtil;
import com.bririlor.prilara.utils.MyExceptionHandler;

/**
 * Base of every screen: back navigation, fragment popups, dialogs and the connection check.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * An uncaught exception on any thread reports itself and restarts the app from the splash
     * screen, through the screen that was created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
    }

    public void back() {
        onBackPressed();
    }

    /**
     * Puts the fragment in the container; callers catch the IllegalStateException of a commit
     * after the state was saved.
     */
    public void replace(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    public void alertDialog(String title, String msg, DialogInterface.OnClickListener callback) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(android.R.string.ok), callback)
                .show();
    }

    /**
     * Screens with a popup container override this to show the offline popup, whose retry runs
     * cb once the connection is back.
     */
    public boolean isOnline(Runnable cb) {
        return CommonUtil.isOnline(getApplicationContext());
    }

    public void showFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Releases the backgrounds and callbacks of a view tree so the destroyed screen's bitmaps can
     * be freed.
     */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /**
     * Screens that can show the please-update popup override this.
     */
    public void showPleaseUpdatePopup() {
    }
}
