// Stand-in for the YYH (appchina) user SDK's general error.
package com.appchina.model;

public class ErrorMsg {
    public final String message;

    public ErrorMsg(String message) {
        this.message = message;
    }
}
