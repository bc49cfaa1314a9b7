/*
 * Carries the single account number that the account enquiry sends. The annotation fixes the JSON
 * key as accountNumber, so renaming the Java field leaves the wire name unchanged.
 */
package com.talvelio.ceptpmg.model.seeding;

import com.google.gson.annotations.SerializedName;

/** Request body of the seeding API's account enquiry. */
public class AccountEnquiryRequest {

    @SerializedName("accountNumber")
    public String accountNumber;

    public AccountEnquiryRequest(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
