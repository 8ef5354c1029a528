/*
 * Custom conversion of a JSON element into the requested type.
 */
package com.mirivik.advancedchatv2.libs.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
  T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
