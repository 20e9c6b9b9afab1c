/*
 * Gives an internal window where one model variable's specification is edited: its name, its unit,
 * and a body that depends on the variable kind (stock, constant, auxiliary as expression,
 * qualitative links or graph, dataset, or relation). loadProperties takes a property table from
 * the parent JvtEditor and maps its "type" and "exprType" to a view constant through
 * setSpecViewType. setSpecView then rebuilds the left and right panels from shared, prebuilt
 * sub-panels before the controls are filled. saveProperties reads the controls back into a new
 * table, validates it through the parent's editor and hands it to parent.setFigureProperties. User
 * actions are reported with parent.sendVisualToolEvent, and receiveVisualToolEvent applies events
 * of the same types to this window's controls. State shared between handlers lives in hProperties,
 * specViewType, lastVarName and bIgnoreEvents; the constructor builds every component, and run()
 * must follow to bind them to the environment.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.draw.JdLink;
import colab.um.draw.JdTools;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.parser.JParserTkn;
import colab.um.tools.JTools;
import colab.um.vt.swing.ColabComponent;
import colab.um.vt.swing.JColabChart;
import colab.um.vt.swing.JColabComboBox;
import colab.um.vt.swing.JColabList;
import colab.um.vt.swing.JColabTextField;
import colab.um.vt.swing.JColabTextPane;
import colab.um.vt.swing.JExprDocument;
import colab.um.vt.swing.JMyListCellRenderer;
import colab.um.vt.swing.JRelationRenderer;
import colab.um.vt.swing.JRelationTools;
import colab.um.vt.swing.JVarListRenderer;
import colab.um.vt.util.JuEnv;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

/**
 * Acts as its own ActionListener for the buttons, the radio buttons, the dataset and method combo
 * boxes and the window-level Escape, Enter and Tab keys, and as its own FocusListener for the five
 * graph-range fields; both routes end in actionPerformed or doFocusEvent.
 */
