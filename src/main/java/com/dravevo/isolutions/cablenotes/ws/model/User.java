/*
 * Holds code, msg, name and token strings and a currentDate, each through a plain getter and
 * setter.
 */
package com.dravevo.isolutions.cablenotes.ws.model;

import java.util.Date;

public class User {
    private String code;
    private String msg;
    private String name;
    private String token;
    /**
     * A mutable java.util.Date that is stored and returned by reference, so changing the returned
     * object changes the one held here.
     */
    private Date currentDate;

    public String getCode() {
        return code;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
