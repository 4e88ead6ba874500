/*
 * Holds the server action names as strings of the form ydtb.ydtb.<module>.<method>, grouped by
 * module (login, register, user, security, idaas, msg, dingDing and others), many ending in a
 * version suffix such as V2, V3 or V4. Where two versions of one action both exist, as with
 * LOGIN_MULTIPLE_ACCOUNTS (V3) and LOGIN_MULTIPLE_ACCOUNTS_NEW (V4), each is a separate name and
 * callers choose which one to send. Alongside them sit the app id read from Config, a fixed
 * version string and two mutable token fields that any code in the process can read or replace.
 * Apart from the Config lookup, the class holds data only.
 */
package com.prisalin.ydbox.common.constant;

import com.prisalin.ydbox.common.config.Config;

/**
 * 描述：Action枚举
 */
public class ActionConstant {

    /**
     * Evaluated once, when the class is initialized, so later configuration changes are not seen
     * here. If Config.getConfig throws, the first use of ActionConstant fails with
     * ExceptionInInitializerError. Reading this field triggers that initialization because it is
     * not a constant expression. The literal action names below are constant expressions, so Java
     * inlines them where they are used, and reading them does not initialize the class.
     */
    public static final String APP_ID =  Config.getConfig("APP_ID");

    /**
     * Fixed literal, unlike APP_ID, so it never comes from configuration.
     */
    public static final String VERSION = "V1.0";
    /**
     * Public, non-final and shared by every caller in the process. It starts as an empty string
     * rather than null, so readers can call isEmpty or length on it before anything has been
     * stored.
     */
    public static String REGISTER_TOKEN = "";
    /**
     * Kept separate from REGISTER_TOKEN but follows the same rules: it starts empty and any class
     * can replace it by plain assignment.
     */
    public static String LOGIN_TOKEN = "";

    /**
     * 获取用户信息
     */
    public static final String GET__USER_INFO = "ydtb.ydtb.login.getUserInfoV4";

    /**
     * 检查是否已经注册
     */
    public static final String CHECK_IS_REGISTER = "ydtb.ydtb.resource.checkIsRegisterV2";
    /**
     * 业务员检测是否已注册
     */
    public static final String LOGIN_CHECK_IS_REGISTER = "ydtb.ydtb.login.checkIsRegisterV3";
    /**
     * 发送短信验证码
     */
    public static final String SEND_PHONE_CODE = "ydtb.ydtb.register.sendVerificationCodeV2";
    /**
     * 修改手机号发送短信
     */
    public static final String MODIFY_MOBILE_SMS_V2 = "ydtb.ydtb.user.modifyMobileSmsV2";
    /**
     * 修改绑定手机号V2
     */
    public static final String MODIFY_MOBILE_V2 = "ydtb.ydtb.user.modifyMobileV2";
    /**
     * 获取登录IP的安全认证状态
     */
    public static final String SECURITY_GETIPSECURITYSTATUS = "ydtb.ydtb.security.getIpSecurityStatus";
    /**
     * 二次安全认证成功后通知后台
     */
    public static final String SECURITY_COMPLETE_SECURITY_AUTHENTICATION = "ydtb.ydtb.security.completeSecurityAuthentication";
     /**
     * 修改手机号发送短信
     */
    public static final String MOTIFY_MOBILE_SMS = "ydtb.ydtb.user.motifyMobileSms";
    /**
     * 校验验证码
     */
    public static final String CHK_MOTIFY_MOBILE_VERIFICATION_CODE = "ydtb.ydtb.user.chkVerificationCode";
    /**
     * 处理验证邮箱发送邮件
     */
    public static final String SEND_EMAIL_VEFICATION_CODE = "ydtb.ydtb.user.sendEmailVeficationcCode";
    /**
     * 保存更改用户邮箱
     */
    public static final String MOTIFY_USER_EMAIL = "ydtb.ydtb.user.motifyUserEmailV2";
    /**
     * 绑定手机号
     */
    public static final String MOTIFY_MOBILE = "ydtb.ydtb.user.motifyMobile";

    /**
     * 验证登录验证码
     */
    public static final String LOGIN_VERIFICATION_CODE = "ydtb.ydtb.login.chkLoginVerificationCodeV4";

