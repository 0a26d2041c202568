// Stand-in for RxPermissions 3 (com.github.tbruyelle:rxpermissions, not served): small working replacement.
// The outcome of one runtime-permission request, as emitted by RxPermissions.requestEach.
package com.tbruyelle.rxpermissions3;

/**
 * No equals or hashCode here, unlike the library's class.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /** Only meaningful when not granted: false then means "denied, don't ask again" (or never asked). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
