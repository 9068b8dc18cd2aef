package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Url;

/**
 * Permite llamar a endpoints genéricos de la API
 */
public interface GenericAPI {

    /**
     * Posts the map as a JSON object to any endpoint under /api/v1/, named by its path there (for
     * example "user/events"), which the base URL resolves as it is.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<SystemResponse<Object>> post(@Url String url, @Body Map<String, Object> object);

    /**
     * Payload stays untyped as Object.
     */
    @Headers("Content-Type: application/json")
    @GET
    Call<SystemResponse<Object>> get(@Url String url);
}
