/*
 * Runs a Google sign-in that requests a server auth code and the e-mail, and shows them in a text
 * view built in code. A tap builds the sign-in options with the client id from server_client_id
 * and starts the sign-in intent under RC_GET_AUTH_CODE. onActivityResult keeps only results with
 * that code, reads the account from the intent, and shows its auth code and e-mail, or the
 * ApiException's status code on failure.
 */
package com.quatetia.actioncamera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Console demo of the Google sign-in that asks for a server auth code (the code the platform
 * exchanges for a token): the button starts the sign-in, and the code or the error is shown.
 */
public class GoogleServerAuthCodeActivity extends AppCompatActivity {

    /**
     * This request code ties the sign-in result to this screen; onActivityResult ignores any other
     * code.
     */
    private static final int RC_GET_AUTH_CODE = 9003;
    TextView tv_result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button signIn = new Button(this);
        signIn.setText("Google sign-in (server auth code)");
        tv_result = new TextView(this);
        root.addView(signIn);
        root.addView(tv_result);
        setContentView(root);
        signIn.setOnClickListener(v -> {
            // requestServerAuthCode takes the server's client id from resources. The options are
            // rebuilt on every tap.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(getString(R.string.server_client_id))
                    .requestEmail()
                    .build();
            startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_GET_AUTH_CODE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_GET_AUTH_CODE) {
            return;
        }
        try {
            // getResult throws ApiException when the sign-in did not succeed, a cancel included,
            // so the catch covers both cases.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            tv_result.setText("authCode: " + account.getServerAuthCode() + "\nemail: " + account.getEmail());
        } catch (ApiException e) {
            tv_result.setText("error: " + e.getStatusCode());
        }
    }
}
