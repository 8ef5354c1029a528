/*
 * Non-instantiable holder for the library's version string constant.
 */
package com.mirivik.advancedchatv2.libs.gson.internal;

public final class GsonBuildConfig {
  public static final String VERSION = "2.10.1";
  
  private GsonBuildConfig() {}
}
