/*
 * Adds a video duration, kept as a string, to the fields inherited from MediaModel.
 */
package com.lorbefen.android.business.gallery.model;

public class VideoModel extends MediaModel{

    public String duration;//时长

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