public class JvtEditorSpec extends JColabWindow
       implements ColabTool, ActionListener, FocusListener {

   static final long serialVersionUID = 1097341390657052013L;

// Spec view type constants...

   private static final int NONE = 0;
   /**
    * These view constants are not the numeric "type" property codes (1 stock, 2 auxiliary, 3
    * constant, 4 dataset, 5 relation, 6 flow); setSpecViewType maps one onto the other, and the
    * AUX_* values split type 2 by its "exprType".
    */
   private static final int STOCK = 1;
   private static final int AUX_Q = 2;
   private static final int AUX_SQ = 3;
   private static final int AUX_G = 4;
   private static final int CONST = 5;
   private static final int DATASET = 6;
   /**
    * setSpecView has no case for FLOW, so a flow variable falls to the default branch and gets the
    * no-specification panel with OK and Apply disabled.
    */
   private static final int FLOW = 7;
   private static final int RELATION = 8;

// Main components...

   private JPanel pLeft, pLeftT, pRight;
   private JPanel pName, pUnits, pSpecType;
   private JLabel lblName, lblUnits;
   /**
    * Holds the variable name; saveProperties compares it with lastVarName to decide whether the
    * name needs a validity check.
    */
   private JColabTextField ctxtName;
   /**
    * Editable, so the user may type a unit not in the list; saveProperties then registers it
    * through addUnit.
    */
   private JColabComboBox ccbUnits;
   private ButtonGroup bgSpecType;
   /**
    * The three choices for an auxiliary variable; only their action commands switch the view, so
    * code that calls setSelected must also run the matching command (see receiveVisualToolEvent).
    */
   private JRadioButton rbQualitative, rbQuantitative, rbGraph;

// Tool components...

   private JPanel pFunctions, pLinkedVars, pRelationTypes;
   private JLabel lblFunctions, lblLinkedVars, lblRelationTypes;
   /**
    * Built from the parser's function tokens; a double click inserts the chosen entry into the
    * expression pane.
    */
   private JList lstFunctions;

   /**
    * Shows the variables linked to the edited one; a double click inserts the name into the
    * expression, the same way as a function.
    */
   private JList lstLinkedVars;
   private JVarListRenderer lstLinkedVarsRenderer;

   /**
    * Position i in this list stands for relation number i + 1, the numbering used by
    * valueChangedR, setQualitativeLinks and saveProperties.
    */
   private JList lstRelationTypes;
   /**
    * Carries the current source and target variable with their colours, which valueChangedL sets
    * and setQualitativeLinks reads back.
    */
   private JRelationRenderer lstRelationRenderer;

// Spec components...

   private JPanel pQuantitative;
   private JLabel lblExpr;
   private JColabTextPane ctpExpr;
   /**
    * Highlights parser keywords; loadProperties later adds the model's node names and colours as
    * another keyword set.
    */
   private JExprDocument exprDoc;

   private JPanel pQualitative;
   /**
    * Each entry is a string that JRelationTools decodes into a related variable and a relation
    * number; setQualitativeLinks rewrites entries in place when the relation type changes.
    */
   private JList lstQualitativeLinks;
   private JVarListRenderer lstQualitativeLinksRenderer;
   private JLabel lblQualitativeLinkDesc;

   private JPanel pRelation;
   private JLabel lblRelationImg, lblRelationDesc;

   private JPanel pGraph;
   private JLabel lblGraph;
   /**
    * The chart whose expression is saved for the graph view; the range and point-count fields
    * mirror its values.
    */
   private JColabChart cChart;

   private JPanel pDataset;
   private JPanel dsPanel;
   private JLabel lblDataset;
   private JColabComboBox ccbDataset;
   private JPanel dsPanelIO;
   private JPanel dsPanelInput;
   private JLabel lblDsInput;
   /**
    * Filled by setDatasetIO with the dataset's numeric and date variables.
    */
   private JColabList clstDsInput;
   private JPanel dsPanelOutput;
   private JLabel lblDsOutput;
   /**
    * Filled by setDatasetIO with the dataset's numeric variables only.
    */
   private JColabList clstDsOutput;
   private JPanel pMethod, pMethodLabels, pMethodInputs;
   private JLabel lblMethodI, lblMethodE, lblMethodImg;
   /**
    * Index 0 is sent to the chart as "linear" and any other index as "horizontal".
    */
   private JColabComboBox ccbMethodI, ccbMethodE;
   private ImageIcon mIconLL, mIconLH, mIconHL, mIconHH;

// Graph components...

   private JPanel pNP, pXAxis, pYAxis;
   /**
    * Number of chart points, kept between 2 and 51 by doFocusEvent.
    */
   private JColabTextField ctxtNP;

   private JPanel pXAxisLabels, pXAxisInput;
   private JLabel lblXMin, lblXMax;
   private JColabTextField ctxtXMin, ctxtXMax;

   private JPanel pYAxisLabels, pYAxisInput;
   private JLabel lblYMin, lblYMax;
   private JColabTextField ctxtYMin, ctxtYMax;

// Dialog components...

   private JPanel pButtons;
   private JButton btnApply;
   private JButton btnOK;
   private JButton btnCancel;

   private JPanel pNoSpec;
   private JLabel lblNoSpec;

// Other components variables...

   private String sRelationsText = null;
   private String sInfluenceText = null;

   /**
    * Set by setQualitativeLinks while it replaces the link list, so the selection events that
    * replacement fires do not run valueChangedL again.
    */
   private boolean bIgnoreEvents = false;
   /**
    * One of the view constants above; chooses the layout in setSpecView, the saving branch in
    * saveProperties and whether method changes reach the chart.
    */
   private int specViewType = 0;
   /**
    * Name of the variable as last loaded or saved; it is the target end of every qualitative link
    * and the key handed to setFigureProperties, so it must keep the old name until the save has
    * gone through.
    */
   private String lastVarName = null;
   private Color lastVarColor = Color.black;
   /**
    * Last loaded or saved property table; null means nothing is loaded, and allowChange compares
    * the controls against it.
    */
   private Hashtable<String,Object> hProperties = null;
   private JvtEditor parent = null;

// Constructor...

   public JvtEditorSpec(JvtEditor editor) {
      super();
      parent = editor;

      mIconLL = JTools.getSysResourceImageIcon("MethodLL");
      mIconLH = JTools.getSysResourceImageIcon("MethodLH");
      mIconHL = JTools.getSysResourceImageIcon("MethodHL");
      mIconHH = JTools.getSysResourceImageIcon("MethodHH");

      sInfluenceText = JTools.getAppResourceString("EditorSQSpecInfluenceLabel");
      sRelationsText = JTools.getAppResourceString("EditorSQSpecRelationsLabel");

      // Builds all panels once; the specView* methods only move these same instances between
      // containers.
      initComponents();
      setTitle(JTools.getAppResourceString("EditorSpecTitle"));
      setSize(JTools.getSysResourceSize("EditorSpec"));
      setResizable(true);
      setMaximizable(true);
   }

// Init the component to put in the screen...

   private void initMainComponents() {
   
      // The name, unit and type rows are built here but not placed; each specView* method adds the
      // rows its kind needs to pLeftT.
      pName = new JPanel(new BorderLayout());
      pName.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      lblName = new JLabel(JTools.getAppResourceString("EditorSpecNameLabel"));
      lblName.setPreferredSize(new Dimension(50,14));
      ctxtName = new JColabTextField(1);
      pName.add(lblName, BorderLayout.WEST);
      pName.add(ctxtName, BorderLayout.CENTER);

      pUnits = new JPanel(new BorderLayout());
      pUnits.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      lblUnits = new JLabel(JTools.getAppResourceString("EditorSpecUnitLabel"));
      lblUnits.setPreferredSize(new Dimension(50,14));
      ccbUnits = new JColabComboBox(JTools.getAppResourceVector("EditorSpecUnits"));
      // An edited value comes back from getSelectedItem as the typed text, which saveProperties
      // stores as the unit.
      ccbUnits.setEditable(true);
      pUnits.add(lblUnits, BorderLayout.WEST);
      pUnits.add(ccbUnits, BorderLayout.CENTER);

      pSpecType = new JPanel();
      pSpecType.setLayout(new BoxLayout(pSpecType, BoxLayout.LINE_AXIS));
      pSpecType.setBorder(BorderFactory.createEtchedBorder());
      bgSpecType = new ButtonGroup();
      rbQualitative = new JRadioButton(JTools.getAppResourceString("EditorQualitativeLabel"));
      rbQuantitative = new JRadioButton(JTools.getAppResourceString("EditorQuantitativeLabel"), true);
      rbGraph = new JRadioButton(JTools.getAppResourceString("EditorGraphLabel"), true);
      // ButtonGroup.add deselects a button that arrives selected when the group already has a
      // selection, so rbQuantitative keeps the initial choice and rbGraph starts unselected
      // although both were created selected.
      bgSpecType.add(rbQualitative);
      bgSpecType.add(rbQuantitative);
      bgSpecType.add(rbGraph);
      pSpecType.add(rbQualitative);
      pSpecType.add(Box.createHorizontalGlue());
      pSpecType.add(rbQuantitative);
      pSpecType.add(Box.createHorizontalGlue());
      pSpecType.add(rbGraph);
   }

   private void initToolComponents() {

      // The linked-variable list sits below the function list in the right panel of the expression
      // views.
      pLinkedVars = new JPanel(new BorderLayout());
      pLinkedVars.setPreferredSize(new Dimension(50,90));
      lblLinkedVars = new JLabel(JTools.getAppResourceString("EditorLinkLabel"));
      lblLinkedVars.setPreferredSize(new Dimension(50,20));
      lblLinkedVars.setVerticalAlignment(SwingConstants.BOTTOM);
      lstLinkedVarsRenderer = new JVarListRenderer(0);
      lstLinkedVars = new JList<>(new DefaultListModel<String>());
      lstLinkedVars.setCellRenderer(lstLinkedVarsRenderer);
      pLinkedVars.add(lblLinkedVars,BorderLayout.NORTH);
      pLinkedVars.add(new JScrollPane(lstLinkedVars),BorderLayout.CENTER);

      pFunctions = new JPanel(new BorderLayout());
      lblFunctions = new JLabel(JTools.getAppResourceString("EditorFuncLabel"));
      // The function names are sorted before display; a double click on one is handled by
      // doListMouseClicked.
      lstFunctions = new JList<>(JTools.sortArray(JParserTkn.ftokens));
      lstFunctions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      pFunctions.add(lblFunctions,BorderLayout.NORTH);
      pFunctions.add(new JScrollPane(lstFunctions),BorderLayout.CENTER);

      pRelationTypes = new JPanel(new BorderLayout());
      // Text and colours are set later through JRelationTools.setLabelRelationText with the source
      // and target names.
      lblRelationTypes = new JLabel();
      lblRelationTypes.setBorder(BorderFactory.createCompoundBorder(
				              BorderFactory.createEtchedBorder(),
				              BorderFactory.createEmptyBorder(2,2,2,2)));
      lblRelationTypes.setPreferredSize(new Dimension(100,40));
      lblRelationTypes.setHorizontalAlignment(SwingConstants.CENTER);
      lblRelationTypes.setVerticalAlignment(SwingConstants.CENTER);
      lstRelationRenderer = new JRelationRenderer(2);
      lstRelationRenderer.setPreferredSize(new Dimension(100,50));
      lstRelationRenderer.setVerticalTextPosition(SwingConstants.TOP);
      lstRelationRenderer.setVerticalAlignment(SwingConstants.TOP);
      lstRelationTypes = new JList<>(new DefaultListModel<String>());
      lstRelationTypes.setCellRenderer(lstRelationRenderer);
      lstRelationTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Relation types are loaded once here and reloaded by valueChangedL; the list order defines
      // the relation numbers.
      lstRelationTypes.setListData(JRelationTools.getRelationTypes(1));
      pRelationTypes.add(lblRelationTypes, BorderLayout.NORTH);
      pRelationTypes.add(new JScrollPane(lstRelationTypes), BorderLayout.CENTER);
   }

   private void initSpecComponents() {

      pQuantitative = new JPanel(new BorderLayout());
      lblExpr = new JLabel();
      ctpExpr = new JColabTextPane();
      ctpExpr.setEditable(true);
      exprDoc = new JExprDocument();
      // Gives the document the parser keywords for highlighting before any model is loaded.
      exprDoc.setKeywords(JParserTkn.htokens);
      ctpExpr.setDocument(exprDoc);
      pQuantitative.add(lblExpr, BorderLayout.NORTH);
      pQuantitative.add(new JScrollPane(ctpExpr), BorderLayout.CENTER);

      pQualitative = new JPanel(new BorderLayout());
      lstQualitativeLinksRenderer = new JVarListRenderer(1);
      // The empty model is replaced by setListData in loadProperties and setQualitativeLinks.
      lstQualitativeLinks = new JList<>(new DefaultListModel<String>());
      lstQualitativeLinks.setCellRenderer(lstQualitativeLinksRenderer);
      lstQualitativeLinks.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The tooltip points to the double-click handling in doListMouseClicked, which selects the
      // matching link in the editor.
      lstQualitativeLinks.setToolTipText(JTools.getAppResourceString("EditorDoubleClickHelp"));
      lblQualitativeLinkDesc = new JLabel();
      lblQualitativeLinkDesc.setBorder(BorderFactory.createCompoundBorder(
     				           BorderFactory.createEtchedBorder(),
     					   BorderFactory.createEmptyBorder(2,2,2,2)));
      lblQualitativeLinkDesc.setPreferredSize(new Dimension(100,50));
      lblQualitativeLinkDesc.setHorizontalAlignment(SwingConstants.CENTER);
      lblQualitativeLinkDesc.setVerticalAlignment(SwingConstants.CENTER);
      pQualitative.add(new JScrollPane(lstQualitativeLinks), BorderLayout.CENTER);
      pQualitative.add(lblQualitativeLinkDesc, BorderLayout.SOUTH);

      pRelation = new JPanel(new BorderLayout());
      // Starting picture for the relation view; valueChangedR and receiveVisualToolEvent replace
      // it with the icon of the selected relation type.
      lblRelationImg = new JLabel(JTools.getSysResourceImageIcon("ESQrel1b"));
      lblRelationDesc = new JLabel();
      lblRelationDesc.setBorder(BorderFactory.createCompoundBorder(
				              BorderFactory.createEtchedBorder(),
				              BorderFactory.createEmptyBorder(2,2,2,2)));
      lblRelationDesc.setPreferredSize(new Dimension(100,50));
      lblRelationDesc.setHorizontalAlignment(SwingConstants.CENTER);
      lblRelationDesc.setVerticalAlignment(SwingConstants.CENTER);
      pRelation.add(lblRelationImg, BorderLayout.CENTER);
      pRelation.add(lblRelationDesc, BorderLayout.SOUTH);
   }

   private void initMethodComponents() {

      // The method block is shared by the graph and dataset views, which each wrap it in their own
      // holder panel.
      pMethod = new JPanel(new BorderLayout());
      pMethod.setBorder(BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(), 
			       JTools.getAppResourceString("EditorMethodSpecLabel")));
      pMethodLabels = new JPanel(new GridLayout(2,1));
      pMethodLabels.setBorder(new EmptyBorder(0,2,0,2));
      lblMethodI = new JLabel(JTools.getAppResourceString("EditorMethodILabel")+"   ");
      lblMethodI.setFont(new Font("Verdana", Font.PLAIN, 9));
      lblMethodE = new JLabel(JTools.getAppResourceString("EditorMethodELabel")+"   ");
      lblMethodE.setFont(new Font("Verdana", Font.PLAIN, 9));
      pMethodLabels.add(lblMethodI);
      pMethodLabels.add(lblMethodE);

      pMethodInputs = new JPanel(new GridLayout(2,1));
      pMethodInputs.setBorder(new EmptyBorder(0,0,0,2));
      // Each method name vector is paired with a vector of image resource names so the renderer
      // can draw an icon beside every entry.
      Vector<String> vMethodsI = JTools.getAppResourceVector("EditorMethodsI");
      Vector<String> vIconsI =  JTools.getAppResourceVector("EditorMethodsIImages");
      ccbMethodI = new JColabComboBox(vMethodsI);
      ccbMethodI.setRenderer(new JMyListCellRenderer(vMethodsI,vIconsI));
      // Not editable, so the saved method is always one of the listed resource entries.
      ccbMethodI.setEditable(false);

      Vector<String> vMethodsE = JTools.getAppResourceVector("EditorMethodsE");
      Vector<String> vIconsE =  JTools.getAppResourceVector("EditorMethodsEImages");
      ccbMethodE = new JColabComboBox(vMethodsE);
      ccbMethodE.setRenderer(new JMyListCellRenderer(vMethodsE,vIconsE));
      ccbMethodE.setEditable(false);

      pMethodInputs.add(ccbMethodI);
      pMethodInputs.add(ccbMethodE);

      // Index 0 in both combo boxes corresponds to the LL picture, matching the initial selection.
      lblMethodImg = new JLabel(mIconLL, SwingConstants.CENTER);
      lblMethodImg.setPreferredSize(new Dimension(70,50));

      pMethod.add(pMethodLabels,BorderLayout.WEST);
      pMethod.add(pMethodInputs,BorderLayout.CENTER);
      pMethod.add(lblMethodImg,BorderLayout.SOUTH);
   }

   private void initDsComponents() {

      pDataset = new JPanel(new BorderLayout());
      dsPanel = new JPanel(new BorderLayout());
      lblDataset = new JLabel(JTools.getAppResourceString("EditorDsLabel")+"   ");
      // Starts empty; updateDatasets fills it from the parent's dataset table.
      ccbDataset = new JColabComboBox();
      ccbDataset.setEditable(false);
      dsPanel.add(lblDataset,BorderLayout.WEST);
      dsPanel.add(ccbDataset,BorderLayout.CENTER);

      // Two stacked rows: input variables above, output variables below.
      dsPanelIO = new JPanel(new GridLayout(2,1));
      dsPanelIO.setBorder(new EmptyBorder(5,0,0,0));
      dsPanelInput = new JPanel(new BorderLayout());
      lblDsInput = new JLabel(JTools.getAppResourceString("EditorDsInputLabel"));
      clstDsInput = new JColabList();
      clstDsInput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      dsPanelInput.add(lblDsInput,BorderLayout.NORTH);
      dsPanelInput.add(new JScrollPane(clstDsInput),BorderLayout.CENTER);
      dsPanelOutput = new JPanel(new BorderLayout());
      lblDsOutput = new JLabel(JTools.getAppResourceString("EditorDsOutputLabel"));
      lblDsOutput.setPreferredSize(new Dimension(50,20));
      lblDsOutput.setVerticalAlignment(SwingConstants.BOTTOM);
      clstDsOutput = new JColabList();
      clstDsOutput.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      dsPanelOutput.add(lblDsOutput,BorderLayout.NORTH);
      dsPanelOutput.add(new JScrollPane(clstDsOutput),BorderLayout.CENTER);

      dsPanelIO.add(dsPanelInput);
      dsPanelIO.add(dsPanelOutput);
      pDataset.add(dsPanel,BorderLayout.NORTH);
      pDataset.add(dsPanelIO,BorderLayout.CENTER);
   }

   private void initGraphComponents() {

      pGraph = new JPanel(new BorderLayout());
      lblGraph = new JLabel(JTools.getAppResourceString("EditorGraphAlterLabel"));
      lblGraph.setPreferredSize(new Dimension(100,20));
      lblGraph.setHorizontalAlignment(SwingConstants.CENTER);
      lblGraph.setVerticalAlignment(SwingConstants.TOP);
      // The initial range and point count of the chart are copied into the fields below so both
      // start equal.
      cChart = new JColabChart(true);
      cChart.sendOnlyFocusEvents(false);
      pGraph.add(lblGraph,BorderLayout.NORTH);
      pGraph.add(cChart,BorderLayout.CENTER);

      pNP = new JPanel(new BorderLayout());
      pNP.setBorder(BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(), 
			       JTools.getAppResourceString("EditorGraphNumberOfPointsLabel")));
      // Filled from the chart's default point count; doFocusEvent clamps later edits.
      ctxtNP = new JColabTextField(2);
      ctxtNP.setValue(cChart.getNP());
      pNP.add(ctxtNP,BorderLayout.NORTH);

      pXAxis = new JPanel(new BorderLayout());
      pXAxis.setBorder(BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(), 
			       JTools.getAppResourceString("EditorGraphXAxisLabel")));
      pXAxisLabels = new JPanel(new GridLayout(2,1));
      pXAxisLabels.setBorder(new EmptyBorder(0,2,0,2));
      lblXMin = new JLabel(JTools.getAppResourceString("EditorGraphMinLabel"));
      lblXMax = new JLabel(JTools.getAppResourceString("EditorGraphMaxLabel"));
      pXAxisLabels.add(lblXMin);
      pXAxisLabels.add(lblXMax);
      pXAxisInput = new JPanel(new GridLayout(2,1));
      // Start with the chart's X range; doFocusEvent keeps minimum below maximum.
      ctxtXMin = new JColabTextField(4);
      ctxtXMin.setValue(cChart.getXmin());
      ctxtXMax = new JColabTextField(4);
      ctxtXMax.setValue(cChart.getXmax());
      pXAxisInput.add(ctxtXMin);
      pXAxisInput.add(ctxtXMax);
      pXAxis.add(pXAxisLabels, BorderLayout.WEST);
      pXAxis.add(pXAxisInput, BorderLayout.CENTER);

      pYAxis = new JPanel(new BorderLayout());
      pYAxis.setBorder(BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(), 
			       JTools.getAppResourceString("EditorGraphYAxisLabel")));
      pYAxisLabels = new JPanel(new GridLayout(2,1));
      pYAxisLabels.setBorder(new EmptyBorder(0,2,0,2));
      lblYMin = new JLabel(JTools.getAppResourceString("EditorGraphMinLabel"));
      lblYMax = new JLabel(JTools.getAppResourceString("EditorGraphMaxLabel"));
      pYAxisLabels.add(lblYMin);
      pYAxisLabels.add(lblYMax);
      pYAxisInput = new JPanel(new GridLayout(2,1));
      // Start with the chart's Y range; doFocusEvent keeps minimum below maximum.
      ctxtYMin = new JColabTextField(4);
      ctxtYMin.setValue(cChart.getYmin());
      ctxtYMax = new JColabTextField(4);
      ctxtYMax.setValue(cChart.getYmax());
      pYAxisInput.add(ctxtYMin);
      pYAxisInput.add(ctxtYMax);
      pYAxis.add(pYAxisLabels, BorderLayout.WEST);
      pYAxis.add(pYAxisInput, BorderLayout.CENTER);
   }

   private void initButtonComponents() {

      // Button order in the row is OK, Cancel, Apply; each sends its action command to
      // actionPerformed.
      pButtons = new JPanel(new FlowLayout());

      btnApply = new JButton();
      btnApply.setText(JTools.getAppResourceString("PropertiesApplyLabel"));
      btnOK = new JButton();
      btnOK.setText(JTools.getAppResourceString("PropertiesOkLabel"));
      btnCancel = new JButton();
      btnCancel.setText(JTools.getAppResourceString("PropertiesCancelLabel"));

      pButtons.add(btnOK);
      pButtons.add(btnCancel);
      pButtons.add(btnApply);
   }

