/*
 * Promotional operations block holding texts, images, a landing link, company code, button colour
 * and a job list; only logo has a SerializedName, so Gson matches the other fields by their own
 * names.
 */
package com.lorbefen.android.business.base.model.response.interview;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 运营线上职位
 */
public class OperationSite implements Serializable {

    private static final long serialVersionUID = 4892898277762606824L;

    @SerializedName("logo")
    public String logo;

    public String backgroundImage;
    public String firstTitle;
    public String firstSummary;
    public String secondTitle;
    public String secondSummary;
    public String landingUrl;//跳转URL
    public String companyCode;//运营公司code
    public String buttonColor;//按钮颜色


    /**
     * The list's EmulateListModel items must also be Serializable for Java serialization of this
     * object to succeed.
     */
    public List<EmulateListModel> jobList;//运营普通职位列表

}
