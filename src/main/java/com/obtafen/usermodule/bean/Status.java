package com.obtafen.usermodule.bean;

/**
 * Outcome of a request as the screens observe it: the platform's code (1000 on success) and its
 * message. Java so that both Kotlin forms the screens use (status.code and status.getCode()) reach
 * the same getters.
 */
public class Status {
    private final int code;
    private final String msg;

    public Status(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
