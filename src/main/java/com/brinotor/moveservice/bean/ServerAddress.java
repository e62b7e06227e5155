/*
 * Holds two base server URLs and a selected one. The selection starts as the online address, and
 * setServer can replace it.
 */
package com.brinotor.moveservice.bean;

public class ServerAddress {

    String test_server = "http://203.0.113.10:93";
    String online_server = "https://pweb.example:83";

    /**
     * Initialised from online_server when the object is built, so a later setTest_server call does
     * not change it.
     */
    String server = online_server;

    public String getTest_server() {
        return test_server;
    }

    public void setTest_server(String test_server) {
        this.test_server = test_server;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
