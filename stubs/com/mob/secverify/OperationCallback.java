package com.mob.secverify;

import com.mob.secverify.exception.VerifyException;

/** Part of the SecVerify stand-in. */
public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
