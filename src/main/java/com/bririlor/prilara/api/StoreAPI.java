package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.store.PurchaseValidationRequestVO;
import com.bririlor.prilara.api.vo.store.PurchaseValidationResponseVO;
import com.bririlor.prilara.api.vo.store.StorePackageVO;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Servicio que permite comunicarse con la tienda
 */
public interface StoreAPI {

    /**
     * Valida la compra para Android
     *
     * @param id  identificador del pack comprado
     * @param vo  objeto con información de la compra
     * @return respuesta con información de la compra, PurchaseValidationResponseVO
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/payment/playStore/moneyStoreItems/{itemId}")
    Call<SystemResponse<PurchaseValidationResponseVO>> validateAndroidPurchase(@Path("itemId") String id, @Body PurchaseValidationRequestVO vo);

    /**
     * Permite obtener los paquetes de la tienda
     *
     * @return lista de paquetes, StorePackageVO
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/store/packages")
    Call<SystemResponse<List<StorePackageVO>>> getOffers();

    /**
     * Same StorePackageVO list as getOffers; the path alone selects which package kind is
     * returned, with no body or parameters.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/store/neuronPackages")
    Call<SystemResponse<List<StorePackageVO>>> getNeuronsOffers();

    /**
     * Package list from the lives packages endpoint.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/store/livesPackages")
    Call<SystemResponse<List<StorePackageVO>>> getLivesOffers();

    /**
     * Package list from the mixed packages endpoint.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/store/mixedPackages")
    Call<SystemResponse<List<StorePackageVO>>> getMixedOffers();

}
