/*
 * Creates one CircleApi proxy from RetrofitClient's shared Retrofit when constructed.
 */
package unnamed;

/** Holds the circle server's withdrawal requests. */
public class AccountInteractor {

    public final CircleApi api = RetrofitClient.getRetrofit().create(CircleApi.class);
}
