/*
 * Takes a username and password, refuses empty fields with a toast, and otherwise calls Api.login
 * while a loading view shows and the button is disabled so a second request cannot start. On
 * success the "token" field of the JSON answer is saved through DataBaseTokenID and MainActivity
 * starts in a cleared task. On a server or connection failure the loading view hides, the button
 * is enabled again, and a toast shows the server's "message" or a fixed connection text.
 */
package com.ralledor.maxis7567.filmjazab.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.galvono.maxis7567.mstools.DataBaseTokenID;
import com.google.gson.JsonObject;
import com.onurkaganaldemir.ktoastlib.KToast;
import com.ralledor.maxis7567.filmjazab.R;
import com.ralledor.maxis7567.filmjazab.main.MainActivity;
import com.ralledor.maxis7567.filmjazab.services.Api;
import com.ralledor.maxis7567.filmjazab.services.volley.LocalError;
import com.ralledor.maxis7567.filmjazab.services.volley.RespondError;
import com.ralledor.maxis7567.filmjazab.services.volley.Response;
import com.ralledor.maxis7567.filmjazab.services.volley.ResponseError;

/**
 * Sign in with username and password. The token the server returns is stored and the main screen
 * starts afresh, so it loads the profile.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText email, password;
    private View login, loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        login = findViewById(R.id.login_login);
        loading = findViewById(R.id.login_loading);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // length() counts the raw text, so input made only of spaces passes this check.
        if (email.length() == 0 || password.length() == 0) {
            KToast.warningToast(this, "نام کاربری و رمز عبور را وارد کنید", Gravity.BOTTOM, 2000, 12323);
            return;
        }
        // Hidden again only by the error callbacks; on success the activity finishes instead.
        loading.setVisibility(View.VISIBLE);
        login.setEnabled(false);
        // The three callbacks come first and the username and password last, as Api.login takes
        // them.
        Api.login(this, new Response<JsonObject>() {
            @Override
            public void respond(JsonObject respond) {
                // Relies on the success body carrying a "token" string. It is committed before
                // MainActivity is started.
                DataBaseTokenID.WriteTokenID(LoginActivity.this, respond.get("token").getAsString());
                // A new task, so the main screen left below without a profile goes away.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, new ResponseError<JsonObject>() {
            @Override
            public void error(RespondError<JsonObject> error) {
                // The error callbacks switch to the UI thread before they touch any view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        login.setEnabled(true);
                        // Shows the server's own text from the "message" field of the error body.
                        KToast.warningToast(LoginActivity.this, error.getBody().get("message").getAsString(), Gravity.BOTTOM, 2000, 12323);
                    }
                });
            }
        }, new LocalError() {
            @Override
            public void error(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        login.setEnabled(true);
                        // Used when no server answer arrived, so there is no body to read a
                        // message from.
                        KToast.warningToast(LoginActivity.this, "خطا در اتصال به سرور", Gravity.BOTTOM, 2000, 12323);
                    }
                });
            }
        }, email.getText().toString(), password.getText().toString());
    }
}
