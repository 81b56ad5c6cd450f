/*
 * Holds the custom permission string used for receiving MiPush messages.
 */
package com.jaldania.lyygbuyer;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.jaldania.lyygbuyer.permission.MIPUSH_RECEIVE";
  }
}
