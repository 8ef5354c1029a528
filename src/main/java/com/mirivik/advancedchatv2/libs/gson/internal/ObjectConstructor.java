/*
 * Builds and returns a new T each time construct is called.
 */
package com.mirivik.advancedchatv2.libs.gson.internal;

public interface ObjectConstructor<T> {
  T construct();
}
