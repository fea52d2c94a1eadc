/*
 * Holds the integer ids for bindable properties that InnerBrLookup maps back to names.
 */
package com.melsanor.kan_dian;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
