// Stand-in for the maker's unpublished com.jalvavik base.foundation library (this class is missing from
// the tree): small working replacement on Gson (honours @SerializedName).
package com.jalvavik.base.foundation.utils.codec;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
