/*
 * Three checks over one PublishModel, each a short-circuit OR of content tests, widening from
 * media only, to anything postable, to any edit at all.
 */
package com.lorbefen.android.business.publish.util;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.publish.model.PublishModel;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

/**
 * 发布页面的内容判断逻辑
 */
public class PublishInteractionManager {

    public boolean allowPublish(@NonNull PublishModel model) {
        return !FP.empty(model.getText()) || !FP.empty(model.getPicturePaths()) || !FP.empty(model.getVideoPath()) || model.getLink() != null;
    }

    public boolean hasMediaContent(@NonNull PublishModel model) {
        // Same as allowPublish minus the text test, so text alone yields false.
        return !FP.empty(model.getPicturePaths()) || !FP.empty(model.getVideoPath()) || model.getLink() != null;
    }

    public boolean hasPublishContent(@NonNull PublishModel model) {
        // Also true when partners were added, the time differs from the default string, or the job
        // identity no longer matches or changed from the original; getOccurStr() and
        // getJobIdentity() must be non-null when reached.
        return !FP.empty(model.getText())
            || !FP.empty(model.getPicturePaths())
            || !FP.empty(model.getVideoPath())
            || model.getLink() != null
            || !FP.empty(model.getHighlightPartners())
            || !model.getOccurStr().equals(DisplayUtil.getString(R.string.publish_time_content))
            || !model.isJobIdentityMatch()
            || !model.getJobIdentity().equals(model.getOriginalJobIdentity());
    }
}
