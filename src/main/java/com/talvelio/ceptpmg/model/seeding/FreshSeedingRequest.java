/*
 * Carries the five values for a fresh seeding call, all set at construction and readable or
 * replaceable through plain accessors; unlike ReSeedingRequest it has no previousIIN. It has no
 * serialization annotations and no no-argument constructor. No field is validated, so null or
 * blank values pass through unchanged.
 */
package com.talvelio.ceptpmg.model.seeding;

public class FreshSeedingRequest {

    public String accountNumber;
    public String aadhaarNumber;
    /**
     * Kept beside aadhaarNumber as a separate value; nothing here compares the two.
     */
    public String finacleAadhaarNumber;
    public String facilityId;
    public String cifId;

    public FreshSeedingRequest(String accountNumber, String aadhaarNumber, String finacleAadhaarNumber, String facilityId, String cifId) {
        this.accountNumber = accountNumber;
        this.aadhaarNumber = aadhaarNumber;
        this.finacleAadhaarNumber = finacleAadhaarNumber;
        this.facilityId = facilityId;
        this.cifId = cifId;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCifId() {
        return cifId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getFinacleAadhaarNumber() {
        return finacleAadhaarNumber;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setCifId(String cifId) {
        this.cifId = cifId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public void setFinacleAadhaarNumber(String finacleAadhaarNumber) {
        this.finacleAadhaarNumber = finacleAadhaarNumber;
    }

    @Override
    public String toString() {
        // Every field is printed in full, and a null value shows as quoted text, for example
        // cifId='null', so null and the string "null" look the same.
        return "FreshSeedingRequest{" +
                "accountNumber='" + accountNumber + '\'' +
                ", aadhaarNumber='" + aadhaarNumber + '\'' +
                ", finacleAadhaarNumber='" + finacleAadhaarNumber + '\'' +
                ", facilityId='" + facilityId + '\'' +
                ", cifId='" + cifId + '\'' +
                '}';
    }
}
