/*
 * Fixed build constants for a release build with debugging off, an empty flavor and version code
 * 66.
 */
package com.android.daikuan.api;

public final class BuildInfo {
public static final String packageName="com.android.daikuan.api";
public static final String buildType="release";
public static final boolean debug=false;
public static final String flavor="";
public static final int versionCode=66;
public static final String versionName="8.6";
}
