/*
 * Creates an object of the requested type for deserialization.
 */
package com.mirivik.advancedchatv2.libs.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {
  T createInstance(Type type);
}
