// Stand-in for Branch's deep-link SDK (an outside attribution service): the session's referring
// params are read from the link that opened the app.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private JSONObject latestReferringParams = new JSONObject();

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /**
     * Params come straight and synchronously from the link's query; the Branch SDK resolves them
     * through its service and reports them later.
     */
    public boolean initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            if (data != null) {
                for (String name : data.getQueryParameterNames()) {
                    params.put(name, data.getQueryParameter(name));
                }
                params.put("~referring_link", data.toString());
            }
        } catch (Exception e) {
            listener.onInitFinished(new JSONObject(), new BranchError(e.getMessage()));
            return false;
        }
        latestReferringParams = params;
        listener.onInitFinished(params, null);
        return true;
    }

    public JSONObject getLatestReferringParams() {
        return latestReferringParams;
    }
}
