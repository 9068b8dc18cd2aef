/*
 * Attached to an EditText as a TextWatcher, it re-checks the whole text after each edit and sets
 * the button's enabled state from CommonUtil.isValidEmail; the two other callbacks do nothing.
 */
package com.bririlor.prilara.ui.others;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bririlor.prilara.utils.CommonUtil;

/**
 * Enables the button only while the field holds a valid email address.
 */
public class EmailWatcher implements TextWatcher {

    private final EditText field;
    private final View button;

    /**
     * Nothing is checked here, so the button keeps its current state until the field is first
     * edited.
     */
    public EmailWatcher(EditText field, View button) {
        this.field = field;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field passed to the constructor, not s, so the check always follows that
        // field.
        button.setEnabled(CommonUtil.isValidEmail(field.getText().toString()));
    }
}
