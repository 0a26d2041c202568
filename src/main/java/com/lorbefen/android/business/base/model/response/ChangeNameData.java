/*
 * User data returned after a name change; the fixed serialVersionUID keeps Java-serialized copies
 * readable.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class ChangeNameData implements Serializable {
    private static final long serialVersionUID = -1577212548318667866L;

    public String mobile;
    public String id;
    public String avatar;
    public String username;
}
