/*
 * Stand-in for the speech-evaluation SDK's com.xs.impl.ResultListener (the SDK is not served by any
 * registry here). The callbacks CardTypeActivity overrides, with the signatures it overrides them with
 * (onPlayCompeleted is spelt as the app spells it).
 */
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface ResultListener {

    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] buffer, int size);

    void onRecordLengthOut();

    void onReady();

    void onPlayCompeleted();

    void onRecordStop();
}
