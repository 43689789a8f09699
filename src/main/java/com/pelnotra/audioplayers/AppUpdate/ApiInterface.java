/*
 * Declares the two Retrofit endpoints, relative to ApiClient's base URL: a form-posted update
 * query that returns the raw body, and a GET whose JSON Gson turns into AdsModel.
 */
package com.pelnotra.audioplayers.AppUpdate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {


    @FormUrlEncoded
    @POST("update_android_apps.php")
    Call<ResponseBody> getUpdate(@Field("request") String packagename);


    @GET("sky_database_app.php")
    Call<AdsModel> getData(@Query("request") String packagename);


}
