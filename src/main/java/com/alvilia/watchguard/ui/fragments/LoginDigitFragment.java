/*
 * Collects a password from a DigitView keypad and reports it to the host activity through
 * IPassword. onAttach casts the activity to IPassword, so any host must implement it. onCreateView
 * inflates the layout, and initViews wires the keypad, the text field and the OK image. Each digit
 * press, tap on the field (delete last digit) and long press (clear) sends the new text through
 * passwordChanged, while the OK image sends the current text to passwordEntered.
 */
package com.alvilia.watchguard.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.ui.views.DigitView;

public class LoginDigitFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {



    /**
     * passwordChanged fires after every edit with the full current text; passwordEntered fires
     * only when OK is pressed.
     */
    public interface IPassword {

        void passwordChanged(String password);
        void passwordEntered(String password);
    }
    IPassword iPassword;
    RelativeLayout rootView;
    DigitView digitView;
    EditText password;
    ImageView okBtn;

    public LoginDigitFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement IPassword fails here at attach time, with a message
            // naming the activity.
            iPassword = (IPassword) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement IPassword");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LoginDigitFragment", "onCreateView");
        rootView = (RelativeLayout) inflater.inflate(R.layout.digit_password, container, false);

        initViews();

        return rootView;
    }

    public void initViews() {
        digitView = rootView.findViewById(R.id.digit_view);
        password = rootView.findViewById(R.id.password_text);
        okBtn = rootView.findViewById(R.id.img_ok);

        digitView.setOnDigitClickListener(new DigitView.OnDigitClickListener() {
            @Override
            public void onClick(String tag) {
                // The digit's tag string is appended as the next character before the new text is
                // reported.
                password.getText().append(tag);
                iPassword.passwordChanged(password.getText().toString());
            }
        });

        password.setOnClickListener(this);
        password.setOnLongClickListener(this);
        okBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_text:
                // Tapping the field removes the last digit
                String old = password.getText().toString();
                // The guard keeps a tap on an empty field from failing; "123" becomes "12", and ""
                // stays "".
                if (old.length() > 0)
                    password.setText(old.substring(0, old.length() - 1));
                iPassword.passwordChanged(password.getText().toString());
                break;
            case R.id.img_ok:
                checkPassword(password.getText().toString());
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.password_text:
                password.setText("");
                iPassword.passwordChanged(password.getText().toString());
                break;
        }
        // Returning true consumes the long press, so the click that would follow does not also
        // delete a digit.
        return true;
    }

    void checkPassword(String password) {
        // The text is forwarded only when a listener has been set.
        if (iPassword != null) {
            iPassword.passwordEntered(password);
        }
    }
}
