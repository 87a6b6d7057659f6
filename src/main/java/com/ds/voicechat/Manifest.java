/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.ds.voicechat;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.ds.voicechat.permission.MIPUSH_RECEIVE";
  }
}
