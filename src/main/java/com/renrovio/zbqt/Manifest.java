package com.renrovio.zbqt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  public static final class permission {
    /**
     * Custom permission string, prefixed with the app package name.
     */
    public static final String JPUSH_MESSAGE="com.renrovio.zbqt.permission.JPUSH_MESSAGE";
  }
}
