package com.prisalin.yyonekey.core;

/**
 * Tokens of a successful one-key login, sent to the server to resolve the mobile number.
 * tpType is the operator type as a numeric string ("1" mobile, "2" unicom, "3" telecom).
 */
public class YYLoginData {
    public String yyToken;
    public String tpType;
    public String carrier;
    public String opToken;

    @Override
    public String toString() {
        return "YYLoginData{tpType='" + tpType + "', carrier='" + carrier + "'}";
    }
}
