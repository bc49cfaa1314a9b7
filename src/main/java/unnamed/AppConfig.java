/*
 * Builds the app's fallback table of error codes and messages in its constructor, and answers
 * lookups from it. The APPE codes are raised by the app itself, for example APPE01 for a failed
 * request and APPE02 for an unreadable reply. The S..E.. codes are the status codes that circle
 * pages return, grouped by a two-digit prefix. A LinkedHashMap keeps the table's order, so
 * anything that walks the map sees the codes in the order written.
 */
package unnamed;

import java.util.LinkedHashMap;

/** The default error table: every code the app shows, with its message. */
public class AppConfig {

    /**
     * Keyed by code, with the message as the value. The map is public and mutable, so callers may
     * add or overwrite entries after construction. Every code in the array below is distinct, so
     * no put replaces an earlier one.
     */
    public final LinkedHashMap<String, String> defaultErrors = new LinkedHashMap<>();

    /**
     * All entries are filled here, so the table is complete as soon as the constructor returns.
     */
    public AppConfig() {
        // Each row is {code, message}. The same message under different codes is kept as separate
        // entries because lookups go by code. For example, Account not found appears for S05E01,
        // S08E01, S11E01, S12E01 and S13E01. Gaps in the numbering, such as APPE03 to APPE06,
        // simply have no entry, and getErrorMessage answers an empty string for them.
        String[][] errors = {
                {"APPE01", "Network not available or server not reachable. Try again."},
                {"APPE02", "Invalid response received from the server."},
                {"APPE07", "Please select a circle."},
                {"APPE08", "Device initialisation failed. Contact Circle Administrator."},
                {"APPE09", "IMEI number must be 15 characters."},
                {"APPE12", "A required value is missing in the server response."},
                {"APPE15", "Account details received do not match the account entered."},
                {"APPE16", "Incomplete details received from the server."},
                {"APPE19", "No screen configured for this product. Contact Circle Administrator."},
                {"APPE20", "Scheme data not received."},
                {"APPE21", "Employee authentication failed or cancelled."},
                {"APPE22", "Withdrawal amount cannot be zero."},
                {"APPE23", "Withdrawal amount is more than the allowed limit."},
                {"APPE24", "Please enter the withdrawal amount."},
                {"APPE25", "Account balance is zero."},
                {"APPE26", "Customer authentication failed."},
                {"APPE27", "Customer authentication cancelled."},
                {"APPE28", "Withdrawal amount is more than the balance."},
                {"APPE31", "Aadhaar number must be 12 digits."},
                {"APPE32", "Invalid Aadhaar number."},
                {"APPE33", "Job card number is empty or longer than 35 characters."},
                {"APPE34", "Invalid account number."},
                {"APPE35", "Seeding details not saved."},
                {"APPE36", "Customer authentication failed."},
                {"APPE37", "Customer authentication cancelled."},
                {"APPE38", "License key not available."},
                {"APPE39", "Aadhaar authentication failed three times."},
                {"APPE40", "Required information not received. Contact Circle Administrator."},
                {"S00E00", "Server error. Try again later."},
                {"S01E01", "Circle not found."},
                {"S02E01", "Circle not found."},
                {"S02E02", "Scheme not found for this circle."},
                {"S02E03", "Device not registered."},
                {"S02E04", "Device registered to another circle."},
                {"S02E05", "Scheme not active."},
                {"S04E01", "Error description not found."},
                {"S04E02", "Error code not received."},
                {"S05E01", "Account not found."},
                {"S05E02", "Account is not active."},
                {"S05E03", "Device not registered."},
                {"S05E04", "Aadhaar not seeded for this account."},
                {"S05E05", "Account belongs to another circle."},
                {"S05E06", "Invalid request."},
                {"S05E07", "Account is frozen."},
                {"S08E01", "Account not found."},
                {"S08E02", "Account is not active."},
                {"S08E03", "Device not registered."},
                {"S08E04", "Facility not found."},
                {"S08E05", "Account belongs to another circle."},
                {"S08E06", "Invalid request."},
                {"S08E07", "No exceptional person for this account."},
                {"S09E01", "Circle not found."},
                {"S09E02", "IMEI already registered to another circle."},
                {"S11E01", "Account not found."},
                {"S11E02", "Account is not active."},
                {"S11E03", "Aadhaar already seeded for this account."},
                {"S11E04", "Invalid request."},
                {"S12E01", "Account not found."},
                {"S12E02", "Authentication reference not received."},
                {"S12E03", "Aadhaar already seeded for this account."},
                {"S12E04", "Invalid request."},
                {"S13E01", "Account not found."},
                {"S13E02", "Account is not active."},
                {"S13E03", "Device not registered."},
                {"S13E04", "Facility not found."},
                {"S13E05", "Account belongs to another circle."},
                {"S13E06", "Invalid request."},
                {"S13E07", "No exceptional person for this account."},
                {"S16E01", "Device not registered."},
                {"S16E02", "No employee mapped to this device."},
                {"S16E03", "Circle not found."},
                {"S16E04", "Invalid request."},
        };
        // Copies the rows in order. A row with fewer than two cells would throw
        // ArrayIndexOutOfBoundsException. A repeated code would keep the later message but its
        // first position, since re-inserting into a LinkedHashMap does not change the order.
        for (String[] error : errors) {
            defaultErrors.put(error[0], error[1]);
        }
    }

    /**
     * Looks only in this in-memory table, not in any stored copy. An unknown code, or a null one,
     * is not an error here: get simply finds nothing.
     */
    public String getErrorMessage(String code) {
        String message = defaultErrors.get(code);
        // Returns an empty string rather than null for a missing code, so callers can test
        // isEmpty() to choose a fallback code.
        return message == null ? "" : message;
    }
}
