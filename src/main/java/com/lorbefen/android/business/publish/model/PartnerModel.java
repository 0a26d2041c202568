/*
 * Partner user read by Gson, with id, name, avatar and a nested job identity, exposing name and
 * avatar through TagModel.
 */
package com.lorbefen.android.business.publish.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartnerModel extends TagModel implements Serializable {

    /**
     * JSON key "id" fills userId.
     */
    @SerializedName("id")
    public int userId;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("jobIdentity")
    public JobIdentity jobIdentity;

    /**
     * Nested object under "jobIdentity": companyName fills company and title fills jobDesc.
     */
    public static class JobIdentity {

        @SerializedName("companyName")
        public String company;

        @SerializedName("title")
        public String jobDesc;
    }

    /**
     * Builds eleven entries: one for user 48, then the same model2 instance added ten times, so
     * changing one of those ten changes all of them. Avatar and the nested identity fields stay
     * null.
     */
    public static List<PartnerModel> getTestData() {
        List<PartnerModel> data = new ArrayList<>();
        PartnerModel model = new PartnerModel();
        model.userId = 48;
        model.name = "sample_user";
        model.jobIdentity = new JobIdentity();
        data.add(model);

        PartnerModel model2 = new PartnerModel();
        model2.userId = 14;
        model2.name = "demo_user";
        model2.jobIdentity = new JobIdentity();
        for (int i = 0; i < 10; i++) {
            data.add(model2);
        }
        return data;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getName() {
        return name;
    }
}
