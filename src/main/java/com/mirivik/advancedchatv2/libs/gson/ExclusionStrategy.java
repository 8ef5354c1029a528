/*
 * Decides which fields and classes serialization skips entirely.
 */
package com.mirivik.advancedchatv2.libs.gson;

public interface ExclusionStrategy {
  boolean shouldSkipField(FieldAttributes field);
  
  boolean shouldSkipClass(Class<?> clazz);
}