// Add listener to components...

   private void addComponentListeners() {
   
      // Enter and Tab are rebound in the text pane's own focused input map to a named action,
      // overriding its default bindings for those keys.
      ctpExpr.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"actionName");
      ctpExpr.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),"actionName");
   
      // One listener serves three lists; the names set just below tell doListMouseClicked which
      // list was clicked, so they must match the strings tested there.
      MouseListener mouseListener = new MouseAdapter() {public void mouseClicked(MouseEvent e){doListMouseClicked(e);}};

      lstLinkedVars.setName("lstLinkedVars");
      lstLinkedVars.addMouseListener(mouseListener);
      lstFunctions.setName("lstFunctions");
      lstFunctions.addMouseListener(mouseListener);
      lstQualitativeLinks.setName("lstQualitativeLinks");
      lstQualitativeLinks.addMouseListener(mouseListener);

      // Relation-type changes go to valueChangedR and link selection changes go to valueChangedL.
      lstRelationTypes.addListSelectionListener(new ListSelectionListener(){
                                            public void valueChanged(ListSelectionEvent e){valueChangedR(e);}});
      lstQualitativeLinks.addListSelectionListener(new ListSelectionListener(){
                                            public void valueChanged(ListSelectionEvent e){valueChangedL(e);}});
      // Every command set below has its own branch in actionPerformed.
      btnApply.setActionCommand("apply");
      btnApply.addActionListener(this);
      btnOK.setActionCommand("ok");
      btnOK.addActionListener(this);
      btnCancel.setActionCommand("cancel");
      btnCancel.addActionListener(this);
      rbQualitative.setActionCommand("qualitative");
      rbQualitative.addActionListener(this);
      rbQuantitative.setActionCommand("quantitative");
      rbQuantitative.addActionListener(this);
      rbGraph.setActionCommand("graph");
      rbGraph.addActionListener(this);
      ccbDataset.setActionCommand("dataset");
      ccbDataset.addActionListener(this);
      ccbMethodI.setActionCommand("methodI");
      ccbMethodI.addActionListener(this);
      ccbMethodE.setActionCommand("methodE");
      ccbMethodE.addActionListener(this);

      // The names are what focusLost passes to doFocusEvent and what FocusEvent broadcasts carry,
      // so they must match the strings compared there.
      ctxtNP.setName("txtNP");
      ctxtNP.addFocusListener(this);
      ctxtXMin.setName("txtXMin");
      ctxtXMin.addFocusListener(this);
      ctxtXMax.setName("txtXMax");
      ctxtXMax.addFocusListener(this);
      ctxtYMin.setName("txtYMin");
      ctxtYMin.addFocusListener(this);
      ctxtYMax.setName("txtYMax");
      ctxtYMax.addFocusListener(this);

      // Window-level keys: Escape closes like Cancel, while Enter and Tab become "next", which
      // moves focus to the next component.
      getRootPane().registerKeyboardAction(this,"escape", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
      getRootPane().registerKeyboardAction(this,"next", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
      getRootPane().registerKeyboardAction(this,"next", KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   private void initComponents() {
   
      // pLeftT stacks the header rows vertically and sits at the north of pLeft; setSpecView
      // empties all three panels before each layout.
      pLeft = new JPanel(new BorderLayout());
      pLeft.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      pLeftT = new JPanel();
      pLeftT.setLayout(new BoxLayout(pLeftT,BoxLayout.PAGE_AXIS));
      pRight = new JPanel(new BorderLayout());
      pRight.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

      // Sub-panels must all exist before any view is laid out and before listeners are attached,
      // since addComponentListeners touches every one of them.
      initMainComponents();
      initToolComponents();
      initSpecComponents();
      initMethodComponents();
      initDsComponents();
      initGraphComponents();
      initButtonComponents();

      // Shown by specViewNone with the message passed to loadProperties.
      pNoSpec = new JPanel(new BorderLayout());
      pNoSpec.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      lblNoSpec = new JLabel();
      lblNoSpec.setHorizontalAlignment(SwingConstants.CENTER);
      lblNoSpec.setVerticalAlignment(SwingConstants.CENTER);
      pNoSpec.add(lblNoSpec,BorderLayout.CENTER);

      JPanel topMain = new JPanel(new BorderLayout());
      topMain.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
   
      // The split pane keeps pLeft (header and specification) and pRight (tools or preview) side
      // by side; their contents are swapped per view.
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pLeft, pRight);
      splitPane.setContinuousLayout(true);
      splitPane.setOneTouchExpandable(true);
   
      topMain.add(splitPane,BorderLayout.CENTER);
      setContentPane(topMain);
      pack();

      // Listeners are attached after pack so none of the setup work above reaches the handlers.
      addComponentListeners();
   }

// Define the listeners behaviour...

   public void doDefaultCloseAction() {

      // Tells the parent the subwindow is closing before the window itself closes.
      parent.sendVisualToolEvent("CloseSubwindowEvent", "JvtEditorSpec", "true");
      super.doDefaultCloseAction();
   }

   private void sendLogEventCheckSpecification() {
   
      // Builds a log entry with the variable name and a readable type name; nothing is logged when
      // properties, name or type are missing.
      Hashtable<String,Object> h = new Hashtable<>();
   
      if (hProperties == null) return;
      String vname = (String) hProperties.get("label");
      Integer specType = (Integer) hProperties.get("type");
      if (vname == null || specType == null) return;
      String specTypeName = "unknown";
      // The numbers are the "type" property codes; any other value keeps "unknown", for example
      // type 7 logs as "unknown".
      switch (specType.intValue()) {
         case 1: 
      	    specTypeName = "stock";
      	    break;
         case 2: 
      	    specTypeName = "auxiliary";
      	    break;
         case 3: 
      	    specTypeName = "constant";
      	    break;
         case 4: 
      	    specTypeName = "dataset";
      	    break;
         case 5: 
      	    specTypeName = "relation";
      	    break;
         case 6: 
      	    specTypeName = "flow";
      	    break;
      }
      h.put("name", vname);      
      h.put("type", specTypeName);      
      parent.sendLogEvent("CheckSpecification", h);      
   }

   /**
    * Picks the picture from both method indexes: I = 1 and E = 0 gives mIconHL; any other pair,
    * such as -1 when nothing is selected, leaves the current icon.
    */
   private void setGraphIcon() {

      int i = ccbMethodI.getSelectedIndex();
      int e = ccbMethodE.getSelectedIndex();
   
      if (i==0 && e==0) lblMethodImg.setIcon(mIconLL);
      else if (i==0 && e==1) lblMethodImg.setIcon(mIconLH);
      else if (i==1 && e==0) lblMethodImg.setIcon(mIconHL);
      else if (i==1 && e==1) lblMethodImg.setIcon(mIconHH);
   }

   /**
    * Central dispatcher for buttons, radio buttons, combo boxes and window keys; commands replayed
    * through receiveVisualToolEvent come in here too, with this window as the source.
    */
   public void actionPerformed(ActionEvent e) {
  
      String aCmd = e.getActionCommand();

// Escape key...

      if ("escape".equals(aCmd)) {
         // Cancel-like closing logs which specification was checked; OK and the "close" command
         // close without this log.
         sendLogEventCheckSpecification();
	 doDefaultCloseAction();
      }

// Apply button pressed...	 

      else if ("apply".equals(aCmd)) {
	 // Apply saves and then asks the parent to refresh the dialog, whether or not the save passed
	 // validation.
	 saveProperties();
	 parent.updateSpecDialog(false);
      }
   
// Ok button pressed...	 
         
      else if ("ok".equals(aCmd)) {	 
	 // The window closes only when saveProperties succeeds, so a rejected name or expression keeps
	 // it open with the user's input.
	 if (saveProperties()) doDefaultCloseAction();
      }
   
// Cancel button pressed...	 
         
      else if ("cancel".equals(aCmd)) {	 	 
	 sendLogEventCheckSpecification();
	 doDefaultCloseAction();
      }
   
// Close method by other component...	 
         
      else if ("close".equals(aCmd)) {	 	 
	 // Closing requested by another component, without the check log.
	 doDefaultCloseAction();
      }
   
// Dataset combobox changed...
  
      else if ("dataset".equals(aCmd)) {
         // Refills the input and output lists from the newly chosen dataset.
         setDatasetIO((String)ccbDataset.getSelectedItem());
      }

// Change the method icon...

      else if ("methodI".equals(aCmd)) {
         // In the dataset view only the picture changes; the chart receives the method and the
         // event is broadcast only in the graph view.
         setGraphIcon();
         if (specViewType == AUX_G) {
            cChart.setMethodI(ccbMethodI.getSelectedIndex()==0?"linear":"horizontal");
            parent.sendVisualToolEvent("ActionEvent", "JvtEditorSpec", aCmd);
	 }
      }
      else if ("methodE".equals(aCmd)) {
         setGraphIcon();
         if (specViewType == AUX_G) {
            cChart.setMethodE(ccbMethodE.getSelectedIndex()==0?"linear":"horizontal");
            parent.sendVisualToolEvent("ActionEvent", "JvtEditorSpec", aCmd);
	 }
      }

// Qualitative option selected...

      else if ("qualitative".equals(aCmd)) {
         // Switching to qualitative rebuilds the layout, then selecting the first link fires
         // valueChangedL, which fills the relation-type panel for that link.
         specViewType = AUX_SQ;
         setSpecView();
	 if (lstQualitativeLinks.getModel().getSize() > 0) lstQualitativeLinks.setSelectedIndex(0);
         parent.sendVisualToolEvent("ActionEvent", "JvtEditorSpec", aCmd);
      }

// Quantitative option selected...

      else if ("quantitative".equals(aCmd)) {
         // When the parent does not keep the expression and the pane still shows the stored text
         // of a qualitative specification (exprType 1, the product from getQualitativeExpr), the
         // pane is cleared so that generated product is not kept as a hand-written expression.
         if (!parent.keepExpr()) {
            String vexpr1 = (String) hProperties.get("expr");
            String vexpr2 = ctpExpr.getText();
            Integer auxExprType = (Integer) hProperties.get("exprType");
            if (vexpr1 != null && vexpr2 != null && auxExprType != null && 
	        vexpr1.equals(vexpr2) && auxExprType.intValue() == 1) ctpExpr.setText("");
	 }
         specViewType = AUX_Q;
         setSpecView();
         parent.sendVisualToolEvent("ActionEvent", "JvtEditorSpec", aCmd);
      }

// Graph option selected...

      else if ("graph".equals(aCmd)) {
         // The graph view reads its values from the chart, which loadGraphProperties filled when
         // the variable was loaded.
         specViewType = AUX_G;
         setSpecView();
         parent.sendVisualToolEvent("ActionEvent", "JvtEditorSpec", aCmd);
      }

// Enter or tab key typed, or combobox changed...

      else if ("next".equals(aCmd) || e.getSource() instanceof JComboBox) {
         // Moves focus to the component after the current focus owner; nothing happens when no
         // component has focus.
         Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
         if (c != null) c.transferFocus();
      }
   }

// Double click over lists...
   
   public void doListMouseClicked(MouseEvent e) {
   
      if (e.getClickCount() == 2) {
         JList l = (JList)e.getSource(); 
	 String listSrc = l.getName();
         int index = l.locationToIndex(e.getPoint());
	 if (index >= 0) {
	    if ("lstLinkedVars".equals(listSrc) || "lstFunctions".equals(listSrc)) {
               // Inserts at the caret when nothing is selected, otherwise replaces the selection;
               // in both cases p ends as the start of the inserted text.
               String s = (String) l.getModel().getElementAt(index);
               ctpExpr.sendOnlyFocusEvents(false);
               int p = ctpExpr.getCaretPosition();
      	       if (ctpExpr.getSelectedText() == null) {
         	  try {
            	     exprDoc.insertString(p,s,null);
	    	  }
	    	  catch (BadLocationException ex) {
	       	     exMsg("Error adding variable. Exception: ", ex);
	    	  }
	       }
	       else {
		  p = ctpExpr.getSelectionStart();
         	  ctpExpr.replaceSelection(s);
	       }

// Select (...) if parameters...

	       ctpExpr.sendOnlyFocusEvents(true);
               // If the inserted entry has parentheses, the text between them is selected so the
               // user can type the argument; for "ABS(x)" inserted at p = 10, i = 3 and j = 5, so
               // positions 14 to 15 are selected, covering "x". An entry beginning with "(" is
               // skipped by the i > 0 test.
               int i = s.indexOf('(');
               int j = s.indexOf(')');
	       if (i>0 && j>0) {
		  ctpExpr.setSelectionStart(p + i + 1);
		  ctpExpr.setSelectionEnd(p + j);
	       }
               ctpExpr.requestFocus();
	    }
	    else if ("lstQualitativeLinks".equals(listSrc)) {
               // The link is looked up in the model from the related variable to the edited
               // variable; when found, the editor selects it and the spec dialog is asked to show
               // it.
               String s = (String) l.getModel().getElementAt(index);
	       String r = JRelationTools.getRelationVariable(s);
	       JdLink lnk = parent.getModel().getLink(r, lastVarName);
	       if (lnk != null) {
		  parent.getEditor().selectObject(lnk, false);
		  parent.getEditor().sendVisualToolEvent("SelectObject", lnk.getLabel());
		  parent.getEditor().sendVisualToolEvent("UpdateSpecDialog", Boolean.TRUE);
	       }
	    }
	 }	 
      }
   }

   /**
    * Shows the relation types for the selected link: the renderer gets the link's source and
    * target with their colours, the list is reloaded to repaint with them, and the link's relation
    * number n selects position n - 1; a number of 0 or less selects nothing.
    */
   private void valueChangedL(ListSelectionEvent e) {

      if (bIgnoreEvents) return;
      String s = (String)lstQualitativeLinks.getSelectedValue();
      if (s != null) {
         String r = JRelationTools.getRelationVariable(s);
         int i = JRelationTools.getRelationNumber(s);
	 Color cSource = lstQualitativeLinksRenderer.getVariableColor(r);
	 lstRelationRenderer.setSourceAndTarget(r, lastVarName, cSource, lastVarColor);
	 lstRelationTypes.setListData(JRelationTools.getRelationTypes(1));
	 if (i > 0) {
            // This selection fires valueChangedR, which in the qualitative view writes the same
            // number back through setQualitativeLinks and recomputes the expression.
            lstRelationTypes.setSelectedIndex(i - 1);
            lstRelationTypes.ensureIndexIsVisible(i - 1);
	 }
	 JRelationTools.setLabelRelation(lblQualitativeLinkDesc, i, r, lastVarName, cSource, lastVarColor, 2);
	 JRelationTools.setLabelRelationText(lblRelationTypes, sRelationsText, r, lastVarName, cSource, lastVarColor);
         // Reports the selected link index so receiveVisualToolEvent can select the same row
         // elsewhere.
         parent.sendVisualToolEvent("QualitativeLinksEvent", "JvtEditorSpec", Integer.valueOf(lstQualitativeLinks.getSelectedIndex()));
      }
   }

   /**
    * Joins the expression of every link with " * ", so links giving E1 and E2 yield "E1 * E2"; an
    * empty list yields "", and any link whose relation has no expression makes the whole result
    * "".
    */
   private String getQualitativeExpr() {
   
      String aExpr = null;
      for (int i=0; i<lstQualitativeLinks.getModel().getSize(); i++) {
         String qlink = (String) lstQualitativeLinks.getModel().getElementAt(i);
         String lvar = JRelationTools.getRelationVariable(qlink);
	 String expr = JdTools.getRelationExpr(lvar,JRelationTools.getRelationNumber(qlink));
	 if (expr == null) return "";
	 aExpr = (aExpr == null) ? expr : (aExpr + " * " + expr); 
      }
      return (aExpr == null) ? "" : aExpr;
   }
      
   /**
    * Applies relation number new_rid to the selected link: the description label is redrawn for
    * the renderer's current source and target, then every entry whose variable equals the selected
    * one is rebuilt with the new number.
    */
   private void setQualitativeLinks(int new_rid) {
   
      String v1 = lstRelationRenderer.getSourceVariable();
      String v2 = lstRelationRenderer.getTargetVariable();
      Color c1 = lstRelationRenderer.getSourceColor();
      Color c2 = lstRelationRenderer.getTargetColor();
   
      JRelationTools.setLabelRelation(lblQualitativeLinkDesc, new_rid, v1, v2, c1, c2, 2);

      String s = (String)lstQualitativeLinks.getSelectedValue();
      int idx = lstQualitativeLinks.getSelectedIndex();
      if (s != null) {
         // setListData and setSelectedIndex below fire selection events; the flag keeps
         // valueChangedL from reloading the relation list in the middle of this update.
         bIgnoreEvents = true;
         String rvar = JRelationTools.getRelationVariable(s);
         String nql = JRelationTools.setRelation(JRelationTools.getRelationVariable(s), new_rid);
         Vector<String> vLinkedRel = new Vector<>();
         for (int i=0; i<lstQualitativeLinks.getModel().getSize(); i++) {
            String oql = (String) lstQualitativeLinks.getModel().getElementAt(i);
            String ovar = JRelationTools.getRelationVariable(oql);
            vLinkedRel.add(rvar.equals(ovar)?nql:oql);
         }
         lstQualitativeLinks.setListData(vLinkedRel);
	 // The old index is restored because replacing the list data clears the selection; the
	 // expression pane is then refilled with the product of the updated links.
	 lstQualitativeLinks.setSelectedIndex(idx);
         ctpExpr.setText(getQualitativeExpr());
         bIgnoreEvents = false;
      }
   }

   /**
    * Position i maps to relation number i + 1; a cleared selection gives i = -1 and so relation 0.
    * Links are only rewritten in the qualitative auxiliary view, while the relation view keeps the
    * choice in the list until saveProperties reads it.
    */
   private void valueChangedR(ListSelectionEvent e) {
   
      int i = lstRelationTypes.getSelectedIndex();
      lblRelationImg.setIcon(JRelationTools.geRelationIcon(i + 1, 3));
      if (specViewType == AUX_SQ) setQualitativeLinks((int)(i + 1));
      parent.sendVisualToolEvent("RelationTypeEvent", "JvtEditorSpec", Integer.valueOf(i));
   }

   public void focusGained(FocusEvent e){}

   /**
    * Applies one graph field to the chart after its focus is lost or a FocusEvent is received, and
    * broadcasts the field name so the same step runs through receiveVisualToolEvent.
    */
   private void doFocusEvent(String src) {

      double d = 0;

      if ("txtNP".equals(src)) {
         // Clamped to 2..51: 60 becomes 51 and 1 becomes 2, and the field is corrected too; the
         // chart is updated only when the value differs.
         d = ctxtNP.getValue();
         if (d>51) {d = 51; ctxtNP.setValue(d);} 
         if (d<2) {d = 2; ctxtNP.setValue(d);}
         if (d != cChart.getNP()) cChart.setNP((int)d);
         parent.sendVisualToolEvent("FocusEvent", "JvtEditorSpec", src);
      }
      else if ("txtXMin".equals(src)) {
         // A minimum at or above the maximum pushes the maximum to minimum plus the chart step:
         // with a step of s, a minimum of 10 and a maximum of 5, the maximum becomes 10 + s.
         d = ctxtXMin.getValue();
	 double m = ctxtXMax.getValue();
	 if (m <= d) {
	    ctxtXMax.setValue(d + cChart.getStep());
	    cChart.setXmax(d + cChart.getStep());
	 }
         if (d != cChart.getXmin()) cChart.setXmin(d);
         parent.sendVisualToolEvent("FocusEvent", "JvtEditorSpec", src);
      }
      else if ("txtXMax".equals(src)) {
         // The mirror rule: a maximum at or below the minimum pulls the minimum to maximum minus
         // the chart step.
         d = ctxtXMax.getValue();
	 double m = ctxtXMin.getValue();
	 if (m >= d) {
	    ctxtXMin.setValue(d - cChart.getStep());
	    cChart.setXmin(d - cChart.getStep());
	 }
         if (d != cChart.getXmax()) cChart.setXmax(d);
         parent.sendVisualToolEvent("FocusEvent", "JvtEditorSpec", src);
      }
      else if ("txtYMin".equals(src)) {
         // Same rule as the X minimum, applied to the Y range.
         d = ctxtYMin.getValue();
	 double m = ctxtYMax.getValue();
	 if (m <= d) {
	    ctxtYMax.setValue(d + cChart.getStep());
	    cChart.setYmax(d + cChart.getStep());
	 }
         if (d != cChart.getYmin()) cChart.setYmin(d);
         parent.sendVisualToolEvent("FocusEvent", "JvtEditorSpec", src);
      }
      else if ("txtYMax".equals(src)) {
         // Same rule as the X maximum, applied to the Y range.
         d = ctxtYMax.getValue();
	 double m = ctxtYMin.getValue();
	 if (m >= d) {
	    ctxtYMin.setValue(d - cChart.getStep());
	    cChart.setYmin(d - cChart.getStep());
	 }
         if (d != cChart.getYmax()) cChart.setYmax(d);
         parent.sendVisualToolEvent("FocusEvent", "JvtEditorSpec", src);
      }
   }

   public void focusLost(FocusEvent e) {

      // The cast holds because this listener is only attached to the five graph text fields.
      String src = ((JColabTextField)e.getSource()).getName();
      doFocusEvent(src);
   }

// Receive an event from the global visual tools...

   public void receiveVisualToolEvent(ColabEvent e) {
   
      // Only visual tool events are handled; "typeVT" chooses the branch and "data" carries the
      // index, command or field name.
      if (!"VisualToolEvent".equals(e.name)) return;

      String type = (String) e.values.get("typeVT");
      Object data = e.values.get("data");
   
      if ("QualitativeLinksEvent".equals(type)) {
         // Selecting the row fires valueChangedL, which fills the relation panel for that link.
         int i = (int)((Integer)data).intValue();
         lstQualitativeLinks.setSelectedIndex(i);
         lstQualitativeLinks.ensureIndexIsVisible(i);
      }
      else if ("ActionEvent".equals(type)) {
	 String aCmd = (String) data;
         // setSelected does not fire action listeners, so the radio state is matched first and the
         // command is then run directly. Other commands leave the radio buttons as they are.
         if ("qualitative".equals(aCmd)) rbQualitative.setSelected(true);
         else if ("graph".equals(aCmd)) rbGraph.setSelected(true);
         else if ("quantitative".equals(aCmd)) rbQuantitative.setSelected(true);
         // The source is this window, not a combo box, so only the named commands and "next" reach
         // a branch.
         actionPerformed(new ActionEvent(this, 0, (String) data));
      }
      else if ("FocusEvent".equals(type)) {
         // Runs the same clamping and ordering rules with this window's own field values.
         doFocusEvent((String) data);
      }
      else if ("RelationTypeEvent".equals(type)) {
         int i = (int)((Integer)data).intValue();
         // Selecting the relation type through the list fires valueChangedR; the icon is then set
         // directly for index i as well.
         lstRelationTypes.setSelectedIndex(i);
         lstRelationTypes.ensureIndexIsVisible(i);
         lblRelationImg.setIcon(JRelationTools.geRelationIcon(i + 1, 3));
      }
   }

// View if no spec must be shown...

   private void specViewNone() {
   
      // With no specification, only the message panel and disabled OK and Apply remain, so nothing
      // can be saved.
      setTitle(JTools.getAppResourceString("EditorSpecTitle"));
      pLeft.add(pNoSpec, BorderLayout.CENTER);
      pLeft.add(pButtons, BorderLayout.SOUTH);
      btnOK.setEnabled(false);
      btnApply.setEnabled(false);
   }

// View for constants specification...

   private void specViewConst() {
   
      // Constants use the quantitative expression layout with functions and linked variables on
      // the right, and only the quantitative choice enabled.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(pUnits);
      pLeftT.add(pSpecType);
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      pLeft.add(pQuantitative, BorderLayout.CENTER);
      pLeft.add(pButtons, BorderLayout.SOUTH);
      pRight.add(pFunctions, BorderLayout.CENTER);
      pRight.add(pLinkedVars, BorderLayout.SOUTH);
   
      setTitle(JTools.getAppResourceString("EditorSpecConstTitle"));
      lblExpr.setText(JTools.getAppResourceString("EditorConstSpecLabel"));
      // These two radio buttons stay disabled after a constant or stock view until loadProperties
      // enables them again for an auxiliary variable.
      rbGraph.setEnabled(false);
      rbQualitative.setEnabled(false);
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// View for stock specification...

   private void specViewStock() {
   
      // Stocks share the constant layout; only the title and the expression label differ.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(pUnits);
      pLeftT.add(pSpecType);
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      pLeft.add(pQuantitative, BorderLayout.CENTER);
      pLeft.add(pButtons, BorderLayout.SOUTH);
      pRight.add(pFunctions, BorderLayout.CENTER);
      pRight.add(pLinkedVars, BorderLayout.SOUTH);
   
      setTitle(JTools.getAppResourceString("EditorSpecStockTitle"));
      lblExpr.setText(JTools.getAppResourceString("EditorStockSpecLabel"));
      rbGraph.setEnabled(false);
      rbQualitative.setEnabled(false);
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// View for auxiliary quantities specification...

   private void specViewAuxQ() {
   
      // The radio buttons are not touched here; loadProperties enables them from the links and
      // parent permission.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(pUnits);
      pLeftT.add(pSpecType);
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      pLeft.add(pQuantitative, BorderLayout.CENTER);
      pLeft.add(pButtons, BorderLayout.SOUTH);
      pRight.add(pFunctions, BorderLayout.CENTER);
      pRight.add(pLinkedVars, BorderLayout.SOUTH);
   
      setTitle(JTools.getAppResourceString("EditorSpecAuxTitle"));
      lblExpr.setText(JTools.getAppResourceString("EditorSpecLabel"));
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// View for auxiliary semi-quantities specification...

   private void specViewAuxSQ() {
   
      // The qualitative layout puts the link list where the expression pane would be and the
      // relation types on the right instead of the function list.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(pUnits);
      pLeftT.add(pSpecType);
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      pLeft.add(pQualitative, BorderLayout.CENTER);
      pLeft.add(pButtons, BorderLayout.SOUTH);
      pRight.add(pRelationTypes, BorderLayout.CENTER);
   
      setTitle(JTools.getAppResourceString("EditorSpecAuxTitle"));
      // The label belongs to pQuantitative, which is not shown in this view; it keeps its text for
      // a later switch to the quantitative view.
      lblExpr.setText(JTools.getAppResourceString("EditorSpecLabel"));
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// View for auxiliary graph specification...

   private void specViewAuxG() {
   
      // The graph layout has no expression pane; axis, point-count and method boxes go on the left
      // and the chart on the right.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(pUnits);
      pLeftT.add(pSpecType);
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      pLeft.add(pButtons, BorderLayout.SOUTH);
   
      // New wrapper panels are created on every call, while the boxes inside them are the shared
      // instances, which Swing moves from any earlier parent.
      JPanel graphSpec = new JPanel();
      graphSpec.setLayout(new BoxLayout(graphSpec, BoxLayout.PAGE_AXIS));
      JPanel axisRow = new JPanel(new GridLayout(1,3));
      axisRow.add(pXAxis);
      axisRow.add(pYAxis);
      axisRow.add(pNP);
      JPanel methodRow = new JPanel(new BorderLayout());
      methodRow.add(pMethod,BorderLayout.NORTH);
      graphSpec.add(axisRow);
      graphSpec.add(methodRow);
      pLeft.add(graphSpec,BorderLayout.CENTER);
      
      pRight.add(pGraph, BorderLayout.CENTER);
   
      setTitle(JTools.getAppResourceString("EditorSpecAuxGraphTitle"));
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// View for Relations specification...

   private void specViewR() {
   
      // Relations have neither unit nor type choice: only the name, the relation picture and the
      // relation type list.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      pLeft.add(pRelation,BorderLayout.CENTER);
      pLeft.add(pButtons,BorderLayout.SOUTH);
      pRight.add(pRelationTypes, BorderLayout.CENTER);
   
      setTitle(JTools.getAppResourceString("EditorSpecRelationTitle"));
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// View for auxiliary dataset specification...

   private void specViewDS() {
   
      // Datasets show name and unit without the type row; the method block goes on the left and
      // the dataset choice with its input and output lists on the right.
      pLeftT.add(pName);
      pLeftT.add(new JSeparator(SwingConstants.HORIZONTAL));
      pLeftT.add(pUnits);
      pLeftT.add(Box.createRigidArea(new Dimension(0,10)));
      pLeft.add(pLeftT,BorderLayout.NORTH);
      JPanel methodHolder = new JPanel(new BorderLayout());
      methodHolder.add(pMethod,BorderLayout.NORTH);
      pLeft.add(methodHolder,BorderLayout.CENTER);
      pLeft.add(pButtons, BorderLayout.SOUTH);
      pRight.add(pDataset,BorderLayout.CENTER);
   
      setTitle(JTools.getAppResourceString("EditorSpecDSTitle"));
   
      btnOK.setEnabled(true);
      btnApply.setEnabled(true);
   }

// Spec view dispatch routine...

   private void setSpecView() {
   
      // All three containers are emptied first so components from the previous view do not linger;
      // each specView* method relies on this.
      pLeftT.removeAll();
      pLeft.removeAll();
      pRight.removeAll();
   
      switch (specViewType) {
         case STOCK: specViewStock(); break;
         case AUX_Q: specViewAuxQ(); break;
         case AUX_SQ: specViewAuxSQ(); break;
         case AUX_G: specViewAuxG(); break;
         case CONST: specViewConst(); break;
         case DATASET: specViewDS(); break;
         case RELATION: specViewR(); break;
	 default: specViewNone(); break;
      }
      // validate lays out the newly added components and the repaint clears what the old view
      // drew.
      validate();
      getContentPane().repaint();
   }

// Clear units...

   public void clearUnits() {
      // Wraps the model edit in sendEvents(false)/(true), as every edit of the shared combo boxes
      // in this class does.
      ccbUnits.sendEvents(false);
      ccbUnits.removeAllItems();
      ccbUnits.sendEvents(true);
   }

// Add once unit...

   public void addUnit(String u) {
   
      // "?" is the placeholder loadProperties uses for a missing unit and is never added; a unit
      // already in the list is skipped, so each unit appears once.
      if ("?".equals(u)) return;
      ComboBoxModel m = ccbUnits.getModel();
      int n = m.getSize();
      for (int i=0; i<n; i++) {
         String s = (String)m.getElementAt(i);
	 if (s.equals(u)) return;
      }
      ccbUnits.sendEvents(false);
      ccbUnits.addItem(u);
      ccbUnits.sendEvents(true);
   }

   /**
    * Merges the current units with v, dropping duplicates through hashtable keys, then refills the
    * combo box in the order of JTools.sortHashtableStringKeys; for current ["m","s"] and v
    * ["s","kg"] the result holds kg, m and s once each.
    */
   public void addUnits(Vector<String> v) {
   
      Hashtable<String,String> hnew = new Hashtable<>();
      ccbUnits.sendEvents(false);

// Add actual values...
   
      ComboBoxModel m = ccbUnits.getModel();
      int n = m.getSize();
      for (int i=0; i<n; i++) {
         String s = (String)m.getElementAt(i);
	 if (!hnew.containsKey(s)) hnew.put(s,s);
      }
      for (String s : v) {
         if (!hnew.containsKey(s)) hnew.put(s,s);
      }

// Update controls...

      ccbUnits.removeAllItems();
      for (String s : JTools.sortHashtableStringKeys(hnew)) {
         ccbUnits.addItem(s);
      }
   
      ccbUnits.sendEvents(true);
   }

   public void updateDatasets(Hashtable<String,Hashtable<String,JxtVariable>> h) {
   
      // The current dataset, input and output choices are read before the items are replaced so
      // they can be restored afterwards.
      String dsName = (String) ccbDataset.getSelectedItem();
      String dsInput = (String) clstDsInput.getSelectedValue();
      String dsOutput = (String) clstDsOutput.getSelectedValue();
   
      ccbDataset.sendEvents(false);
      ccbDataset.removeAllItems();
      for (String s : JTools.sortHashtableStringKeys(h)) {
	 ccbDataset.addItem(s);
      }
      // With no previous dataset choice nothing is selected and both variable lists are emptied;
      // otherwise the old name and variables are selected again.
      if (dsName == null) {
	 ccbDataset.setSelectedIndex(-1);
	 clstDsInput.setListData(new Vector<>());
	 clstDsOutput.setListData(new Vector<>());
      }
      else {
	 ccbDataset.setSelectedItem(dsName);
         if (dsInput != null) clstDsInput.setSelectedValue(dsInput);
         if (dsOutput != null) clstDsOutput.setSelectedValue(dsOutput);
      }
      ccbDataset.sendEvents(true);
   }

   private void setDatasetIO(String dsName) {
   
      // Each missing piece (name, dataset table, dataset) leaves both lists unchanged.
      if (dsName == null) return;
      Hashtable<String,Hashtable<String,JxtVariable>> h = parent.getFloorDatasets();
      if (h == null) return;
      Hashtable<String,JxtVariable> hvars = h.get(dsName);
      if (hvars == null) return;

      String dateX = null;

// Set X values...

      Vector<String> vars = JTools.sortHashtableStringKeys(hvars);
      Vector<String> vx = new Vector<>();
      for (String s : vars) {
         JxtVariable varX = hvars.get(s);
	 if (varX.isNumeric() || varX.isDate()) vx.add(varX.getSymbol());
	 if (varX.isDate() && dateX == null) dateX = varX.getSymbol(); 
      }
      clstDsInput.setListData(vx);

// Set Y values...

      Vector<String> vy = new Vector<>();
      for (String s : vars) {
         JxtVariable varY = hvars.get(s);
	 if (varY.isNumeric()) vy.add(varY.getSymbol());
      }
      clstDsOutput.setListData(vy);
   
// Set default values...

      if (hvars.containsKey("time")) clstDsInput.setSelectedValue("time");
      else if (dateX != null) clstDsInput.setSelectedValue(dateX);
   }

// Ask to save if any property has been modified...

   public boolean allowChange() {
   
      boolean bChanges = false;
      Integer auxExprType;
   
      // Returns true when there is nothing to protect: no loaded properties, a hidden window, or a
      // window that is not leader.
      if (hProperties == null || !isVisible() || !isLeader()) return true;
      String vname1 = (String) hProperties.get("label");
      String vname2 = ctxtName.getText();
      // Name and unit changes count only when a stored value exists to compare with.
      if (vname1 != null && !vname1.equals(vname2)) bChanges = true;
      if (!bChanges) {
         String unit1 = (String) hProperties.get("unit");
         String unit2 = (String)ccbUnits.getSelectedItem();
         if (unit1 != null && !unit1.equals(unit2)) bChanges = true;
      }
      Integer specType = (Integer) hProperties.get("type");
      if (specType != null && !bChanges) switch (specType) {
         // Dataset type: the expression and each dataset field count as changed when the control
         // has a value that differs from the stored one.
         case 4:
      	    String dsExpr1 = (String) hProperties.get("expr");
            String dsExpr2 = ctpExpr.getText();
            if (dsExpr1 != null && !dsExpr1.equals(dsExpr2)) bChanges = true;
      	    String dsName1 = (String)ccbDataset.getSelectedItem();
      	    String dsInput1 = (String)clstDsInput.getSelectedValue();
      	    String dsOutput1 = (String)clstDsOutput.getSelectedValue();
      	    String dsMethodI1 = (String)ccbMethodI.getSelectedItem();
      	    String dsMethodE1 = (String)ccbMethodE.getSelectedItem();
      	    String dsName2 = (String) hProperties.get("dsName");
      	    String dsInput2 = (String) hProperties.get("dsInput");
      	    String dsOutput2 = (String) hProperties.get("dsOutput");
      	    String dsMethodI2 = (String) hProperties.get("dsMethodI");
      	    String dsMethodE2 = (String) hProperties.get("dsMethodE");
            if (dsName1 != null && !dsName1.equals(dsName2)) bChanges = true;
            if (dsInput1 != null && !dsInput1.equals(dsInput2)) bChanges = true;
            if (dsOutput1 != null && !dsOutput1.equals(dsOutput2)) bChanges = true;
            if (dsMethodI1 != null && !dsMethodI1.equals(dsMethodI2)) bChanges = true;
            if (dsMethodE1 != null && !dsMethodE1.equals(dsMethodE2)) bChanges = true;
	    break;
         // Auxiliary type: choosing a different radio button than the stored exprType (0
         // quantitative, 1 qualitative, 3 graph) is a change by itself; with the same choice the
         // expression, or the chart expression for graphs, is compared.
         case 2:
            auxExprType = (Integer) hProperties.get("exprType");
	    if (auxExprType != null) switch (auxExprType) {
               case 0:
                  if (rbQuantitative.isSelected()) {
      		     String auxExpr = (String) hProperties.get("expr");
         	     if (auxExpr != null && !auxExpr.equals(ctpExpr.getText())) bChanges = true;
		  }
		  else bChanges = true;
		  break;
               case 1:
                  if (rbQualitative.isSelected()) {
      		     String auxExpr = (String) hProperties.get("expr");
         	     if (auxExpr != null && !auxExpr.equals(ctpExpr.getText())) bChanges = true;
		  }
		  else bChanges = true;
		  break;
               case 3:
                  if (rbGraph.isSelected()) {
      		     String auxExpr = (String) hProperties.get("expr");
         	     if (auxExpr != null && !auxExpr.equals(cChart.getExpr())) bChanges = true;
		  }
		  else bChanges = true;
		  break;
	    }
	    break;
         default:
            String vexpr1 = (String) hProperties.get("expr");
            String vexpr2 = ctpExpr.getText();
            if (vexpr1 != null && !vexpr1.equals(vexpr2)) bChanges = true;
	    break;
      }
      // A stored relation number n is compared with the selected list position plus one, so n = 2
      // with position 1 means no change.
      if (!bChanges) {
         Integer relType = (Integer) hProperties.get("relType");
         if (relType != null && relType.intValue() != lstRelationTypes.getSelectedIndex()+1) bChanges = true;
      }
      // On a change the user is asked whether to apply it: Yes returns the result of
      // saveProperties, so a failed validation also returns false, and No returns false.
      if (bChanges) {
         String message = JTools.getAppResourceString("editorMsgApplyChanges",vname1);
         String tittle = JTools.getAppResourceString("editorMsgApplyChangesTittle");
         int r = JOptionPane.showConfirmDialog(this, message, tittle, JOptionPane.YES_NO_OPTION);
         if (r == JOptionPane.YES_OPTION) return saveProperties();
	 return false;
      }
      return true;
   }

   public String getLastVarName() {
   
      return lastVarName;
   }

// Set the specification edition type...

   @SuppressWarnings("rawtypes")
   private void setSpecViewType(Hashtable h) {
   
      // A missing table or type gives NONE; a type code with no case below keeps the previous view
      // type.
      if (h == null) {specViewType = NONE; return;}
      Integer specType = (Integer) h.get("type");
      if (specType == null) {specViewType = NONE; return;}
   
      switch (specType) {
         case 1: specViewType = STOCK; return;
         // An auxiliary starts as AUX_Q; exprType 1 becomes AUX_SQ only with at least one link,
         // and exprType 3 becomes AUX_G only with fewer than two links, so a graph with linked
         // ["a","b"] opens as quantitative.
         case 2: 
	    Vector<String> vLinked = (Vector<String>) JTools.NVLO(h.get("linked"), new Vector<String>());
	    Integer exprType = (Integer) JTools.NVLO(h.get("exprType"), 0);
	    specViewType = AUX_Q;
	    switch (exprType) {
               case 1:
                  if (!vLinked.isEmpty()) specViewType = AUX_SQ;
	          break;
               case 3:
	          if (vLinked.size()<2) specViewType = AUX_G;
	          break;
	    }
	    return;
         case 3: specViewType = CONST; return;
         case 4: specViewType = DATASET; return;
         case 5: specViewType = RELATION; return;
         case 6: specViewType = FLOW; return;
	 default: return;
      }
   }

   private void loadGraphProperties(@SuppressWarnings("rawtypes") Hashtable h) {
   
      // A stored graph expression is loaded into the chart; anything else makes a new default
      // graph with X set to the single linked variable (or "time" when there are zero or several)
      // and Y set to the current name field, so loadProperties must fill ctxtName first.
      String expr = JTools.NVL((String) h.get("expr"),"");
      if (cChart.isGraphExpr(expr)) cChart.setExpr(expr);
      else {
         Vector<String> vLinked = (Vector<String>) JTools.NVLO(h.get("linked"), new Vector<String>());
	 String xname = vLinked.size()==1 ? vLinked.elementAt(0) : "time"; 
	 cChart.createInitGraph();
	 cChart.setNameVarX(xname);
	 cChart.setNameVarY(ctxtName.getText());
	 cChart.repaintGraph();
      }

      // The fields are copied from the chart afterwards so they show what the chart actually
      // holds.
      ctxtNP.setValue(cChart.getNP());
      ctxtXMin.setValue(cChart.getXmin());
      ctxtXMax.setValue(cChart.getXmax());
      ctxtYMin.setValue(cChart.getYmin());
      ctxtYMax.setValue(cChart.getYmax());

      // "linear" maps to index 0 and anything else to 1; changing the index fires the
      // methodI/methodE action, which refreshes the picture.
      ccbMethodI.setSelectedIndex("linear".equals(cChart.getMethodI())?0:1);
      ccbMethodE.setSelectedIndex("linear".equals(cChart.getMethodE())?0:1);
   }

// Load a new specification...

   @SuppressWarnings("rawtypes")
   public void loadProperties(Hashtable<String,Object> h, String noSpecMsg) {
   
      // The table is kept even when null, which allowChange and saveProperties read as "nothing
      // loaded".
      hProperties = h;
      lblNoSpec.setText(noSpecMsg);
      if (h == null) {specViewType = NONE; setSpecView(); return;}

// Set the view...

      Integer specType = (Integer) h.get("type");
      if (specType == null) {specViewType = NONE; setSpecView(); return;}
      // The view is chosen and built before any control is filled, so the filled controls are
      // already in the visible layout.
      setSpecViewType(h);
      setSpecView();
   
// Load general values...

      String specName = (String) h.get("label");
      // Name and colour are kept for the relation labels and for the qualitative links, whose
      // target is this variable.
      lastVarName = specName;
      lastVarColor = (Color) JTools.NVLO(h.get("labelColor"),Color.black);
      ctxtName.setForeground(lastVarColor);
      if (specName != null) ctxtName.setText(specName);
      // A missing unit shows as "?", which addUnit does not add to the list; the editable combo
      // box still displays it as the selection.
      String specUnit = JTools.NVL((String) h.get("unit"),"?");
      addUnit(specUnit);
      ccbUnits.setSelectedItem(specUnit);
   
      // Linked names and their colours feed the linked-variable list, and the same colours are
      // given to the qualitative link renderer.
      Vector<String> vLinked = (Vector<String>) JTools.NVLO(h.get("linked"), new Vector<String>());
      Vector<Color> vLinkedColors = (Vector<Color>) JTools.NVLO(h.get("linkedColors"), new Vector<Color>());
      lstLinkedVars.setListData(vLinked);
      lstLinkedVarsRenderer.setVariablesAndColors(vLinked, vLinkedColors);
      // Adds the model's node names with their colours to the highlighting keywords.
      exprDoc.setKeywordSets(JParserTkn.htokens, parent.getModel().getNodeNamesAndColors());
   
      Vector<String> vLinkedRel = (Vector<String>) JTools.NVLO(h.get("linkedRel"), new Vector<String>());
      lstQualitativeLinks.setListData(vLinkedRel);
      lstQualitativeLinksRenderer.setVariablesAndColors(vLinkedRel, vLinkedColors);

//  Specification expression...

      rbQuantitative.setSelected(true);
      String expr = JTools.NVL((String) h.get("expr"),"");
      ctpExpr.setText(expr);
   
      switch (specViewType) {
         case AUX_Q: case AUX_SQ: case AUX_G:

// Enable the specification types allowed by the links...

   	    rbQualitative.setEnabled(parent.allowQualitative() && !vLinked.isEmpty());
   	    rbGraph.setEnabled(vLinked.size()<2);
            loadGraphProperties(h);

// Influences and relations...
   
	    JRelationTools.setLabelRelationText(lblQualitativeLinkDesc, sInfluenceText, lastVarName, specName, lastVarColor, lastVarColor);
	    JRelationTools.setLabelRelationText(lblRelationTypes, sRelationsText, lastVarName, specName, lastVarColor, lastVarColor);
   
	    Integer exprType = (Integer) JTools.NVLO(h.get("exprType"), 0);
	    switch (exprType) {
               case 1:
                  if (!vLinked.isEmpty()) {
	             rbQualitative.setSelected(true);
		     // Selecting the first link fires valueChangedL, which fills the relation-type panel
		     // for it.
		     lstQualitativeLinks.setSelectedIndex(0);
		  }
		  else rbQuantitative.setSelected(true);
	          break;
               case 3:
	          if (vLinked.size()<2) rbGraph.setSelected(true);
		  else {ctpExpr.setText(""); rbQuantitative.setSelected(true);}
	          break;
	       default:
	          rbQuantitative.setSelected(true);
	    }
   	    break;
         case DATASET:
            // "_unknown_" marks a missing dataset name: nothing is selected and both lists are
            // emptied.
            String dsName = JTools.NVL((String)h.get("dsName"),"_unknown_");
   	    if ("_unknown_".equals(dsName)) {
	       ccbDataset.setSelectedIndex(-1);
	       clstDsInput.setListData(new Vector<>());
	       clstDsOutput.setListData(new Vector<>());
	    }
	    else {
	       // setDatasetIO fills the lists before the saved input and output are selected, since
	       // selecting a value needs it to be in the list.
	       ccbDataset.setSelectedItem(dsName);
	       setDatasetIO(dsName);
               String dsInput = (String)h.get("dsInput");
               String dsOutput = (String)h.get("dsOutput");
               if (dsInput != null) clstDsInput.setSelectedValue(dsInput);
               if (dsOutput != null) clstDsOutput.setSelectedValue(dsOutput);
	    }

            String dsMethodI = (String)h.get("dsMethodI");
            String dsMethodE = (String)h.get("dsMethodE");
            // Methods are selected by their stored names; a missing name keeps the current choice.
            if (dsMethodI != null) ccbMethodI.setSelectedItem(dsMethodI);
            if (dsMethodE != null) ccbMethodE.setSelectedItem(dsMethodE);
   	    break;
         case RELATION:
   	    // Missing relation data falls back to "source"/"target" and red/blue; the stored relation
   	    // number n selects list position n - 1.
   	    rbQualitative.setSelected(true);
   
   	    Integer relType = (Integer) JTools.NVLO(h.get("relType"),Integer.valueOf(0));
   	    String v1 = JTools.NVL((String)h.get("relStart"),"source");
            String v2 = JTools.NVL((String)h.get("relStop"),"target");
            Color c1 = (Color) JTools.NVLO((Color)h.get("relStartColor"),Color.red);
            Color c2 = (Color) JTools.NVLO((Color)h.get("relStopColor"),Color.blue);

            JRelationTools.setLabelRelationText(lblRelationDesc, sInfluenceText, v1, v2, c1, c2);
            JRelationTools.setLabelRelationText(lblRelationTypes, sRelationsText, v1, v2, c1, c2);
   	    lstRelationRenderer.setSourceAndTarget(v1, v2, c1, c2);
   
            lstRelationTypes.setSelectedIndex(relType.intValue() - 1);
            lstRelationTypes.ensureIndexIsVisible(relType.intValue() - 1);
   	    break;
      }
   }

// Get all links for AUX_SQ...

   private Hashtable<String,Integer> getAuxSQRelations() {
   
      // Maps each linked variable to its relation number; for repeated variables the later entry
      // wins.
      Hashtable<String,Integer> h = new Hashtable<>();
      for (int i=0; i<lstQualitativeLinks.getModel().getSize(); i++) {
         String qlink = (String) lstQualitativeLinks.getModel().getElementAt(i);
         String lvar = JRelationTools.getRelationVariable(qlink);
	 int rid = JRelationTools.getRelationNumber(qlink);
	 h.put(lvar,rid);
      }
      return h;
   }

// Save specification changes...

   private boolean saveProperties() {
   
      String vexpr, vname = ctxtName.getText();
      // An empty name is rejected before anything else is read.
      if (!JTools.hasValue(vname)) {
         JOptionPane.showMessageDialog(parent, JTools.getAppResourceString("editorMsgYouMustIntroduceVariableName"));
         return false;
      }
   
// Check if it is a valid name...

      if (!vname.equals(lastVarName)) {
         if (!parent.getEditor().isValidName(vname)) {
	    JOptionPane.showMessageDialog(parent, parent.getEditor().getUserMessage());
	    return false;
	 }
      }
   
// Collect and check the values...
   
      Hashtable<String,Object> h = new Hashtable<>();
      h.put("label", vname);
      // A missing unit is saved as "" and registered in the combo box like any typed unit.
      String specUnit = JTools.NVL((String)ccbUnits.getSelectedItem(), "");
      addUnit(specUnit);
      h.put("unit", specUnit);
      vexpr = JTools.NVL(ctpExpr.getText(), "");
      h.put("expr", vexpr);
      // The previously loaded links are passed to checkExpr; they are null when nothing was
      // loaded.
      @SuppressWarnings("unchecked")
      Vector<String> vlinks = (hProperties==null)?null:(Vector<String>) hProperties.get("linked");
   
      switch (specViewType) {
         // Stock and quantitative expressions are checked only when not empty, so an empty
         // expression is saved as is.
         case STOCK:
	    if (JTools.hasValue(vexpr) && !parent.getEditor().checkExpr(vname, vexpr, vlinks, true)) {
	       JOptionPane.showMessageDialog(parent, parent.getEditor().getUserMessage());
	       return false;
	    }
            h.put("exprType", 0);
	    break;
         case AUX_Q: 
	    if (JTools.hasValue(vexpr) && !parent.getEditor().checkExpr(vname, vexpr, vlinks, true)) {
	       JOptionPane.showMessageDialog(parent, parent.getEditor().getUserMessage());
	       return false;
	    }
            h.put("exprType", 0);
	    cChart.setNameVarY(vname);
	    break;
         // The qualitative view replaces the pane text with the product of the link expressions
         // and also saves each link's relation number.
         case AUX_SQ:
	    h.put("exprType", 1);
            h.put("expr", getQualitativeExpr());
	    h.put("relations", getAuxSQRelations());
	    cChart.setNameVarY(vname);
	    break;
         // The graph view saves the chart expression, not the pane text.
         case AUX_G:
	    h.put("exprType", 3);
	    cChart.setNameVarY(vname);
            h.put("expr", cChart.getExpr());
	    break;
         case CONST:
	    if (JTools.hasValue(vexpr) && !parent.getEditor().checkConstant(vexpr)) {
	       JOptionPane.showMessageDialog(parent, JTools.getAppResourceString("editorMsgBadConstantValue"));
	       return false;
	    }
            h.put("exprType", 0);
	    break;
         case DATASET:
	    String dsName = JTools.NVL((String)ccbDataset.getSelectedItem(),"");
	    String dsInput = JTools.NVL((String)clstDsInput.getSelectedValue(),"");
	    String dsOutput = JTools.NVL((String)clstDsOutput.getSelectedValue(),"");
	    String dsMethodI = JTools.NVL((String)ccbMethodI.getSelectedItem(),"");
	    String dsMethodE = JTools.NVL((String)ccbMethodE.getSelectedItem(),"");
	    h.put("dsName", dsName);
	    h.put("dsInput", dsInput);
	    h.put("dsOutput", dsOutput);
	    h.put("dsMethodI", dsMethodI);
	    h.put("dsMethodE", dsMethodE);
            // For dataset "D1", input "time", output "y" and methods "m1" and "m2", the saved
            // expression is "DATASET(D1,time,y,m1,m2)".
            String s = "DATASET("+dsName+","+dsInput+","+dsOutput+","+dsMethodI+","+dsMethodE+")";
            h.put("exprType", 2);
	    h.put("expr", s);
	    break;
         case RELATION:
            // Position i in the relation list is saved as relation number i + 1.
            h.put("relType", Integer.valueOf(lstRelationTypes.getSelectedIndex() + 1));
	    break;
      }
   
// Update model values...
   
      parent.setFigureProperties(lastVarName, h);
      lastVarName = vname;
      // This method adds no "type" or "linked" entry to h, and later reads of hProperties see only
      // what it holds.
      hProperties = h; 
      parent.sendLogEvent(7, vname);
      return true;
   }

// Standard ColabTool methods....

   public Vector<ColabComponent> getColabComponents() {

      // The same fourteen components that run() binds to the environment, each under its own id
      // there.
      Vector<ColabComponent> v = new Vector<>();

      v.add(ctpExpr);
      v.add(ctxtName);
      v.add(ccbUnits);
      v.add(ccbDataset);
      v.add(ccbMethodI);
      v.add(ccbMethodE);
      v.add(clstDsInput);
      v.add(clstDsOutput);
      v.add(ctxtNP);
      v.add(ctxtXMin);
      v.add(ctxtXMax);
      v.add(ctxtYMin);
      v.add(ctxtYMax);
      v.add(cChart);

      return v;
   }

   public void run(Environment e, String config) {
   
      // An error in the parent's run is reported and binding continues anyway.
      try {
         setResizable(true);
         setMaximizable(true);
	 super.run(e, config);
      }
      catch (Exception ex) {
         exMsg("Exception calling parent run() method !",ex);
      }

      // Each shared component is bound to the environment and the parent under a fixed id.
      ctpExpr.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_ctpExpr");
      ctxtName.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_ctxtName");
      ccbUnits.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_ccbUnits");
      ccbDataset.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_ccbDataset");
      ccbMethodI.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_ccbDsMethodI");
      ccbMethodE.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_ccbDsMethodE");
      clstDsInput.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_clstDsInput");
      clstDsOutput.setEnvironment(getEnvironment(),parent,"JvtEditorSpec_clstDsOutput");
      ctxtNP.setEnvironment(getEnvironment(),parent,"JvtEditorGraph_ctxtNP");
      ctxtXMin.setEnvironment(getEnvironment(),parent,"JvtEditorGraph_ctxtXMin");
      ctxtXMax.setEnvironment(getEnvironment(),parent,"JvtEditorGraph_ctxtXMax");
      ctxtYMin.setEnvironment(getEnvironment(),parent,"JvtEditorGraph_ctxtYMin");
      ctxtYMax.setEnvironment(getEnvironment(),parent,"JvtEditorGraph_ctxtYMax");
      cChart.setEnvironment(getEnvironment(),parent,"JvtEditorGraph_cChart");

      // Registers this tool for events and reports it ready once all components are bound.
      JuEnv.envAddToolListenerEvents(getEnvironment(),this);
      JuEnv.envStatusReady(getEnvironment(),this);
   
      // Without qualitative permission the radio button is removed from both its group and its
      // panel for the rest of this window's life.
      if (!parent.allowQualitative()) {
         bgSpecType.remove(rbQualitative);
         pSpecType.remove(rbQualitative);
      }
   }

   public void cleanUp() {
      super.cleanUp();
      // Dropping the properties makes allowChange return true and sendLogEventCheckSpecification
      // log nothing until the next load.
      hProperties = null;
   }
}
