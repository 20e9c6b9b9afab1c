/*
 * Central store of the Colab GUI's colors, fonts, borders, icons and per-room Metal themes,
 * indexed by room number in roomNames order (0 Intro through 4 Meeting). The first instance
 * constructed becomes the shared instance and loads everything into static fields. It loads room
 * icons, then themes deserialized from .metalColors resources, then the UIManager button border,
 * then font substitution, then its own sample content. Later instances skip all loading. The
 * per-room getters read arrays that are null until that first construction. Resources are looked
 * up relative to this class under resourceDir.
 */
package colab.utwente.gui;

import colab.utwente.vt.utils.VersionUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ColabFactory extends JPanel {

    /**
     * Candidate names given to FontChecker, whose getExistingFont result checkFonts uses in place
     * of each configured font.
     */
    private static final String[] defaultFontNames = {"Verdane", "Arial", "Geneva", "Helvetica", "Dialog"};
    private static FontChecker fontChecker = new FontChecker(defaultFontNames);

    /**
     * Default only; readRoomMetalThemes overwrites it with the Hall theme's secondary3 color.
     */
    private static Color backgroundColor = new Color(240, 240, 228);

    private static Color toRoomColor = new Color(0, 0x33, 0x66);
    private static Color toFloorColor = new Color(0x99, 0, 0);

    private static Font labelFont = new Font("Verdana", Font.BOLD, 9);
    private static Color labelColor = new Color(0x99, 0, 0);

    /**
     * Alpha 0 makes this fully transparent, so the bevels below draw only their outer highlight
     * and shadow lines.
     */
    private static Color buttonNoColor = new Color(255, 0, 0, 0);
    private static Color buttonHighlightColor = new Color(255, 255, 255);
    private static Color buttonShadowColor = new Color(154, 154, 154);
    /**
     * Raised bevel plus 2 pixels of empty padding; installed as the default button border in
     * setupLookAndFeel and set directly on buttons made by createColabJButton.
     */
    private static Border buttonBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, buttonHighlightColor, buttonNoColor, buttonShadowColor, buttonNoColor),
                BorderFactory.createEmptyBorder(2, 2, 2, 2));

    private static Border lineBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, buttonNoColor, Color.white, buttonNoColor),
                   BorderFactory.createEmptyBorder(2, 2, 2, 2));

    /**
     * One line border per room in the theme's Primary1 color; index 0 stays null because the fill
     * loop starts at room 1.
     */
    private static Border[] windowBorders;

    /**
     * Field initializers run on every instance, so each one gets a button and a label, though only
     * the first instance adds them in jbInit.
     */
    JButton defaultButton = createColabJButton();

    private static final String[] roomNames = {"Intro", "Hall", "Theory", "Lab", "Meeting"};

    private static CustomMetalTheme[] roomMetalThemes;

    /**
     * Set by the first constructor call and never replaced; it is also the guard that makes later
     * constructors skip loading.
     */
    private static ColabFactory colabFactory = null;

    private static boolean useOceanThemes;

    private static String resourceDir = "resources/";

    JLabel jLabel1 = new JLabel();

    private static Color displayStatusColorInRoom = new Color(250, 58, 5);
    private static Color displayStatusColorOutRoom = new Color(0, 0, 255);
    private static Color displayStatusColorLeader = new Color(44, 158, 9);
    private static Color displayStatusRequestControl = new Color(249, 208, 42);

    /**
     * Index 0 (Intro) holds no icon in either array; getRoomIcon and getRoomButtonIcon return null
     * for it.
     */
    private static Icon[] roomIcons;
    private static Icon[] roomIconsInButton;


    private static Color userBorderColor = new Color(255,255,255);
    private static Color userNameTextColor = new Color(0x66, 0x66, 0x66);
    private static Color userNameBackgoundColor = new Color(247,247,242);
    private static Color locationTextColor = new Color(0x02, 0x36, 0x6b);

    private static Font userNameTextFont = new Font("Verdana", Font.PLAIN, 9);

    private static Color displayStatusColorDisabled = new Color(192, 192, 192);
    private static Color displayStatusColorRed = new Color(250, 73, 2);
    private static Color displayStatusColorGreen = new Color(44, 158, 9);
    private static Color displayStatusColorRequestControl = displayStatusColorGreen;
    private static Color displayStatusColorCancelRequest = displayStatusColorRed;
    private static Color displayStatusColorReleaseControl = displayStatusColorRed;

    public static final int componentBorderSize = 4;
    public static final int minimumButtonDistance = 2;

    private static Color introButtonTextColor;
    private static Color introButtonPressedTextColor;

    /**
     * The instance is registered before loading, so if any step throws, the remaining steps are
     * skipped, the error is only printed, and no later construction retries. Order matters:
     * checkFonts reads the themes that readRoomMetalThemes creates.
     */
    public ColabFactory() {
        if (colabFactory == null){
            colabFactory = this;
            useOceanThemes = VersionUtils.supportsJavaMainVersion(5);

            try {
                readRoomIcons();
                readRoomMetalThemes();
                setupLookAndFeel();
                checkFonts();
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void readRoomIcons() throws Exception{
        roomIcons = new Icon[roomNames.length];
        roomIconsInButton = new Icon[roomNames.length];
        // Starts at 1, so Intro gets no icons; room 1 loads inHallIcon.png and
        // inHallButtonIcon.png, and a missing image leaves null because getIcon returns null for
        // an absent resource.
        for (int r = 1; r < roomNames.length; r++){
            roomIcons[r] = getIcon("in" + roomNames[r] + "Icon.png");
            roomIconsInButton[r] = getIcon("in" + roomNames[r] + "ButtonIcon.png");
        }
    }

    private void readRoomMetalThemes() throws Exception {
        roomMetalThemes = new CustomMetalTheme[roomNames.length];

        for (int r = 0; r < roomNames.length; r++){
            // Names are lower-cased, so room 2 reads theory.metalColors; a missing resource yields
            // a default CustomMetalTheme, which keeps every entry non-null for the getters.
            roomMetalThemes[r] = readCustomMetalTheme(roomNames[r].toLowerCase());
            if (roomMetalThemes[r] == null) {
                roomMetalThemes[r] = new CustomMetalTheme();
            }
        }

        // Converted to plain Color so these values are not UIResources, which a look-and-feel may
        // replace when it installs its defaults; backgroundColor comes from the Hall theme and the
        // other three from Intro.
        backgroundColor = colorUIResourceToColor(roomMetalThemes[1].getSecondary3());
        locationTextColor = colorUIResourceToColor(roomMetalThemes[0].getUserTextColor());
        introButtonTextColor = colorUIResourceToColor(roomMetalThemes[0].getControlTextColor());
        introButtonPressedTextColor = colorUIResourceToColor(roomMetalThemes[0].getUserTextColor());
        windowBorders = new Border[roomNames.length];
        for (int r = 1; r < roomNames.length; r++){
            windowBorders[r] = BorderFactory.createLineBorder(roomMetalThemes[r].getPrimary1());
        }

    }

    /**
     * Appends .metalColors unless it is already present, then deserializes one CustomMetalTheme
     * from the stream, or logs and returns null when the resource is missing. A stream holding
     * another class raises ClassCastException, and a bad one an IOException or
     * ClassNotFoundException; any of these propagates to the constructor.
     */
    private CustomMetalTheme readCustomMetalTheme(String name) throws Exception {
        CustomMetalTheme customMetalTheme = null;
        String resourceName = name;
        if (!name.endsWith(".metalColors")){
            resourceName += ".metalColors";
        }
        InputStream in = getResourceStream(resourceName);
        if (in != null){
            ObjectInputStream ois = new ObjectInputStream(in);
            customMetalTheme = (CustomMetalTheme)ois.readObject();
            ois.close();
        } else {
            System.err.println("Cannot find resource " + resourceName);
        }
        return customMetalTheme;
    }

    /**
     * Puts buttonBorder in UIManager's defaults, so buttons created afterwards get it too, not
     * only those from createColabJButton.
     */
    private void setupLookAndFeel(){
        UIManager.put("Button.border", buttonBorder);
    }

    private void checkFonts() {
        // labelFont and each theme font are replaced by FontChecker's result; slots 0 to 5 of
        // setFont match the getter read on the same line.
        labelFont = fontChecker.getExistingFont(labelFont);
        for (int r = 0; r < roomNames.length; r++){
            if (roomMetalThemes[r] != null){
                roomMetalThemes[r].setFont(0, fontChecker.getExistingFont(roomMetalThemes[r].getControlTextFont()));
                roomMetalThemes[r].setFont(1, fontChecker.getExistingFont(roomMetalThemes[r].getSystemTextFont()));
                roomMetalThemes[r].setFont(2, fontChecker.getExistingFont(roomMetalThemes[r].getUserTextFont()));
                roomMetalThemes[r].setFont(3, fontChecker.getExistingFont(roomMetalThemes[r].getMenuTextFont()));
                roomMetalThemes[r].setFont(4, fontChecker.getExistingFont(roomMetalThemes[r].getWindowTitleFont()));
                roomMetalThemes[r].setFont(5, fontChecker.getExistingFont(roomMetalThemes[r].getSubTextFont()));
            }
        }
    }

    /**
     * Builds a sample panel with the default button and a bordered label; only the first instance
     * runs it.
     */
    void jbInit() throws Exception {
		defaultButton.setIcon(new ImageIcon(ColabFactory.class.getResource(resourceDir + "helpIcon.png"))) ;
		defaultButton.setText("Default button");
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.black));
		jLabel1.setText("jLabel1");
		this.add(defaultButton, null);
		this.add(jLabel1, null);
    }

    public static ColabFactory getColabFactory() {
        return colabFactory;
    }

    public static boolean isUseOceanTheme(){
        return useOceanThemes;
    }

    public static JButton createColabJButton() {
        return createColabJButton(null);
    }

    public static JButton createColabJButton(String title) {
        JButton button = new JButton(title);
        button.setBorder(buttonBorder);
        return button;
    }

    /**
     * No bounds check: a room outside 0 to 4 throws ArrayIndexOutOfBoundsException, and any call
     * before the first instance exists throws NullPointerException.
     */
    public static CustomMetalTheme getMetalRoomTheme(int room){
        return roomMetalThemes[room];
    }

    public static Color getRoomButtonActiveColor(int room){
        return roomMetalThemes[room].getPrimary1();
    }

    /**
     * With ocean themes the text uses Primary1, the same color getRoomButtonActiveColor gives the
     * background; otherwise it is the theme's white.
     */
    public static Color getRoomButtonActiveTextColor(int room){
        if (useOceanThemes){
            return roomMetalThemes[room].getPrimary1();
        } else {
            return roomMetalThemes[room].getWhite();
        }
    }

    /**
     * Primary2 with ocean themes, Primary3 otherwise.
     */
    public static Color getRoomButtonSelectableColor(int room){
        if (useOceanThemes){
            return roomMetalThemes[room].getPrimary2();
        } else {
            return roomMetalThemes[room].getPrimary3();
        }
    }

    public static Color getRoomButtonSelectableTextColor(int room){
        return roomMetalThemes[room].getControlTextColor();
    }

    public static Color getBackgroundColor() {
        return backgroundColor;
    }

    public static Color getToRoomColor() {
        return toRoomColor;
    }

    public static Color getToFloorColor() {
        return toFloorColor;
    }

    /**
     * Null for room 0, which gets no border.
     */
    public static Border getWindowBorder(int room){
        return windowBorders[room];
    }

    /**
     * A negative room skips the theme change but still reinstalls the Metal look-and-feel with
     * whatever theme is current; failures are only logged. Existing components keep their old look
     * until their UI is updated.
     */
    public static void setRoomTheme(int room){
        try {
            if (room >= 0){
                MetalLookAndFeel.setCurrentTheme(ColabFactory.getMetalRoomTheme(room));
            }
            UIManager.setLookAndFeel(new MetalLookAndFeel());
        } catch (Exception e2) {
            System.err.println("Error installing room " + room + " theme, " + e2.getMessage());
        }
    }

    /**
     * Get color for one of the display room status values
     * (1 leader, 2 in room, 3 out of room, 4 request control)
     * @return the color to use, or null for an unknown status
     */
    public static Color getDisplayRoomControlStatusColor(int status){
        Color color = null;
        switch (status){
            case 1:
                color = displayStatusColorLeader;
                break;
            case 2:
                color = displayStatusColorInRoom;
                break;
            case 3:
                color = displayStatusColorOutRoom;
                break;
            case 4:
                color = displayStatusRequestControl;
                break;
        }
        return color;
    }

    /**
     * Get the color for the specified control type status
     * (-1 disabled, 0 cancel request, 1 request control, 2 release control)
     *
     * @see #getDisplayRoomControlStatusColor(int)
     */
    public static Color getDisplayControlStatusColor(int status){
        // Values other than -1 to 2 return null. Request control shows green, while cancel and
        // release both show red, because those fields alias the green and red colors.
        Color color = null;
        switch (status){
            case -1:
                color = displayStatusColorDisabled;
                break;
            case 0:
                color = displayStatusColorCancelRequest;
                break;
            case 1:
                color = displayStatusColorRequestControl;
                break;
            case 2:
                color = displayStatusColorReleaseControl;
                break;
        }
        return color;
    }

    /**
     * Gets the image used for the given room
     */
    public static Icon getRoomIcon(int room){
        // Room 0 and negative values return null before the array is read, so no negative index is
        // used; values above 4 still throw.
        if (room < 1){
            return null;
        }
        return roomIcons[room];
    }

    /**
     * Get the image used for the given room when using a control type button
     */
    public static Icon getRoomButtonIcon(int room){
        if (room < 1){
            return null;
        }
        return roomIconsInButton[room];
    }

    /**
     * Get the color for displaying a user name on top of an avatar
     *
     * @see #getUserNameBackgroundColor()
     */
    public static Color getUserNameTextColor(){
        return userNameTextColor;
    }

    public static Color getUserNameBackgroundColor(){
        return userNameBackgoundColor;
    }

    /**
     * Get the color used as border for users
     */
    public static Color getUserBorderColor(){
        return userBorderColor;
    }

    public static Color getLocationTextColor(){
        return locationTextColor;
    }

    public static Font getUserNameTextFont(){
        return userNameTextFont;
    }

    public static Font getLabelFont(){
        return labelFont;
    }

    public static Color getIntroButtonPressedTextColor(){
        return introButtonPressedTextColor;
    }

    public static Color getIntroButtonTextColor(){
        return introButtonTextColor;
    }

    public static Color getDisplayStatusColorDisabled(){
        return displayStatusColorDisabled;
    }

    public static Color getDisplayStatusColorGreen(){
        return displayStatusColorGreen;
    }

    public static Color getDisplayStatusColorRed(){
        return displayStatusColorRed;
    }

    public static Color getLabelColor(){
        return labelColor;
    }

    /* ********************* RESOURCE AND UTILITY METHODS ********************** */

    public static InputStream getResourceStream(String name){
        // A relative name is prefixed with resourceDir and resolved against this class's package;
        // the result is null when the resource is absent.
        return ColabFactory.class.getResourceAsStream(resourceDir + name);
    }

    public static URL getResource(String name){
        return ColabFactory.class.getResource(resourceDir + name);
    }

    /**
     * Returns null rather than an empty icon when the resource is absent.
     */
    public static Icon getIcon(String name){
        URL url = getResource(name);
        if (url != null) {
          return new ImageIcon(url);
        }
        return null;
    }

    /**
     * Get random number between the 2 given values (min inclusive, max exclusive)
     */
    public static int random(int min, int max){
        // Example: min 3 and max 7 scale Math.random's [0,1) to [0,4), floor gives 0 to 3, so the
        // result is 3 to 6. Math.round only converts the already whole double, and equal bounds
        // return min.
        return min + (int)Math.round(Math.floor((max - min) * Math.random()));
    }

    public static Color colorUIResourceToColor(ColorUIResource colorUIResource){
        // Copies all four channels, alpha included, into a plain Color, dropping the UIResource
        // marker.
        return new Color(colorUIResource.getRed(), colorUIResource.getGreen(), colorUIResource.getBlue(), colorUIResource.getAlpha());
    }

    public static String[] getFactoryRoomNames(){
        // Returns the shared array itself; its order defines the room numbers the other methods
        // take.
        return roomNames;
    }

}
