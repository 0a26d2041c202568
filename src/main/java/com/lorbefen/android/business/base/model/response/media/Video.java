/*
 * Describes a playable video with an id, duration, cover, title and a list of PlayAddress
 * variants, each giving a URL, size, definition, format and flags. Both classes are Parcelable:
 * writeToParcel and the Parcel constructor of each class walk the fields in the same order. Video
 * hands its list to PlayAddress.CREATOR, so one Video parcel carries all of its addresses.
 */
package com.lorbefen.android.business.base.model.response.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorbefen.android.utils.FP;

import java.util.List;

public class Video implements IMedia, Parcelable {
    public String videoId;
    public long   duration;
    public String coverUrl;
    public List<PlayAddress> playAddressList;
    public String videoTitle;

    @Override
    public String toString() {
        // Logs the play address list only as a count, or NULL when FP.empty is true for it, so the
        // addresses themselves never reach the log.
        return "\nVideo\n" +
                "{\n" +
                "\tvideoId:" + videoId + "\n" +
                "\tduration:" + duration + "\n" +
                "\tcoverUrl:" + coverUrl + "\n" +
                "\tplayAddressList:" + (!FP.empty(playAddressList) ? playAddressList.size() : "NULL") + "\n" +
                "\tvideoTitle:" + videoTitle + "\n" +
                "}";
    }

    /**
     * The only constructor, so a Video is built solely from a Parcel that writeToParcel filled in
     * the same order.
     */
    public Video(Parcel in) {
        this.videoId = in.readString();
        this.duration = in.readLong();
        this.coverUrl = in.readString();
        // createTypedArrayList pairs with writeTypedList below: the length is stored first, then
        // each element through PlayAddress.CREATOR, and a list written as null reads back as null.
        this.playAddressList = in.createTypedArrayList(PlayAddress.CREATOR);
        this.videoTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is videoId, duration, coverUrl, list, title and must stay in step with the Parcel
        // constructor.
        dest.writeString(this.videoId);
        dest.writeLong(this.duration);
        dest.writeString(this.coverUrl);
        dest.writeTypedList(this.playAddressList);
        dest.writeString(this.videoTitle);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };


    /**
     * One playable rendition of a video; the enclosing Video keeps several of them in
     * playAddressList.
     */
    public static class PlayAddress implements Parcelable {
        public String videoId;
        public String md5;
        public String playUrl;
        public int width;
        public int height;
        public String definition;
        public String format;
        public int encrypt;
        public boolean hasSubtitle;

        @Override
        public String toString() {
            // The string built here covers every field except hasSubtitle.
            return "\nPlayAddress\n" +
                    "{\n" +
                    "\tvideoId:" + videoId + "\n" +
                    "\tmd5:" + md5 + "\n" +
                    "\tplayUrl:" + playUrl + "\n" +
                    "\twidth:" + width + "\n" +
                    "\theight:" + height + "\n" +
                    "\tdefinition:" + definition + "\n" +
                    "\tformat:" + format + "\n" +
                    "\tencrypt:" + encrypt + "\n" +
                    "}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.videoId);
            dest.writeString(this.md5);
            dest.writeString(this.playUrl);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.definition);
            dest.writeString(this.format);
            dest.writeInt(this.encrypt);
            // Parcel here stores the boolean as an int: true becomes 1 and false becomes 0.
            dest.writeInt(this.hasSubtitle ? 1 : 0);
        }

        public PlayAddress(Parcel in) {
            this.videoId = in.readString();
            this.md5 = in.readString();
            this.playUrl = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.definition = in.readString();
            this.format = in.readString();
            this.encrypt = in.readInt();
            // Any positive int reads back as true, so the 1 written for true restores true and 0
            // restores false.
            this.hasSubtitle = in.readInt() > 0;
        }

        /**
         * Video's constructor passes this CREATOR to createTypedArrayList to rebuild each list
         * element.
         */
        public static final Creator<PlayAddress> CREATOR = new Creator<PlayAddress>() {
            @Override
            public PlayAddress createFromParcel(Parcel source) {
                return new PlayAddress(source);
            }

            @Override
            public PlayAddress[] newArray(int size) {
                return new PlayAddress[size];
            }
        };
    }

}
