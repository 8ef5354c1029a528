/*
 * Produces a TypeAdapter for a type token, using the given Gson instance.
 */
package com.mirivik.advancedchatv2.libs.gson;

import com.mirivik.advancedchatv2.libs.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
  <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
