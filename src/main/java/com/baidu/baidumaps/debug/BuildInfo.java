/*
 * Holds one build number string in static state, readable and writable from anywhere, starting as
 * an empty string.
 */
package com.baidu.baidumaps.debug;

public class BuildInfo {
  private static String buildNumber = "";

  public static String getBuildNumber() {
    return buildNumber;
  }

  public static void setBuildNumber(final String newBuildNumber) {
    buildNumber = newBuildNumber;
  }
}
