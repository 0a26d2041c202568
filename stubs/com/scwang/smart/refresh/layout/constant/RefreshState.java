// Replacement for SmartRefreshLayout (io.github.scwang90 refresh-layout-kernel 2.0.5, served): that AAR is compiled
// against the old support library (android.support NestedScrollingParent, ViewCompat, ...) and cannot load beside
// androidx without jetifier, so this small replacement keeps the same names for what the app uses.
package com.scwang.smart.refresh.layout.constant;

/** State of a SmartRefreshLayout (the subset of the library's states this replacement goes through). */
public enum RefreshState {
    /**
     * Lacks the library's two-level states and its isTwoLevel and isReleaseToOpening fields.
     */
    None(0, false, false, false),
    PullDownToRefresh(1, true, false, false),
    PullUpToLoad(2, true, false, false),
    PullDownCanceled(1, false, false, false),
    PullUpCanceled(2, false, false, false),
    ReleaseToRefresh(1, true, false, false),
    ReleaseToLoad(2, true, false, false),
    RefreshReleased(1, false, false, false),
    LoadReleased(2, false, false, false),
    Refreshing(1, false, true, false),
    Loading(2, false, true, false),
    RefreshFinish(1, false, false, true),
    LoadFinish(2, false, false, true);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isDragging;
    public final boolean isOpening;
    public final boolean isFinishing;

    RefreshState(int role, boolean dragging, boolean opening, boolean finishing) {
        this.isHeader = role == 1;
        this.isFooter = role == 2;
        this.isDragging = dragging;
        this.isOpening = opening;
        this.isFinishing = finishing;
    }
}
