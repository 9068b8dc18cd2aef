package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.missions.MissionBonusRequestVO;
import com.bririlor.prilara.api.vo.missions.MissionGenericTypeAmountVO;
import com.bririlor.prilara.api.vo.missions.MissionProgressVO;
import com.bririlor.prilara.api.vo.missions.MissionStageVO;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * Mission stages, user progress and level boosts. Both POST calls answer with the whole updated
 * progress list, not only the changed level, so the result can replace a progress list fetched
 * earlier through getProgress. addPowerus sends the same MissionGenericTypeAmountVO type that
 * UserAPI.gameDoubleReward returns.
 */
public interface MissionsAPI {

    /**
     * Obtiene los stages para las misiones
     *
     * @return lista de stages con sus atributos
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/mission/stages")
    Call<SystemResponse<List<MissionStageVO>>> getStages();

    /**
     * Obtiene un listado del progreso del usuario en las misiones
     *
     * @return lista del progreso de las misiones para un usuario
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/mission/progress")
    Call<SystemResponse<List<MissionProgressVO>>> getProgress();

    /**
     * Permite establecer el bonus en un nivel de la mision
     *
     * @param bonus nivel bonus
     * @return listado actualizado de niveles mision
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/mission/bonus")
    Call<SystemResponse<List<MissionProgressVO>>> addBonus(@Body MissionBonusRequestVO bonus);

    /**
     * Permite establecer el Powerup en un nivel de la mision
     *
     * @param powerus nivel powerup
     * @return listado actualizado de niveles mision
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/mission/powerup")
    Call<SystemResponse<List<MissionProgressVO>>> addPowerus(@Body MissionGenericTypeAmountVO powerus);

}
