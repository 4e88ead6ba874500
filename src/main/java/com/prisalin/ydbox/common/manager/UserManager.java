/*
 * Persists the user's profile and phone details in the "user_info" preference store through one
 * shared, lazily created instance. saveUserInfo and getUserInfo copy the same 22 keys between a
 * UserInfo bean and the store. Separate accessors handle the login number and area code, a locally
 * entered number and area code, a photo URL, a city name and a JSON list of login-info ids.
 * MOBILE_NO and AREA_CODE are the same entries the bean round trip uses, so either path changes
 * what the other sees.
 */
package com.prisalin.ydbox.common.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisalin.ydbox.common.bean.UserInfo;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    public static final String MOBILE_NO = "mobileno";
    public static final String LOCAL_MOBILE_NO = "local_mobile_no";
    public static final String LOCAL_AREA_CODE = "local_area_code";
    public static final String AREA_CODE = "areaCode";
    private static final String PHOTO_URL = "photo_url";
    private static final String CITY_NAME = "city_name";
    public static final String LOGIN_INFO_IDS = "login_info_ids";

    private SpUtils sharedPreferences;

    private static class SingletonInstance {
        private static final UserManager INSTANCE = new UserManager();
    }

    private UserManager() {
        sharedPreferences = SpUtils.getInstance("user_info");
    }

    public static UserManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * The bean must be non-null. After saving, the mobile number is logged at debug level.
     */
    public void saveUserInfo(UserInfo bean) {
        sharedPreferences.put("areaCode", bean.getAreaCode());
        sharedPreferences.put("birthday", bean.getBirthday());
        sharedPreferences.put("cardAddress", bean.getCardAddress());
        sharedPreferences.put("cardBackResId", bean.getCardBackResId());
        sharedPreferences.put("cardFrontResId", bean.getCardFrontResId());
        sharedPreferences.put("cardOffice", bean.getCardOffice());
        sharedPreferences.put("cardType", bean.getCardType());
        sharedPreferences.put("cardValidity", bean.getCardValidity());
        sharedPreferences.put("cardno", bean.getCardno());
        sharedPreferences.put("createTime", bean.getCreateTime());
        sharedPreferences.put("gender", bean.getGender());
        sharedPreferences.put("id", bean.getId());
        sharedPreferences.put("liveRealVerify", bean.getLiveRealVerify());
        sharedPreferences.put(MOBILE_NO, bean.getMobileno());
        sharedPreferences.put("nation", bean.getNation());
        sharedPreferences.put("policeVerify", bean.getPoliceVerify());
        sharedPreferences.put("realName", bean.getRealName());
        sharedPreferences.put("uniformId", bean.getUniformId());
        sharedPreferences.put("uniformName", bean.getUniformName());
        sharedPreferences.put("selfPortraitResUrl", bean.getSelfPortraitResUrl());
        sharedPreferences.put("email", bean.getEmail());
        sharedPreferences.put("lastLoginCity", bean.getLastLoginCity());
        UtilsLog.d("phoneNum ：" +" "+ bean.getMobileno());
    }

    /**
     * Always returns a new bean built from the keys saveUserInfo writes; a field must be added to
     * both methods, or it will not survive a round trip.
     */
    public UserInfo getUserInfo() {
        UserInfo bean = new UserInfo();
        bean.setAreaCode(sharedPreferences.getString("areaCode"));
        bean.setBirthday(sharedPreferences.getString("birthday"));
        bean.setCardAddress(sharedPreferences.getString("cardAddress"));
        bean.setCardBackResId(sharedPreferences.getString("cardBackResId"));
        bean.setCardFrontResId(sharedPreferences.getString("cardFrontResId"));
        bean.setCardOffice(sharedPreferences.getString("cardOffice"));
        bean.setCardType(sharedPreferences.getString("cardType"));
        bean.setCardValidity(sharedPreferences.getString("cardValidity"));
        bean.setCardno(sharedPreferences.getString("cardno"));
        bean.setCreateTime(sharedPreferences.getString("createTime"));
        bean.setGender(sharedPreferences.getString("gender"));
        bean.setId(sharedPreferences.getString("id"));
        bean.setLiveRealVerify(sharedPreferences.getString("liveRealVerify"));
        bean.setMobileno(sharedPreferences.getString(MOBILE_NO));
        bean.setNation(sharedPreferences.getString("nation"));
        bean.setPoliceVerify(sharedPreferences.getString("policeVerify"));
        bean.setRealName(sharedPreferences.getString("realName"));
        bean.setUniformId(sharedPreferences.getString("uniformId"));
        bean.setUniformName(sharedPreferences.getString("uniformName"));
        bean.setSelfPortraitResUrl(sharedPreferences.getString("selfPortraitResUrl"));
        bean.setEmail(sharedPreferences.getString("email"));
        bean.setLastLoginCity(sharedPreferences.getString("lastLoginCity"));
        return bean;
    }

    /**
     * Returns null only when both parts are empty. If just one part is present, the dash is still
     * included and the missing part appears as SpUtils returned it, for example "86-null" when the
     * number came back null.
     */
    public String getMobileNo() {
        String AreaCode = sharedPreferences.getString(AREA_CODE);
        String mobileNo = sharedPreferences.getString(MOBILE_NO);

        if (TextUtils.isEmpty(AreaCode) && TextUtils.isEmpty(mobileNo)) {
            return null;
        }

        return AreaCode + "-" + mobileNo;
    }

    public void setPhotoUrl(String url) {
        sharedPreferences.put(PHOTO_URL, url);
    }

    public String getPhotoUrl() {
        return sharedPreferences.getString(PHOTO_URL);
    }

    /**
     * Writes only the number key; the area code is set through setAreaCode, and getMobileNo joins
     * the two.
     */
    public void setMobileNo(String phoneNum) {
        UtilsLog.e("phoneNum ：" +" "+ phoneNum);
        sharedPreferences.put(MOBILE_NO, phoneNum);
    }

    public void setAreaCode(String areaCode){
        sharedPreferences.put(AREA_CODE,areaCode);
    }

    public void setLocationCity(String CityName) {
        sharedPreferences.put(CITY_NAME, CityName);
    }

    public String getLocationCity() {
        return sharedPreferences.getString(CITY_NAME);
    }

    /**
     * Applies the same joining rule as getMobileNo, but to the local keys written by
     * setLocalMobileNo.
     */
    public String getLocalMobileNo() {
        String areacode = sharedPreferences.getString(LOCAL_AREA_CODE);
        String mobileNo = sharedPreferences.getString(LOCAL_MOBILE_NO);

        if (TextUtils.isEmpty(areacode) && TextUtils.isEmpty(mobileNo)) {
            return null;
        }

        return areacode + "-" + mobileNo;
    }

    /**
     * Returns the local number without its area code, turning an empty or missing value into null.
     */
    public String getLocalMobilNotArea() {
        String mobileNo = sharedPreferences.getString(LOCAL_MOBILE_NO);
        if (TextUtils.isEmpty(mobileNo)) {
            return null;
        } else {
            return mobileNo;
        }
    }

    /**
     * Also mirrors the number into MobileManager, whose store this class's clear does not empty,
     * so the number stays available there after a clear here.
     */
    public void setLocalMobileNo(String areaCode,String mobileNo) {
        sharedPreferences.put(LOCAL_MOBILE_NO, mobileNo);
        sharedPreferences.put(LOCAL_AREA_CODE, areaCode);
        //同时把新的手机号码保存到本地
        MobileManager.getInstance().saveMobileNo(mobileNo);
    }

    /**
     * Removes every key in this store, including the login-info id list.
     */
    public void clear() {
        sharedPreferences.clear();
    }

    /**
     * Decodes the JSON array stored under LOGIN_INFO_IDS. A missing or empty string yields a new
     * empty list, and malformed JSON makes Gson throw.
     */
    public List<String> getIdList() {
        String idListStr = sharedPreferences.getString(LOGIN_INFO_IDS);
        List<String> idList;
        if (idListStr != null && !idListStr.equals("")) {
            Gson gson = new Gson();
            idList = gson.fromJson(idListStr, new TypeToken<List<String>>() {
            }.getType());
        } else {
            idList = new ArrayList<>();
        }
        return idList;
    }

    /**
     * Adds one id to the stored list. Null or empty ids are ignored, and an id already present is
     * not added again, though the list is still rewritten. For example, stored ["a"] plus "b"
     * becomes ["a","b"], while adding "a" again leaves ["a"].
     */
    public void saveLoginInfoId(String loginInfoId) {
        if (loginInfoId != null && !loginInfoId.equals("")) {
            List<String> idList;
            String idListStr = sharedPreferences.getString(LOGIN_INFO_IDS);
            if (idListStr != null && !idListStr.equals("")) {
                Gson gson = new Gson();
                idList = gson.fromJson(idListStr, new TypeToken<List<String>>() {
                }.getType());
            } else {
                idList = new ArrayList<>();
            }

            // The null check covers Gson returning null for stored JSON null; the id is then
            // dropped and "null" is written back.
            if (idList != null && !idList.contains(loginInfoId)) {
                idList.add(loginInfoId);
            }

            Gson gson = new Gson();
            String idListNewStr = gson.toJson(idList);
            sharedPreferences.put(LOGIN_INFO_IDS, idListNewStr);
        }

    }

    /**
     * Replaces the whole stored list; null or empty input leaves the old list in place, so this
     * cannot be used to clear it.
     */
    public void saveLoginInfoId(ArrayList<String> idList) {
        if (idList != null && idList.size() != 0) {
            Gson gson = new Gson();
            String idListStr = gson.toJson(idList);
            sharedPreferences.put(LOGIN_INFO_IDS, idListStr);
        }
    }

}
