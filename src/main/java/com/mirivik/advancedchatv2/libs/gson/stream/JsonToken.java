/*
 * The kinds of token a JSON stream reader reports, including end of document.
 */
package com.mirivik.advancedchatv2.libs.gson.stream;

public enum JsonToken {
  BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT;
}
