/*
 * Stand-in for QuickTime for Java's video capture, which no registry serves: grabs frames from
 * the camera of the open QTSession, an image file read anew at each frame, scaled to the size
 * asked for.
 */
package quicktime;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FrameGrabber {
  private final File camera;

  /**
   * @throws IOException when the session has no camera.
   */
  public FrameGrabber() throws IOException {
    camera = QTSession.camera;
    if(camera == null)
      throw new IOException("No camera: QTSession is closed or quicktime.camera is not set");
  }

  /**
   * Draws the next frame into <code>frame</code>, at its size.
   */
  public void grab(BufferedImage frame) throws IOException {
    BufferedImage picture = ImageIO.read(camera);
    if(picture == null)
      throw new IOException("The camera gives no image: " + camera);
    Graphics2D g = frame.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(picture, 0, 0, frame.getWidth(), frame.getHeight(), null);
    g.dispose();
  }
}
