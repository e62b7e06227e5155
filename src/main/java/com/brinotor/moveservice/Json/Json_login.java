package com.brinotor.moveservice.Json;

/**
 * One entry of the QR-login reply (LoginPage), read by Gson: the field names are the JSON keys,
 * e.g. [{"loginAccount":"0912345678","password":"abc123"}]. A key missing from the reply reads as
 * null.
 */
public class Json_login {

    private String loginAccount;
    private String password;

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getPassword() {
        return password;
    }
}
