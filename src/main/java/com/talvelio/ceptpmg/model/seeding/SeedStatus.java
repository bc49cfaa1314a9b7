/*
 * Holds the status of a seeding request as parsed by Gson from the annotated JSON keys. It covers
 * result and rejection fields for the gateway and for the response, an npciRefId, and lists of
 * error and reason codes. Gson sets the public fields directly, the accessors are plain, and
 * toString gathers every value into one string.
 */
package com.talvelio.ceptpmg.model.seeding;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SeedStatus {

    /**
     * Text rather than a boolean; Gson's String handling turns a JSON true into "true", so callers
     * compare strings.
     */
    @SerializedName("accepted")
    public String accepted;
    @SerializedName("accountNumber")
    public String accountNumber;
    /**
     * The list fields start null and stay null when their key is absent, so callers must
     * null-check before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("gatewayErrorCode")
    public List<Object> gatewayErrorCode = null;
    @SerializedName("gatewayRejectedBy")
    public String gatewayRejectedBy;
    @SerializedName("gatewayResult")
    public String gatewayResult;
    @SerializedName("npciRefId")
    public String npciRefId;
    /**
     * Gson builds each element as a SeedingStatusReasonCode from the matching JSON object.
     */
    @SerializedName("reasonCode")
    public List<SeedingStatusReasonCode> reasonCode = null;
    @SerializedName("requestDate")
    public String requestDate;
    @SerializedName("requestResult")
    public String requestResult;
    /**
     * Elements typed as Object take their type from each JSON token, so a code sent as 12 arrives
     * as the Double 12.0 and one sent as "12" arrives as a String.
     */
    @SerializedName("resErrCode")
    public List<Object> resErrCode = null;
    @SerializedName("resRejectedBy")
    public String resRejectedBy;

    public String getAccepted() {
        return accepted;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public List<Object> getGatewayErrorCode() {
        return gatewayErrorCode;
    }

    public String getGatewayRejectedBy() {
        return gatewayRejectedBy;
    }

    public String getGatewayResult() {
        return gatewayResult;
    }

    public String getNpciRefId() {
        return npciRefId;
    }

    public List<SeedingStatusReasonCode> getReasonCode() {
        return reasonCode;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestResult() {
        return requestResult;
    }

    public List<Object> getResErrCode() {
        return resErrCode;
    }

    public String getResRejectedBy() {
        return resRejectedBy;
    }

    public void setAccepted(String accepted) {
        this.accepted = accepted;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setGatewayErrorCode(List<Object> gatewayErrorCode) {
        this.gatewayErrorCode = gatewayErrorCode;
    }

    public void setGatewayRejectedBy(String gatewayRejectedBy) {
        this.gatewayRejectedBy = gatewayRejectedBy;
    }

    public void setGatewayResult(String gatewayResult) {
        this.gatewayResult = gatewayResult;
    }

    public void setNpciRefId(String npciRefId) {
        this.npciRefId = npciRefId;
    }

    public void setReasonCode(List<SeedingStatusReasonCode> reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestResult(String requestResult) {
        this.requestResult = requestResult;
    }

    public void setResErrCode(List<Object> resErrCode) {
        this.resErrCode = resErrCode;
    }

    public void setResRejectedBy(String resRejectedBy) {
        this.resRejectedBy = resRejectedBy;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declarations; strings are quoted while
        // lists print unquoted through List.toString, for example reasonCode=null or
        // resErrCode=[12.0].
        return "SeedStatus{" +
                "requestDate='" + requestDate + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", gatewayResult='" + gatewayResult + '\'' +
                ", gatewayErrorCode=" + gatewayErrorCode +
                ", gatewayRejectedBy='" + gatewayRejectedBy + '\'' +
                ", npciRefId='" + npciRefId + '\'' +
                ", requestResult='" + requestResult + '\'' +
                ", resErrCode=" + resErrCode +
                ", resRejectedBy='" + resRejectedBy + '\'' +
                ", accepted='" + accepted + '\'' +
                ", reasonCode=" + reasonCode +
                '}';
    }
}
