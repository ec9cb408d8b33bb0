package com.alvilia.watchguard.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.alvilia.watchguard.R;
import com.alvilia.watchguard.data.Data;
import com.alvilia.watchguard.helpers.Hash;
import com.alvilia.watchguard.helpers.Helpers;
import com.alvilia.watchguard.ui.fragments.LoginDigitFragment;

public class LoginActivity extends AppCompatActivity implements LoginDigitFragment.IPassword {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!Data.instence().getEnablePassword()) {
            openMainActivity();
            finish();
        }

        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * check if the password match the password saved.
     * @param password the password to check if match tha main password.
     * @return true if password match.
     */
    public boolean checkMatch(String password) {
        return Hash.computeMD5Hash(password).equals(Data.instence().getPasswordHash());
    }


    @Override
    public void passwordEntered(String password) {
        usePassword(password);
    }

    @Override
    public void passwordChanged(String password) {
        if (checkMatch(password)){
            usePassword(password);
        }
    }
    /***
     * to check if the password is correct,
     * then will login and open the MainActivity.
     * @param password the entered password.
     */
    private void usePassword(String password) {
        if (checkMatch(password)) {
            Helpers.instence().getLogin().login();
            openMainActivity();
            finish();
        } else {
            Toast.makeText(this, "wrong password", Toast.LENGTH_SHORT).show();
        }
    }
    //start the MainActivity.
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


}
