/*
 * Tracks whether a JobMedia list has changed: bind stores an MD5Util digest of the items' titles
 * and urls, and isDiff recomputes that digest for a new list and compares the two.
 */
package com.lorbefen.android.business.publish.job.util;

import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.MD5Util;

import java.util.List;

public class JobMediaDiffer {

    public String hash;

    public JobMediaDiffer() {
        // Before any bind the stored hash is the empty string, which computeHash also returns when
        // its guard skips the list.
        hash = "";
    }

    /**
     * 根据 JobMedia 的 title 和 url计算出摘要MD5
     * @return md5 of data
     */
    public final String computeHash(@Nullable List<JobMedia> data) {
        String newHash = "";
        if (!FP.empty(data)) {
            StringBuilder salt = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                // Each item adds its title and then its url, in list order, so reordering items
                // changes the digest while changes to type, mediaId or duration do not.
                salt.append(data.get(i).title).append(data.get(i).url);
            }
            newHash = MD5Util.toMD5(salt.toString());
        }
        return newHash;
    }

    public void bind(@Nullable List<JobMedia> initData) {
        this.hash = computeHash(initData);
    }

    // 对比数据变化
    public boolean isDiff(@Nullable List<JobMedia> newData) {
        String newHash = computeHash(newData);
        return !hash.equals(newHash);
    }
}
