package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.challenge.ChallengeVO;
import com.bririlor.prilara.api.vo.challenge.HistoryChallengeVO;
import com.bririlor.prilara.api.vo.challenge.LevelInformationVO;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Servicios para retar a tus amigos
 */
public interface ChallengesAPI {

    /**
     * Obtiene la información de los niveles
     *
     * @return Listado de niveles
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/duels/levels")
    Call<SystemResponse<List<LevelInformationVO>>> getLevelInformation();

    /**
     * Crea un nuevo reto
     *
     * @return El nuevo reto
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/duels/games")
    Call<SystemResponse<HistoryChallengeVO>> startDuel();

    /**
     * Permite generar un nuevo reto para un oponente
     * @param newChallenge reto a enviar
     * @return El reto creado
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/duels/challengeFriend")
    Call<SystemResponse<HistoryChallengeVO>> challengeFriend(@Body HistoryChallengeVO newChallenge);

    /**
     * Obtiene todos los retos historicos del usuario
     *
     * @return Listado de retos emitidos, recibidos y completados
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/duels/history")
    Call<SystemResponse<List<HistoryChallengeVO>>> getHistory();

    /**
     * Obtiene todos los retos historicos de un amigo
     *
     * @return Listado de retos emitidos, recibidos y completados
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/duels/history/{id}")
    Call<SystemResponse<List<HistoryChallengeVO>>> getHistory(@Path("id") String id);

    /**
     * Obtiene todos los retos pendientes
     *
     * @return Listado de retos emitidos y recibidos pendientes
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/duels/pending")
    Call<SystemResponse<List<HistoryChallengeVO>>> getPending();

    /**
     * Permite rechazar un juego
     *
     * @return Listado de retos
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/duels/refuseDuel")
    Call<SystemResponse<List<HistoryChallengeVO>>> refuseDuel(@Body ChallengeVO challengeId);

}
