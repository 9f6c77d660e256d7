/*
 * Returns one Gson instance, created when the class loads and shared by every caller.
 */
package com.jd2025.flutter.jdf2025labpush;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson instance() {
        return gson;
    }
}
