/*
 * Declares the Retrofit calls for sign-in, sign-up, social logins, sign-out, profile reads and
 * updates, lives, friends, feedback and game rewards. Each method returns an unexecuted Call, and
 * its response body is read as a SystemResponse wrapping the typed payload. Every login and
 * sign-up variant, createUserTemp, me and both profile updates yield a UserVO.
 */
package com.bririlor.prilara.api;

import com.bririlor.prilara.api.vo.FacebookFriendVO;
import com.bririlor.prilara.api.vo.FacebookLoginVO;
import com.bririlor.prilara.api.vo.ForgotPasswordVO;
import com.bririlor.prilara.api.vo.GoogleLoginVO;
import com.bririlor.prilara.api.vo.SignInUserVO;
import com.bririlor.prilara.api.vo.SignUpUserVO;
import com.bririlor.prilara.api.vo.SystemResponse;
import com.bririlor.prilara.api.vo.feedback.FeedbackBodyVO;
import com.bririlor.prilara.api.vo.missions.MissionGenericTypeAmountVO;
import com.bririlor.prilara.api.vo.profile.LivesStatusVO;
import com.bririlor.prilara.api.vo.profile.LivesUpdateVO;
import com.bririlor.prilara.api.vo.profile.PasswordUpdateUserVO;
import com.bririlor.prilara.api.vo.profile.ProfileUpdateUserVO;
import com.bririlor.prilara.api.vo.profile.UserVO;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;

/**
 * Servicios referente a la información de usuario
 */
public interface UserAPI {

    /**
     * Sends the SignInUserVO as a JSON body and returns the signed-in user.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/auth/signin")
    Call<SystemResponse<UserVO>> signIn(@Body SignInUserVO data);

    /**
     * Sends the SignUpUserVO as a JSON body and returns the new user.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/auth/signup")
    Call<SystemResponse<UserVO>> signUp(@Body SignUpUserVO data);

    /**
     * Takes the same FacebookLoginVO body type as facebookLogin but posts it to the user path
     * rather than the auth path.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/user/createUserTemp")
    Call<SystemResponse<UserVO>> createUserTemp(@Body FacebookLoginVO data);

    /**
     * Sends the GoogleLoginVO as a JSON body and returns the logged-in user.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/auth/google")
    Call<SystemResponse<UserVO>> googleLogin(@Body GoogleLoginVO data);

    /**
     * Sends the FacebookLoginVO as a JSON body and returns the logged-in user.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/auth/facebook")
    Call<SystemResponse<UserVO>> facebookLogin(@Body FacebookLoginVO data);

    /**
     * Takes no arguments and returns its payload as a plain String.
     */
    @GET("/api/v1/auth/signout")
    @Headers("Content-Type: application/json")
    Call<SystemResponse<String>> getSignout();

    /**
     * Takes no arguments, so the call itself names no user.
     */
    @GET("/api/v1/user/me")
    @Headers("Content-Type: application/json")
    Call<SystemResponse<UserVO>> me();

    /**
     * Uses the same PUT path as updateUser; only the body type differs.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/user/me")
    Call<SystemResponse<UserVO>> updatePassword(@Body PasswordUpdateUserVO passwordUpdate);

    /**
     * Sends a ProfileUpdateUserVO to the same path that updatePassword uses.
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/user/me")
    Call<SystemResponse<UserVO>> updateUser(@Body ProfileUpdateUserVO user);

    /**
     * SystemResponse is raw here, so the payload has no declared type.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/auth/forgot")
    Call<SystemResponse> forgot(@Body ForgotPasswordVO email);

    /**
     * Actualiza las vidas del usuario
     *
     * @param liveVO datos de actualización de vidas
     * @return estado de vidas del usuario
     */
    @Headers("Content-Type: application/json")
    @PUT("/api/v1/user/me/lives")
    Call<SystemResponse<LivesStatusVO>> putLives(@Body LivesUpdateVO liveVO);

    /**
     * Obtiene la lista de amigos de facebook
     *
     * @return lista de amigos
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/user/fbFriends")
    Call<SystemResponse<List<FacebookFriendVO>>> getFacebookFriends();

    /**
     * Permite enviar un feedback
     *
     * @param feedback feedback a enviar al backend
     * @return estado de la operación
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/user/feedback")
    Call<SystemResponse<Object>> emailPopupRate(@Body FeedbackBodyVO feedback);

    /**
     * Takes no body and returns the reward as a MissionGenericTypeAmountVO.
     */
    @GET("/api/v1/user/gameReward")
    @Headers("Content-Type: application/json")
    Call<SystemResponse<MissionGenericTypeAmountVO>> gameDoubleReward();

}
