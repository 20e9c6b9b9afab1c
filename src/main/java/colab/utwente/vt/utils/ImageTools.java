/*
 * Static helpers that load images and icons, either from URLs or from file names resolved with
 * JTools.getSysResourceImage. Another helper rescales an icon into a new image with a transparent
 * background. A null URL yields null from both loaders rather than an exception.
 */
package colab.utwente.vt.utils;

import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImageTools {
	/**
	 * All four components are zero, including alpha, so painting with this colour is fully
	 * transparent.
	 */
	public final static Color transparent = new Color(0,0,0,0);
	private ImageTools() {
		
	}

	public static ImageIcon getImageIcon(String fileName)  {
		URL url = JTools.getSysResourceImage(fileName);
		return getImageIcon(url);
	}
	
	public static ImageIcon getImageIcon(URL url)  {
		ImageIcon image = null;
		if (url != null) {
			image = new ImageIcon(url);
			// Polls every 100 ms until the MediaTracker status leaves LOADING, and an interrupt is
			// swallowed so the wait goes on. An icon that ended in ERRORED or ABORTED is still
			// returned.
			while (image.getImageLoadStatus() == MediaTracker.LOADING) {
				try { Thread.sleep(100); } // 1/10th of a second

				catch (InterruptedException e) { }
			}
		}
		return image;
	}
	
	public static BufferedImage getImage(String fileName)
			throws IOException {
		URL url = JTools.getSysResourceImage(fileName);
		return  getImage(url);
	}

	public static BufferedImage getImage(URL url)
			throws IOException {
		BufferedImage image = null;
		if (url != null) {
			// ImageIO.read returns null when no installed reader can decode the data, and read
			// failures surface as IOException.
			image = ImageIO.read(url);
		}
		return image;
	}
	
	/**
	 * Scaled icon to the specified size.
	 *
	 * @param  icon   The ImageIcon to scale
	 * @param  newWidth  The resulting new width
	 * @param  newHeight The resulting new height
	 * @return The re-sized icon
	 * @exception IllegalArgumentException If newWidth, newHeight <= 0 or icon is null
	 */
	public static ImageIcon scaleIcon(ImageIcon icon, int newWidth, int newHeight) {
	   // The size check runs first, so a null icon with a bad size is reported as a size problem.
	   if (newWidth <= 0 || newHeight <= 0) {
	       throw new IllegalArgumentException("newWidth (" + newWidth + ") or newHeight (" + newHeight + ") is to small");
	   }
	   
	   if (icon == null) {
	       throw new IllegalArgumentException("specified ImageIcon is null");
	   }

	   BufferedImage outImage = new BufferedImage(newWidth, newHeight,
	                                              BufferedImage.TYPE_4BYTE_ABGR);
	   Graphics g = outImage.getGraphics();
	   g.setColor(transparent);
	   g.fillRect(0, 0, newWidth, newHeight);
	   // Maps the whole icon onto the whole target without keeping the aspect ratio. For example,
	   // a 32x16 icon scaled to 16x16 is halved in width only.
	   g.drawImage(icon.getImage(), 
	               0, 0, newWidth, newHeight,
	               0, 0, icon.getIconWidth(), icon.getIconHeight(),
	               null);
	   g.dispose();
	   return new ImageIcon(outImage);
	}

}
