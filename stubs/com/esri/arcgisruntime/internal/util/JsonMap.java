// Stand-in for the ArcGIS Runtime SDK class JsonMap: a Java map copy of a core dictionary
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.internal.jni.CoreDictionary;

import java.util.LinkedHashMap;

public final class JsonMap<K, V> extends LinkedHashMap<K, V> {
    @SuppressWarnings("unchecked")
    public JsonMap(CoreDictionary dictionary) {
        putAll((java.util.Map<K, V>) ValueConverter.toJavaValue(dictionary));
    }
}
