/*
 * Concrete overlay class that only passes its context, host view and requesting view to the
 * ViewOverlayApi14 constructor and adds no behaviour of its own.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class b_2 extends ViewOverlayApi14 {

  public b_2(Context context, ViewGroup hostView, View requestingView) {
    super(context, hostView, requestingView);
  }
}
