package com.bririlor.prilara.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.bririlor.prilara.ui.base.BaseActivity;

import org.androidannotations.annotations.EFragment;

/**
 * Base of the app's fragments. mContext stays set after the fragment is detached.
 */
@EFragment
public class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Replaces the content of a container of the activity's layout.
     */
    public void replace(int containerId, Fragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    public void alertDialog(String title, String msg, DialogInterface.OnClickListener callback) {
        ((BaseActivity) getActivity()).alertDialog(title, msg, callback);
    }
}
