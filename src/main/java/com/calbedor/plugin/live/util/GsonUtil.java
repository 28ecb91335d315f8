package com.calbedor.plugin.live.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析工具：servant 用它把返回的 json 解析成 NetModel 等模型
 */
public final class GsonUtil {

    /**
     * One shared Gson; Gson instances are thread-safe.
     */
    private static final Gson sGson = new Gson();

    private GsonUtil() {
    }

    /**
     * 按 type（通常是 TypeToken 的 getType()）解析 json；json 为空时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        // The cast is unchecked: a type that does not match T fails with ClassCastException at the
        // caller.
        return (T) sGson.fromJson(json, type);
    }

    /**
     * 对象转成 json 字符串
     */
    public static String parseObjectToJson(Object object) {
        return sGson.toJson(object);
    }
}
