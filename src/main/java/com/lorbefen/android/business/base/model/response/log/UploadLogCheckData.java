/*
 * Serializable payload carrying an exist flag and a log collect id string.
 */
package com.lorbefen.android.business.base.model.response.log;

import java.io.Serializable;

public class UploadLogCheckData implements Serializable {
    private static final long serialVersionUID = -1577212548318667866L;
    public boolean exist;
    public String logCollectId;
}
