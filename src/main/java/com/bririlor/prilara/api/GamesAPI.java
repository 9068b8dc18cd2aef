package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.games.BuyItemResponseVO;
import com.bririlor.prilara.api.vo.games.BuyItemVO;
import com.bririlor.prilara.api.vo.games.CategoryVO;
import com.bririlor.prilara.api.vo.games.GameUserDataVo;
import com.bririlor.prilara.api.vo.games.GameVO;
import com.bririlor.prilara.api.vo.games.PagedResultGamesVO;
import com.bririlor.prilara.api.vo.games.RankingVO;
import com.bririlor.prilara.api.vo.performance.PerformanceVO;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Game catalogue, per-user game data, rankings and the neuron store. Every call wraps its payload
 * in SystemResponse.
 */
public interface GamesAPI {

    /**
     * Lists all game categories.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/category")
    Call<SystemResponse<List<CategoryVO>>> getCategories();

    /**
     * Lists every game without category filtering.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/games")
    Call<SystemResponse<List<GameVO>>> getGames();

    /**
     * Paging is fixed in the path: always page 1 with up to 1000 games per page, so games past the
     * first 1000 in a category are never requested.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/games/findByCategory/{category}?p=1&totalPerPage=1000")
    Call<SystemResponse<PagedResultGamesVO>> getGamesCategories(@Path("category") String category);

    /**
     * The value fills the {game} segment as given; the parameter name differs from the segment
     * name.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/games/{game}")
    Call<SystemResponse<GameVO>> getGame(@Path("game") String typeGame);

    /**
     * Obtiene los datos del usuario para el juego solicitado
     * @param game identificador unico de juego
     * @return datos del usuario para el juego
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/games/userData/{game}")
    Call<SystemResponse<GameUserDataVo>> getGameUserData(@Path("game") String game);

    /**
     * Obtiene los records del usuario para todos los juegos
     * @return resumen de records personales
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/games/myBest")
    Call<SystemResponse<PerformanceVO>> getMyBest();

    /**
     * Obtiene los records mundiales de un juego
     * @param gameName nombre unico del juego
     * @return resumen de records
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/games/ranking/{gamename}")
    Call<SystemResponse<RankingVO>> getGameRanking(@Path("gamename") String gameName);


    /**
     * Permite comprar un artículo de la tienda de neuronas
     *
     * @param buyItemVO con los datos del artículo
     * @return respuesta de la compra
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/neuronStore/buyItem")
    Call<SystemResponse<BuyItemResponseVO>> buyNeuronStoreItem(@Body BuyItemVO buyItemVO);

}
