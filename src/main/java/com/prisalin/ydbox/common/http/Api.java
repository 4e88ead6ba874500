/*
 * Declares the backend HTTP calls for Retrofit: every method except checkBaseUrl posts a
 * URL-encoded form to the same gateway/interface path, so those requests differ only in their
 * headers and form fields, including the action string each caller passes. Each returns an RxJava
 * Single of one response, most typed BaseResult<Object> so callers convert the payload themselves.
 * Retrofit leaves out any header or form field whose value is null, so nullable parameters double
 * as optional ones.
 */
package com.prisalin.ydbox.common.http;

import com.prisalin.ydbox.common.bean.CheckUrlResultBean;
import com.prisalin.ydbox.function.register.bean.TokenBean;
import com.prisalin.ydbox.quick.bean.GetPhoneResultBean;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation; each Single sends its request only when subscribed, and a
 * non-2xx status arrives as an error rather than a BaseResult.
 */
public interface Api {
    /**
     * Shares its header and field list with multipleAccounts, so the caller-supplied action value
     * is all that tells the two requests apart.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> accountsList(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("logintoken") String logintoken);

    /**
     * pageNo and size are boxed Integers, so passing null leaves that field out of the form
     * instead of sending a value.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> accountsListAll(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("logintoken") String logintoken,
            @Field("pageNo") Integer pageNo,
            @Field("size") Integer size);

    /**
     * Same as accountsListAll with a userId field placed before the paging fields; form fields are
     * written in parameter order.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> accountsListBySearch(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("logintoken") String logintoken,
            @Field("userId") String userId,
            @Field("pageNo") Integer pageNo,
            @Field("size") Integer size);

    /**
     * The payload is typed String rather than Object, so callers get a string directly;
     * saveChangeAccountLog and the two security_ calls send the same header and fields.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<String>> appletGetToken(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId);

    /**
     * One of four calls, with login, resetRegistration and userInfo, that send just MB_TOKEN,
     * action and mobileno.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> authentication(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno);

    /**
     * The only call with a second header, YSAppId; everything else goes in one data field, so
     * structured content must already be serialized to a string by the caller.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> authorization(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Header("YSAppId") String YSAppId,
            @Field("action") String action,
            @Field("data") String data);

    /**
     * The only GET and the only path outside gateway/interface; it sends no parameters, and the
     * body is read straight into CheckUrlResultBean without the BaseResult wrapper.
     */
    @GET("index/getSwithVal")
    Single<CheckUrlResultBean> checkBaseUrl();

