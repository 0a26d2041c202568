/*
 * ImageModel that also carries an int cardType.
 */
package com.lorbefen.android.business.publish.model;

import com.lorbefen.android.business.gallery.model.ImageModel;

public class SquareModel extends ImageModel {

    public int cardType;
}
