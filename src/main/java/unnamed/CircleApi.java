/*
 * Retrofit interface whose methods each return a Call for the caller to enqueue or execute. The
 * three fixed pages resolve against the Retrofit base URL. Every other method takes the full page
 * address per call through @Url, so one proxy can reach whichever circle server the caller names.
 * Page names and field names here must match the server exactly; changing one changes the request
 * sent.
 */
package unnamed;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The circle web server's pages. Every request carries one encoded payload (AppUtils.encodeRequest), either as the
 * form field "data" or as the whole body; every reply is the encoded payload followed by the page's "<!DOCTYPE" html.
 */
public interface CircleApi {

    /**
     * The payload is already Base64 text. The form encoder still percent-escapes the +, / and =
     * characters it may contain, so a payload ending in == is sent as %3D%3D.
     */
    @FormUrlEncoded
    @POST("circleinit.aspx")
    Call<ResponseBody> initialise(@Field("data") String request);

    @FormUrlEncoded
    @POST("circledata.aspx")
    Call<ResponseBody> getCircleData(@Field("data") String params);

    @FormUrlEncoded
    @POST("circlecode.aspx")
    Call<ResponseBody> getCircleCode(@Field("data") String params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getEmployeeDetails(@Url String url, @Field("data") String params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postData(@Url String url, @Field("data") String body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendAccountRequest(@Url String url, @Field("data") String request);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendNoExpRequest(@Url String url, @Field("data") String request);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendExpRequest(@Url String url, @Field("data") String request);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postActData(@Url String url, @Field("data") String request);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postExpActData(@Url String url, @Field("data") String request);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postNoExpActData(@Url String url, @Field("data") String request);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkSeeding(@Url String url, @Field("data") String body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> saveSeeding(@Url String url, @Field("data") String body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> saveSeedingPosb(@Url String url, @Field("data") String body);

    /**
     * These three send the payload as the raw request body, built by AppUtils.createRequestBody,
     * instead of as a data form field.
     */
    @POST
    Call<ResponseBody> getErrorDescription(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> saveLoginDetails(@Url String url, @Body RequestBody body);

    @POST
    Call<ResponseBody> saveExceptionDetails(@Url String url, @Body RequestBody body);
}
