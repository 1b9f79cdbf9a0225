/*
 * Receives a focus event together with the PvxComponent it came from.
 */
package beldavio;

import java.awt.event.FocusEvent;

public interface PvxFocusObserver{
    public void focusUpdate(FocusEvent e,PvxComponent source);
}
