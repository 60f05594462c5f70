/*
 * Stand-in for the speech-evaluation SDK's com.constraint.CoreProvideTypeEnum (the SDK is not served by
 * any registry here). Only the value the app passes to SingEngine.setServerType: CLOUD.
 */
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}
