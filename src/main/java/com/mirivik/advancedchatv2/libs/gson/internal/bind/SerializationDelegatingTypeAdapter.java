/*
 * A type adapter that also exposes the adapter it hands serialization to.
 */
package com.mirivik.advancedchatv2.libs.gson.internal.bind;

import com.mirivik.advancedchatv2.libs.gson.TypeAdapter;

public abstract class SerializationDelegatingTypeAdapter<T> extends TypeAdapter<T> {
  public abstract TypeAdapter<T> getSerializationDelegate();
}
