package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtIntID;
import colab.um.xml.types.JxtVariable;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds a model's descriptor, its variable specs and the layout tables. Every table is keyed by
 * symbol, so adding an entry whose symbol is already present replaces the earlier one.
 */
public class JxmModel {

  private JxtIntID     descriptor = new JxtIntID();
  /**
   * Hashtable rejects null keys and values, so adding an entry whose getSymbol() returns null
   * throws NullPointerException.
   */
  private Hashtable<String, JxmVarSpec> varspecs   = new Hashtable<String, JxmVarSpec>(); //Variables (symbol, JxmVarSpec)
  private Hashtable<String, JxmStock>   stocks     = new Hashtable<String, JxmStock>(); // Stock Nodes (symbol, stock)
  private Hashtable<String, JxmAux>     auxs       = new Hashtable<String, JxmAux>(); // Aux vars Nodes (symbol, aux)
  private Hashtable<String, JxmConst>   cons       = new Hashtable<String, JxmConst>(); // Constants Nodes (symbol, constant)
  private Hashtable<String, JxmDataset> datasets   = new Hashtable<String, JxmDataset>(); // Dataset vars (symbol, dataset)
  private Hashtable<String, JxmFlow>    flows      = new Hashtable<String, JxmFlow>(); // Flow links (symbol, link)
  private Hashtable<String, JxmRelation> relations = new Hashtable<String, JxmRelation>(); // Relation links (symbol, link)
  /**
   * Stays null until addDefaultSpecTime, setSpecTime or a load finds a var spec of type SPEC_TIME.
   */
  private JxmSpecTime  tSpec = null;
  /**
   * Set only while getShortXML runs; getXML reads it to leave out the layout section.
   */
  private boolean bShort = false;

  /**
   * Empty Constructor
   */
  public JxmModel() {}

  /**
  * Contructor with symbol String
  * @param aSymbol
  */
 public JxmModel(String aSymbol) {
    // The descriptor is created at its declaration, so it already exists when this runs.
    setSymbol(aSymbol);
  }

  /**
   * Gets Model descriptor
   */
  public JxtIntID getDescriptor() {
    return descriptor;
  }
  
  /**
  * Gets Model symbol
  */
 public String getSymbol() {
   return descriptor.getSymbol();
 }
 
  /**
   * Gets var specifications Table (Symbol, Var Specs)
   */
  public Hashtable<String, JxmVarSpec> getVarSpecs() {
    return varspecs;
  }
  
  /**
   * Gets Stocks Table (Symbol, JxmStock Node)
   */
  public Hashtable<String, JxmStock> getStocks() {
    return stocks;
  }
  
  /**
   * Gets Auxs Table (Symbol, JxmAux Node)
   */
  public Hashtable<String, JxmAux> getAuxs() {
    return auxs;
  }
  
  /**
   * Gets Constants Table (Symbol, JxmConst Node)
   */
  public Hashtable<String, JxmConst> getCons() {
    return cons;
  }
  
  /**
   * Gets Datasets Table (Symbol, JxmDataset Node)
   */
  public Hashtable<String, JxmDataset> getDatasets() {
    return datasets;
  }
  
  /**
   * Gets Flows Table (Symbol, JxmFlow Link)
   */
  public Hashtable<String, JxmFlow> getFlows() {
    return flows;
  }
  
  /**
   * Gets Relations Table (Symbol, JxmRelation Link)
   */
  public Hashtable<String, JxmRelation> getRelations() {
    return relations;
  }

 /**
  * Sets Model descriptor
  * @param aDescriptor
  */
 public void setDescriptor(JxtIntID aDescriptor) {
    descriptor = aDescriptor;
  }
 
 /**
  * Sets Model symbol
  * @param aSymbol
  */
 public void setSymbol(String aSymbol) {
   // Writes into the current descriptor, so after setDescriptor(null) this throws
   // NullPointerException.
   descriptor.setSymbol(aSymbol);
 }
 
 /**
  * Adds a variable Specification (Key symbol)
  * @param aVarSpec
  */
 public void addVarSpec(JxmVarSpec aVarSpec) {
   varspecs.put(aVarSpec.getSymbol(), aVarSpec);
 }

 /**
  * Adds a Stock Node (Key symbol)
  * @param aNode
  */
 public void addStock(JxmStock aNode) {
   stocks.put(aNode.getSymbol(), aNode);
 }
 
 /**
  * Adds an Auxiliar variable Node (Key symbol)
  * @param aNode
  */
 public void addAux(JxmAux aNode) {
   auxs.put(aNode.getSymbol(), aNode);
 }

 
 /**
  * Adds a Constant Node (Key symbol)
  * @param aNode
  */
 public void addConst(JxmConst aNode) {
   cons.put(aNode.getSymbol(), aNode);
 }

