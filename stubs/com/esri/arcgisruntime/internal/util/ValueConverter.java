// Stand-in for the ArcGIS Runtime SDK class ValueConverter: core values to Java values and back
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreDictionary;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreVector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ValueConverter {
    /** The element's value; arrays become lists and dictionaries maps. */
    public static Object toJavaValue(CoreElement element) {
        Object value = element == null ? null : element.getValue();
        if (value instanceof CoreArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((CoreArray) value).size(); i++) {
                list.add(toJavaValue(((CoreArray) value).at(i)));
            }
            return list;
        }
        return value instanceof CoreDictionary ? toJavaValue((CoreDictionary) value) : value;
    }

    public static Map<String, Object> toJavaValue(CoreDictionary dictionary) {
        Map<String, Object> map = new LinkedHashMap<>();
        CoreArray keys = dictionary.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            map.put(String.valueOf(keys.at(i).getValue()), toJavaValue(dictionary.get(keys.at(i))));
        }
        return map;
    }

    public static CoreVector toCoreVector(Collection<?> values, Class<?> elementType) {
        return new CoreVector(new ArrayList<>(values));
    }
}
