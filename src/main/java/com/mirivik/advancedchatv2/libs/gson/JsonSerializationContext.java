/*
 * Passed to serializers to turn nested objects into JSON, optionally typed.
 */
package com.mirivik.advancedchatv2.libs.gson;

import java.lang.reflect.Type;

public interface JsonSerializationContext {
  JsonElement serialize(Object src);
  
  JsonElement serialize(Object src, Type typeOfSrc);
}
