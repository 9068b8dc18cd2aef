/*
 * Sets up the toolbar, attaches the injected adapter to the list and shows the version line.
 * init() needs informationList, informationAdapterBean and tvVersion assigned before it runs.
 */
package com.bririlor.prilara.ui.activities.information;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.prilara.R;
import com.bririlor.prilara.ui.base.BaseToolbarActivity;
import com.bririlor.prilara.utils.CommonUtil;

public class InformationActivity extends BaseToolbarActivity {

    RecyclerView informationList;

    InformationAdapter informationAdapterBean;

    TextView tvVersion;

    void init(){
         /* Setup the Toolbar */
        setupToolbar(R.string.back_arrow, R.string.profile_informacion);

        informationList.setAdapter(informationAdapterBean);

        // The label and the version number are joined directly, with no separator added here.
        tvVersion.setText(getString(R.string.information_app_version) + CommonUtil.getVersionNumber(getBaseContext()));

        showNeuronasIndicator();
    }

}
