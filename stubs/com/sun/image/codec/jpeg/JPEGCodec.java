/*
 * Stand-in for com.sun.image.codec.jpeg, which the JDK no longer has and no registry serves:
 * makes the encoder.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
  public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
    return new JPEGImageEncoder(out);
  }
}
