/*
 * Holds the app's custom permission name as a string constant.
 */
package com.netease.lrsjp.netease_global;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.netease.lrsjp.netease_global.permission.C2D_MESSAGE";
  }
}
