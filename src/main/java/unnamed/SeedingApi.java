/*
 * Retrofit interface for the seeding calls: enquiry, IIN search, fresh seeding, re-seeding and
 * status check. Every call takes its Content-Type as a header argument, and POST bodies are
 * serialized by the Retrofit converter.
 */
package unnamed;

import com.talvelio.ceptpmg.model.seeding.AccountEnquiryRequest;
import com.talvelio.ceptpmg.model.seeding.AccountEnquiryResponse;
import com.talvelio.ceptpmg.model.seeding.FreshSeedingRequest;
import com.talvelio.ceptpmg.model.seeding.IINSearchResponse;
import com.talvelio.ceptpmg.model.seeding.ReSeedingRequest;
import com.talvelio.ceptpmg.model.seeding.SeedStatus;
import com.talvelio.ceptpmg.model.seeding.SeedStatusRequest;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The seeding API (JSON), relative to RetrofitClient's base URL. */
public interface SeedingApi {

    @POST("seeding/enquiry")
    Call<AccountEnquiryResponse> accountEnquiry(@Header("Content-Type") String contentType, @Body AccountEnquiryRequest request);

    /**
     * The search text goes in the name query parameter, giving seeding/iin?name= followed by the
     * text.
     */
    @GET("seeding/iin")
    Call<List<IINSearchResponse>> searchIin(@Query("name") String iin, @Header("Content-Type") String contentType);

    /**
     * Fresh seeding and re-seeding both return the raw body; submitSeeding hands either one to
     * SeedStatusCallback.
     */
    @POST("seeding/fresh")
    Call<ResponseBody> freshSeeding(@Header("Content-Type") String contentType, @Body FreshSeedingRequest request);

    @POST("seeding/reseed")
    Call<ResponseBody> reSeeding(@Header("Content-Type") String contentType, @Body ReSeedingRequest request);

    @POST("seeding/status")
    Call<SeedStatus> checkSeedStatus(@Header("Content-Type") String contentType, @Body SeedStatusRequest request);
}
