/*
 * Warps a source picture through a complex function typed as an expression, and shows the result
 * in a second window. The source comes from a webcam through LiveCam or, failing that, from an
 * image file. Either way it ends up in originaleBuff with size x0 by y0. A background thread
 * started at the end of init(int,int) calls calculImage again and again. Each pass maps every
 * output pixel to a complex z, evaluates the expression through value(), and samples the source at
 * f(z) with bilinear blending through moyenne. Buttons only rewrite the expression text or trigger
 * loading and saving, and calculImage rereads that text on each pass.
 */
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.RenderingHints;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import mathExpr.ExpressionConfiguration;
import mathExpr.evaluator.Variable;
import mathExpr.evaluator.complexEvaluator.ComplexType;

import mfc.field.Complex;

import quicktime.QTSession;

public class ComplexMap extends Applet implements java.awt.event.ActionListener,Runnable {
	private static final long serialVersionUID = 1L;
	/**
	 * Source pixels read by calculImage; replaced by initWebcam or loadImage, with x0 and y0
	 * giving its size.
	 */
	BufferedImage originaleBuff;
	int x0,y0;
	final JFrame originaleF=new JFrame("Originale");
	final JFrame finaleF=new JFrame("Finale");
	BufferedImage finaleBuff;
	int x1,y1;
	/**
	 * Shown in finaleF through a JLabel; calculImage swaps its image after each pass.
	 */
	final ImageIcon finale=new ImageIcon();
	Component originale;
	public ExpressionConfiguration config=new ExpressionConfiguration(ComplexType.TYPE);
	TextField expression,width,height;
	/**
	 * z and fz are reused for every pixel, and value() returns fz itself, so a returned result is
	 * overwritten by the next evaluation.
	 */
	Complex z=new Complex(),fz=new Complex();
	/**
	 * Bound only in init(int,int), so value() must not run before init.
	 */
	Variable zVar;
	
	/**
	 * Copies z0 into the shared z, which is the object bound to the variable z, then evaluates.
	 */
	public Complex valueAt(Complex z0) {
		z.assign(z0);
		return value();
	}
	
	/**
	 * Any exception during evaluation gives the identity fz = z, so a bad expression leaves pixels
	 * unwarped instead of stopping the loop.
	 */
	public Complex value() {
		zVar.setValue(z); //TODO à améliorer...
		try {
			fz.assign((Complex) config.evaluateExpression());
		} catch (Exception e) {
			fz.assign(z);
		}
		return fz;
	}
	
	/* (non-Javadoc)
	 * @see java.applet.Applet#init()
	 */
	public void init() {
		init(320, 240);
	}
	
	private LiveCam lc;
	/**
	 * Closes and reopens the QuickTime session so each call starts fresh, then shows the camera
	 * view in the source window. originaleBuff takes the same object as lc.image, and the size
	 * comes from the camera.
	 */
	public void initWebcam(int x,int y) throws Exception {
		//activer le mformat.jar et le QTJava.zip
		QTSession.close();
		QTSession.open();
		lc=new LiveCam(x,y);
		lc.startPreviewing();
		
		// Removing the old view first keeps the frame from holding two source components.
		if (originale!=null) originaleF.remove(originale);
		originale=lc.buildSwingCameraView();
		originaleF.add(originale);
		x0=(int) lc.getImageSize().getWidth();
		y0=(int) lc.getImageSize().getHeight();
		originaleBuff=lc.image;
	}
	
