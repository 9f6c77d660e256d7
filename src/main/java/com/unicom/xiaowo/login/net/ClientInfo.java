/*
 * Holds the client id and name as process-wide static strings, both empty until set; StatsReporter
 * reads the id into every report it builds.
 */
package com.unicom.xiaowo.login.net;

public class ClientInfo {
    private static String clientId = "";
    private static String clientName = "";

    public static String getClientId() {
        return clientId;
    }

    public static String getClientName() {
        return clientName;
    }

    public static void setClientId(String clientId) {
        ClientInfo.clientId = clientId;
    }

    public static void setClientName(String clientName) {
        ClientInfo.clientName = clientName;
    }

}
