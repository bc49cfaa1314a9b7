/*
 * Pairs a display name with an iin, either read from JSON by Gson through the annotated keys or
 * built directly with the constructor.
 */
package com.talvelio.ceptpmg.model.seeding;

import com.google.gson.annotations.SerializedName;

public class IINSearchResponse {

    @SerializedName("name")
    public String name;
    @SerializedName("iin")
    public String iin;

    public IINSearchResponse(String name, String iin) {
        this.name = name;
        this.iin = iin;
    }

    public String getIin() {
        return iin;
    }

    public String getName() {
        return name;
    }

    public void setIin(String iin) {
        this.iin = iin;
    }

    public void setName(String name) {
        this.name = name;
    }
}