   /**
     * 检查是否重置注册（创建角色条件）
     */
    public static final String CHECK_RESET_REGISTRATION = "ydtb.ydtb.register.cancelRegisterV2";
    /**
     * 校验账号是否可以使用
     */
    public static final String VERIFY_ACCOUNT_CAN_USER = "ydtb.ydtb.register.regUniformName";
    /**
     * 票据验证
     */
    public static final String POLICE_VERIFY = "ydtb.ydtb.register.policeVerificationV2";
    /**
     * 短信验证（创建角色阶段验证）
     */
    public static final String VERIFY_SMS_CODE = "ydtb.ydtb.register.chkVerificationCode";
    /**
     * 上传身份证正面照并返回OCR识别信息（手机验证的图片）
     */
    public static final String UPLOAD_ID_CARD = "ydtb.ydtb.register.identityRecogniseV3";
    /**
     * 登录发送短信
     */
    public static final String LOGIN_SEND_PHONE_CODE = "ydtb.ydtb.login.mobileNoV4";
    /**
     * 判断人脸开关
     */
    public static final String LOGIN_SEND_PHONE_FACE = "ydtb.ydtb.login.chkFaceLoginV3";
    /**
     * 获取登录动态码
     */
    public static final String REQUEST_DYNAMIC_CODE = "ydtb.ydtb.login.getDynamicCode";
    /**
     * 获取同步资源认证中心接口
     */
    public static final String SDK_AUTH_USR = "ydtb.ydtb.sdk.auth.usr";
    /**
     * 获取小程序同步登录的免登录token
     */
    public static final String APPLET_GET_TEMP_TOKEN = "ydtb.ydtb.sdk.auth.appletToken";
        /**
     * 根据定位信息 输出多个账号
     */
    public static final String LOGIN_MULTIPLE_ACCOUNTS = "ydtb.ydtb.login.multipleAccountsMsgV3";
    /**
     * 根据定位信息 输出多个账号
     */
    public static final String LOGIN_MULTIPLE_ACCOUNTS_NEW = "ydtb.ydtb.login.multipleAccountsMsgV4";
    /**
     * 根据定位信息 账号模糊搜索
     */
    public static final String LOGIN_MULTIPLE_ACCOUNTS_SEARCH = "ydtb.ydtb.user.getByMobileAndUserLike";
    /**
     * 注册成功并保存注册信息，获取用户id
     */
    public static final String REGISTER_SUCCESS = "ydtb.ydtb.register.registerSuccessV3";
    /**
     * 判断是否是常用设备
     */
    public static final String CHECK_IS_BIND_DEVICE = "ydtb.ydtb.login.isOftenDevice";
    /**
     * 绑定设备
     */
    public static final String SAVE_DEVICE_LOGIN_INFO = "ydtb.ydtb.login.saveDeviceLoginInfo";
    /**
     * 更换账号时保存登陆日志信息
     */
    public static final String SAVE_LOGIN_LOG = "ydtb.ydtb.login.changeUserIdSaveLoginLog";
    /**
     * fing人脸账号
     */
    public static final String finger_getMobileNoByUniformId = "ydtb.ydtb.login.getMobileNoByUniformId";

    /**
     * fing人脸登录
     */
    public static final String finger_FaceLogin = "ydtb.ydtb.login.fingerFaceLogin";
    /**
     * fing人脸验证设置
     */
    public static final String finger_setFingerFaceLogin = "ydtb.ydtb.login.setFingerFaceLogin";
    /**
     * fing人脸开关验证是否设置
     */
    public static final String finger_checkfingerfacelogin = "ydtb.ydtb.login.checkFingerFaceLogin";

    /**
     * 通过手势登录发送唯一标识去获取手机号码
     */
    public static final String GESTURE_GET_MOBILE_UNIFORMID = "ydtb.ydtb.login.getMobileNoByUniformIdV3";
    /**
     * 设置手势验证登录
     */
    public static final String SET_GESTURE_LOGIN_PSD = "ydtb.ydtb.login.setGestureLogin";
    /**
     * 判断是否设置手势密码
     */
    public static final String GESTURE_IS_SETTING = "ydtb.ydtb.login.checkGestureLogin";
    /**
     * 通过手势验证登录
     */
    public static final String GESTURE_LOGIN = "ydtb.ydtb.login.gestureLogin";

    /**
     * 广告页信息
     */
    public static final String AD_STARTING_AD_INFO = "ydtb.ydtb.ad.getStartAdInfo";
    /**
     * 账号登录日志
     */
    public static final String ACCOUNT_LOGIN_LOG = "ydtb.ydtb.login.accountLoginLog";

