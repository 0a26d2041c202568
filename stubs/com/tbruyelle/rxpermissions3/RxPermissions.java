// Stand-in for RxPermissions 3 (com.github.tbruyelle:rxpermissions, not served): small working replacement.
//
// Checks runtime permissions with ContextCompat.checkSelfPermission and requests the missing ones for
// real through a headless androidx Fragment (Fragment.requestPermissions -> onRequestPermissionsResult),
// emitting the outcome as RxJava 3 Observables:
//   request(perms...)     -> one Boolean (true when every permission is granted), then completes
//   requestEach(perms...) -> one Permission per permission, in the given order, then completes
// Permissions already granted are answered at once without a dialog. The request starts on subscription
// (moved to the main thread if needed); results arrive on the main thread.
// The host (activity or fragment) is resolved when a request is made, so an RxPermissions may be created
// before its fragment is attached. Under Robolectric a request shows up as
// shadowOf(activity).getLastRequestedPermission() and a started REQUEST_PERMISSIONS intent; answer it as Android does,
// shadowOf(activity).receiveResult(that intent, RESULT_OK, its names and results extras), after
// shadowOf(application).grantPermissions(...) for a grant (a direct onRequestPermissionsResult leaves the activity's
// request in progress, and Android cancels the next one at once).
package com.tbruyelle.rxpermissions3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class RxPermissions {
    static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions3.RxPermissions.Headless";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** True when the permission is granted (always true below Android 6). */
    public boolean isGranted(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = activity != null ? activity : (fragment != null ? fragment.getContext() : null);
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true if all the permissions are granted (asking for the missing ones), false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(results -> {
            for (Permission permission : results) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one Permission per requested permission, asking for the missing ones. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            if (permissions == null || permissions.length == 0) {
                emitter.onError(new IllegalArgumentException("RxPermissions.request/requestEach requires at least one permission"));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                start(permissions, emitter);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> start(permissions, emitter));
            }
        });
    }

    private void start(String[] permissions, ObservableEmitter<Permission> emitter) {
        if (emitter.isDisposed()) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission) && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            for (String permission : permissions) {
                emitter.onNext(new Permission(permission, true, false));
            }
            emitter.onComplete();
            return;
        }
        HeadlessFragment headless;
        try {
            headless = obtainHeadlessFragment();
        } catch (RuntimeException e) {
            emitter.onError(e);
            return;
        }
        headless.request(permissions, missing.toArray(new String[0]), emitter);
    }

    private HeadlessFragment obtainHeadlessFragment() {
        FragmentManager manager;
        if (activity != null) {
            manager = activity.getSupportFragmentManager();
        } else if (fragment != null) {
            manager = fragment.getChildFragmentManager();
        } else {
            throw new IllegalStateException("RxPermissions has no host");
        }
        Fragment existing = manager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof HeadlessFragment) {
            return (HeadlessFragment) existing;
        }
        HeadlessFragment headless = new HeadlessFragment();
        manager.beginTransaction().add(headless, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return headless;
    }

    /** The invisible fragment that owns the permission requests. */
    public static class HeadlessFragment extends Fragment {
        private final Map<Integer, PendingRequest> pending = new HashMap<>();
        private int nextRequestCode = 1;

        public HeadlessFragment() {
        }

        void request(String[] all, String[] missing, ObservableEmitter<Permission> emitter) {
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode >= 0xff ? 1 : nextRequestCode + 1;
            pending.put(requestCode, new PendingRequest(all, emitter));
            requestPermissions(missing, requestCode);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PendingRequest request = pending.remove(requestCode);
            if (request == null) {
                return;
            }
            Map<String, Boolean> answered = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                answered.put(permissions[i], i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            for (String permission : request.all) {
                Boolean result = answered.get(permission);
                boolean granted = result != null ? result : isGrantedNow(permission);
                boolean rationale = !granted && shouldShowRequestPermissionRationale(permission);
                if (!request.emitter.isDisposed()) {
                    request.emitter.onNext(new Permission(permission, granted, rationale));
                }
            }
            if (!request.emitter.isDisposed()) {
                request.emitter.onComplete();
            }
        }

        private boolean isGrantedNow(String permission) {
            Context context = getContext();
            return context != null
                    && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private static final class PendingRequest {
        final String[] all;
        final ObservableEmitter<Permission> emitter;

        PendingRequest(String[] all, ObservableEmitter<Permission> emitter) {
            this.all = all;
            this.emitter = emitter;
        }
    }
}
