// Stand-in for the plug-in framework's JSON mapper, delegating to Gson.
package com.calbedor.framework.tools;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson sGson = new Gson();

    public static Object json2Object(String json, Class<?> clazz) {
        if (json == null) {
            return null;
        }
        return sGson.fromJson(json, clazz);
    }

    public static String object2Json(Object object) {
        return sGson.toJson(object);
    }
}
