/*
 * An observer subject that registers PvxFocusObservers and passes focus events to them on notify.
 */
package beldavio;

import java.awt.event.FocusEvent;

public interface PvxFocusSubject{
    public void addPvxFocusObserver(PvxFocusObserver o);
    public void  removePvxFocusObserver(PvxFocusObserver o);
    public void notifyFocusObservers(FocusEvent e);
}
