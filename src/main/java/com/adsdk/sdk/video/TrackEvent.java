/*
 * Holds one tracking URL with its retry count and timestamp.
 */
package com.adsdk.sdk.video;

public class TrackEvent
{
  public String url;
  public int retries = 0;
  public long timestamp;
}