 /**
  * Adds a Dataset Node (Key symbol)
  * @param aNode
  */
 public void addDataset(JxmDataset aNode) {
   datasets.put(aNode.getSymbol(), aNode);
 }
 

 /**
  * Adds a Flow
  * @param aLink
  */
 public void addFlow(JxmFlow aLink) {
   flows.put(aLink.getSymbol(), aLink);
 }
 
 /**
  * Adds a Relation
  * @param aLink
  */
 public void addRelation(JxmRelation aLink) {
   relations.put(aLink.getSymbol(), aLink);
 }
 
 
 /**
  * Clears varspecs table
  */
 public void clearVarSpecs() {
   varspecs.clear();
 }

 
 public void removeVarSpec(String s) {
   varspecs.remove(s);
 }
 
 /**
  * Clears stocks table
  */
 public void clearStocks() {
   stocks.clear();
 }

 
 public void removeStock(String s) {
   stocks.remove(s);
 }
 
 /**
  * Clears auxs table
  */
 public void clearAuxs() {
   auxs.clear();
 }
 
 public void removeAux(String s) {
   auxs.remove(s);
 }
 /**
  * Clears constants table
  */
 public void clearConst() {
   cons.clear();
 }

 public void removeConst(String s) {
   cons.remove(s);
 }

 /**
  * Clears datasets table
  */
 public void clearDatasets() {
   datasets.clear();
 }

 public void removeDataset(String s) {
   datasets.remove(s);
 }
 
 /**
  * Clears flows table
  */
 public void clearFlows() {
   flows.clear();
 }

 public void removeFlow(String s) {
   flows.remove(s);
 }

 /**
  * Clears relations table
  */
 public void clearRelations() {
   relations.clear();
 }

 public void removeRelation(String s) {
   relations.remove(s);
 }

 /**
  * Creates a fresh time spec, makes it the model's time spec and registers a black variable under
  * the time spec's symbol.
  */
 public void addDefaultSpecTime() {
   tSpec = new JxmSpecTime();
   JxtVariable v = new JxtVariable(Color.black);
   v.setDescriptor(new JxtIntID(tSpec.getSymbol()));
   JxmVarSpec vs = new JxmVarSpec(tSpec.getSymbol(), v, tSpec);
   addVarSpec(vs);
 }

 public JxmSpecTime getSpecTime() {
   return this.tSpec;
 }

 public void setSpecTime(JxmSpecTime t) {
   this.tSpec = t;
 }

 /**
  * Get specTime. Must be called only after load process
  * @param m
  */
 public static void updateSpecTime(JxmModel m) {
   // Takes the first var spec whose spec is SPEC_TIME. Hashtable order is unspecified, so with
   // several time specs which one wins is not defined. If none is found, the current tSpec is left
   // as it was, not cleared.
   Iterator<JxmVarSpec>  iterator = m.getVarSpecs().values().iterator();
   JxmVarSpec  vspec;
   JxmSpec  vs;
   while (iterator.hasNext()) {
     vspec = (JxmVarSpec)iterator.next();
     vs = vspec.getSpec();
     // Var specs without a spec are skipped here.
     if (vs != null) {
       if (vs.getType() == JxmSpec.SPEC_TIME) {
         m.setSpecTime((JxmSpecTime)vs);
         break;
       }
     }
   }
 }

 /**
  * Get Vector with variable names.
  * @return Vector
  */
 public Vector<String> getVariableNames() {
   // Names come out in Hashtable iteration order, not in insertion order.
   Vector<String> v = new Vector<String>();
   Iterator<JxmVarSpec> iterator = varspecs.values().iterator();
   JxmVarSpec vspec;
   while (iterator.hasNext()) {
     vspec = (JxmVarSpec) iterator.next();
     v.add(vspec.getSymbol());
   }
   return v;
 }
 
 /**
  * Get Hashtable with variables.
  * @return Hashtable
  */
 public Hashtable<String, JxtVariable> getVariables() {
   // Keyed by the variable's own symbol, so two specs holding variables with the same symbol
   // collapse to the last one iterated.
   Hashtable<String, JxtVariable> h = new Hashtable<String, JxtVariable>();
   Iterator<JxmVarSpec> iterator = varspecs.values().iterator();
   JxmVarSpec vspec;
   while (iterator.hasNext()) {
     vspec = (JxmVarSpec)iterator.next();
     JxtVariable var = vspec.getVariable();
     h.put(var.getSymbol(), var);
   }
   return h;
 }

 
 public Vector<String> getModelUnits() {
   Hashtable<String, String> h = new Hashtable<String, String>();
   JxmVarSpec vspec;
   Iterator<JxmVarSpec> iterator = varspecs.values().iterator();
   while (iterator.hasNext()) {
     vspec = (JxmVarSpec)iterator.next();
     // Requires every var spec to have a spec and a non-null unit; otherwise this line or the put
     // below throws NullPointerException.
     String s = vspec.getSpec().getUnit();
     if (!h.containsKey(s)) {
       h.put(s, s); // add just if not present
     }
   }
   // One entry per distinct unit, in no defined order.
   return new Vector<String>(h.values());
 }

