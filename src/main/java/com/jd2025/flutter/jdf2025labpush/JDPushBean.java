/*
 * Gson fills these fields by matching JSON key names; absent keys leave null or false.
 */
package com.jd2025.flutter.jdf2025labpush;

/**
 * 推送消息，按消息 JSON 由 Gson 读出
 */
public class JDPushBean {
    public String flowId;
    public String title;
    public String payload;
    public Extras extras;

    public static class Extras {
        public boolean isAlertNotification;
    }
}
