package com.brinotor.moveservice.bean;

/**
 * Reply of the /wifiAP/ calls that change something, parsed with Gson, e.g.
 * {"status":"0","message":"OK"}. Status "0" means success; message is shown to the user otherwise.
 */
public class ResponseBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
