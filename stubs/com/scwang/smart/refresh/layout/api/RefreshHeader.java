// Replacement for SmartRefreshLayout (io.github.scwang90 refresh-layout-kernel 2.0.5, served): that AAR is compiled
// against the old support library (android.support NestedScrollingParent, ViewCompat, ...) and cannot load beside
// androidx without jetifier, so this small replacement keeps the same names for what the app uses.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/** A header shown by SmartRefreshLayout above its content while pulling / refreshing. */
public interface RefreshHeader {
    /** The view added to the layout. */
    @NonNull
    View getView();

    /** Called on every state change of the layout it belongs to. */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
