/*
 * Decides at launch whether the user sees the normal home screen or the web portal. onStart opens
 * a Branch session. When the session finishes, the latest referring parameters are checked, and
 * qualifying links store the referring link, the logging switch, the load URL and the deep-link
 * flag. navigateToApp then makes sure an advertising ID is cached, fetching it on a background
 * thread if needed. Only after that does sendToTheHome read the deep-link flag and open
 * InternalActivity or HomeActivity.
 */
package com.pelravex.wakti.games.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelravex.wakti.games.HomeActivity;
import com.pelravex.wakti.games.R;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private TextView mTextViewVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_splash);
        } catch (Exception e) {
            Logcat.e(tag, "home error " + e.toString());
        }
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
    }


    public static final String tag = "SplashActivity";

    @Override
    protected void onStart() {
        super.onStart();
        Logcat.e(tag, "onStart");

        // When an existing task is brought to the front, this instance closes instead of starting
        // another session and navigation.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setupVersionDetails();

        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Logcat.e("BRANCH SDK", referringParams.toString());
                    JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();
                    Logcat.e("sessions params :", sessionParams.toString());
                    processDeepLinkParams(sessionParams);
                } else {
                    Logcat.e("BRANCH SDK", error.getMessage());
                }
                // Navigation runs whether or not Branch reported an error. Without fresh
                // parameters, a deep-link flag stored on an earlier launch still decides the
                // screen.
                navigateToApp();
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the intent makes the next onStart hand the new link data to Branch.
        this.setIntent(intent);
    }

    private void navigateToApp() {
        // Also fetches when the stored ID is empty, which is what remains after an earlier failed
        // fetch, because generateAdvertisingId returns an empty string on error.
        if (Utility.getAdvertisingID(this) == null || Utility.getAdvertisingID(this).equals("")) {
            new AsyncTask<Context, Void, String>() {

                @Override
                protected String doInBackground(Context... contexts) {
                    Context context = contexts[0];
                    String advertisingId = Utility.generateAdvertisingId(context);
                    Logcat.e("info", "GoogleAdId read " + advertisingId);
                    Utility.setAdvertisingID(context, advertisingId);
                    return advertisingId;
                }

                @Override
                protected void onPostExecute(String id) {
                    Logcat.e("gpsadid", "id->" + id);
                    Utility.setAdvertisingID(SplashActivity.this, id);
                    sendToTheHome();
                }
            }.execute(this);
        } else {
            sendToTheHome();
        }
    }

    private void sendToTheHome() {
        if (Utility.isDeeplinkUser(this)) {
            startActivity(new Intent(this, InternalActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    public void setupVersionDetails() {
        try {
            mTextViewVersion = findViewById(R.id.textview_version);
            mTextViewVersion.setText("Version: 1.1");
        } catch (Exception e) {
        }
    }

    public void processDeepLinkParams(JSONObject params) {
        try {
            // For premium users the method returns at once, so later deep links cannot change
            // their load URL or flags.
            if (Utility.isPremiumUser(this)) {
                return;
            }
            // && binds tighter than ||, so this reads as (source equals ma) or (OP equals BA).
            if (params.has(ConstParams.KEY_SOURCE) && params.get(ConstParams.KEY_SOURCE).toString().equals(ConstParams.KEY_MA)
                    || params.has(ConstParams.KEY_OP) && params.get(ConstParams.KEY_OP).toString().equals(ConstParams.KEY_BA)) {

                try {
                    Utility.getReferringLinkFromDeeplink(params, this);
                } catch (Exception e) {
                }

                Utility.setLogs(params);

                if (params != null) {
                    try {
                        if (params.has(ConstParams.KEY_LOAD_URL) && !params.isNull(ConstParams.KEY_LOAD_URL)) {
                            // Load url
                            Utility.setLoadURL(this, "https://" + params.get(ConstParams.KEY_LOAD_URL).toString());
                        }
                    } catch (Exception e) {
                    }
                }
                // Only OP=BA sets the deep-link flag. A link matching only source=ma stores the
                // other values but still leads to HomeActivity, unless the flag was set on an
                // earlier launch.
                if (params.has(ConstParams.KEY_OP) && params.get(ConstParams.KEY_OP).toString().equals(ConstParams.KEY_BA)) {
                    Utility.setDeeplinkUser(this, true);
                }
            }
        } catch (JSONException ex) {
            Logcat.e("json problem", ex.toString());
        }
    }
}
