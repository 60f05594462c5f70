/*
 * Stand-in for the speech-evaluation SDK's com.constraint.ResultBody (the SDK is not served by any
 * registry here): what ResultListener.onEnd receives. The app reads getCode() (0 = ended well),
 * getMessage(), and serialises it with Gson.
 */
package com.constraint;

public class ResultBody {

    private int code;
    private String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message='" + message + "'}";
    }
}
