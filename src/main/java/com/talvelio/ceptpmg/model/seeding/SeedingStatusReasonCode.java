/*
 * Holds one code and description pair that Gson maps from the JSON keys code and description. The
 * constructor and setters store whatever they are given without checks, so either field may hold
 * null.
 */
package com.talvelio.ceptpmg.model.seeding;

import com.google.gson.annotations.SerializedName;

/** One reason why a seeding request was refused, as listed in SeedStatus.reasonCode. */
public class SeedingStatusReasonCode {

    /**
     * The code and description are independent, so a maintainer reading the list must not assume
     * either one is present.
     */
    @SerializedName("code")
    public String code;
    @SerializedName("description")
    public String description;

    public SeedingStatusReasonCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
