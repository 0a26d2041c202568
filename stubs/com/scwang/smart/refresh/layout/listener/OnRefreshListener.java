// Replacement for SmartRefreshLayout (io.github.scwang90 refresh-layout-kernel 2.0.5, served): that AAR is compiled
// against the old support library (android.support NestedScrollingParent, ViewCompat, ...) and cannot load beside
// androidx without jetifier, so this small replacement keeps the same names for what the app uses.
package com.scwang.smart.refresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
