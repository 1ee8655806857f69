/*
 * Stand-in for com.sun.image.codec.jpeg, which the JDK no longer has and no registry serves:
 * the settings of a JPEGImageEncoder.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
  /** From 0 (smallest file) to 1 (best image); 0.75 is javax.imageio's default. */
  float quality = 0.75f;

  /**
   * forceBaseline is not used: javax.imageio's writer chooses the tables itself.
   */
  public void setQuality(float quality, boolean forceBaseline) {
    this.quality = quality;
  }
}
