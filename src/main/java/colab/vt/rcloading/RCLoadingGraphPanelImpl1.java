/*
 * Swing panel that draws a circuit picture by stacking full-size images loaded from a directory on
 * disk, each drawn at the origin. Four ImageCyclers animate currents, two ImageChoosers show
 * charge level and switch position, and an ImageValueChooser shows the resistor. Each setter
 * passes a value to its selector and repaints only when the chosen frame, opacity or visibility
 * flag changes. The constructor runs reloadImages and sizes the panel from the background image,
 * so construction depends on that file loading.
 */
package colab.vt.rcloading;

import org.jdesktop.swingx.util.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class RCLoadingGraphPanelImpl1 extends JPanel
    implements RCLoadingGraphicPanel {
    
    private static final long serialVersionUID = -1464890857164897329L;

    private static final Logger logger =
        Logger.getLogger(RCLoadingGraphPanelImpl1.class.getName());
    
    private static final String backgroundImageName = "background.png";

    /**
     * Names without an extension are prefixes: every file whose name starts with one is loaded as
     * a frame of that sequence.
     */
    private static final String mainCurrentImagesName = "mainCurrent";

    private static final String transmittorCurrentImagesName =
        "transmittorCurrent";

    private static final String resistorCurrentImagesName = "resistorCurrent";

    private static final String flashCurrentImagesName = "flashCurrent";

    private static final String chargeImagesName = "charge";

    private static final String capacitorTopImageName = "capacitorTop.png";

    private static final String resistorImagesName = "resistorImage";

    private static final String switchImagesName = "switch";

    private static final String flashImageName = "flash.png";

    /**
     * Subdirectory under store/init that holds the images; also prepended to names in load error
     * messages.
     */
    private String resourcePrefix = "RCLoadingLab";

    private BufferedImage backgroundImage;

    private BufferedImage capacitorTopImage;

    private BufferedImage flashImage;

    private ImageCycler mainCurrentCycler;

    private ImageCycler transmitterCurrentCycler;

    private ImageCycler resistorCurrentCycler;

    private ImageCycler flashCurrentCycler;

    private ImageChooser chargeChooser;

    private ImageValueChooser resistorChooser;

    private ImageChooser switchChooser;

    /**
     * Opacity of the flash overlay; 0 skips drawing it.
     */
    private double flashTransparency = 0.0;
    
    /**
     * The main, transmitter and resistor current cyclers are drawn only while this flag is set.
     */
    private boolean mainCurrentVisible = false;
    
    private boolean flashCurrentVisible = false;

    /**
     * The selectors must exist before reloadImages fills them. If the directory or background file
     * is missing, backgroundImage stays null and the size lookup below fails. The step set here is
     * replaced when reset is called.
     */
    public RCLoadingGraphPanelImpl1() {
        mainCurrentCycler = new ImageCycler();
        transmitterCurrentCycler = new ImageCycler();
        resistorCurrentCycler = new ImageCycler();
        flashCurrentCycler = new ImageCycler();
        chargeChooser = new ImageChooser();
        resistorChooser = new ImageValueChooser();
        switchChooser = new ImageChooser();
        reloadImages();
        mainCurrentCycler.setStep(1.0E-6);
        Dimension preferredSize = new Dimension(backgroundImage.getWidth(),
            backgroundImage.getHeight());
        setMinimumSize(preferredSize);
        setPreferredSize(preferredSize);
    }
    
    public Component getComponent() {
        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // A local constant false, so only the else branch runs; set true, it paints ten times and
        // prints the average milliseconds.
        boolean timePaint = false;
        if (timePaint) {
            long nrOfTimes = 10;
            long start = System.nanoTime();
            for (int i = 0; i < nrOfTimes; i++) {
                realPaintComponent(g);
            }
            long nonosUsed = System.nanoTime() - start;
            double drawMillis =  ((1.0 * nonosUsed / 1E6) / nrOfTimes);
            System.out.println("Millis per paintComponent is " + drawMillis);

        } else {
            realPaintComponent(g);
        }
    }
    
    /**
     * Draw order sets the layering: background, currents, charge, switch and resistor, then the
     * capacitor top over them and the flash last. A copy of the Graphics is used so the alpha
     * composite does not carry back to the caller; it is disposed at the end.
     */
    protected void realPaintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        paintImage(g2d, backgroundImage);
        if (mainCurrentVisible) {
            paintImageSelector(g2d, mainCurrentCycler);
            paintImageSelector(g2d, transmitterCurrentCycler);
            paintImageSelector(g2d, resistorCurrentCycler);
        }
        if (flashCurrentVisible) {
            paintImageSelector(g2d, flashCurrentCycler);
        }
        paintImageSelector(g2d, chargeChooser);
        paintImageSelector(g2d, switchChooser);
        paintImageSelector(g2d, resistorChooser);
        paintImage(g2d, capacitorTopImage);
        if (flashTransparency > 0) {
            // SRC_OVER with the flash opacity blends the flash over what is drawn, e.g. 0.5 draws
            // it half see-through.
            Composite composite =
                AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    (float) flashTransparency);
            g2d.setComposite(composite);
            paintImage(g2d, flashImage);
        }
        g2d.dispose();
    }

    private void paintImage(Graphics g, Image image) {
        if (image != null) {
            g.drawImage(image, 0, 0, null);
        }
    }

    /**
     * A null selector, or a selector with no image, draws nothing.
     */
    private void paintImageSelector(Graphics g,
        AbstractImageSelector imageSelector) {
        if (imageSelector != null) {
            Image image = imageSelector.getImage();
            paintImage(g, image);
        }
    }

    /**
     * Timing helper: draws the image ten times at the origin, whatever x and y are, and prints the
     * average milliseconds under the label.
     */
    private void paintImage(Graphics g, Image image, int x, int y,
        String label) {
        long nrOfTimes = 10;
        long start = System.nanoTime();
        for (int i = 0; i < nrOfTimes; i++) {

            g.drawImage(image, 0, 0, null);
        }
        long nonosUsed = System.nanoTime() - start;
        double drawMillis = ((1.0 * nonosUsed / 1E6) / nrOfTimes);
        System.out.println(
            "Millis per draw of " + label + " is " + drawMillis);

    }
    
    /**
     * Sets value ranges on every selector except the resistor chooser, which keeps its state. With
     * steps of 1.5E-7 a current cycler moves one frame per 1.5E-7 of charge. A charge of 2.25E-5
     * in the range 0 to 4.5E-5 picks the middle charge image. Switch positions run from 0 to 2.
     */
    public void reset() {
        double currentStep = 1.50E-7;
        mainCurrentCycler.reset();
        transmitterCurrentCycler.reset();
        resistorCurrentCycler.reset();
        flashCurrentCycler.reset();
        chargeChooser.reset();
        switchChooser.reset();
        mainCurrentCycler.setStep(currentStep);
        transmitterCurrentCycler.setStep(currentStep);
        resistorCurrentCycler.setStep(currentStep);
        flashCurrentCycler.setStep(currentStep);
        chargeChooser.setMinValue(0.0);
        chargeChooser.setMaxValue(4.50E-5);
        switchChooser.setMinValue(0.0);
        switchChooser.setMaxValue(2.0);
    }

    /**
     * One value drives both the main current animation and the charge level; repaint only
     * schedules a paint, so two calls here cost one redraw.
     */
    public void setMainCharge(double charge) {
        if (mainCurrentCycler.setValue(charge)) {
            repaint();
        }
        if (chargeChooser.setValue(charge)) {
            repaint();
        }

    }

    public void setResistorCharge(double charge) {
        if (resistorCurrentCycler.setValue(charge)) {
            repaint();
        }
    }

    public void setTransmitterCharge(double charge) {
        if (transmitterCurrentCycler.setValue(charge)) {
            repaint();
        }
    }

    public void setResistorValue(double value) {
        if (resistorChooser.setValue(value)) {
            repaint();
        }
    }

    public void setFlashCharge(double charge) {
        if (flashCurrentCycler.setValue(charge)) {
            repaint();
        }
    }

    public void setSwitch(double position) {
        if (switchChooser.setValue(position)) {
            repaint();
        }
    }

    /**
     * Exact comparison: any different opacity, however small the change, triggers a repaint.
     */
    public void setFlash(double transparency) {
        if (flashTransparency != transparency) {
            flashTransparency = transparency;
            repaint();
        }
    }
    
    public void setMainCurrentVisible(boolean mainCurrentVisible) {
        if (this.mainCurrentVisible != mainCurrentVisible) {
            this.mainCurrentVisible = mainCurrentVisible; 
            repaint();
        }
    }
    
    public void setFlashCurrentVisible(boolean flashCurrentVisible) {
        if (this.flashCurrentVisible != flashCurrentVisible) {
            this.flashCurrentVisible = flashCurrentVisible;
            repaint();
        }
    }

    /**
     * A missing directory leaves every image and selector as it was, with only a warning.
     */
    public void reloadImages() {
        File imageDirectory = new File("store/init/" + resourcePrefix);
        if (!imageDirectory.isDirectory()) {
            logger.warning("cannot find directory "
                + imageDirectory.getAbsolutePath());
            return;
        }
        backgroundImage =
            loadImage(imageDirectory, backgroundImageName);
        capacitorTopImage =
            loadImage(imageDirectory, capacitorTopImageName);
        flashImage = loadImage(imageDirectory, flashImageName);
        mainCurrentCycler.setImages(
            loadImages(imageDirectory, mainCurrentImagesName, null));
        transmitterCurrentCycler.setImages(
            loadImages(imageDirectory, transmittorCurrentImagesName, null));
        resistorCurrentCycler.setImages(
            loadImages(imageDirectory, resistorCurrentImagesName, null));
        flashCurrentCycler.setImages(
            loadImages(imageDirectory, flashCurrentImagesName, null));
        chargeChooser.setImages(
            loadImages(imageDirectory, chargeImagesName, null));
        switchChooser.setImages(
            loadImages(imageDirectory, switchImagesName, null));

        // Filled in the same order as the resistor images, so each parsed value lines up with its
        // image.
        List<String> resistorFileNames = new ArrayList<String>();
        resistorChooser.setImages(
            loadImages(imageDirectory, resistorImagesName, resistorFileNames));
        List<Double> resistorValues = new ArrayList<Double>();
        for (String resistorFileName: resistorFileNames) {
            int pointPos = resistorFileName.indexOf('.');
            if (pointPos >= 0) {
                // The value is the text between the prefix and the first dot:
                // "resistorImage100.png" gives 100.0. A name with no dot gets no value, and
                // non-numeric text makes new Double throw NumberFormatException.
                String valueString = resistorFileName.substring(
                    resistorImagesName.length(),
                    pointPos);
                resistorValues.add(new Double(valueString));
            }
        }
        resistorChooser.setValues(resistorValues);
    }

    /**
     * Files are sorted by name, so frames load in lexicographic order: "charge10.png" comes before
     * "charge2.png", and numbers order correctly only at equal width. A file that fails to load is
     * skipped and its name is not recorded, keeping fileNames aligned with images.
     */
    private List<BufferedImage> loadImages(File directory, String name,
        List<String> fileNames) {
        List<BufferedImage> images = new ArrayList<BufferedImage>();
        File[] files = directory.listFiles();
        Arrays.sort(files);
        for (File file: files) {
            if (file.getName().startsWith(name)) {
                BufferedImage image = loadImage(directory, file.getName());
                if (image != null) {
                    images.add(image);
                    if (fileNames != null) {
                        fileNames.add(file.getName());
                    }
                }
            }
        }
        return images;
    }

    /**
     * Returns null on any failure; a missing file is logged, then thrown and caught below, so it
     * is logged twice. The image is loaded from a file URL through SwingX GraphicsUtilities.
     */
    private BufferedImage loadImage(File directory, String name) {
        String imageName = resourcePrefix + name;
        try {
            File imageFile = new File(directory, name);
            if (!imageFile.isFile()) {
                logger.warning("could not find image file "
                    + imageFile.getAbsolutePath());
                throw new FileNotFoundException("could not find image file "
                    + imageFile.getAbsolutePath());
            }
            BufferedImage image =
                GraphicsUtilities.loadCompatibleImage(imageFile.toURI().toURL());
            return image;
        } catch (IOException e) {
            logger.log(Level.WARNING,
                "problems reading image " + imageName, e);
            return null;
        }
    }

}
