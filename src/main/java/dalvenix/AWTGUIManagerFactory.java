/*
 * Each makeGUIManager call builds a new AwtGUIManager bound to the given host.
 */
package dalvenix;

import beldavio.AbstractGUIManagerFactory;
import beldavio.GUIManagerI;

import mirilia.PvxHost;

public class AWTGUIManagerFactory implements AbstractGUIManagerFactory {
	public GUIManagerI makeGUIManager(PvxHost initPvxHost)
	throws Exception {
		return new AwtGUIManager(initPvxHost);
	}
}
