/*
 * Builds a collaboration room window: a toolbar of tool commands above a scrollable MDI desktop,
 * with the control tool placed at the west unless the room is standalone. Visual tool windows are
 * created on that desktop by addVisualTool and kept in hVT by tool name, and toolbar commands are
 * mapped back to those names to toggle the matching window. Whether a click is honoured depends on
 * strong control, leadership and each window's lock. lockToolbar keeps the buttons in step
 * whenever setLeader changes the role.
 */
package colab.um;

import colab.all.vt.JColabWindow;
import colab.solo.JGlassPane;
import colab.solo.MDIDesktopPane;
import colab.um.ct.JColabCT;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class JColabRoom extends BaseColabLocation
{
   private JPanel pCenter;
   private JToolBar roomToolbar;
   private MDIDesktopPane desktop;
   private Environment rEnv = null;
   /**
    * Maps each tool name given to addVisualTool to its window; Hashtable.put means a second add
    * under the same name replaces the first.
    */
   private Hashtable hVT = new Hashtable();
   public boolean bStrongControl = false;
   public boolean bStandAlone = false;
   private JGlassPane glassPane = null;
   public static long rid_counter = 0;

   private JColabCT controlTool;

   public JColabRoom(Environment env, JColabCT aCT, boolean strongControl,boolean standAlone,
      String[] roomTools)
   {
       super(env,strongControl,standAlone);

       bStrongControl = strongControl;
       bStandAlone = standAlone;
      rEnv = env;
      controlTool = aCT;

     // Tool names become command strings through toolToCmd because the toolbar is built from
     // commands, and jcCmdItemActionPerformed maps them back with cmdToTool.
     String[] tools = new String[roomTools.length];

     for (int i = 0; i < tools.length; i++)
     {
        tools[i] = toolToCmd(roomTools[i]);
     }

      initComponents(aCT,tools);
      setName("JColabRoom");
      finishSetup();
   }

   private void initComponents(JColabCT aCT, String[] colabTools)
   {
      // Local listener that forwards every toolbar button press to jcCmdItemActionPerformed.
      class JCAL implements ActionListener
      {
         public void actionPerformed(ActionEvent evt)
         {
            jcCmdItemActionPerformed(evt);
         }
      }
      JCAL _jcal = new JCAL();
      roomToolbar = JTools.createToolbar(colabTools,_jcal,JToolBar.HORIZONTAL);
      roomToolbar.setBorder(BorderFactory.createEtchedBorder());
      pCenter = new JPanel(new BorderLayout());
      pCenter.setBorder(new EmptyBorder(2, 2, 2, 2));
      JScrollPane desktopScrollPane = new JScrollPane();
      desktop = new MDIDesktopPane();
      // The desktop is later passed to rEnv.instantiate in addVisualTool, so tools can only be
      // added after construction has built it.
      setDesktop(desktop);
      desktopScrollPane.getViewport().add(desktop);
      pCenter.add(roomToolbar, BorderLayout.NORTH);
      pCenter.add(desktopScrollPane, BorderLayout.CENTER);
      setTitle(JTools.getAppResourceString("ColabRoomTitle") + " - " + getUserLogin());
      setSize(JTools.getSysResourceSize("ColabRoom"));
      setFrameIcon(new ImageIcon(JTools.getSysResourceImage("ColabRoom")));
      getContentPane().setLayout(new BorderLayout());
      // In standalone mode the control tool is not placed in the window, yet it is still kept in
      // controlTool and returned by getLeaderControlTool.
      if (!bStandAlone) getContentPane().add(aCT, BorderLayout.WEST);
      getContentPane().add(pCenter, BorderLayout.CENTER);
   }
   
    public int getCurrentRoom() {
        return 5;
    }
    public ColabTool getLeaderControlTool() {
        return controlTool;
    }
   public void  jcCmdItemActionPerformed(ActionEvent e)
    {	
       String aCmd = e.getActionCommand();
       JColabWindow aVT = null;

       String s = cmdToTool(aCmd);
       if (s!=null)
       {
         aVT = (JColabWindow)hVT.get(s);
       }
       // No lock check under strong control, because lockToolbar already disables the whole
       // toolbar for non-leaders.
       if(bStrongControl)
       {
	   if (aVT != null)
	   {
		   toggleToolWindow(aVT);
	   }

       }
       else
       {
	   if (aVT!=null)
	   {
	       // Without strong control anyone may toggle an unlocked window, but a locked one only
	       // answers the leader.
	       if (!aVT.vtwIsLocked() || isLeader())
	       {
		   toggleToolWindow(aVT);
	       }
	   }
        }
    }
   
    public JGlassPane XXgetRoomGlassPane() {
        return glassPane;
    }
    public Hashtable getVisualTools()
    {
	return hVT;
    }
    public Environment XXgetEnvironment()
    {
	return rEnv;
    }
    /**
     * Returns null when the environment throws ControlException; the error is only printed.
     */
    public String XXgetUserLogin()
    {
	String s = null;

	try
	{
	    s = rEnv.getUserLogin();
	}
	catch(ControlException ex)
	{
	    System.err.println("getRoomUsers ControlException:" + ex.toString());
	}
	return s;
    }
    public void addVisualTool(String name, boolean strongControl, boolean strongControlTool, boolean bUseLeaderStatus, int room)
    {
	JColabWindow aVT = rEnv.instantiate(name, desktop, strongControl, strongControlTool, bUseLeaderStatus, room);
	// A tool that could not be made is left out; the others still start.
	if (aVT != null)
	    hVT.put(name,aVT);
    }
    public void lockToolbar(boolean bLeader)
    {
	if(bStrongControl)
	{
	    JTools.setToolBarEnabled(roomToolbar, bLeader);
	}
	else
	{
	    // A non-leader loses the buttons of currently locked windows; buttons of unlocked windows
	    // are left in whatever state they had.
	    if(!bLeader)
	    {
		Enumeration e = hVT.elements();
		while (e.hasMoreElements())
		{
		    JColabWindow aVT = (JColabWindow)e.nextElement();
		    if (aVT.vtwIsLocked())
		    {
			String s = toolToCmd(aVT.getColabToolName());
			if (s != null)
		    JTools.setToolBarButtonEnabled(roomToolbar, s, false);
		    }
		}
	    }
	    else
	    {
		// The leader gets every button back.
		JTools.setToolBarEnabled(roomToolbar, true);
	    }
	}
    }
    public void setLeader(boolean b)
    {
	// The base class records the role first, then the toolbar follows the same flag.
	super.setLeader(b);
	lockToolbar(b);
    }
    public void lockToolbar()
    {
	lockToolbar(isLeader());
    }
    /**
     * Moves each top-level window and its subwindows to its stored position, skipping negative
     * positions, then toggles the selected window; hVT has no defined order, so if several are
     * selected the last one enumerated wins.
     */
    public void sortColabWindows()
    {
        JColabWindow aVTSelected = null;
        Enumeration  e = hVT.elements();
        while (e.hasMoreElements())
        {
            JColabWindow aVT = (JColabWindow)e.nextElement();
            if(aVT.vtwGetPosition()>=0)
            aVT.getDesktopPane().setPosition(aVT, aVT.vtwGetPosition() );
            if (aVT.vtwIsSelected()) aVTSelected = aVT;
            Vector v = null;
            // Subwindows are first fetched inside try so a failure is printed and only that
            // window's subwindows are skipped instead of ending the loop.
            try
            {
                v = aVT.getSubwindows();
            }
            catch (Exception ex)
            {
                System.err.println("JColabRom sortColabWindows exception: "+ ex);
            }
            if(v!=null)
            {
                Enumeration es = aVT.getSubwindows().elements();
                while (es.hasMoreElements())
                {
                    JColabWindow aVTS = (JColabWindow)es.nextElement();
                    if(aVTS.vtwGetPosition()>=0)
                    aVTS.getDesktopPane().setPosition(aVTS, aVTS.vtwGetPosition() );
                    if ( aVTS.vtwIsSelected()) aVTSelected = aVTS;
                }
            }
        }
        // Toggled once, after every position has been set.
        if (aVTSelected != null)
            aVTSelected.vtwToggleWindow();
    }
    
    /**
     * Destroys each window registered in hVT; the map itself is not cleared.
     */
    public void destroyColabWindows()
   {
        Enumeration  e = hVT.elements();
        while (e.hasMoreElements())
        {
            JColabWindow aVT = (JColabWindow)e.nextElement();
            aVT.vtwDestroyWindow();
        }
   }
}
