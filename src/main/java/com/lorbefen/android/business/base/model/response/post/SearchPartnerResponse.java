/*
 * Extends DefaultResponse with one public data field holding a list of PartnerModel entries.
 */
package com.lorbefen.android.business.base.model.response.post;

import com.lorbefen.android.business.publish.model.PartnerModel;
import com.lorbefen.android.network.response.DefaultResponse;

import java.util.List;

public class SearchPartnerResponse extends DefaultResponse {
    public List<PartnerModel> data;
}
