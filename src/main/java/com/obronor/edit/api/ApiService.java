/*
 * Declares the backend HTTP endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method turns its annotated arguments into path, query, form or body
 * parts of one request. Every call returns an RxJava 1 Observable that emits the parsed result
 * type, so no request is sent until something subscribes. Paths are resolved against the base URL
 * of the Retrofit instance that creates this interface. The request bodies for the account calls
 * are nested types of UserManager, so changing those calls means changing those types too.
 */
package com.obronor.edit.api;

import com.zenmero.library.common.Result;
import com.obronor.edit.bean.result.BaseResult;
import com.obronor.edit.bean.result.CreateLiveResult;
import com.obronor.edit.bean.result.LoginResult;
import com.obronor.edit.bean.result.NewsResult;
import com.obronor.edit.bean.result.RefreshTokenResult;
import com.obronor.edit.manager.UserManager;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {
    //获取列表或搜索
    @GET("live/list")
    Observable<NewsResult> getNewsList(@Header("Cache-Control") String cacheControl, @Query("categoryId") String categoryId, @Query("sysCode") String sysCode, @Query("user_id") String uid, @Query("status") String status, @Query("sinceId") String sinceId, @Query("maxid") String maxid, @Query("count") String count, @Query("time") String time);

    @GET("articles/list")
    Observable<NewsResult> getArticlesList(@Header("Cache-Control") String cacheControl, @Query("type") String type, @Query("user_id") String uid, @Query("status") String status, @Query("maxid") String maxid, @Query("count") String count);

    //用户登录
    @FormUrlEncoded
    @POST("user/login")
    rx.Observable<LoginResult> login(@Field("login_name") String login_name, @Field("password") String password, @Field("time") String time);

    //用户提交参数登录
    @POST("user/login")
    rx.Observable<LoginResult> login(@Body UserManager.UserRequestBody body);

    //注册
    @POST("user/reg")
    rx.Observable<LoginResult> userRegister(@Body UserManager.UserRequestBody body);

    //注册
    @POST("user/thirdpartyReg")
    rx.Observable<LoginResult> userThirdRegister(@Body UserManager.UserThirdRegisterRequestBody body);

    //注销
    @POST("user/logout")
    rx.Observable<Result> logout(@Query("user_id") String user_id, @Query("time") String time, @Query("securitykey") String securitykey);

    //创建直播
    @GET("live/create")
    Observable<CreateLiveResult> createLive(@Query("user_id") String uid, @Query("title") String title, @Query("time") String time);

    //结束直播
    @GET("live/over")
    Observable<CreateLiveResult> stopLive(@Query("user_id") String uid, @Query("live_id") String live_id, @Query("time") String time);

    //刷新token
    @POST("user/refreshToken")
    Observable<RefreshTokenResult> refreshToken(@Body UserManager.RefreshTokenBody body);

    //密码修改
    @POST("user/people/changePwd/phone")
    Observable<BaseResult> changePassword(@Query("access_token") String token, @Query("client_id") String clientId, @Body UserManager.ChangePasswordBody changePasswordBody);

    //昵称修改
    @POST("user/people/changeNickName")
    Observable<BaseResult> changeNickName(@Query("access_token") String token, @Query("client_id") String clientId, @Body UserManager.NickNameUpdateBody updateBody);

    //验证码
    @GET("user/getVerifyCode")
    Observable<BaseResult> getPhoneVerifyCode(@Query("flag") String flag, @Query("phone") String phone);

    //用户手机找回密码
    @POST("user/findPwd/phone")
    Observable<BaseResult> findPassword(@Body UserManager.UserRequestBody body);
}
