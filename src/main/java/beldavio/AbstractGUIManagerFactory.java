/*
 * Declares the factory that builds a GUI manager for a given PvxHost.
 */
package beldavio;

import mirilia.PvxHost;

public interface AbstractGUIManagerFactory {

    public GUIManagerI makeGUIManager(PvxHost appl) throws Exception;

}
