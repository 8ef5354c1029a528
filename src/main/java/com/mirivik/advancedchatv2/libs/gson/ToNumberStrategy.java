/*
 * Reads a number from a JsonReader and decides which Number type it becomes.
 */
package com.mirivik.advancedchatv2.libs.gson;

import com.mirivik.advancedchatv2.libs.gson.stream.JsonReader;

import java.io.IOException;

public interface ToNumberStrategy {
  Number readNumber(JsonReader in) throws IOException;
}
