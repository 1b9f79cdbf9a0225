/*
 * Command-line entry point: main prints release info, then the constructor reads connection
 * parameters, opens a host connection, loads a GUI manager factory by class name and hands it to
 * connect. Parameters come from the first argument split on semicolons, or from the manifest when
 * no usable argument is given. The process exits if no parameters, no connection or no factory is
 * obtained. initGuiManager reads and writes the params field, so it must run after params is set.
 */
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldavio.AbstractGUIManagerFactory;

import mirilia.ConnectionControl;
import mirilia.JavXUtil;

/**
 * Handles the command line arguments and establishes
 * a connection to a ProvideX host.
 */
public class localNetworkClientTest  {

    /**
     * Current Connection
     */
    static ConnectionControl nwClient;

    Hashtable			params;

    /**
     * Connect to the host named in the arguments or the manifest.
     *
     */
    localNetworkClientTest(String [] args) {

        int	argLen = args.length;

        // A lone newline argument counts as no argument, so the manifest path is taken instead.
        if (argLen == 1 && args[0].equals("\n"))
            argLen = 0;

        if (argLen >= 1 && ! args[0].equals("")) {
            StringTokenizer	toke = null;

            if (!args[0].equals(""))
                toke = new StringTokenizer(args[0], ";");

            params = JavXUtil.getParamArgs(toke);
        }
        else {
            params = JavXUtil.getArgsFromManifest(this);

            if(params == null) {
                System.err.println("Usage: Server=[ip or domain name]; socket=[socket number];");
                System.exit(1);
            }
        }

        nwClient = JavXUtil.establishConnection(null, params, null); 
        if (nwClient == null) {
            System.out.println("Failed to Connect to ProvideX Host");
            System.exit(-1);
        } else
            System.out.println("Connected");

				String		guiFactoryClassName;

				// Without a guifactoryclassname parameter, this sentinel name tells initGuiManager
				// to choose a default factory.
				if (params.containsKey("guifactoryclassname"))
            guiFactoryClassName = ((String) params.get("guifactoryclassname")).trim();
				else
					guiFactoryClassName = "NO_GUI_MANGER_CLASSNAME";

				AbstractGUIManagerFactory		guiManagerFactory =
					initGuiManager(nwClient, guiFactoryClassName);

				if (guiManagerFactory == null) {
					System.out.println("Can't run without a GUIManager Factory");
					System.exit(-1);
				}

        nwClient.connect(guiManagerFactory);
    }

		private AbstractGUIManagerFactory
			initGuiManager(ConnectionControl nwClient, String guiFactoryClassName) {

			AbstractGUIManagerFactory	guiManagerFactory = null;

			System.out.println("Loading "+guiFactoryClassName);

			try {
				if (guiFactoryClassName.equals("NO_GUI_MANGER_CLASSNAME"))
				{
						// Prefer the Swing factory when it is on the classpath
						URL url = this.getClass().getResource("javxswing/SwingGUIManagerFactory.class");	
						if (url != null)
							 guiFactoryClassName = "javxswing.SwingGUIManagerFactory";
						else
							 guiFactoryClassName = "dalvenix.AWTGUIManagerFactory";
				}
				guiManagerFactory = (AbstractGUIManagerFactory) Class.forName(guiFactoryClassName).newInstance();
				// The resolved name is written back, so later readers of params see the factory
				// actually loaded.
				params.put("guifactoryclassname", guiFactoryClassName);
			} catch (Exception cnfe) {
				System.out.println("Can't load guiManagerFactory: "+guiFactoryClassName);
			}

			return guiManagerFactory;
		}

    public void dispose() {
    }

    public String getParameter(String Param)
        {
        return("");
        }

    public static void main(String[] args) {
        ConnectionControl.printReleaseInfo();
        new localNetworkClientTest(args);
    }

	public ConnectionControl getConnectionControl()
	{
		 return(nwClient);
	}
}
