/*
 * Contract for types that supply an avatar string and a name, such as PartnerModel.
 */
package com.lorbefen.android.business.publish.model;

public abstract class TagModel {

    public abstract String getAvatar();
    public abstract String getName();
}
