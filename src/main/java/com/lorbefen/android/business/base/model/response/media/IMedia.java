/*
 * Empty marker interface, implemented by Video so media values can be handled through one type.
 */
package com.lorbefen.android.business.base.model.response.media;

public interface IMedia {
}
