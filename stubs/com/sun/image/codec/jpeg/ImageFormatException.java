/*
 * Stand-in for com.sun.image.codec.jpeg, which the JDK no longer has and no registry serves:
 * thrown when an image cannot be written as JPEG.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public ImageFormatException(String message) {
    super(message);
  }
}
