/*
 * Opens a Fragment as a full page inside one host activity. createIntent packs the fragment's
 * class name and its arguments into an Intent for QJActivity, and the launch methods start that
 * Intent. navigate, given the host and its Intent, rebuilds the fragment and shows it; it finishes
 * the host when no usable class is named, and it does nothing when a tagged fragment already
 * exists.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.utils.LogUtil;

/**
 * 以 Fragment 为页面的跳转：启动通用容器 {@link QJActivity}，
 * 由其 onCreate 调用 {@link #navigate(FragmentActivity, Intent)} 创建并展示 Intent 中指定的 Fragment
 * <p>
 * Intent 中：{@link #EXTRA_FRAGMENT_CLASS} 为 Fragment 全类名，其余 extras 即 Fragment 的 arguments
 */
public class FragmentLauncher {

    public static final String TAG = "FragmentLauncher";

    /** Fragment 全类名 */
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_launcher_class";
    /** 容器中 Fragment 的 tag */
    public static final String FRAGMENT_TAG = "fragment_launcher_content";

    public static void launch(@NonNull Context context, @NonNull Class<? extends Fragment> fragmentClass) {
        launchWithArguments(context, fragmentClass, null);
    }

    public static void launchWithArguments(@NonNull Context context, @NonNull Class<? extends Fragment> fragmentClass,
                                           @Nullable Bundle arguments) {
        Intent intent = createIntent(context, fragmentClass, arguments);
        // Starting an activity from a Context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchForResult(@NonNull Activity activity, @NonNull Class<? extends Fragment> fragmentClass,
                                       @Nullable Bundle arguments, int requestCode) {
        activity.startActivityForResult(createIntent(activity, fragmentClass, arguments), requestCode);
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull Class<? extends Fragment> fragmentClass,
                                      @Nullable Bundle arguments) {
        Intent intent = new Intent(context, QJActivity.class);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        // This is put after the arguments, so an argument with the same key is overwritten and
        // cannot select another fragment class.
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        return intent;
    }

    /**
     * 在容器 Activity 中创建 Intent 指定的 Fragment，并放入内容区域
     */
    public static void navigate(@NonNull FragmentActivity activity, @Nullable Intent intent) {
        String className = intent == null ? null : intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        // This covers a null Intent as well as a missing or empty class name; the host is finished
        // so it does not stay open with no content.
        if (TextUtils.isEmpty(className)) {
            LogUtil.e(TAG, "navigate: no fragment class in intent");
            activity.finish();
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            // Activity 重建时 Fragment 已由 FragmentManager 恢复
            return;
        }

        Fragment fragment;
        try {
            // Going through the FragmentManager's factory lets a custom FragmentFactory build the
            // fragment; an unknown class, or one that is not a Fragment, comes back as
            // InstantiationException.
            fragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), className);
        } catch (Fragment.InstantiationException e) {
            LogUtil.e(TAG, "navigate: cannot instantiate " + className, e);
            activity.finish();
            return;
        }

        // intent is non-null here, because a null one returned above. The extras are copied, so
        // removing the class key leaves the Intent itself unchanged and the fragment receives only
        // the caller's arguments, or an empty Bundle.
        Bundle arguments = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        arguments.remove(EXTRA_FRAGMENT_CLASS);
        fragment.setArguments(arguments);

        // The tag is what the restore check above looks for; android.R.id.content is the
        // activity's root content view.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                .commit();
    }
}
