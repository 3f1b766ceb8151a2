package com.dravevo.isolutions.cablenotes.ws.model;

/**
 * Admin web-user credentials posted to webUserLogin; the server answers with its own WebUser.
 */
public class WebUser {
    private String password;
    private String userName;

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
