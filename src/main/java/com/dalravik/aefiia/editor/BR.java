/*
 * Data-binding id constants; the only one defined is _all, value 0.
 */
package com.dalravik.aefiia.editor;

public class BR {
  public static final int _all = 0;
}
