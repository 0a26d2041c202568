/*
 * JSON key names read by PhotoBrowserItem's @SerializedName annotations; changing one changes the
 * wire format.
 */
package com.lorbefen.android.business.browser.constant;

public interface PhotoBrowserJsonConstant {
    String IMAGES = "list";
    String INDEX = "index";

    String TITLE = "title";
    String URL = "url";
    String WIDTH = "width";
    String HEIGHT = "height";
    String TYPE = "type";
    String TYPE_IMAGE = "imageType";
    String DESCRIBE = "desc";
}
