package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.campaign.ClaimRewardVO;
import com.bririlor.prilara.api.vo.profile.UserVO;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * Servicios de campañas
 */
public interface CampaignAPI {

    /**
     * Permite reclamar la recompensa de una campaign
     *
     * @param claimVO datos para reclamar recompensa
     * @return respuesta con los datos del usuario
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/campaign/claimReward")
    Call<SystemResponse<UserVO>> claimReward(@Body ClaimRewardVO claimVO);

}
