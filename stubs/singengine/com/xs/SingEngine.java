/*
 * Stand-in for the cloud speech-evaluation SDK's com.xs.SingEngine (the SDK is not served by any
 * registry here, and its cloud cannot be reached). A plain stand-in, not a rebuilt engine: the setters
 * keep what they are given, and startWithPCM does what the cloud does with the app's keys, which are
 * placeholders ("YOUR_APP_KEY"): it refuses them. No key is valid here (none is made), so every start
 * ends, on a background thread, in ResultListener.onEnd with ERROR_INVALID_KEY and a message; onResult
 * (the score) is never called.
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

    private Context mContext;
    private ResultListener mListener;
    private AudioTypeEnum mAudioType;
    private CoreProvideTypeEnum mServerType;
    private int mLogLevel;
    private boolean mVolumeEnabled = true;
    private boolean mOpenVad;
    private String mVadRes;
    private JSONObject mNewCfg;
    private int mSampleRate;
    private String mWarrantId;
    private String mExpireAt;
    private JSONObject mStartCfg;

    private SingEngine(Context context) {
        mContext = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setAudioType(AudioTypeEnum audioType) {
        mAudioType = audioType;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        mServerType = serverType;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public void disableVolume() {
        mVolumeEnabled = false;
    }

    public void setOpenVad(boolean openVad, String vadRes) {
        mOpenVad = openVad;
        mVadRes = vadRes;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("secretKey", secretKey);
        return json;
    }

    public void setNewCfg(JSONObject cfg) {
        mNewCfg = cfg;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setAuthInfo(String warrantId, String expireAt) {
        mWarrantId = warrantId;
        mExpireAt = expireAt;
    }

    public void createEngine() {
    }

    public JSONObject buildStartJson(String uid, JSONObject request) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("request", request);
        return json;
    }

    public void setStartCfg(JSONObject cfg) {
        mStartCfg = cfg;
    }

    public void startWithPCM(String path) {
        final String appKey = mNewCfg == null ? "" : mNewCfg.optString("appKey");
        new Thread() {
            @Override
            public void run() {
                // No app key is valid: the cloud that would accept one is not here, and none is made.
                if (mListener != null) {
                    mListener.onEnd(new ResultBody(ERROR_INVALID_KEY, "app key not authorised: " + appKey));
                }
            }
        }.start();
    }

    public void cancel() {
        // Nothing to stop: a start is refused at once.
    }
}
