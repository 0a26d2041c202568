/*
 * Groups two lists of EmulateListModel entries, each entry a code paired with a name.
 */
package com.lorbefen.android.business.base.model.response.interview;

import java.util.List;

public class EmulateInterviewCompanyData {
    // 热门行业
    public List<EmulateListModel> categoryList;
    // 热门公司
    public List<EmulateListModel> companyList;
}
