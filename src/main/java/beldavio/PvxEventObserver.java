/*
 * Receives a control value from a PvxCtlEventSubject notification.
 */
package beldavio;

public interface PvxEventObserver {
    public void ctlEventUpdate(int ctlValue);
}
