/*
 * Holds the app's C2D_MESSAGE permission name as a constant, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.valdeza;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valdeza.permission.C2D_MESSAGE";
  }
}
