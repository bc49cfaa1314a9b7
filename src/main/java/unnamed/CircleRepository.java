/*
 * Only creates the CircleApi proxy; callers issue their requests through it.
 */
package unnamed;

/** Fetches the circle's data (its scheme list) from the circle server. */
public class CircleRepository {
    public CircleApi api = RetrofitClient.getRetrofit().create(CircleApi.class);
}
