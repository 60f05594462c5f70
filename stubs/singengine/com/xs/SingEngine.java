/*
 * Stand-in for the cloud speech-evaluation SDK's com.xs.SingEngine (the SDK is not served by any
 * registry here, and its cloud cannot be reached). A plain stand-in, not a rebuilt engine: of what the
 * app sets, only the listener and the app key are kept, and startWithPCM does what the cloud does with
 * the app's keys, which are placeholders ("YOUR_APP_KEY"): it refuses them. No key is valid here (none
 * is made), so every start ends, on a background thread, in ResultListener.onEnd with ERROR_INVALID_KEY
 * and a message; onResult (the score) is never called.
 */
package com.xs;

import android.content.Context;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.xs.impl.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine {

    /** The end code of a start whose app key the cloud does not accept. */
    private static final int ERROR_INVALID_KEY = 60001;

    private ResultListener mListener;
    private JSONObject mNewCfg;

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setAudioType(AudioTypeEnum audioType) {
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
    }

    public void setLogLevel(int logLevel) {
    }

    public void disableVolume() {
    }

    public void setOpenVad(boolean openVad, String vadRes) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey);
    }

    public void setNewCfg(JSONObject cfg) {
        mNewCfg = cfg;
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setAuthInfo(String warrantId, String expireAt) {
    }

    public void createEngine() {
    }

    public JSONObject buildStartJson(String uid, JSONObject request) throws JSONException {
        return new JSONObject();
    }

    public void setStartCfg(JSONObject cfg) {
    }

    public void startWithPCM(String path) {
        final String appKey = mNewCfg.optString("appKey");
        new Thread() {
            @Override
            public void run() {
                // No app key is valid: the cloud that would accept one is not here, and none is made.
                mListener.onEnd(new ResultBody(ERROR_INVALID_KEY, "app key not authorised: " + appKey));
            }
        }.start();
    }

    public void cancel() {
        // Nothing to stop: a start is refused at once.
    }
}
