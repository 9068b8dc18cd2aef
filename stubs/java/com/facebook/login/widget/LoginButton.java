// Stand-in for the Facebook Login SDK (not served here): com.facebook.login.widget.LoginButton.
// A plain Button usable from XML; a click (or performClick()) starts the stand-in login of
// com.facebook.login.LoginManager with the permissions set on the button, and the result goes to
// the callback registered through LoginManager.registerCallback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = Collections.emptyList();
    private View.OnClickListener externalOnClickListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalOnClickListener != null) {
                    externalOnClickListener.onClick(v);
                }
                LoginManager.getInstance().logInWithReadPermissions(findActivity(), permissions);
            }
        });
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A listener set here runs before the login starts, as with the real button. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalOnClickListener = listener;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions == null
                ? Collections.<String>emptyList() : new ArrayList<String>(permissions);
    }
}
