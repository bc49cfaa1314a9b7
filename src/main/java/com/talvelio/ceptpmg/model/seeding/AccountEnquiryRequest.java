package com.talvelio.ceptpmg.model.seeding;

import unnamed.JsonKey;

/** Request body of the seeding API's account enquiry. */
public class AccountEnquiryRequest {

    @JsonKey("accountNumber")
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
