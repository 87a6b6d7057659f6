package com.ds.voicechat.data.remote.bean;

/**
 * Base of the server's response beans.
 */
public class BaseBean<T> {
}
