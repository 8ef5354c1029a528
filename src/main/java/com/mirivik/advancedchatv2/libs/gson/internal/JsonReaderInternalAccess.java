/*
 * Exposes one operation, promoteNameToValue, which acts on a JsonReader, through a public mutable
 * static INSTANCE slot that holds an implementation.
 */
package com.mirivik.advancedchatv2.libs.gson.internal;

import com.mirivik.advancedchatv2.libs.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonReaderInternalAccess {
  public static JsonReaderInternalAccess INSTANCE;
  
  public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
