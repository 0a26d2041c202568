/*
 * Keeps JobMediaWrap objects in one process-wide map keyed by a tag string, reached through a
 * lazily created singleton, so a wrap saved in one place can be read or removed elsewhere by the
 * same tag.
 */
package com.lorbefen.android.business.publish.job.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.publish.job.bean.JobMediaWrap;

import java.util.HashMap;
import java.util.Map;

public class JobMediaManager {

    public static volatile JobMediaManager instance;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock still see a fully
     * built instance.
     */
    public static JobMediaManager getInstance() {
        if (instance == null) {
            synchronized (JobMediaManager.class) {
                if (instance == null) {
                    instance = new JobMediaManager();
                }
            }
        }
        return instance;
    }

    public final Map<String, JobMediaWrap> medias = new HashMap<>();

    public void saveMedia(@NonNull String tag, @NonNull JobMediaWrap jobMediaWrap) {
        // Saving under an existing tag replaces the earlier wrap.
        medias.put(tag, jobMediaWrap);
    }

    @Nullable
    public JobMediaWrap getMedia(@NonNull String tag) {
        return medias.get(tag);
    }

    public void deleteMedia(@NonNull String tag) {
        medias.remove(tag);
    }
}
