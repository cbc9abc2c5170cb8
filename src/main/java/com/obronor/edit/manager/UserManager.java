/*
 * Keeps the signed-in user's profile, login-channel flags and OAuth tokens as individual
 * preference entries, and builds the RxJava Observables for the account endpoints of ApiService.
 * The static getters and setters wrap PreferenceUtils with one key per value. The save helpers
 * write groups of those keys from server objects. logout removes them again. Request methods build
 * a body from the nested body classes, encrypt password fields with getRSAEncodeStr where they do
 * so, and return an Observable for the caller to subscribe to. handleUserCenterResult refreshes
 * the tokens on a result code of -2 and reports the outcome through OnRefreshTokenListener.
 */
package com.obronor.edit.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zenmero.library.common.Result;
import com.zenmero.library.rxjava.Api;
import com.zenmero.library.rxjava.RxSchedulers;
import com.zenmero.library.utils.PreferenceUtils;
import com.zenmero.library.utils.RSAEncoder;
import com.zenmero.library.utils.ToastUtils;
import com.obronor.edit.api.ApiService;
import com.obronor.edit.app.AppApplication;
import com.obronor.edit.bean.data.Oauth;
import com.obronor.edit.bean.data.UserData;
import com.obronor.edit.bean.result.BaseResult;
import com.obronor.edit.bean.result.LoginResult;
import com.obronor.edit.bean.result.RefreshTokenResult;
import com.obronor.edit.uitils.CheckUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All members are static and every value lives in preferences, so any Context reaching the same
 * preference store sees the same user; there is no in-memory cache to invalidate.
 */
public class UserManager {

    /**
     * Per-channel login flags, each stored as a separate boolean; nothing in this class keeps them
     * mutually exclusive, so callers setting one must clear the others themselves.
     */
    public static final String USER_WEIBO_LOGIN = "isWeiboLogin";
    public static final String USER_QQ_LOGIN = "isQQLogin";
    public static final String USER_WECHAT_LOGIN = "isWeChatLogin";
    public static final String USER_PEOPLE_LOGIN = "isPeopleLogin";
    /**
     * KEY_LOGINED is an independent flag: saving user data or tokens does not set it, so callers
     * must call setLogined explicitly after a successful login.
     */
    public static final String KEY_LOGINED = "isLogined";
    public static final String KEY_LOGINNAME = "loginName";
    public static final String KEY_NICKNAME = "nickName";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_OPENID = "openId";
    public static final String KEY_REGION_NAME = "region_name";
    public static final String KEY_USERID = "userId";
    public static final String KEY_APPNAME="appName";
    public static final String KEY_TYPE="user_type";
    /**
     * The three token keys are written together by saveOauth and by a successful refresh;
     * expires_in is kept as a String, not a number.
     */
    public static final String KEY_ACCESS_TOKEN="access_token";
    public static final String KEY_EXPIRES_IN="expires_in";
    public static final String KEY_REFRESH_TOKEN="refresh_token";

    /**
     * Boolean getters default to false when the key is absent, which is also the state right after
     * logout removes it.
     */
    public static boolean isWeiboLogin(Context mContext) {
        return PreferenceUtils.getBoolPreference(USER_WEIBO_LOGIN, false, mContext);
    }

    public static void setWeiboLogin(Context mContext, boolean isWeiboLogin) {
        PreferenceUtils.saveBoolPreference(USER_WEIBO_LOGIN, isWeiboLogin, mContext);
    }

    public static boolean isQQLogin(Context mContext) {
        return PreferenceUtils.getBoolPreference(USER_QQ_LOGIN, false, mContext);
    }

    public static void setQQLogin(Context mContext, boolean isQQLogin) {
        PreferenceUtils.saveBoolPreference(USER_QQ_LOGIN, isQQLogin, mContext);
    }

    public static boolean isWechatLogin(Context mContext) {
        return PreferenceUtils.getBoolPreference(USER_WECHAT_LOGIN, false, mContext);
    }

    public static void setWeChatLogin(Context mContext, boolean isWechatLogin) {
        PreferenceUtils.saveBoolPreference(USER_WECHAT_LOGIN, isWechatLogin, mContext);
    }
    public static boolean isPeopleLogin(Context mContext) {
        return PreferenceUtils.getBoolPreference(USER_PEOPLE_LOGIN, false, mContext);
    }

