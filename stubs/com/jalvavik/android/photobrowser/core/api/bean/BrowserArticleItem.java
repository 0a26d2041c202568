// Stand-in for the maker's unpublished photo browser (com.jalvavik.android.photobrowser, not served):
// small working replacement; see core/api/PhotoBrowser.
package com.jalvavik.android.photobrowser.core.api.bean;

import com.jalvavik.base.foundation.utils.net.mime.MimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items the browser pages through, parsed from the app's JSON:
 *     {"index": 0, "list": [{"url": "...", "type": "image"|"video", "width": 0, "height": 0,
 *                            "title": "...", "imageType": "..."}, ...]}
 * ("images" is accepted for "list", "imageIndex" for "index", and a plain string entry is a url).
 * An item is a video when its type is "video", or, without a type, when its url has a video extension.
 */
public class BrowserArticleItem {
    public final int index;
    public final List<Media> items;

    public BrowserArticleItem(int index, List<Media> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        this.index = this.items.isEmpty() ? 0 : Math.max(0, Math.min(index, this.items.size() - 1));
    }

    public static BrowserArticleItem parse(JSONObject json) {
        List<Media> items = new ArrayList<>();
        if (json == null) {
            return new BrowserArticleItem(0, items);
        }
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            list = json.optJSONArray("images");
        }
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                Object entry = list.opt(i);
                if (entry instanceof JSONObject) {
                    JSONObject object = (JSONObject) entry;
                    String url = object.isNull("url") ? null : object.optString("url", null);
                    if (url != null) {
                        items.add(new Media(url, object.isNull("type") ? null : object.optString("type", null),
                                object.optInt("width"), object.optInt("height"),
                                object.isNull("title") ? null : object.optString("title", null),
                                object.isNull("imageType") ? null : object.optString("imageType", null)));
                    }
                } else if (entry instanceof String) {
                    items.add(new Media((String) entry, null, 0, 0, null, null));
                }
            }
        }
        int index = json.has("index") ? json.optInt("index") : json.optInt("imageIndex");
        return new BrowserArticleItem(index, items);
    }

    public static class Media {
        public final String url;
        public final String type;
        public final int width;
        public final int height;
        public final String title;
        public final String imageType;

        public Media(String url, String type, int width, int height, String title, String imageType) {
            this.url = url;
            this.type = type;
            this.width = width;
            this.height = height;
            this.title = title;
            this.imageType = imageType;
        }

        public boolean isVideo() {
            if (type != null && !type.isEmpty()) {
                return "video".equalsIgnoreCase(type);
            }
            return MimeUtil.isVideoPath(url);
        }
    }
}
