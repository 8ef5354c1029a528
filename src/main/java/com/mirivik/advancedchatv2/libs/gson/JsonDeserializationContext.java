/*
 * Passed to deserializers so they can deserialize nested elements by type.
 */
package com.mirivik.advancedchatv2.libs.gson;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {
  <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
