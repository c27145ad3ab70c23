// Stand-in for the YYH (appchina) user SDK's login error: its status code.
package com.appchina.model;

public class LoginErrorMsg {
    public int status;

    public LoginErrorMsg(int status) {
        this.status = status;
    }
}
