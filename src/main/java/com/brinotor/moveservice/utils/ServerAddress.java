/*
 * Holds three server base-URL strings with getters and setters. The server field starts as the
 * same string as main_server, and each setter replaces a value only on its own instance.
 */
package com.brinotor.moveservice.utils;

public class ServerAddress {
    String   main_server = "http://server.example:8080";
    String   test_server = "http://203.0.113.10:8080";
    String   server      = "http://server.example:8080";

    public String getMain_server() {
        return main_server;
    }

    public void setMain_server(String main_server) {
        this.main_server = main_server;
    }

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