	/**
	 * The source is obtained before the controls are built, and the thread starts last. This way
	 * calculImage already finds expression, width, height and zVar set.
	 */
	public void init(int x, int y) {
		
		originaleF.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		finaleF.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		finaleF.add(new JLabel(finale));
		finaleF.setVisible(true);
		try {
			// Any failure to start the webcam falls back to choosing a file.
			initWebcam(x, y);
		} catch (Exception e) {
			System.out.println("Pas de webcam détectée");
			e.printStackTrace();
			loadImage();
		}
		originaleF.setBounds(100,100, x0, y0);
		originaleF.setVisible(true);
		setLayout(new GridLayout(11,1));
		
		Button buttonL=new Button("Charger une image à déformer");
		buttonL.addActionListener(this);
		add(buttonL);
		
		// Enter in this field fires actionPerformed, which recomputes at once.
		expression=new TextField("z^2",50);
		expression.addActionListener(this);
		add(expression);
		
		// Binds the name z to the shared z object, so whatever calculImage assigns to z is what
		// the expression sees.
		zVar=config.defineVariable("z", z,ComplexType.TYPE);
		
		// Each button label is also its action command, matched in actionPerformed.
		Panel simple=new Panel();//Identité, inverse, bipole
			Button id=new Button("z");
			id.addActionListener(this);
			simple.add(id);
		
			Button z2=new Button("z^2");
			z2.addActionListener(this);
			simple.add(z2);
		
			Button inv=new Button("1/z");
			inv.addActionListener(this);
			simple.add(inv);
		
			Button bip=new Button("bipole");
			bip.addActionListener(this);
			simple.add(bip);
		add(simple);
		
		Panel poly=new Panel();
			Button poly1=new Button("Poly1");
			poly1.addActionListener(this);
			poly.add(poly1);
		
			Button poly2=new Button("Poly2");
			poly2.addActionListener(this);
			poly.add(poly2);
		
			Button inv2=new Button("1/z^2");
			inv2.addActionListener(this);
			poly.add(inv2);
			
			Button frac=new Button("Fraction");
			frac.addActionListener(this);
			poly.add(frac);
		add(poly);
		
		Panel transc=new Panel();
			Button exp=new Button("exp");
			exp.addActionListener(this);
			transc.add(exp);
			
			Button log=new Button("log");
			log.addActionListener(this);
			transc.add(log);
			
			Button spirale1=new Button("spirale1");
			spirale1.addActionListener(this);
			transc.add(spirale1);
			
			Button spirale2=new Button("spirale2");
			spirale2.addActionListener(this);
			transc.add(spirale2);
			
			Button spirale3=new Button("spirale3");
			spirale3.addActionListener(this);
			transc.add(spirale3);
		add(transc);
		
		Panel taylor=new Panel();
			Button taylor_exp=new Button("Taylor exp");
			taylor_exp.addActionListener(this);
			taylor.add(taylor_exp);
			
			Button taylor_log=new Button("Taylor log");	
			taylor_log.addActionListener(this);
			taylor.add(taylor_log);
			
			Button prod_exp=new Button("Prod exp");
			prod_exp.addActionListener(this);
			taylor.add(prod_exp);
		add(taylor);
		
		Panel circ=new Panel();
			Button cos=new Button("cos");
			cos.addActionListener(this);
			circ.add(cos);
			
			Button sin=new Button("sin");
			sin.addActionListener(this);
			circ.add(sin);
			
			Button tan=new Button("tan");
			tan.addActionListener(this);
			circ.add(tan);
		add(circ);
		
		Panel taylCirc=new Panel();
			Button tay_cos=new Button("Taylor cos");
			tay_cos.addActionListener(this);
			taylCirc.add(tay_cos);
			
			Button tay_sin=new Button("Taylor sin");
			tay_sin.addActionListener(this);
			taylCirc.add(tay_sin);
			
			Button tay_tan=new Button("Taylor tan");
			tay_tan.addActionListener(this);
			taylCirc.add(tay_tan);
		add(taylCirc);
		
		Panel taille=new Panel();
			taille.add(new Label("Taille: "));
			width=new TextField(" 640 ");
			height=new TextField(" 480 ");
			taille.add(width);
			taille.add(height);
		add(taille);
		
		Button buttonS=new Button("Sauvegarder l'image déformée");
		buttonS.addActionListener(this);
		add(buttonS);
		
		Thread tr=new Thread(this);
		tr.start();
		
	}
	
	/** Thread de mise à jour de l'image */
	public void run() {
		// The loop never ends. calculImage is synchronized, so calls from the event thread and
		// from this loop never overlap.
		while(true) {
			calculImage();
		}
	}
	
