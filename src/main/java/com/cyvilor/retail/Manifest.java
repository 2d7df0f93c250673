/*
 * Permission names declared under the app's package, kept as constants so code can refer to them
 * without retyping the strings.
 */
package com.cyvilor.retail;

public final class Manifest {
  /**
   * Each value starts with the application id.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.cyvilor.retail.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.cyvilor.retail.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.cyvilor.retail.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.cyvilor.retail.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.cyvilor.retail.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.cyvilor.retail.permission.PUSH_WRITE_PROVIDER";
  }
}