    public static void setPeopleLogin(Context mContext, boolean isPeopleLogin) {
        PreferenceUtils.saveBoolPreference(USER_PEOPLE_LOGIN, isPeopleLogin, mContext);
    }

    public static boolean isLogined(Context mContext) {
        return PreferenceUtils.getBoolPreference(KEY_LOGINED, false, mContext);
    }

    public static void setLogined(Context mContext, boolean isLogin) {
        PreferenceUtils.saveBoolPreference(KEY_LOGINED, isLogin, mContext);
    }

    /**
     * String getters return an empty string, never null, when the key is missing, so callers test
     * with isEmpty rather than a null check.
     */
    public static String getLoginName(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_LOGINNAME, "", mContext);
    }

    /**
     * The private savers are reachable only through saveUserData, saveUserProfile, saveOauth and
     * the refresh callback, which keeps related keys written together.
     */
    private static void saveLoginName(Context mContext, String login_name) {
        PreferenceUtils.saveStringPreference(KEY_LOGINNAME, login_name, mContext);
    }

    public static String getNickName(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_NICKNAME, "", mContext);
    }

    public static void saveNickName(Context mContext, String nickname) {
        PreferenceUtils.saveStringPreference(KEY_NICKNAME, nickname, mContext);
    }
    public static String getAppName(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_APPNAME, "", mContext);
    }
    private static void saveAppName(Context mContext, String name) {
        PreferenceUtils.saveStringPreference(KEY_APPNAME, name, mContext);
    }
    public static String getAvatar(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_AVATAR, "", mContext);
    }

    public static void saveAvatar(Context mContext, String avatar) {
        PreferenceUtils.saveStringPreference(KEY_AVATAR, avatar, mContext);
    }

    public static String getOpenId(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_OPENID, "", mContext);
    }

    private static void saveOpenId(Context mContext, String openId) {
        PreferenceUtils.saveStringPreference(KEY_OPENID, openId, mContext);
    }
    /**
     * Int getters fall back to 0, so a user id or gender of 0 cannot be told apart from an unsaved
     * value.
     */
    public static int getUserId(Context mContext) {
        return PreferenceUtils.getIntPreference(KEY_USERID, 0, mContext);
    }

    private static void saveUserId(Context mContext, int userid) {
        PreferenceUtils.saveIntPreference(KEY_USERID, userid, mContext);
    }
    public static int getGender(Context mContext) {
        return PreferenceUtils.getIntPreference(KEY_GENDER, 0, mContext);
    }

    public static void saveGender(Context mContext, int gender) {
        PreferenceUtils.saveIntPreference(KEY_GENDER, gender, mContext);
    }

    public static String getRegionName(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_REGION_NAME, "", mContext);
    }

    public static void saveRegionName(Context mContext, String region_name) {
        PreferenceUtils.saveStringPreference(KEY_REGION_NAME, region_name, mContext);
    }
    public static int getType(Context mContext) {
        return PreferenceUtils.getIntPreference(KEY_TYPE, 0, mContext);
    }
    private static void saveType(Context mContext, int type) {
        PreferenceUtils.saveIntPreference(KEY_TYPE, type, mContext);
    }
    public static String getAccessToken(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_ACCESS_TOKEN, "", mContext);
    }

    private static void saveAccessToken(Context mContext, String access_token) {
        PreferenceUtils.saveStringPreference(KEY_ACCESS_TOKEN, access_token, mContext);
    }
    public static String getRefreshToken(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_REFRESH_TOKEN, "", mContext);
    }

    private static void saveRefreshToken(Context mContext, String refresh_token) {
        PreferenceUtils.saveStringPreference(KEY_REFRESH_TOKEN, refresh_token, mContext);
    }
    /**
     * Returned exactly as the server sent it in Oauth.getExpiresIn; no parsing or expiry check
     * happens in this class.
     */
    public static String getExpires(Context mContext) {
        return PreferenceUtils.getStringPreference(KEY_EXPIRES_IN, "", mContext);
    }

    private static void saveExpires(Context mContext, String expires_in) {
        PreferenceUtils.saveStringPreference(KEY_EXPIRES_IN, expires_in, mContext);
    }
    /**
     * Every ApiService proxy created in this class is bound to this base address through
     * Api.getDefault.
     */
    private static final String ApiBaseUrl = "https://vapi.example/test/rmzb/appapi/";

    /**
     * Encrypts a plain password with the embedded public key through RSAEncoder.encryptByPublic;
     * doFindPassword, getRegisterObservable and getChangePasswordObservable pass each password
     * field through here before it enters a request body.
     */
    private static String getRSAEncodeStr(String pwStr) {
        return RSAEncoder.encryptByPublic(pwStr, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBW2/SxRhuRW8+E2LZK0iwbg8vZmSgzXcU2pvSxt1BBjToEhyhf4M6SHkLTHlIMVEUgioI2P7FJfgqkyITZZpTQm75pn40jgdx5H+tqvmnfDqz3SXtrbJrWY0rHxNud2vNYS+9TRBpM+Pon6KyEB9umU56KRs0iBlGTaPnCOsoewIDAQAB");
    }

    /**
     * Writes the full identity set from a login or register response. The region name, the tokens
     * and the logged-in flag are left untouched, so a login flow also needs saveOauth and
     * setLogined.
     */
    public static void saveUserData(Context mContext, UserData data) {
        saveLoginName(mContext, data.getLoginName());
        saveNickName(mContext, data.getNickName());
        saveAppName(mContext, data.getAppName());
        saveOpenId(mContext, data.getOpenid());
        saveType(mContext,data.getType());
        // A null or empty avatar is skipped rather than written, so the previously stored avatar
        // survives a response that omits it.
        if (!TextUtils.isEmpty(data.getAvatar())){
            saveAvatar(mContext, data.getAvatar());
        }
        saveGender(mContext, data.getGender());
        saveUserId(mContext,data.getUserId());
    }

    /**
     * Narrower than saveUserData: it updates only login name, nickname, avatar and gender, leaving
     * appName, openId, type and userId as they were.
     */
    public static void saveUserProfile(Context mContext, UserData data) {
        saveLoginName(mContext, data.getLoginName());
        saveNickName(mContext, data.getNickName());
        if (!TextUtils.isEmpty(data.getAvatar())){
            saveAvatar(mContext, data.getAvatar());
        }
        saveGender(mContext, data.getGender());
    }
    /**
     * Stores all three token values as one group; a refresh token saved here is what
     * handleUserCenterResult later sends.
     */
    public static void saveOauth(Context mContext, Oauth oauth) {
        saveAccessToken(mContext, oauth.getAccessToken());
        saveRefreshToken(mContext, oauth.getRefreshToken());
        saveExpires(mContext, oauth.getExpiresIn());
    }

    /**
     * Removes the flags, profile keys and tokens one by one, so afterwards every getter above
     * returns its default ("", 0 or false).
     */
    public static void logout(Context mContext) {
        PreferenceUtils.removePreference(USER_PEOPLE_LOGIN, mContext);
        PreferenceUtils.removePreference(USER_WEIBO_LOGIN, mContext);
        PreferenceUtils.removePreference(USER_QQ_LOGIN, mContext);
        PreferenceUtils.removePreference(USER_WECHAT_LOGIN, mContext);
        PreferenceUtils.removePreference(KEY_OPENID, mContext);
        PreferenceUtils.removePreference(KEY_LOGINNAME, mContext);
        PreferenceUtils.removePreference(KEY_NICKNAME, mContext);
        PreferenceUtils.removePreference(KEY_AVATAR, mContext);
        PreferenceUtils.removePreference(KEY_LOGINED, mContext);
        PreferenceUtils.removePreference(KEY_TYPE,mContext);
        PreferenceUtils.removePreference(KEY_GENDER, mContext);
        PreferenceUtils.removePreference(KEY_REGION_NAME, mContext);
        PreferenceUtils.removePreference(KEY_ACCESS_TOKEN, mContext);
        PreferenceUtils.removePreference(KEY_EXPIRES_IN, mContext);
        PreferenceUtils.removePreference(KEY_REFRESH_TOKEN, mContext);
        PreferenceUtils.removePreference(KEY_USERID, mContext);
    }

    /**
     * 账号登录
     */
    public static Observable<LoginResult> getLoginObservable(String username, String password) {
        // Builds a login body with client_type 2 and type 2; phoneValidateCode, code, passwordok
        // and phone stay null.
        UserRequestBody requestBody = UserRequestBody.createLoginRequestBody(username,
                password,"CLIENT_ID_PLACEHOLDER","CLIENT_SECRET_PLACEHOLDER",2,2);

        // Neither this method nor any other request method here subscribes; the returned
        // Observable does nothing until the caller subscribes to it.
        return Api.getDefault(ApiService.class,ApiBaseUrl).
                login(requestBody).
                compose(RxSchedulers.<LoginResult>io_main());
    }
    /**
     * Form-field variant of login that sends the current time as a decimal millisecond string,
     * built by concatenating the long with an empty string.
     */
    public static Observable<LoginResult> getFormLoginObservable(String username, String password) {


        return Api.getDefault(ApiService.class,ApiBaseUrl).
                login(username,password, System.currentTimeMillis()+"").
                compose(RxSchedulers.<LoginResult>io_main());
    }
    /**
     * 登出
     */
    public static Observable<Result> getLogoutObservable(String userid, String timestamp) {

        // Only builds the server request with an empty third argument; it does not clear local
        // state, so callers still need logout(Context) to remove the stored keys.
        return Api.getDefault(ApiService.class,ApiBaseUrl).
                logout(userid,timestamp,"").
                compose(RxSchedulers.<Result>io_main());
    }

    /**
     * 发送手机验证码
     *
     * @param flagCode 登录认证标识
     * @param phone    手机号
     */
    public static Observable<BaseResult> getPhoneVerifyCodeObservable(String flagCode, String phone) {
        // flagCode and phone are forwarded as given; no format check on the phone number happens
        // before the call.
        return Api.getDefault(ApiService.class, ApiBaseUrl)
                .getPhoneVerifyCode(flagCode, phone)
                .compose(RxSchedulers.<BaseResult>io_main());
    }

    /**
     * 忘记密码
     */
    public static Observable<BaseResult> doFindPassword(String phoneValidateCode, String password, String passwordConfirm, String phone) {
        // The password and its confirmation are encrypted separately, so the server receives two
        // independent ciphertexts rather than one value copied twice.
        UserRequestBody body = UserRequestBody.createFindPwdRequestBody(phoneValidateCode,
                getRSAEncodeStr(password),
                getRSAEncodeStr(passwordConfirm),
                phone);

        return Api.getDefault(ApiService.class, ApiBaseUrl).
                findPassword(body).
                compose(RxSchedulers.<BaseResult>io_main());
    }

    /**
     * 注册
     */
    public static Observable<LoginResult> getRegisterObservable(String loginName, String password, String verifyCode, int type) {

        // The verification code is stored in phoneValidateCode here, while the find-password body
        // puts its code in the code field; the server-facing field differs by flow.
        UserRequestBody body = UserRequestBody.createRegisterRequestBody(loginName,getRSAEncodeStr(password),
                "CLIENT_ID_PLACEHOLDER","CLIENT_SECRET_PLACEHOLDER",verifyCode,2,type);

        return Api.getDefault(ApiService.class, ApiBaseUrl).
                userRegister(body).
                compose(RxSchedulers.<LoginResult>io_main());
    }


    /**
     * 第三方注册
     */
    public static Observable<LoginResult> getThirdRegisterObservable(String avatar, String nickName, String openid, String type) {

        // Unlike the UserRequestBody flows, client_type is passed as the string "2" because this
        // body declares every field as a String.
        UserThirdRegisterRequestBody body = new UserThirdRegisterRequestBody(avatar,
                "CLIENT_ID_PLACEHOLDER", "CLIENT_SECRET_PLACEHOLDER","2", nickName, openid, type);

        return Api.getDefault(ApiService.class, ApiBaseUrl).
                userThirdRegister(body).
                compose(RxSchedulers.<LoginResult>io_main());
    }

    /**
     * 修改昵称
     */
    public static Observable<BaseResult> getUpdateNickNameObservable(String nickname) {

        // The access token is read from preferences when this method runs, so a token saved later
        // by a refresh is not picked up by an Observable built earlier.
        return Api.getDefault(ApiService.class, ApiBaseUrl).
                changeNickName(getAccessToken(AppApplication.getAppContext()),
                        "CLIENT_ID_PLACEHOLDER", new NickNameUpdateBody(nickname)).
                compose(RxSchedulers.<BaseResult>io_main());
    }

    /**
     * 修改密码
     */
    public static Observable<BaseResult> getChangePasswordObservable(String oldPwd, String newPwd) {

        // Both the old and new passwords pass through getRSAEncodeStr before they go into
        // ChangePasswordBody, which stores whatever it is given.
        return Api.getDefault(ApiService.class, ApiBaseUrl).
                changePassword(getAccessToken(AppApplication.getAppContext()),
                        "CLIENT_ID_PLACEHOLDER",
                        new ChangePasswordBody(getRSAEncodeStr(oldPwd),
                                getRSAEncodeStr(newPwd))).
                compose(RxSchedulers.<BaseResult>io_main());
    }

    /**
     * 判断是否是token过期，token过期需要刷新
     */
    public static void handleUserCenterResult(BaseResult result,final OnRefreshTokenListener l) {
        // Acts only when the result carries a code of -2; for a null result, a null inner result
        // or any other code, the listener is never called, so callers must not wait on it in those
        // cases.
        if(result!=null&&result.getResult()!=null&&result.getResult().getCode()==-2){
            // Sends the stored refresh token with grant type "refresh_token"; after logout this is
            // an empty string and the request still goes out.
            RefreshTokenBody body = new RefreshTokenBody("CLIENT_ID_PLACEHOLDER",
                    "CLIENT_SECRET_PLACEHOLDER", "refresh_token", getRefreshToken(AppApplication.getAppContext()));
            // subscribeOn runs the request on the io scheduler and observeOn delivers the
            // callbacks on the Android main thread, which lets the toast below be shown directly.
            Api.getDefault(ApiService.class,ApiBaseUrl).
                    refreshToken(body)
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<RefreshTokenResult>() {

                        // Left empty so the default Subscriber start behaviour is kept.
                        @Override
                        public void onStart() {

                        }

                        // Nothing to do on completion; the listener is always notified from onNext
                        // or onError instead.
                        @Override
                        public void onCompleted() {


                        }

                        @Override
                        public void onError(Throwable e) {
                            // A transport failure reports onFail without touching the stored
                            // tokens, so a later call can retry with the same refresh token.
                            if (l != null) {
                                l.onFail();
                            }
                        }

                        @Override
                        public void onNext(RefreshTokenResult refreshTokenResult) {
                            if (CheckUtils.isResultOK(refreshTokenResult)) {
                                // All three new token values are saved before onSuccess fires, so
                                // a listener that retries the original request reads the fresh
                                // access token.
                                saveAccessToken(AppApplication.getContext(),refreshTokenResult.getData().getOauth().getAccessToken());
                                saveExpires(AppApplication.getContext(), refreshTokenResult.getData().getOauth().getExpiresIn());
                                saveRefreshToken(AppApplication.getContext(),refreshTokenResult.getData().getOauth().getRefreshToken());
                                if (l != null) {
                                    l.onSuccess();
                                }
                            } else if (CheckUtils.isTokenExpire(refreshTokenResult)) {

                                // A refresh rejected as expired clears every stored key, tells the
                                // user to log in again and then reports failure.
                                logout(AppApplication.getContext());
                                ToastUtils.showLong(AppApplication.getContext(), "登录已过期，请重新登录");
                                if (l != null) {
                                    l.onFail();
                                }
                            }else{
                                // Any other refresh outcome reports failure but leaves the stored
                                // tokens and profile in place.
                                if (l != null) {
                                    l.onFail();
                                }
                            }
                        }
                    });
        }

    }
    /**
     * 刷新token失败/成功接口
     */
    public interface OnRefreshTokenListener {
        /**
         * Called on the main thread after the refreshed tokens have been saved.
         */
        void onSuccess();

        /**
         * Called on the main thread after a transport error, a rejected refresh (which has also
         * cleared the stored keys) or any other unsuccessful response.
         */
        void onFail();
    }

    /**
     * 请求体 UserRequestBody
     */
    public static class UserRequestBody {
        /**
         * One class shared by the login, register and find-password factories; each factory fills
         * only its own fields, and the rest stay null or 0.
         */
        String login_name;
        String password;
        String client_id;
        String client_secret;
        String phoneValidateCode;
        int client_type;
        /**
         * The find-password flow uses code and passwordok, while the register flow uses
         * phoneValidateCode; the factories never fill both.
         */
        String code;
        String passwordok;
        String phone;
        int type;

        /**
         * Expects the password already encrypted; getRegisterObservable passes it through
         * getRSAEncodeStr before calling this.
         */
        static UserRequestBody createRegisterRequestBody(String loginName,
                                                         String password, String client_id,
                                                         String client_secret, String phoneValidateCode,
                                                         int client_type,
                                                         int type) {
            UserRequestBody requestBody = new UserRequestBody();
            requestBody.login_name = loginName;
            requestBody.password = password;
            requestBody.client_id = client_id;
            requestBody.client_secret = client_secret;
            requestBody.phoneValidateCode = phoneValidateCode;
            requestBody.client_type = client_type;
            requestBody.type = type;
            return requestBody;
        }

        /**
         * Copies the arguments straight into the body without transforming any of them.
         */
        static UserRequestBody createLoginRequestBody(String loginName, String password,
                                                      String client_id, String client_secret,
                                                      int client_type, int type) {
            UserRequestBody requestBody = new UserRequestBody();
            requestBody.login_name = loginName;
            requestBody.password = password;
            requestBody.client_id = client_id;
            requestBody.client_secret = client_secret;
            requestBody.client_type = client_type;
            requestBody.type = type;
            return requestBody;
        }

        /**
         * Leaves login_name, the client fields and type unset, so the ints go out as 0 and the
         * Strings as null.
         */
        static UserRequestBody createFindPwdRequestBody(String phoneValidateCode,
                                                        String password,
                                                        String passwordConfirm,
                                                        String phone) {
            UserRequestBody requestBody = new UserRequestBody();
            requestBody.code = phoneValidateCode;
            requestBody.password = password;
            requestBody.passwordok = passwordConfirm;
            requestBody.phone = phone;
            return requestBody;
        }
    }

    /**
     * Every field is a String, including client_type and type, unlike the int fields in
     * UserRequestBody.
     */
    public static class UserThirdRegisterRequestBody {
        String avatar;
        String client_id;
        String client_secret;
        String client_type;
        String nickName;
        String openid;
        String type;

        public UserThirdRegisterRequestBody(String avatar, String client_id, String client_secret, String client_type, String nickName, String openid, String type) {
            this.avatar = avatar;
            this.client_id = client_id;
            this.client_secret = client_secret;
            this.client_type = client_type;
            this.nickName = nickName;
            this.openid = openid;
            this.type = type;
        }
    }

    public static class CollectionRequestBody {
        long time;

        public CollectionRequestBody(long time) {
            this.time = time;
        }
    }

    /**
     * Holds the avatar together with the openid and type that identify the user it belongs to.
     */
    public static class ChangeAvatarRequestBody {
        String avatar;
        String openid;
        int type;

        public ChangeAvatarRequestBody(String avatar, String openid, int type) {
            this.avatar = avatar;
            this.openid = openid;
            this.type = type;
        }
    }

    /**
     * Identifies a user by openid and type, the same pair that saveUserData stores.
     */
    public static class UserInfoRequestBody {
        String openid;
        int type;

        public UserInfoRequestBody(String openid, int type) {
            this.openid = openid;
            this.type = type;
        }
    }

    /**
     * The field is spelled nickname, while UserThirdRegisterRequestBody uses nickName.
     */
    public static class NickNameUpdateBody {
        String nickname;

        public NickNameUpdateBody(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * Carries gender as an int, the same type that saveGender and getGender use.
     */
    public static class GenderUpdateBody {
        int gender;

        public GenderUpdateBody(int gender) {
            this.gender = gender;
        }
    }

    /**
     * Carries both the region id and its name; only the name has a preference key in this class.
     */
    public static class RegionUpdateBody {
        String id;
        String name;

        public RegionUpdateBody(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Stores the arguments unchanged; encryption is the caller's job, as
     * getChangePasswordObservable does.
     */
    public static class ChangePasswordBody {
        String oldPassword;
        String newPassword;

        public ChangePasswordBody(String oldPwd, String newPwd) {
            this.oldPassword = oldPwd;
            this.newPassword = newPwd;
        }
    }

    /**
     * Built only by handleUserCenterResult, with the grant type passed in rather than fixed inside
     * the class.
     */
    public static class RefreshTokenBody {
        String client_id;
        String client_secret;
        String grant_type;
        String refresh_token;

        public RefreshTokenBody(String clientId, String clientSecret, String grantType, String refreshToken) {
            this.client_id = clientId;
            this.client_secret = clientSecret;
            this.grant_type = grantType;
            this.refresh_token = refreshToken;
        }
    }
}
