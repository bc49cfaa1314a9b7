/*
 * Holds the reply of an account enquiry as parsed by Gson. Each public field is bound to the JSON
 * key in its @SerializedName, and Gson fills the fields directly, so the getters and setters serve
 * only the rest of the app. Every value except schemeCode is kept as text, so any comparison or
 * arithmetic on balance or withdrawLimit needs the caller to parse it first. A key absent from the
 * JSON leaves its field null, and nothing here checks or defaults a value.
 */
package com.talvelio.ceptpmg.model.seeding;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson uses to create the instance before
 * setting fields.
 */
public class AccountEnquiryResponse {

    /**
     * Each annotation value equals its field name, so a Java field can be renamed only if its
     * annotation keeps the original key.
     */
    @SerializedName("accountHolderName")
    public String accountHolderName;
    @SerializedName("accountStatus")
    public String accountStatus;
    @SerializedName("accountType")
    public String accountType;
    @SerializedName("cifId")
    public String cifId;
    /**
     * The three joint-holder slots are filled independently; nothing here counts them or checks
     * that a later slot is empty when an earlier one is.
     */
    @SerializedName("jointHolderName1")
    public String jointHolderName1;
    @SerializedName("jointHolderName2")
    public String jointHolderName2;
    @SerializedName("jointHolderName3")
    public String jointHolderName3;
    @SerializedName("modeOfOperationCode")
    public String modeOfOperationCode;
    @SerializedName("transactionStatus")
    public String transactionStatus;
    /**
     * Typed as Object, so Gson picks the runtime type from the JSON token: a string becomes a
     * String, a number such as 12 becomes the Double 12.0, and an object becomes a Map; callers
     * must check the type before casting.
     */
    @SerializedName("schemeCode")
    public Object schemeCode;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    @SerializedName("requestDatetime")
    public String requestDatetime;
    @SerializedName("aadhaarNumber")
    public String aadhaarNumber;
    @SerializedName("accountNumber")
    public String accountNumber;
    @SerializedName("csiBoId")
    public String csiBoId;
    /**
     * Gson's String handling also accepts a JSON number and keeps its text, so a balance sent as
     * 1500.50 is stored as "1500.50" with no rounding.
     */
    @SerializedName("balance")
    public String balance;
    @SerializedName("withdrawLimit")
    public String withdrawLimit;
    /**
     * aadhaar1 to aadhaar3 are separate keys from aadhaarNumber, and nothing here ties them to the
     * joint-holder names by index.
     */
    @SerializedName("aadhaar1")
    public String aadhaar1;
    @SerializedName("aadhaar2")
    public String aadhaar2;
    @SerializedName("aadhaar3")
    public String aadhaar3;

    public String getAadhaar1() {
        return aadhaar1;
    }

    public String getAadhaar2() {
        return aadhaar2;
    }

    public String getAadhaar3() {
        return aadhaar3;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBalance() {
        return balance;
    }

    public String getCifId() {
        return cifId;
    }

    public String getCsiBoId() {
        return csiBoId;
    }

    public String getJointHolderName1() {
        return jointHolderName1;
    }

    public String getJointHolderName2() {
        return jointHolderName2;
    }

    public String getJointHolderName3() {
        return jointHolderName3;
    }

    public String getModeOfOperationCode() {
        return modeOfOperationCode;
    }

    public String getRequestDatetime() {
        return requestDatetime;
    }

    public Object getSchemeCode() {
        return schemeCode;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getWithdrawLimit() {
        return withdrawLimit;
    }

    public void setAadhaar1(String aadhaar1) {
        this.aadhaar1 = aadhaar1;
    }

    public void setAadhaar2(String aadhaar2) {
        this.aadhaar2 = aadhaar2;
    }

    public void setAadhaar3(String aadhaar3) {
        this.aadhaar3 = aadhaar3;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCifId(String cifId) {
        this.cifId = cifId;
    }

    public void setCsiBoId(String csiBoId) {
        this.csiBoId = csiBoId;
    }

    public void setJointHolderName1(String jointHolderName1) {
        this.jointHolderName1 = jointHolderName1;
    }

    public void setJointHolderName2(String jointHolderName2) {
        this.jointHolderName2 = jointHolderName2;
    }

    public void setJointHolderName3(String jointHolderName3) {
        this.jointHolderName3 = jointHolderName3;
    }

    public void setModeOfOperationCode(String modeOfOperationCode) {
        this.modeOfOperationCode = modeOfOperationCode;
    }

    public void setRequestDatetime(String requestDatetime) {
        this.requestDatetime = requestDatetime;
    }

    public void setSchemeCode(Object schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setWithdrawLimit(String withdrawLimit) {
        this.withdrawLimit = withdrawLimit;
    }
}
