/*
 * Stand-in for the speech-evaluation SDK's com.constraint.AudioTypeEnum (the SDK is not served by any
 * registry here). Only the value the app passes to SingEngine.setAudioType: WAV.
 */
package com.constraint;

public enum AudioTypeEnum {
    WAV
}