	/**
	 * Writes finaleBuff as a JPEG through the com.sun encoder. It returns quietly on a cancelled
	 * dialog or a file that cannot be opened; encode errors are printed and the stream is still
	 * closed.
	 */
	public void saveImage() {
		FileDialog dlg=new FileDialog(finaleF,"Image déformée (jpg)",FileDialog.SAVE);
		dlg.setVisible(true);
		if (dlg.getFile()==null) return; // dialogue annulé
		String fileout=dlg.getDirectory()+dlg.getFile();
		BufferedOutputStream out = null;
        try {
			out = new BufferedOutputStream(new FileOutputStream(fileout));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		  
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		  
        // Set the quality for the saved image to 95%
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(finaleBuff);
		int quality=95;
        // Clamped to 0..100 and then scaled, so 95 becomes 0.95.
        quality = Math.max(0, Math.min(quality, 100));
        param.setQuality(quality / 100.0f, false);
        encoder.setJPEGEncodeParam(param);
		  
        // save the JPG image in the file
        try {
			encoder.encode(finaleBuff);
		} catch (ImageFormatException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        try {
			out.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * Hides the source window while the dialog is open. On cancel both parts are null and the
	 * joined path loads no image, which loadImage then handles as an unreadable image.
	 */
	private String popLoad() {
		originaleF.setVisible(false);
		FileDialog dlg=new FileDialog(originaleF,"Image à déformer",FileDialog.LOAD);
		dlg.setVisible(true);
		return dlg.getDirectory()+dlg.getFile();
	}
	
	public void loadImage() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image image=null;
		
		String imgFile= popLoad();
		try{
			image=toolkit.createImage(imgFile);
		}catch(RuntimeException e1){
			image=null;
			}
		x0=0;
		y0=0;
		boolean defaut=false;
		// x0 is reset to 0 above so the loop runs at least once. It exits only when the area lies
		// in 1..10,000,000.
		while (x0<0||x0*y0<=0||x0*y0>10000000) {// attend une image de taille valide
			// waitForID blocks until the image has loaded or failed, so the width and height read
			// next are real values or negative.
			MediaTracker mediaTracker = new MediaTracker(this);
		    mediaTracker.addImage(image, 0);
		    try{mediaTracker.waitForID(0);} 
		    catch (InterruptedException ie) {System.err.println(ie);} 
		    
		    
		    if (image!=null){
			    x0=image.getWidth(null);
			    y0=image.getHeight(null);}
		    
		    // An unreadable or too large image first tries the webcam, then the default image. When
		    // both fail, nothing is loaded.
		    if(x0<=0||(long)x0*y0>10000000){
		    try{
		    	if (lc!=null) lc.setCameraActive(false);
				// A working webcam replaces the file and ends the method early.
				initWebcam(320, 200);
				originaleF.pack();
				originaleF.setVisible(true);
				return;
				}catch (Exception e1) {		 // Sans webcam, je charge une image par défaut depuis une URL.
					if (defaut) return; // l'image par défaut est introuvable aussi
					defaut=true;
					try {
						image=toolkit.createImage(new URL("http://images.example/frise320x240.jpg"));
						x0=image.getWidth(null);
						y0=image.getHeight(null);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
		    }
		}
		// Redrawing into a TYPE_INT_RGB buffer gives calculImage and saveImage a plain RGB raster.
		originaleBuff = new BufferedImage(x0,y0,BufferedImage.TYPE_INT_RGB);// Permet d'avoir un .jpg
		Graphics2D graphics2D = originaleBuff.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.drawImage(image, 0, 0,null);
		// Only a valid size replaces the shown component.
		if (x0>0&&y0>0) {
			if (originale!=null) originaleF.remove(originale);
			originale=new JLabel(new ImageIcon(originaleBuff));
			originaleF.add(originale);
			originaleF.pack();
			originaleF.setVisible(true);
		}
	}
	
	/**
	 * Maps output pixel (x,y) to z = ((x-hx1)/hx1, (y-hy1)/hx1), so x spans about -1..1 and y uses
	 * the same scale. For x1=640, y1=480, pixel (480,120) gives z = (0.5, -0.375). With f(z)=z and
	 * a 320x240 source, fz*320 + (160,120) = (320, 0), which wraps to column 0.
	 */
	public synchronized void calculImage() {
		if (x0>0&&y0>0){
        // Local copies keep one source size for the whole pass even if loadImage changes x0 and y0
        // meanwhile.
        int x0p=x0,y0p=y0;
		
		// trim is required because the fields start as " 640 " and " 480 ". Non-numeric text
		// gives the default size below.
		try {
			x1=Integer.parseInt(width.getText().trim());
			y1=Integer.parseInt(height.getText().trim());
		} catch (NumberFormatException e) {
			// Forces the default size below.
			x1=0;
		}
		// The long cast keeps x1*y1 from overflowing int before the 4,000,000 limit is checked.
		if (x1<=0||y1<=0||(long)x1*y1>4000000) {// taille invalide ou trop grande : taille par défaut
			x1=1280;
			y1=1024;
		}
		int hx0=x0p>>1,hy0=y0p>>1,hx1=x1>>1,hy1=y1>>1;
		
		// The buffer is reused unless the requested size changed.
		if (finaleBuff==null||(finaleBuff.getHeight()!=y1)||(finaleBuff.getWidth()!=x1)) {
			finaleBuff = new BufferedImage(x1,y1,BufferedImage.TYPE_INT_RGB);
		}
		try {
			// An expression that fails to parse falls back to the identity.
			config.setExpression(expression.getText());
		} catch (Exception e) {
			config.setExpression("z");
		}
		for  ( int x  =  0 ; x  <  x1 ; x ++ ) { 
			for  ( int y  =  0 ; y  <  y1 ; y ++ ) { 
				z.assign((1.*x-hx1)/hx1,(1.*y-hy1)/hx1);
				value();
				fz.assignTimes(hx1);
				fz.assignPlus(hx0,hy0);
				
				// The cast truncates toward zero, so r_l and i_l are negative for negative
				// coordinates.
				int r=(int)fz.re;
				int i=(int)fz.im;
				double r_l=fz.re-r;
				double i_l=fz.im-i;
				// Modulo, then adding the size when negative, puts r in 0..x0p-1, so the source
				// tiles across the plane.
				r%=x0p;
				i%=y0p;
				if (r<0) r+=x0p;
				if (i<0) i+=y0p;
				// The second sample lies on the side the fraction points to. With fz.re=10.3,
				// r=10, r_l=0.3 and r0=11. With fz.re=-2.4, r becomes x0p-2, r_l=-0.4 and
				// r0=x0p-3, with weight 0.4 toward r0.
				int r_e=(r_l>0)?1:-1;//remplacer par une autre méthode de récupération des informations r_l=r-fz.re,et i_l=i-fz.im
				int i_e=(i_l>0)?1:-1;
				int r0=(r+r_e+x0p)%x0p;
				int i0=(i+i_e+y0p)%y0p;
				// Blends vertically with |i_l|, then horizontally with |r_l|. A pixel that throws
				// is skipped and keeps its earlier value.
				try{finaleBuff.setRGB(x,y,moyenne(moyenne(originaleBuff.getRGB(r, i),originaleBuff.getRGB(r, i0),Math.abs(i_l)),moyenne(originaleBuff.getRGB(r0, i),originaleBuff.getRGB(r0, i0),Math.abs(i_l)),Math.abs(r_l)));}catch(Exception e) {
					
				}
				
							}				
					} 
		finale.setImage(finaleBuff);
		finaleF.pack();
		finaleF.repaint();
		}
	}
	
	/**
	 * Preset buttons only set the text, which the thread's next pass picks up. Any command not
	 * matched falls through to an immediate recompute.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource().getClass()==TextField.class) {
			calculImage();
		}
		else {
			String c=event.getActionCommand();
			if (c=="Sauvegarder l'image déformée") {
				saveImage();
			}else  if (c=="Charger une image à déformer") {
				loadImage();
			} else if (c=="z^2") {
					expression.setText("z^2");
				} else if (c=="spirale1") {
					expression.setText("log(z)*(240/320+3*i)/(2*Pi)");
				} else if (c=="spirale2") {
					expression.setText("log(z)*(240/320-4*i)/(2*Pi)");
				} else if (c=="spirale3") {
					expression.setText("(log(z-1/2)+log(z+1/2)+log(z-i/2)+log(z+i/2)+log(z))*(240/320-3*i)/(2*Pi)");
				} else if (c=="z") {
					expression.setText("z");
				} else if (c=="1/z") {
					expression.setText("1/z");
				} else if (c=="bipole") {
					expression.setText("1/(4*z^2-1)");
				} else if (c=="log") {
					expression.setText("log(z)*240/(Pi*320)");
				} else if (c=="exp") {
					expression.setText("exp(z)");
				} else if (c=="Taylor exp") {
					expression.setText("1+z+z^2/2");
				} else if (c=="Taylor log") {
					expression.setText("((z-1)-(z-1)^2/2+(z-1)^3/3-(z-1)^4/4+(z-1)^5/5-(z-1)^6/6+(z-1)^7/7)*240/(Pi*320)");
				} else if (c=="Poly1") {
					expression.setText("-5*(z^3/3-z/4)/2");
				} else if (c=="Poly2") {
					expression.setText("2*z^4+4*(1-i)*z^3/3-(1+i)*z^2-z");
				} else if (c=="Fraction") {
					expression.setText("((z-0.5)/(z+0.5))^2");
				} else if (c=="Prod exp") {
					expression.setText("((1+z/6)/(1-z/6))^3");
				} else if (c=="1/z^2") {
					expression.setText("0.08/z^2");
				} else if (c=="cos") {
					expression.setText("cos(z*Pi)");
				} else if (c=="sin") {
					expression.setText("sin(z*Pi)");
				} else if (c=="tan") {
					expression.setText("(sin(z*Pi))/(cos(z*Pi))");
				} else if (c=="Taylor tan") {
					expression.setText("z*Pi+(z*Pi)^3/3+2*(z*Pi)^5/15+17*(z*Pi)^7/315");
				} else if (c=="Taylor sin") {
					expression.setText("(z*Pi)-(z*Pi)^3/6+(z*Pi)^5/120-(z*Pi)^7/5040");
				} else if (c=="Taylor cos") {
					expression.setText("1-(z*Pi)^2/2+(z*Pi)^4/24-(z*Pi)^6/720+(z*Pi)^8/40320");
				} else calculImage();
		}
	}
	
	/**
	 * Interpolates each channel in place as rgb0 + (rgb1-rgb0)*l, so l=0 gives rgb0 and l=1 gives
	 * rgb1. For blue values 0x10 and 0x30 with l=0.25 the result is 0x18. The mask after the cast
	 * keeps each result inside its own byte, and the top byte is dropped.
	 */
	public static int moyenne(final int rgb0,final  int rgb1,double l) {
		final int rflag= 0x00FF0000;
		final int gflag= 0x0000FF00;
		final int bflag= 0x000000FF;
		int r= (int)((( rgb1 & rflag ) - ( rgb0 & rflag )) * l + ( rgb0 & rflag )) & rflag;
		int g= (int)((( rgb1 & gflag ) - ( rgb0 & gflag )) * l + ( rgb0 & gflag )) & gflag;
		int b= (int)((( rgb1 & bflag ) - ( rgb0 & bflag )) * l + ( rgb0 & bflag )) & bflag;
		return r+g+b;
	}
	
	/**
	 * Paints straight over the old content without the default background clear.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Runs outside a browser by hosting the applet in a Frame and calling init(320,240) by hand.
	 */
	public static void main(String[] args) {
		Frame f=new Frame();
		f.setVisible(true);
		ComplexMap cm=new ComplexMap();
		f.add(cm);
		cm.init(320,240);
		f.pack();
	}

}
