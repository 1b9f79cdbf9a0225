/*
 * An observer subject whose registered PvxEventObservers receive the control values passed to
 * notifyCtlEventObservers.
 */
package beldavio;

public interface PvxCtlEventSubject {
    public void addPvxCtlEventObservers(PvxEventObserver o);
    public void  removePvxCtlEventObservers(PvxEventObserver o);
    public void notifyCtlEventObservers(int ctlValue);
}
