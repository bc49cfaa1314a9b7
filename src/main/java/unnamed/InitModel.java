/*
 * Creates one CircleApi proxy from RetrofitClient's Retrofit instance each time a model is built.
 */
package unnamed;

/** Sends the device registration to the circle server. */
public class InitModel {
    public CircleApi service = RetrofitClient.getRetrofit().create(CircleApi.class);
}
