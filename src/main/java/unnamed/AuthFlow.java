/*
 * Bundles the input validator with the Retrofit proxies that the seeding flow calls. Each instance
 * creates its own proxies from RetrofitClient's shared Retrofit.
 */
package unnamed;

/** The seeding screen's model: the input rules and the two servers it talks to. */
public class AuthFlow {

    /**
     * Of the two SeedingApi fields below, apiService is assigned enquiryApi, so both names refer
     * to one proxy and no second one is created.
     */
    public final SeedingValidator validator = new SeedingValidator();
    /** The circle web server (screen 3: aadhar_seed_check / aadhar_seed_save pages). */
    public final CircleApi seedingApi = RetrofitClient.getRetrofit().create(CircleApi.class);
    /** The seeding API (screen 4): account enquiry and IIN search ... */
    public final SeedingApi enquiryApi = RetrofitClient.getRetrofit().create(SeedingApi.class);
    /** ... and the fresh / re-seeding requests with their status. */
    public final SeedingApi apiService = enquiryApi;

    /** A step of the seeding flow that the callbacks report to (the SeedingController). */
    public interface AuthFlowStep {
    }
}
