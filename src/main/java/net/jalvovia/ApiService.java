/*
 * Declares Retrofit calls whose full address is passed per call through @Url. Each returns the raw
 * response body as an Observable<String>, with a JSON body, form fields or query parameters taken
 * from the caller's arguments.
 */
package net.jalvovia;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

@Deprecated
public interface ApiService {

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST
    Observable<String> postJson(@Url String url, @Body RequestBody request);

    @FormUrlEncoded
    @POST
    Observable<String> postForm(@Url String url, @FieldMap Map<String, Object> map);

    @GET
    Observable<String> get(@Url String url, @QueryMap Map<String, Object> map);
}