    /**
     * The phone field is keyed mobileNo here while checkIsRegister uses mobileno; form keys are
     * sent exactly as written, so each endpoint's spelling must be kept.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> checkCanRegister(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileNo") String mobileNo);

    /**
     * Header plus phone, device id and device name; registerSuccess declares the identical list.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> checkIsBindDevice(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("deviceId") String deviceId,
            @Field("deviceName") String deviceName);

    /**
     * Sends no MB_TOKEN header at all; logincheckIsRegister is the variant that adds the header
     * and a deviceId.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> checkIsRegister(
            @Field("action") String action,
            @Field("mobileno") String mobileno);

    /**
     * Also sends no header, and takes both a userId and a mobileNo.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> checkSpecailAccount(
            @Field("action") String action,
            @Field("userId") String userId,
            @Field("mobileNo") String mobileNo);

    /**
     * The device field is keyed device_type here but deviceType in getAdStartingAdInfo and
     * getOneKeyLoginGetMobileByYyToken.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> checkVersion(
            @Field("action") String action,
            @Field("device_type") String device_type);

    /**
     * No header; the phone is keyed mobile, not mobileno, alongside the code in verification.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> chk_motify_mobile_verification_code(
            @Field("action") String action,
            @Field("mobile") String mobile,
            @Field("verification") String verification);

    /**
     * option is a primitive boolean, so it is always sent, as the text true or false; the other
     * fields match finger_FaceLogin with tmpUniqueSeq in place of verification.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> ding_ding_FaceLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("option") boolean option,
            @Field("mobile") String mobile,
            @Field("tmpUniqueSeq") String tmpUniqueSeq,
            @Field("city") String city,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("cityCode") String cityCode,
            @Field("pushId") String pushId);

    /**
     * Sends the header and a single tmpAuthCode field.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> ding_getMobileNoByTmpAuthCode(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("tmpAuthCode") String tmpAuthCode);

    /**
     * Sends only the action field, with no header, and declares its payload as a String.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<String>> downloadUrl(
            @Field("action") String action);

    /**
     * Header plus userId and mobileno; idaasPutDynamicCode sends the same fields plus idaasCode.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> dynamicCode(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId,
            @Field("mobileno") String mobileno);

    /**
     * Same location and device fields as the other login calls but no verification field; the
     * image goes in the faceFileBase64 string inside the URL-encoded body, so its +, / and =
     * characters are percent-encoded.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> faceLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("option") boolean option,
            @Field("mobile") String mobile,
            @Field("city") String city,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("cityCode") String cityCode,
            @Field("pushId") String pushId,
            @Field("faceUUID") String faceUUID,
            @Field("faceFileBase64") String faceFileBase64);

    /**
     * Field list is identical to loginCheckCode; only the action value distinguishes the two
     * requests.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> finger_FaceLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("option") boolean option,
            @Field("mobile") String mobile,
            @Field("verification") String verification,
            @Field("city") String city,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("cityCode") String cityCode,
            @Field("pushId") String pushId);

    /**
     * Sends the phone as mobileNo together with equipment_no.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> finger_checkfingerfacelogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileNo") String mobileNo,
            @Field("equipment_no") String equipment_no);

    /**
     * Same shape as getMobNumByGestureUniformId: header, action and a uniformId.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> finger_getMobileNoByUniformId(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("uniformId") String uniformId);

    /**
     * fingerFaceLogin is a boxed Integer, so null omits the field; any number is sent as its
     * decimal text.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> finger_setFingerFaceLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileNo") String mobileNo,
            @Field("fingerFaceLogin") Integer fingerFaceLogin);

    /**
     * loginCheckCode's fields with gestureLoginPassword appended at the end.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> gestureLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("option") boolean option,
            @Field("mobile") String mobile,
            @Field("verification") String verification,
            @Field("city") String city,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("cityCode") String cityCode,
            @Field("pushId") String pushId,
            @Field("gestureLoginPassword") String gestureLoginPassword);

    /**
     * No header; the device type goes under the key deviceType.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getAdStartingAdInfo(@Field("action") String action,
                                                   @Field("deviceType") String deviceType);

    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getMobNumByGestureUniformId(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("uniformId") String uniformId);

    /**
     * pageNum and pageSize are primitive ints and always sent, unlike the nullable Integer paging
     * of accountsListAll.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getMsgList(@Field("action") String action,
                                          @Field("mobileNo") String mobileNo,
                                          @Field("pageNum") int pageNum,
                                          @Field("pageSize") int pageSize);

    /**
     * Sends no header; the result is deserialized into GetPhoneResultBean, and tpType is the only
     * nullable numeric field, left out when null.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<GetPhoneResultBean>> getOneKeyLoginGetMobileByYyToken(
            @Field("action") String action,
            @Field("yuyaoToken") String yuyaoToken,
            @Field("tpType") Integer tpType,
            @Field("carrier") String carrier,
            @Field("opToken") String opToken,
            @Field("deviceType") String deviceType,
            @Field("packageName") String packageName);

    /**
     * No header; the token travels as a form field named token together with cardno.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getPastUserIdInfo(
            @Field("action") String action,
            @Field("token") String token,
            @Field("cardno") String cardno);

    /**
     * No header; only the phone is sent, keyed mobileno.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getSelfPortrait(@Field("action") String action,
                                               @Field("mobileno") String mobileno);

    /**
     * No header; the phone is keyed mobileNo here.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getUnReadMessageTotal(@Field("action") String action,
                                                     @Field("mobileNo") String mobileNo);

    /**
     * No header; sends the phone under mobileno, the same key saveUserLastLoginCity uses.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> getUserLastLoginCity(
            @Field("action") String action,
            @Field("mobileno") String mobileno);

    /**
     * Identifies the user by empId rather than a phone, and sends its coordinate under the key
     * longitude, whereas the login calls use the key longtitude; each key must stay as written for
     * its endpoint.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> idaasLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("empId") String empId,
            @Field("deviceId") String deviceId,
            @Field("deviceName") String deviceName,
            @Field("macAddress") String macAddress,
            @Field("type") String type,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude);

    /**
     * No header; only deviceId is sent besides action.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> idaasLoginOut(
            @Field("action") String action,
            @Field("deviceId") String deviceId);

    /**
     * result is a primitive boolean and so always sent; accessToken goes in the form, separate
     * from the MB_TOKEN header.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> idaasPushConfirm(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("verifyCode") String verifyCode,
            @Field("result") boolean result,
            @Field("accessToken") String accessToken);

    /**
     * dynamicCode's header and fields with idaasCode appended.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> idaasPutDynamicCode(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId,
            @Field("mobileno") String mobileno,
            @Field("idaasCode") String idaasCode);

    /**
     * Request, response and appTime are all plain strings, so the caller must serialize the scan
     * payloads and format the time itself.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> idaasScanLoginLog(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId,
            @Field("mobileNo") String mobileNo,
            @Field("scanLoginReq") String scanLoginReq,
            @Field("scanLoginResp") String scanLoginResp,
            @Field("appTime") String appTime);

    /**
     * Same header and fields as authentication, resetRegistration and userInfo.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> login(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno);

    /**
     * Full login form: the option flag, phone, verification, then city, ip, device fields and
     * coordinates, cityCode and pushId; finger_FaceLogin, gestureLogin and ding_ding_FaceLogin
     * follow this layout.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> loginCheckCode(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("option") boolean option,
            @Field("mobile") String mobile,
            @Field("verification") String verification,
            @Field("city") String city,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("cityCode") String cityCode,
            @Field("pushId") String pushId);

    /**
     * Only the option flag and phone, without the location and device fields of loginCheckCode.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> loginChklog(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("option") boolean option,
            @Field("mobile") String mobile);

    /**
     * startTime and endTime are strings, so the caller fixes their format; the paging ints are
     * always sent and there is no header.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> loginInfoLog(
            @Field("action") String action,
            @Field("startTime") String startTime,
            @Field("endTime") String endTime,
            @Field("mobileno") String mobileno,
            @Field("pageNum") int pageNum,
            @Field("pageSize") int pageSize);

    /**
     * checkIsRegister with the MB_TOKEN header and a deviceId added.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> logincheckIsRegister(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("deviceId") String deviceId);

    /**
     * No header; the token is a form field, and both the old and the new number are sent.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> motify_mobile(
            @Field("action") String action,
            @Field("newMobileno") String newMobileno,
            @Field("oldMobileno") String oldMobileno,
            @Field("token") String token);

    /**
     * Header plus both numbers; motify_mobile_sms_V2 adds a userId.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> motify_mobile_sms(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("newMobileno") String newMobileno,
            @Field("oldMobileno") String oldMobileno);

    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> motify_mobile_sms_V2(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("newMobileno") String newMobileno,
            @Field("oldMobileno") String oldMobileno,
            @Field("userId") String userId);

    /**
     * Header-based counterpart of motify_mobile: drops the token field and adds userId and
     * smsCode.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> motify_mobile_v2(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("newMobileno") String newMobileno,
            @Field("oldMobileno") String oldMobileno,
            @Field("userId") String userId,
            @Field("smsCode") String smsCode);

    /**
     * Sends the email with its code and the phone keyed mobileNo.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> motify_user_email(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("email") String email,
            @Field("code") String code,
            @Field("mobileNo") String mobileNo);

    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> multipleAccounts(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("logintoken") String logintoken);

    /**
     * Has no option flag, and cityCode sits right after city; since fields are written in
     * parameter order, the body layout differs from loginCheckCode.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> oneKeyLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobile") String mobile,
            @Field("verification") String verification,
            @Field("city") String city,
            @Field("cityCode") String cityCode,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("pushId") String pushId);

    /**
     * autoRotate is a primitive boolean, always sent as true or false, next to the token and
     * realName.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> policeVerify(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("token") String token,
            @Field("autoRotate") boolean autoRotate,
            @Field("realName") String realName);

    /**
     * id is a primitive int, so exactly one message id is always sent.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> readMessage(@Field("action") String action,
                                           @Field("mobileNo") String mobileNo,
                                           @Field("id") int id);

    /**
     * The Java parameter is named id but the form key is ids; several ids must be packed into this
     * one string by the caller in the format the server expects.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> readMessageList(@Field("action") String action,
                                                 @Field("mobileNo") String mobileNo,
                                                 @Field("ids") String id);

    /**
     * Same header and fields as checkIsBindDevice.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> registerSuccess(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("deviceId") String deviceId,
            @Field("deviceName") String deviceName);

    /**
     * Header plus mobileno only.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> resetRegistration(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno);

    /**
     * Header plus a userId; the payload is untyped here, unlike appletGetToken's identical request
     * shape.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> saveChangeAccountLog(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId);

    /**
     * save_facePic_and_loginLog's fields plus userId and idList; the list becomes one idList pair
     * per non-null element, so an empty list sends no idList at all.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> saveFaceSecurityCertificationLog(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("loginType") String loginType,
            @Field("city") String city,
            @Field("mobileno") String mobileno,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("faceFileBase64") String faceFileBase64,
            @Field("userId") String userId,
            @Field("idList") List<String> idList);

    /**
     * idList is expanded the same way, one repeated idList field per non-null element.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> saveLoginLog(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId,
            @Field("idList") List<String> idList);

    /**
     * No header; sends the phone with city, ip, device fields and coordinates.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> saveUserLastLoginCity(
            @Field("action") String action,
            @Field("mobileno") String mobileno,
            @Field("city") String city,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude);

    /**
     * Face image as faceFileBase64 plus loginType and the location and device fields.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> save_facePic_and_loginLog(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("loginType") String loginType,
            @Field("city") String city,
            @Field("mobileno") String mobileno,
            @Field("ip") String ip,
            @Field("equipment_no") String equipment_no,
            @Field("equipment_name") String equipment_name,
            @Field("latitude") String latitude,
            @Field("longtitude") String longtitude,
            @Field("faceFileBase64") String faceFileBase64);

    /**
     * Header plus userId only; security_getipsecuritystatus has the same shape.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> security_complete_security_authentication(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId);

    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> security_getipsecuritystatus(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("userId") String userId);

    /**
     * No header; only the email address is sent.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> send_email_vefication_code(
            @Field("action") String action,
            @Field("email") String email);

    /**
     * gestureLogin is a nullable Integer and the password a string, each omitted from the form
     * when null.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> setGestureLoginPsd(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileNo") String mobileNo,
            @Field("gestureLogin") Integer gestureLogin,
            @Field("gestureLoginPassword") String gestureLoginPassword);

    /**
     * Header plus the phone keyed mobileNo.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> setSmsCode(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileNo") String mobileNo);

    /**
     * The upload travels in the content string, next to token, type and userId.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> uploadFace(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("token") String token,
            @Field("type") String type,
            @Field("userId") String userId,
            @Field("content") String content);

    /**
     * loginToken is declared before action, so it comes first in the form body.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> uploadOneKeyLoginInfo(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("loginToken") String loginToken,
            @Field("action") String action,
            @Field("userId") String userId,
            @Field("deviceNo") String deviceNo);

    /**
     * No header; uniformName is sent alongside token and mobileno.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> userAccount(
            @Field("action") String action,
            @Field("token") String token,
            @Field("mobileno") String mobileno,
            @Field("uniformName") String uniformName);

    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> userInfo(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("mobileno") String mobileno);

    /**
     * No header; the response data is deserialized into TokenBean.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<TokenBean>> verifySmsCode(@Field("action") String action,
                                                @Field("mobile") String mobile,
                                                @Field("verification") String verification);

    /**
     * webScan has the identical header and fields, so the action value alone separates them.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> webLogin(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("uuid") String uuid,
            @Field("mobileno") String mobileno,
            @Field("userId") String userId);

    /**
     * Only the uuid is sent, not the phone or userId.
     */
    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> webLoginCancel(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("uuid") String uuid);

    @FormUrlEncoded
    @POST("gateway/interface")
    Single<BaseResult<Object>> webScan(
            @Header("MB_TOKEN") String MB_TOKEN,
            @Field("action") String action,
            @Field("uuid") String uuid,
            @Field("mobileno") String mobileno,
            @Field("userId") String userId);
}