  //*******************************************************
  // XML output methods
  //*******************************************************
  

  /**
   * Short XML (layout nodes and links are not included)
   * Includes <xml.. and <model ... </model> preamble when bHeader is set
   * @param st
   * @param bHeader
   * @return
   */
  public String getShortXML(String st, boolean bHeader) {
    // Reset right after, so later getXML calls produce the full output again.
    bShort = true;
    String s = getXML(st, bHeader);
    bShort = false;
    return s;
  }

  /**
   * Returns the xml representation.
   * @param st
   * @param bHeader
   * @return
   */
  public String getXML(String st, boolean bHeader) {
    // st is prefixed to every line as indentation. Each nesting level adds one tab, e.g. st="\t"
    // gives "\t\t" for varspecs.
    StringBuffer s = new StringBuffer(1024);

    // Without bHeader the output has no XML declaration and no model root, so it is only a
    // fragment.
    if (bHeader) {
      s.append(st + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      s.append(st + "<model xmlns=\"http://www.co-lab.nl/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.co-lab.nl/xml Model.xsd\">\n");
    }
    // Descriptor
    s.append(st + "<descriptor>\n");
    s.append(descriptor.getXML(st+ '\t'));
    s.append(st + "</descriptor>\n");
    // VariableSpecs
    if (varspecs.size() > 0) {
      s.append(st + "<variables>\n");
      for (JxmVarSpec varspec : varspecs.values()) {
        s.append(varspec.getXML(st + '\t'));
      }
      s.append(st + "</variables>\n");
    }
    if (!bShort) {
      // The layout is written only if some table has entries. Nodes and links each appear only
      // when they hold entries, with stocks, auxs, consts and datasets in that order.
      if (stocks.size() > 0 || auxs.size() > 0 || cons.size() > 0 || datasets.size() > 0 || flows.size() > 0 || relations.size() > 0) {
        s.append(st + "<layout>\n");
        if (stocks.size() > 0 || auxs.size() > 0 || cons.size() > 0 || datasets.size() > 0) {
          s.append(st + "\t<nodes>\n");
          for (JxmStock x: stocks.values()) {
            s.append(x.getXML(st + "\t\t"));
          }
          for (JxmAux x: auxs.values()) {
            s.append(x.getXML(st + "\t\t"));
          }
          for (JxmConst x: cons.values()) {
            s.append(x.getXML(st + "\t\t"));
          }
          for (JxmDataset x: datasets.values()) {
            s.append(x.getXML(st + "\t\t"));
          }
          s.append(st + "\t</nodes>\n");
        }
        if (flows.size() > 0 || relations.size() > 0) {
          s.append(st + "\t<links>\n");
          for (JxmFlow x: flows.values()) {
            s.append(x.getXML(st + "\t\t"));
          }
          for (JxmRelation x: relations.values()) {
            s.append(x.getXML(st + "\t\t"));
          }
          s.append(st + "\t</links>\n");
        }
        s.append(st + "</layout>\n");
      }
    }
    // Footer
    if (bHeader) {
      // No newline follows the closing tag.
      s.append(st + "</model>");
    }
    return s.toString();
  }  // end getXML()

  /**
   * Writes a XML file from the actual model
   * @param file
   * @return boolean
   */
  public boolean writeFileXML(String file) {
    Writer fout = null;
    try {
      // create the output writer in UTF-8, matching the declared encoding
      fout = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
      String s = getXML("", true);
      fout.write(s);
    } catch (Exception e) {
      System.err.println("Error. Can not write xml file. Exception: " + e.toString());
      // The finally block still closes the writer after this return.
      return false;
    } finally {
      if ( fout != null ) {
        try {
          fout.close();
        } catch (Exception e) {
          System.err.println("JxmModel->writeFileXML: Error. Can not close " +
              file + ".");
          System.err.println(e.toString());
          // A failed close also yields false, even when the write itself succeeded.
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Loads a XML Model from file
   * @param file
   * @return
   */
  public static JxmModel readFileXML(String file) {
    Reader reader = null;
    XMLElement xmlRoot = new XMLElement();

    // Parser uses the reader to read some xml data
    try {
      reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
      // Open and parse errors both end in null after logging.
      xmlRoot.parseFromReader(reader);
    } catch (java.lang.Exception e) {
      System.err.println("Error. Can not read source xml file !. Exception: " + e.toString());
      return null;
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {
          System.err.println("JxmModel readFileXML error. Can not close " + file + ".");
          System.err.println(e.toString());
        }
      }
    }

    // The root element must be named model.
    if (!"model".equals(xmlRoot.getName())) {
      System.err.println("Model - content file is not a Model !");
      return null;
    }

    JxmModel jxmModel = new JxmModel();
    jxmModel.loadXML(xmlRoot);

    updateSpecTime(jxmModel);

    return jxmModel;
  }


  /**
   * Read a Model from a xml string
   * @param xml
   * @return jxmModel
   */
  public static JxmModel readStringXML(String xml) {
    XMLElement xmlRoot = new XMLElement();

    // Parse the xml string data
    try {
      // A parse failure is only logged here. Null comes back only if the root name below is not
      // model.
      xmlRoot.parseString(xml);
    } catch (java.lang.Exception e) {
      System.err.println("Error. Can not read source xml string data.");
      System.err.println(e.toString());
    }

    // Unlike readFileXML, a non-model root returns null without a message.
    if (!"model".equals(xmlRoot.getName())) {
      return null;
    }
    JxmModel jxmModel = new JxmModel();
    jxmModel.loadXML(xmlRoot);
    return jxmModel;
  }

  /**
   * Read a XML Model from string and transform to a short xml string format.
   * @param xml
   * @return short xml string, or null if the string is not a model
   */
  public static String readShortXML(String xml) {
    JxmModel jxmModel = JxmModel.readStringXML(xml);
    if (jxmModel == null) {
      return null;
    }
    // Null from readStringXML is passed on as null.
    return jxmModel.getShortXML("", true);
  }

  //*******************************************************
  // Load and parsing
  //*******************************************************

  public void loadXML(XMLElement  exml) {
    // Children are handled in document order. A later descriptor replaces an earlier one, and
    // repeated variables or layout sections add to the same tables. Unknown tags are logged and
    // skipped.
    Enumeration e = exml.getChildren().elements();
    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      // Descriptor
      if ("descriptor".equals(tag)) {
        JxtIntID i = new JxtIntID();
        i.loadXML(c);
        setDescriptor(i);
      } else {
        if ("variables".equals(tag)) {
          variablesAnalysis(c);
        } else {
          if ("layout".equals(tag)) {
            layoutAnalysis(c);
          } else {
            // Unknown tag.
            System.err.println("Warning: Unknown PC tag. Can not process. Ignoring!!");
          }
        }
      }
    }

    // Run after all children, because the variables section may come anywhere in the element.
    updateSpecTime(this);
  }

  private void variablesAnalysis(XMLElement  exml) {
    Enumeration e = exml.getChildren().elements();

    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if ("varspec".equals(tag)) {
        JxmVarSpec var = new JxmVarSpec();
        var.loadXML(c);
        addVarSpec(var);
      } else {
        // Unknown tag.
        System.err.println("Warning: Unknown variables tag. Can not process. Ignoring!!");
      }
    }

  }

  private void layoutAnalysis(XMLElement  exml) {
    Enumeration e = exml.getChildren().elements();

    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if ("nodes".equals(tag)) {
        nodesAnalysis(c);
      } else {
        if ("links".equals(tag)) {
          linksAnalysis(c);
        } else {
          // Unknown tag.
          System.err.println("Warning: Unknown layout tag. Can not process. Ignoring!!");
        }
      }
    }
  }

  private void nodesAnalysis(XMLElement  exml) {
    Enumeration e = exml.getChildren().elements();

    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if ("nstock".equals(tag)) {
        JxmStock stock = new JxmStock();
        stock.loadXML(c);
        addStock(stock);
      } else {
        if ("naux".equals(tag)) {
          JxmAux aux = new JxmAux();
          aux.loadXML(c);
          addAux(aux);
        } else {
          if ("nconst".equals(tag)) {
            JxmConst con = new JxmConst();
            con.loadXML(c);
            addConst(con);
          } else {
            if ("ndataset".equals(tag)) {
              JxmDataset ds = new JxmDataset();
              ds.loadXML(c);
              addDataset(ds);
            } else {
              // Unknown tag.
              System.err.println("Warning: Unknown nodes tag. Can not process. Ignoring!!");
            }
          }
        }
      }
    }
  }

  private void linksAnalysis(XMLElement  exml) {
    Enumeration e = exml.getChildren().elements();

    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if ("lflow".equals(tag)) {
        JxmFlow flow = new JxmFlow();
        flow.loadXML(c);
        addFlow(flow);
      } else {
        if ("lrelation".equals(tag)) {
          JxmRelation rel = new JxmRelation();
          rel.loadXML(c);
          addRelation(rel);
        } else {
          // Unknown tag.
          System.err.println("Warning: Unknown links tag. Can not process. Ignoring!!");
        }
      }
    }
  }

}
