package dalvenix;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.AbstractGUIManagerFactory;
import beldavio.PvxBaseWindow;
import beldavio.PvxCanvas;
import beldavio.PvxGUIManager;
import beldavio.PvxWindow;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * Sample GUI applet.
 */
public class AwtJavXApplet extends Applet implements PvxWindow {

    public Hashtable params;
    private String scriptMessage;
    private String args;
    //***********************************************************************
    /* true until the first pass of start() */
    public boolean start;
    public ConnectionControl nwClient;
    /**
     * Initialization method that will be called after the applet is loaded
     * into the browser.
     */
    public void init() {
		start = true;	// on first pass

		setBackground(Color.white);
		setVisible(true);
		// The "args" parameter holds ';'-separated settings; without it the manifest is used, and
		// the process exits with status 1 if neither yields any.
		args = getParameter("args");
        if(args == null || args.equals("")) {
            params = JavXUtil.getArgsFromManifest(this);
            if(params == null) {
                System.err.println(
			                   "Usage: Server=[ip or domain name]; socket=[socket number];");
			    System.exit(1);
		    }
	    } else {
		    params = JavXUtil.getParamArgs(new StringTokenizer(args, ";"));
	    }
		// These two entries overwrite whatever the arguments supplied.
		params.put("onapplet", "false");
        params.put("guifactoryclassname", "AWTGUIManagerFactory");
		String docBase = getDocumentBase().toString();
		// Keeps everything up to and including the last '/', e.g. "a/b/page.html" becomes "a/b/".
		JavXUtil.setDocBase(docBase.substring(0, (docBase.lastIndexOf("/") + 1)));

    }

    //********************************************    // now attempts to connect to the display host
    public void start() {
        // Connecting and loading the factory happen only on the first start; later starts just
        // give the text plane view the focus.
        if (start) {
            ConnectionControl.printReleaseInfo();
            nwClient =  JavXUtil.establishConnection(this, params, null);
            String  guiFactoryClassName;

            // The flag is still cleared below, so a failed connection is never retried by a later
            // start.
            if (nwClient == null)
                destroy();
            else {
                // init always stores this key, so the fallback name is used only when params lacks
                // it.
                if (params.containsKey("guifactoryclassname"))
                    guiFactoryClassName = ((String)params.get("guifactoryclassname")).trim();
                else
                    guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";

                AbstractGUIManagerFactory guiManagerFactory =
                    initGuiManager(nwClient, guiFactoryClassName);
                if(guiManagerFactory == null)   {
					System.out.println("Can't run without a GUIManager Factory");
					System.out.println("guiFactoryClassName: " +
					           guiFactoryClassName + " not found");
                    destroy();
                }
                else {
                    nwClient.connect(guiManagerFactory);
                }
            }
            start = false;
        }
        else if (nwClient != null) {
            PvxGUIManager g = (PvxGUIManager)nwClient.getPvxGuiManager();
            g.getHighCanvas().getTextPlaneView().getImplComponent().requestFocus();
        }
    }
	/**
	 * Returns null when the factory class cannot be found, instantiated or cast.
	 */
	private AbstractGUIManagerFactory initGuiManager(ConnectionControl nwClient,
	            String guiFactoryClassName) {
	    AbstractGUIManagerFactory guiManagerFactory = null;
        System.out.println("Loading " + guiFactoryClassName);
        try {
        //***********************************************************************
        // the passed class name is ignored; the factory is chosen below
        //***********************************************************************
            guiManagerFactory = null;
            guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";
            if(guiManagerFactory == null) {
                if(guiFactoryClassName.equals("NO_GUI_MANGER_CLASSNAME")) {
                    String resource = "SwingGUIManagerFactory.class";
                    // A relative resource name resolves against this class's package, so a Swing
                    // factory class next to this one selects Swing, otherwise AWT.
                    URL url = getClass().getResource(resource);
                    if(url != null) {
                     //*******************************************
                     // use the Swing factory if present, else the AWT one
                        guiFactoryClassName = "dalvenix.SwingGUIManagerFactory";
                    } else {
                        guiFactoryClassName = "dalvenix.AWTGUIManagerFactory";
                    }
                }
                guiManagerFactory = (AbstractGUIManagerFactory)
                    Class.forName(guiFactoryClassName).newInstance();
                // Records the factory actually loaded, replacing the name init stored.
                params.put("guifactoryclassname", guiFactoryClassName);
            }
        } catch (Exception e) {
        // no factory could be loaded, null is returned
            System.out.println(e);
        }
	return guiManagerFactory;
	}

    /**
     * Get the entire canvas on which the PVX Canvas is presented
     * @return the entire canvas that contains the PVX Canvas
     */
    public PvxCanvas getCanvas(){
        return null;
    }
        /**
     * The hashtable of PVX GUI ctrls present on the GUI
     * @return the Hashtable
     * @see PvxGUIManager
     */
    public Hashtable getActiveCtrls() { return null; }
    /**
     * Hides the applet and drops the connection reference before stop and destroy run.
     */
    public void dispose() {
        setVisible(false);
        nwClient = null;
        stop();
        destroy();      //  destroy too
    }
    public Component getImplComponent() {
        return this;
    }
    public void removeAllCtrl(boolean dispose) {}

    public void scrlRemoveCtls(int scrlX_1, int scrlY_1, int scrlX_2, int scrlY_2) {}
    public void addToWidth(int width) {}
    public void addToHeight(int hite) {}
    public String getTitle () {
        return "";
    }
    public Point getLocation() {  // location of the applet
        return super.getLocation();
    }
    public boolean getScrllWidth() {
        return false;
    }
    public boolean getScrllHeight() {
        return false;
    }  // return whether width or height here is scrollable
    public void setScrllWidth(boolean width) {}
    public void setScrllHeight(boolean height) {}
    public boolean isDialogue() {
        return true;
    }
    public boolean isDialWMnu() {
        return false;
    }
    public void toFront() {}
    public void setSelectedFrame(PvxBaseWindow internalFrame) { // to set Active on the desktop
    }
    public Container getPvxCompContainer() {
        return null;
    }
    public Container getDeskTopContainer() {
        return null;
    }
    public Component getGlassPane() {
            return null;
     }
    public int getWIN_Y() {
        return JavXUtil.WIN_Y;
    }
}
