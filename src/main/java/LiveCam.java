import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import quicktime.FrameGrabber;

/**
 * A live camera through QuickTime. Frames keep arriving in the same <code>image</code>, so whoever
 * holds it sees them.
 */
public class LiveCam {
	public BufferedImage image;
	private final FrameGrabber grabber;
	private final JLabel view;
	private volatile boolean active=true;

	/**
	 * Grabs a first frame of the given size.
	 * @throws Exception when there is no camera.
	 */
	public LiveCam(int width,int height) throws Exception {
		grabber=new FrameGrabber();
		image=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		grabber.grab(image);
		view=new JLabel(new ImageIcon(image));
	}

	/** Grabs a frame about every 40 ms while the camera is active. */
	public void startPreviewing() {
		Thread t=new Thread(() -> {
			while (true) {
				try {
					if (active) {
						grabber.grab(image);
						view.repaint();
					}
					Thread.sleep(40);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** A component showing the frames as they arrive. */
	public Component buildSwingCameraView() {
		return view;
	}

	public Dimension getImageSize() {
		return new Dimension(image.getWidth(),image.getHeight());
	}

	public void setCameraActive(boolean active) {
		this.active=active;
	}
}
