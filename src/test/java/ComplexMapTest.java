/*
 * Drives ComplexMap through its fields and public methods. map sets up a deformation, and source
 * fills a known colour gradient. calculImage, the Taylor presets, initWebcam, saveImage and
 * loadImage are each run, and their images or values are checked against numbers worked out by
 * hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mathExpr.evaluator.complexEvaluator.ComplexType;
import mfc.field.Complex;

/** Needs a display: under xvfb-run where there is none. */
public class ComplexMapTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** The fields that init sets up, without its windows and update thread. */
  private static ComplexMap map(String expression) {
    ComplexMap cm = new ComplexMap();
    cm.expression = new TextField(expression);
    cm.width = new TextField(" 64 ");
    cm.height = new TextField(" 48 ");
    // Defines z over the field cm.z in the map's configuration, so an expression naming z can be
    // parsed.
    cm.zVar = cm.config.defineVariable("z", cm.z, ComplexType.TYPE);
    return cm;
  }

  /** A 32x24 source whose pixel (x, y) has red 8x and green 8y. */
  private static void source(ComplexMap cm) {
    cm.originaleBuff = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
    for(int x = 0; x < 32; x++)
      for(int y = 0; y < 24; y++)
        cm.originaleBuff.setRGB(x, y, (8 * x) << 16 | (8 * y) << 8);
    cm.x0 = 32;
    cm.y0 = 24;
  }

  private static int deformed(String expression, int x, int y) {
    ComplexMap cm = map(expression);
    source(cm);
    cm.calculImage();
    assertEquals(64, cm.finaleBuff.getWidth());
    assertEquals(48, cm.finaleBuff.getHeight());
    // Masks off the alpha byte, so only RGB is compared.
    return cm.finaleBuff.getRGB(x, y) & 0xFFFFFF;
  }

  /**
   * Output pixel (x, y) is z = ((x-32)/32, (y-24)/32); f(z) is scaled by 32 and centred on the
   * source's (16, 12), wrapping around its edges.
   */
  @Test
  public void calculImageDeformsTheSource() {
    int identity = deformed("z", 20, 20);
    // (20, 20) gives z = (-12/32, -4/32). Scaled by 32 and centred on (16, 12), that is source (4,
    // 8): red 32, green 64.
    assertEquals(4 * 8 << 16 | 8 * 8 << 8, identity);
    assertEquals(0, deformed("z", 48, 36)); // (32, 24) wraps to (0, 0)
    assertEquals(24 * 8 << 16 | 12 * 8 << 8, deformed("z^2", 48, 24)); // 0.5^2*32 + 16 = 24
    assertEquals(identity, deformed("z+", 20, 20)); // bad text falls back to z

    ComplexMap cm = map("z");
    source(cm);
    for(String width : new String[] {"abc", "-64"}) { // an invalid size gives 1280x1024
      cm.width.setText(width);
      cm.calculImage();
      assertEquals(1280, cm.finaleBuff.getWidth());
    }
  }

  @Test
  public void taylorPresetsAreTheirPolynomials() {
    ComplexMap cm = map("");
    Complex z = new Complex();

    cm.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "Taylor cos"));
    // Parses the text the preset put into the expression field, so valueAt evaluates that
    // polynomial.
    cm.config.setExpression(cm.expression.getText());
    z.assign(1, 0);
    // Expected value: the cos series through degree 8, taken at pi, for input z = 1.
    double p = Math.PI, cos = 1 - p * p / 2 + Math.pow(p, 4) / 24 - Math.pow(p, 6) / 720 + Math.pow(p, 8) / 40320;
    assertEquals(cos, cm.valueAt(z).re, 1e-9);

    cm.actionPerformed(new ActionEvent(new Button(), ActionEvent.ACTION_PERFORMED, "Taylor log"));
    cm.config.setExpression(cm.expression.getText());
    z.assign(1.5, 0);
    double log = 0;
    // Sums the log series of 1 + 0.5 through degree 7, for input 1.5.
    for(int k = 1; k <= 7; k++)
      log += (k % 2 == 1 ? 1 : -1) * Math.pow(0.5, k) / k;
    // The expected value carries the factor 240/(pi*320) along with the series.
    assertEquals(log * 240 / (Math.PI * 320), cm.valueAt(z).re, 1e-9);
  }

  private static void film(File camera, int rgb) throws Exception {
    BufferedImage frame = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
    for(int x = 0; x < 40; x++)
      for(int y = 0; y < 30; y++)
        frame.setRGB(x, y, rgb);
    File next = new File(camera.getPath() + ".next.png");
    ImageIO.write(frame, "png", next);
    // Writing to a side file and then moving it over atomically means a reader never sees a
    // half-written PNG.
    Files.move(next.toPath(), camera.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
  }

  @Test
  public void initWebcamFollowsTheCameraFrames() throws Exception {
    ComplexMap cm = new ComplexMap();
    // Without the quicktime.camera property there is no camera, so initWebcam throws.
    System.clearProperty("quicktime.camera");
    assertThrows(Exception.class, () -> cm.initWebcam(20, 15));

    File camera = folder.newFile("camera.png");
    film(camera, 0x336699);
    System.setProperty("quicktime.camera", camera.getPath());
    try {
      cm.initWebcam(20, 15);
    } finally {
      // Cleared in finally, so later tests see no camera even when initWebcam fails.
      System.clearProperty("quicktime.camera");
    }
    assertEquals(20, cm.x0);
    assertEquals(15, cm.y0);
    assertEquals(0x336699, cm.originaleBuff.getRGB(10, 7) & 0xFFFFFF);
    film(camera, 0xCC3300);
    // Polls for up to about 2 s, because the new frame reaches originaleBuff asynchronously.
    for(int i = 0; i < 100 && (cm.originaleBuff.getRGB(10, 7) & 0xFFFFFF) != 0xCC3300; i++)
      Thread.sleep(20);
    assertEquals(0xCC3300, cm.originaleBuff.getRGB(10, 7) & 0xFFFFFF);
  }

  /**
   * Runs <code>job</code> and answers its file dialog with <code>file</code> in the folder, or
   * cancels it for null. GTK's dialog (libgtk-3-0, which .ci/run installs) keeps the directory and
   * file set on it.
   */
  private void answer(Runnable job, String file) throws Exception {
    Thread running = new Thread(job);
    running.start();
    FileDialog dialog = null;
    // Waits up to about 5 s (250 × 20 ms) for the job's dialog to show. If none appears, dialog
    // stays null and the next line throws NullPointerException.
    for(int i = 0; i < 250 && dialog == null; i++) {
      Thread.sleep(20);
      for(Window w : Window.getWindows())
        if(w instanceof FileDialog && w.isShowing())
          dialog = (FileDialog)w;
    }
    dialog.setDirectory(folder.getRoot().getPath() + File.separator);
    dialog.setFile(file);
    // Hiding the dialog returns control to the job, which then reads the directory and file set
    // here; a null file means cancel.
    dialog.setVisible(false);
    running.join(20000);
    // The job must end within 20 s of the dialog closing.
    assertFalse(running.isAlive());
  }

  @Test
  public void saveImageWritesTheDeformedImageAsJpeg() throws Exception {
    ComplexMap cm = map("z");
    source(cm);
    cm.calculImage();
    answer(cm::saveImage, null);
    // A cancelled save writes nothing into the folder.
    assertEquals(0, folder.getRoot().list().length);

    answer(cm::saveImage, "finale.jpg");
    File saved = new File(folder.getRoot(), "finale.jpg");
    // The format is read from the file's content, not from its name.
    assertEquals("jpeg", ImageIO.getImageReaders(ImageIO.createImageInputStream(saved)).next().getFormatName().toLowerCase());
    BufferedImage image = ImageIO.read(saved);
    assertEquals(64, image.getWidth());
    assertEquals(48, image.getHeight());
    int expected = cm.finaleBuff.getRGB(20, 20), actual = image.getRGB(20, 20);
    for(int shift = 0; shift < 24; shift += 8)
      assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 12);
  }

  /**
   * Without a camera, a 12-megapixel image is refused, and the default image, which can't be
   * fetched, ends the wait.
   */
  @Test
  public void loadImageGivesUpOnATooLargeImage() throws Exception {
    // 4000 × 3000 is 12 million pixels.
    ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("big.png"));
    ComplexMap cm = new ComplexMap();
    answer(cm::loadImage, "big.png");
    // originaleBuff stays null because no image was taken.
    assertNull(cm.originaleBuff);
  }
}
