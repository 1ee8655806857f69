/*
 * Stand-in for QuickTime for Java's session, which no registry serves. A camera is a device, so
 * this one films an image file: the one named by the system property quicktime.camera, read when
 * the session opens. Without the property there is no camera.
 */
package quicktime;

import java.io.File;

public class QTSession {
  static File camera;

  public static void open() {
    String file = System.getProperty("quicktime.camera");
    camera = file == null ? null : new File(file);
  }

  public static void close() {
    camera = null;
  }
}
