/*
 * Pulls one image URL, video id, play URL or subtitle flag out of a Media record whose mediaJson
 * holds a JSON payload. The two parse methods check mediaType and deserialize mediaJson with
 * GsonUtil into a MediaFile or Video, returning null on a null media, empty JSON or a type
 * mismatch. The video methods then scan playAddressList in a fixed priority order and fall back to
 * its first entry. Every member is static and no state is shared.
 */
package com.lorbefen.android.business.interview.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.media.Media;
import com.lorbefen.android.business.base.model.response.media.MediaFile;
import com.lorbefen.android.business.base.model.response.media.MediaType;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.business.base.model.response.media.VideoDefinition;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.utils.FP;

public class MediaFilterUtil {
    public static final String TAG = "MediaFilterUtil";
    /**
     * Preferred definition in the subtitle-based selection and in hadSubtitle; changing it shifts
     * which entry wins their first pass.
     */
    public static final VideoDefinition DEFAULT_DEFINITION = VideoDefinition.SD;

    @Nullable
    public static String filterImageUrl(@Nullable Media media) {
        MediaFile file = parseImageType(media);
        return file == null ? null : file.url;
    }

    /**
     * Matches each entry's definition string against definition.getValue(); when no entry matches,
     * the first list entry's videoId is returned instead of null.
     */
    public static String filterVideoIdByDefinition(@Nullable Media media, VideoDefinition definition) {
        Video video = parseVideoType(media);
        if (video == null || FP.empty(video.playAddressList)) {
            return null;
        }
        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && definition.getValue().equals(playAddress.definition)) {
                return playAddress.videoId;
            }
        }
        return video.playAddressList.get(0).videoId;
    }

    /**
     * Three passes: an SD entry whose hasSubtitle equals isSubtitled, then any entry with that
     * hasSubtitle, then the first entry. For example, [HD with subtitle, SD without] and
     * isSubtitled=true yields the HD id, because no SD entry has a subtitle.
     */
    public static String filterVideoIdBySubtitled(@Nullable Media media, boolean isSubtitled) {
        Video video = parseVideoType(media);
        if (video == null || FP.empty(video.playAddressList)) {
            return null;
        }
        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && DEFAULT_DEFINITION.getValue().equals(playAddress.definition) && playAddress.hasSubtitle == isSubtitled) {
                return playAddress.videoId;
            }
        }

        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && playAddress.hasSubtitle == isSubtitled) {
                return playAddress.videoId;
            }
        }

        return video.playAddressList.get(0).videoId;
    }

    /**
     * Same matching and first-entry fallback as filterVideoIdByDefinition, but returns playUrl.
     */
    public static String filterVideoUrlByDefinition(@Nullable Media media, @NonNull VideoDefinition definition) {
        Video video = parseVideoType(media);
        if (video == null || FP.empty(video.playAddressList)) {
            return null;
        }
        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && definition.getValue().equals(playAddress.definition)) {
                return playAddress.playUrl;
            }
        }
        return video.playAddressList.get(0).playUrl;
    }

    /**
     * Takes an already parsed Video, so no mediaType check or JSON parse happens here; the pass
     * order matches filterVideoIdBySubtitled.
     */
    public static String filterVideoUrlBySubtitled(@Nullable Video video, boolean isSubtitled) {
        if (video == null || FP.empty(video.playAddressList)) {
            return null;
        }
        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && DEFAULT_DEFINITION.getValue().equals(playAddress.definition) && playAddress.hasSubtitle == isSubtitled) {
                return playAddress.playUrl;
            }
        }

        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && playAddress.hasSubtitle == isSubtitled) {
                return playAddress.playUrl;
            }
        }

        return video.playAddressList.get(0).playUrl;
    }

    /**
     * Any non-null entry with hasSubtitle set makes this true; the SD pass only returns earlier.
     */
    public static boolean hadSubtitle(@Nullable Media media) {
        Video video = parseVideoType(media);
        if (video == null || FP.empty(video.playAddressList)) {
            return false;
        }
        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && DEFAULT_DEFINITION.getValue().equals(playAddress.definition) && playAddress.hasSubtitle) {
                return true;
            }
        }

        for (Video.PlayAddress playAddress : video.playAddressList) {
            if (playAddress != null && playAddress.hasSubtitle) {
                return true;
            }
        }

        return video.playAddressList.get(0).hasSubtitle;
    }

    @Nullable
    public static MediaFile parseImageType(@Nullable Media media) {
        // A null media or empty JSON returns null before the type is examined.
        if (media == null || FP.empty(media.mediaJson)) {
            return null;
        }
        // Both IMAGE and FILE media deserialize as MediaFile; any other type yields null.
        if (MediaType.IMAGE.getType().equals(media.mediaType) || MediaType.FILE.getType().equals(media.mediaType)) {
            return GsonUtil.StringToObject(media.mediaJson, MediaFile.class);
        }
        return null;
    }

    @Nullable
    public static Video parseVideoType(@Nullable Media media) {
        if (media == null || FP.empty(media.mediaJson)) {
            return null;
        }
        // Only VIDEO media is parsed, so a Media of another type is never deserialized as a Video.
        if (MediaType.VIDEO.getType().equals(media.mediaType)) {
            return GsonUtil.StringToObject(media.mediaJson, Video.class);
        }
        return null;
    }
}
