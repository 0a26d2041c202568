/*
 * Adapts a view's platform ViewOverlay to the ViewOverlayImpl interface: the constructor fetches
 * the host's overlay once, and add and remove pass each drawable straight to it.
 */
package com.google.android.material.internal;

import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.ViewOverlay;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * View.getOverlay first exists at API 18, hence the JELLY_BEAN_MR2 floor.
 */
@RequiresApi(VERSION_CODES.JELLY_BEAN_MR2)
public class c_2 implements ViewOverlayImpl {
  public final ViewOverlay a;

  public c_2(@NonNull View host) {
    a = host.getOverlay();
  }

  @Override
  public void add(@NonNull Drawable drawable) {
    a.add(drawable);
  }

  @Override
  public void remove(@NonNull Drawable drawable) {
    a.remove(drawable);
  }
}
