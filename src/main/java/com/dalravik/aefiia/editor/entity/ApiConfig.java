/*
 * Holds a base URL and relative endpoint paths for account deletion, login, registration, password
 * and VIP updates, and config and VIP price lookups by key.
 */
package com.dalravik.aefiia.editor.entity;

public class ApiConfig {
    public static final String baseUrl = "https://203.0.113.10/m/";
    public static final String delAccount = "api/delAccount";
    public static final String login = "api/dologin";
    public static final String modifyPw = "api/updatePsw";
    public static final String modifyVip = "api/updateVip";
    public static final String queryConfigByKey = "api/queryConfigByKey";
    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";
    public static final String register = "api/doRegister";
}
