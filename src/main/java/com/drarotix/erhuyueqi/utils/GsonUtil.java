/*
 * Parses a JSON array into a List of the given class; getParameterized builds the List<cls> type
 * at runtime, which a class literal cannot express.
 */
package com.drarotix.erhuyueqi.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {
    /**
     * 将json数组转换为对象列表
     */
    public static <T> List<T> stringToList(String json, Class<T> cls) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
