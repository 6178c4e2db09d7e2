/*
 * Starts a Facebook login that asks for the e-mail and public profile, and shows the outcome in a
 * text view built in code. Each button tap registers a callback on the LoginManager singleton with
 * this screen's CallbackManager, then starts the login. The result comes back through
 * onActivityResult, which must hand it to the CallbackManager for the callback to run.
 */
package com.quatetia.actioncamera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Console demo of the Facebook login: the button asks for the e-mail and public profile, and the
 * access token (user id and token) or the failure is shown below it.
 */
public class FacebookLoginSimpleCoreActivity extends AppCompatActivity {

    /**
     * Created once per screen. It routes the result that onActivityResult receives to the callback
     * registered in logIn.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    TextView tv_result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button login = new Button(this);
        login.setText("Facebook login");
        tv_result = new TextView(this);
        root.addView(login);
        root.addView(tv_result);
        setContentView(root);
        login.setOnClickListener(v -> logIn());
    }

    private void logIn() {
        LoginManager loginManager = LoginManager.getInstance();
        // The callback is registered on each tap before the login starts, so it is in place when
        // the result arrives.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success, the access token carries both the user id and the token string that
                // are shown.
                tv_result.setText("userId: " + loginResult.getAccessToken().getUserId()
                        + "\ntoken: " + loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                tv_result.setText("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                tv_result.setText("error: " + error.getMessage());
            }
        });
        loginManager.logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result is passed on before super. Without this call, none of the three callback
        // methods runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
