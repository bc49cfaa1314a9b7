/*
 * Carries the values for a re-seeding call: the same five as FreshSeedingRequest plus previousIIN,
 * all set in one constructor whose argument order matches the field order. No value is validated,
 * so nulls pass through. toString prints every field, including both Aadhaar numbers.
 */
package com.talvelio.ceptpmg.model.seeding;

public class ReSeedingRequest {

    public String accountNumber;
    public String aadhaarNumber;
    public String finacleAadhaarNumber;
    public String facilityId;
    public String cifId;
    /**
     * The only field with no counterpart in FreshSeedingRequest, so code that converts one request
     * into the other must supply or drop it.
     */
    public String previousIIN;

    /**
     * All six parameters are Strings, so swapping two arguments still compiles; keep calls in the
     * declared order.
     */
    public ReSeedingRequest(String accountNumber, String aadhaarNumber, String finacleAadhaarNumber, String facilityId, String cifId, String previousIIN) {
        this.accountNumber = accountNumber;
        this.aadhaarNumber = aadhaarNumber;
        this.finacleAadhaarNumber = finacleAadhaarNumber;
        this.facilityId = facilityId;
        this.cifId = cifId;
        this.previousIIN = previousIIN;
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

    public String getPreviousIIN() {
        return previousIIN;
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

    public void setPreviousIIN(String previousIIN) {
        this.previousIIN = previousIIN;
    }

    @Override
    public String toString() {
        // Strings are quoted and null prints as 'null', so a null previousIIN gives
        // previousIIN='null'.
        return "ReSeedingRequest{" +
                "accountNumber='" + accountNumber + '\'' +
                ", aadhaarNumber='" + aadhaarNumber + '\'' +
                ", finacleAadhaarNumber='" + finacleAadhaarNumber + '\'' +
                ", facilityId='" + facilityId + '\'' +
                ", cifId='" + cifId + '\'' +
                ", previousIIN='" + previousIIN + '\'' +
                '}';
    }
}
