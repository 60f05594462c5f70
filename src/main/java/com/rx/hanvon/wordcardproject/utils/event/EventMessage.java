/*
 * Immutable string payload posted through EventBus.
 */
package com.rx.hanvon.wordcardproject.utils.event;

/**
 * 用 EventBus 发给 MainActivity 的消息："" 登录失效，"1" 开始扫描蓝牙，其它为服务器上的最新固件版本
 */
public class EventMessage {

    private final String mMessage;

    private EventMessage(String message) {
        mMessage = message;
    }

    /**
     * Returns a new object on every call, not a shared instance.
     */
    public static EventMessage getInstance(String message) {
        return new EventMessage(message);
    }

    public String getMessage() {
        return mMessage;
    }
}
