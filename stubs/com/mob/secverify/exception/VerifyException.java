package com.mob.secverify.exception;

/** Part of the SecVerify stand-in: why the one-key login failed. */
public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