    /**
     * 请求下载链接地址
     */
    public static final String REQUEST_DOWN_LOAD_URL = "ydtb.ydtb.resource.getAppDownloadURL";

    /**
     * 人脸安全认证日志保存
     */
    public static final String SAVE_FACE_SECURITY_CERTIFICATION_LOG = "ydtb.ydtb.login.saveFaceSecurityCertificationLog";

    /**
     * 手机号一键登录,请求服务器获取手机号
     */
    public static final String PHONE_ONE_KEY_LOGIN = "ydtb.ydtb.login.phoneOneKeyLogin";

    /**
     * Web服务-web登录扫码
     */
    public static final String WEB_LOGIN_SCAN = "ydtb.ydtb.caslogin.casQRScanScanedV2";
    /**
     * Web服务-web登录取消
     */
    public static final String WEB_LOGIN_CANCEL = "ydtb.ydtb.caslogin.casQRScanCancel";
    /**
     * Web服务-web登录确认
     */
    public static final String WEB_LOGIN_CONFIRM = "ydtb.ydtb.caslogin.casQRScanVerifyedV2";

    /**
     * 保存人脸照片及登录日志
     */
    public static final String SAVE_FACEPIC_AND_LOGINLOG = "ydtb.ydtb.login.saveFacePicAndLoginLog";
    /**
     * 推送匹配动态码
     */
    public static final String IDAAS_PUT_DYNAMICCODE = "ydtb.ydtb.idaas.putDynamicCodeV2";

    /**
     * idaas登录已登录账号状态查询
     */
    public static final String IDAAS_LOGIN = "ydtb.ydtb.idaas.loginIdaasV2";
    /**
     * idaas退出登录
     */
    public static final String IDAAS_LOGIN_OUT = "ydtb.ydtb.idaas.loginOutIdaasV2";

    /**
     * 推送信息
     */
    public static final String IDAAS_PUT_PUSHCONFIRM = "ydtb.ydtb.idaas.pushConfirm";

    /**
     * Part of the idaas module like the constants above it. Like IDAAS_PUT_PUSHCONFIRM it has no
     * version suffix, whereas IDAAS_PUT_DYNAMICCODE, IDAAS_LOGIN and IDAAS_LOGIN_OUT end in V2, so
     * the string must be matched exactly as written.
     */
    public static final String IDAAS_SCANLOGIN_LOG = "ydtb.ydtb.idaas.scanLoginLog";

    /**
     * 保存用户最近登录城市
     */
    public static final String SAVE_USER_LAST_LOGIN_CITY = "ydtb.ydtb.login.saveUserLastLoginCity";

    /**
     * 获取用户最近登录城市
     */
    public static final String GET_USER_LAST_LOGIN_CITY = "ydtb.ydtb.login.getUserLastLoginCityV2";

    /**
     * 获取用户自拍照
     */
    public static final String GET_SELF_PORTRAIT = "ydtb.ydtb.resource.getSlefPortrait";

    /**
     * 登录日志接口
     */
    public final static String LOGIN_INFO_LOG = "ydtb.ydtb.login.loginLogV2";

    /**
     * 获取是否有检测更新
     */
    public final static String CHECK_NEW_VERSION = "ydtb.ydtb.resource.getVersionContentV2";

   /**
     * 获取魔盒id
     */
    public final static String GET_USER_ID = "ydtb.ydtb.register.getMagicBoxId";

    /**
     * 获取消息提醒
     */
    public final static String GET_MSG_LIST = "ydtb.ydtb.msg.getMsgList";
     /**
     * 获取未读消息总数
     */
    public final static String GET_UNREND_MSG = "ydtb.ydtb.msg.getUnReadMessageTotal";
    /**
     * 修改消息提醒
     */
    public final static String READ_MESSAGE = "ydtb.ydtb.msg.readMessage";
    /**
     * 修改消息列表提醒
     */
    public final static String READ_MESSAGE_LIST = "ydtb.ydtb.msg.readMessageList";
    //begin 钉钉登录
    /**
     * 钉钉登录
     */
    public static final String DING_DING_LOGIN = "ydtb.ydtb.dingDing.dingDingLogin";
    /**
     * 钉钉获取手机号
     */
    public static final String DING_DING_GET_MOBILE = "ydtb.ydtb.dingDing.getMobileNoByTmpAuthCodeV2";
    //end 钉钉登录

    /**
     * 检查特殊账号
     */
    public static final String CHECK_SPECAIL_ACCOUNT = "ydtb.ydtb.user.checkSpecialAccount";

}
