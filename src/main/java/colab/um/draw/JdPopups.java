/*
 * JdPopups holds one context menu, built once and reused for every object. getPopup reconfigures
 * the menu for the object it is given and remembers that object. doPopupAction then turns the
 * chosen command into a label-position change, a colour change or a deletion sent to JdEditor. The
 * editor is told which figure to change by the object's label, not by reference. So getPopup must
 * run before any command arrives.
 */
package colab.um.draw;

import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

public class JdPopups
{
  /**
   * The same menu instance is returned for every object; getPopup only changes its label and item
   * states.
   */
  private       JPopupMenu   aPopup;   // pop-up form
  /**
   * This field is null until the first getPopup call. Every later menu command acts on the object
   * stored here.
   */
  private       JdObject     pObject;  // object from which the form will be updated
  private       JdEditor     pEditor;

  // constructor
  public JdPopups(JdEditor e)
  {
    pEditor = e;
    // create a popup menu
    class JPMAL implements ActionListener
    {
      public void actionPerformed(ActionEvent e) { doPopupAction(e); }
    }
    // The local listener forwards every menu command to doPopupAction.
    aPopup = JTools.createPopupMenu( "EditorPopupMenu", new JPMAL() );
  }

  // get a suitable popupMenu for element: o
  public JPopupMenu getPopup(JdObject o)
  {
    if( o == null ) return null;
    pObject = o;

    // Types 1 to 4 (JdStock uses 1) show the object's label and the position submenu. Type 5
    // (JdRelation) and type 6 show a resource label and get all-false flags for the submenu. For
    // any other type the menu keeps whatever state the previous call left.
    switch( o.getType() )
    {
      case 1:
      case 2:
      case 3:
      case 4:

        JTools.setPopupMenuLabel( aPopup, "PMnameLB", pObject.getLabel() );

        // posición de la etiqueta
        int i = pObject.getLabelPos();
        JTools.setPopupMenuState( aPopup, "PMpositionSM", true, true, true );
        // Only the entry equal to the current label position gets a true second flag. CENTER or
        // any other value leaves all four entries false.
        JTools.setPopupMenuState( aPopup, "PMnorthCB", true, i==JdObject.NORTH, true );
        JTools.setPopupMenuState( aPopup, "PMsouthCB", true, i==JdObject.SOUTH, true );
        JTools.setPopupMenuState( aPopup, "PMeastCB",  true, i==JdObject.EAST,  true );
        JTools.setPopupMenuState( aPopup, "PMwestCB",  true, i==JdObject.WEST,  true );


        break;

      case 6:

        JTools.setPopupMenuLabel( aPopup, "PMnameLB", JTools.getAppResourceString("PMFlowLabel") );
        JTools.setPopupMenuState( aPopup, "PMpositionSM", false, false, false );
        break;

      case 5:

        JTools.setPopupMenuLabel( aPopup, "PMnameLB", JTools.getAppResourceString("PMRelationLabel") );
        JTools.setPopupMenuState( aPopup, "PMpositionSM", false, false, false );
        break;
    }

    return aPopup;
  }

  private void updateFigurePosition( int p )
  {
    // The position is boxed as an Integer, which is the type JdObject.setProperties casts
    // "labelPos" to.
    Hashtable<String,Object> h = new Hashtable<String,Object>();
    h.put( "labelPos", p );
    pEditor.setFigureProperties( pObject.getLabel(), h );
  }
  
  private void updateFigureColor( Color c )
  {
    // The table holds one entry under "color", and the editor finds the figure by its label.
    Hashtable<String,Object> h = new Hashtable<String,Object>();
    h.put( "color", c );
    pEditor.setFigureProperties( pObject.getLabel(), h );
  }
  
  public void doPopupAction(ActionEvent e)
  {
    // Commands are matched in order and each handled one returns at once; an unknown command does
    // nothing.
    String aCmd = e.getActionCommand();

    // Position de la etiqueta
    if( "PMnorthCB".equals(aCmd) ) { updateFigurePosition(JdObject.NORTH); return; }
    if( "PMsouthCB".equals(aCmd) ) { updateFigurePosition(JdObject.SOUTH); return; }
    if( "PMeastCB".equals(aCmd) )  { updateFigurePosition(JdObject.EAST); return; }
    if( "PMwestCB".equals(aCmd) )  { updateFigurePosition(JdObject.WEST); return; }

    // Color de la figura
    if( "PMcustom".equals(aCmd) ) 
    {
      // The chooser opens on the object's current colour. A cancelled dialog returns null, which
      // leaves the figure unchanged.
      Color c = JColorChooser.showDialog( pEditor, JTools.getAppResourceString("selectObjectColor"), pObject.getColor() );
      if( c != null ) updateFigureColor( c );
      return;
    }
    if( "PMblack".equals(aCmd) ) { updateFigureColor(Color.black); return; }
    if( "PMblue".equals(aCmd) )   { updateFigureColor(Color.blue); return; }
    if( "PMcyan".equals(aCmd) )   { updateFigureColor(Color.cyan); return; }
    if( "PMgray".equals(aCmd) )   { updateFigureColor(Color.gray); return; }
    if( "PMgreen".equals(aCmd) )   { updateFigureColor(Color.green); return; }
    if( "PMmagenta".equals(aCmd) ) { updateFigureColor(Color.magenta); return; }
    if( "PMorange".equals(aCmd) )  { updateFigureColor(Color.orange); return; }
    if( "PMpink".equals(aCmd) )    { updateFigureColor(Color.pink); return; }
    if( "PMred".equals(aCmd) )     { updateFigureColor(Color.red); return; }
    if( "PMwhite".equals(aCmd) )   { updateFigureColor(Color.white); return; }
    if( "PMyellow".equals(aCmd) )  { updateFigureColor(Color.yellow); return; }

    // Deletion is requested by label, with true as the editor's second argument.
    if( "PMdelete".equals(aCmd) )  { pEditor.deleteFigure( pObject.getLabel(), true ); return; }

  } // end of doPopupAction()
  
} // end of JdPopups ()
