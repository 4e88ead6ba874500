/*
 * Holds the login answer in nested beans. Reading the token means
 * getData().getAccessTokenDto().getAccessToken(). Every field starts as null and stays null when
 * it is never set, so any level of that chain may be missing.
 */
package com.prisalin.ydbox.function.home.bean;

/**
 * Answer of the IDaaS login (idaas.loginIdaasV2): data holds the OTP secret and the access token.
 */
public class IdaasRusltBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String secret;
        private AccessTokenDtoBean accessTokenDto;

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public AccessTokenDtoBean getAccessTokenDto() {
            return accessTokenDto;
        }

        public void setAccessTokenDto(AccessTokenDtoBean accessTokenDto) {
            this.accessTokenDto = accessTokenDto;
        }
    }

    public static class AccessTokenDtoBean {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
