package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Permite llamar a endpoints genéricos de la API
 */
public interface GenericAPI {

    /**
     * Posts the map as a JSON object to any endpoint under /api/v1/.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/{url}")
    Call<SystemResponse<Object>> post(@Path("url") String url, @Body Map<String, Object> object);

    /**
     * Payload stays untyped as Object.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/{url}")
    Call<SystemResponse<Object>> get(@Path("url") String url);
}
