/*
 * Custom conversion of a value and its declared type to JSON.
 */
package com.mirivik.advancedchatv2.libs.gson;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
  JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
