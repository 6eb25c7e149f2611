/*
 * Holds the app's custom cloud-to-device messaging permission name as a constant.
 */
package com.zallavio.wordsinapic.soccer;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zallavio.wordsinapic.soccer.permission.C2D_MESSAGE";
  }
}
