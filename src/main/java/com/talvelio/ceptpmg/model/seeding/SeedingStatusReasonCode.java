package com.talvelio.ceptpmg.model.seeding;

import unnamed.JsonKey;

/** One reason why a seeding request was refused, as listed in SeedStatus.reasonCode. */
public class SeedingStatusReasonCode {

    @JsonKey("code")
    public String code;
    @JsonKey("description")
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
