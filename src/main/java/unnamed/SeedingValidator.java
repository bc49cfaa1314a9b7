/*
 * Checks the seeding screen's input: the account length, the UID length, and the UID digits, using
 * a Verhoeff check with the tables below.
 */
package unnamed;

/** The input rules of the seeding screen: account number and Aadhaar number (UID). */
public class SeedingValidator {

    // Verhoeff tables: multiplication in the dihedral group D5, and the position permutation.
    static final int[][] D = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6}, {3, 4, 0, 1, 2, 8, 9, 5, 6, 7},
            {4, 0, 1, 2, 3, 9, 5, 6, 7, 8}, {5, 9, 8, 7, 6, 0, 4, 3, 2, 1},
            {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4}, {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    /**
     * Row i%8 permutes a digit by its position from the right, so the permutation repeats every 8
     * positions.
     */
    static final int[][] P = {
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2}, {8, 9, 1, 6, 0, 4, 3, 5, 2, 7},
            {9, 4, 5, 3, 1, 2, 6, 8, 7, 0}, {4, 2, 8, 6, 5, 7, 3, 9, 0, 1},
            {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /** An account number has 6 to 12 characters, as on the account lookup screen. */
    public boolean isAccountValid(String account) {
        // Both bounds are inclusive: 6 and 12 characters pass, 5 and 13 fail, and null fails.
        return account != null && account.length() >= 6 && account.length() <= 12;
    }

    public boolean isUidLengthValid(String uid) {
        return uid != null && uid.length() == 12;
    }

    /** Digits only, not starting with 0 or 1, and the last digit is the Verhoeff check digit. */
    public boolean isUidValid(String uid) {
        // The pattern rejects a leading 0 or 1, any non-digit and the empty string; the length is
        // checked separately in isUidLengthValid.
        if (uid == null || !uid.matches("[2-9][0-9]*")) {
            return false;
        }
        int check = 0;
        // Walks from right to left, so position 0 is the check digit. At each step the digit is
        // permuted by its position and combined with the running value through D.
        for (int i = 0; i < uid.length(); i++) {
            int digit = uid.charAt(uid.length() - 1 - i) - '0';
            check = D[check][P[i % 8][digit]];
        }
        // Only a number whose check digit matches folds to 0.
        return check == 0;
    }
}
