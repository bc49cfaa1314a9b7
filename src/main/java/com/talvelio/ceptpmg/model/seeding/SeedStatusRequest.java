/*
 * Wraps one reference string for a status query. Gson serialises it under the JSON key value,
 * which the annotation fixes whatever the Java field is called.
 */
package com.talvelio.ceptpmg.model.seeding;

import com.google.gson.annotations.SerializedName;

/** Request body of the seeding status query: the reference that the fresh or re-seeding request returned. */
public class SeedStatusRequest {

    @SerializedName("value")
    public String value;

    public SeedStatusRequest(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
