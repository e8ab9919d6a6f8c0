/*
 * Stand-in for the maker's SDK config (not served here): the remote params, the tense-city flag
 * and the ad server. They are empty (not tense) until set, as they would be before the server
 * answers; only tests set them.
 */
package com.bafenyi.zh.bafenyilib.config;

import java.util.HashMap;
import java.util.Map;

public class BFYConfig {

    public static final Map<String, String> OTHER_PARAMS = new HashMap<>();
    public static boolean tenseCity;
    public static String adServer = "";

    public static String getOtherParamsForKey(String key, String defValue) {
        String value = OTHER_PARAMS.get(key);
        return value == null ? defValue : value;
    }

    public static boolean getTenseCity() {
        return tenseCity;
    }

    public static String getAdServer() {
        return adServer;
    }
}
