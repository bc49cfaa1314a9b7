/*
 * Creates the account lookup's CircleApi proxy and defines ResultSink, the three outcomes a lookup
 * reports.
 */
package unnamed;

import java.util.Map;

/** Holds the circle server's requests of the account lookup screen. */
public class MainModel {

    public final CircleApi service = RetrofitClient.getRetrofit().create(CircleApi.class);

    /** Told the outcome of an account lookup. */
    public interface ResultSink {
        /**
         * A server error with its separate code, shown as a coded dialog.
         */
        void showError(String message, String code);

        void showAccountDetails(Map<String, String> accountData);

        void showAppError(String message);
    }
}
