/*
 * Holds the app's custom JPUSH_MESSAGE permission name, qualified by its package.
 */
package com.norsavan.yuein;

public final class Manifest {

  public static final class permission {

    /**
     * JPUSH_MESSAGE permission
     */
    public static final String JPUSH_MESSAGE = "com.norsavan.yuein.permission.JPUSH_MESSAGE";

  }

}
