/*
 * Declares two Retrofit GET calls that take a full request URL and a query map whose values are
 * sent without further encoding. One returns a Call, and the other returns an Observable of the
 * raw Response.
 */
package com.evlevo.jungguro.data.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MainApiService {

  @GET
  Call<ResponseBody> httpGetRequest(@Url String url, @QueryMap(encoded = true) Map<String, Object> params);

  /**
   * Returning an Observable works only when the RxJava2 call adapter is registered on the Retrofit
   * builder.
   */
  @GET
  Observable<Response<ResponseBody>> httpGet(@Url String url, @QueryMap(encoded = true) Map<String, Object> params);


}
