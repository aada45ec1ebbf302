/*
 * Permission name constants; C2D_MESSAGE guards the push broadcast sent by GCMIntentService and
 * received by HomeScreenActivity.
 */
package com.obtaren.tag;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.obtaren.tag.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.obtaren.tag.permission.MAPS_RECEIVE";
  }
}
