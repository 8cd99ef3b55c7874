/*
 * Declares KeyHelper, a public class with no fields or methods.
 */
package com.valdeza;

public class KeyHelper  {
}
