/*
 * Keeps two observer lists for one PvxComponent and forwards events to them: focus events go to
 * focus observers along with the stored subject, and control values go to event observers.
 * Observers are called in the order they were added, and an observer added twice is called twice.
 */
package beldavio;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;

public class ConcretePvxFocusSubject implements PvxFocusSubject , PvxCtlEventSubject {
     ArrayList focusObservers = new ArrayList(3);
     ArrayList eventObservers = new ArrayList(3);
     PvxComponent subject;

    public ConcretePvxFocusSubject() {

    }

     public ConcretePvxFocusSubject(PvxComponent initsubject){
        subject = initsubject;
    }

     /**
      * Registers one event observer and one focus observer at once, so the subject starts with
      * both lists populated.
      */
     public ConcretePvxFocusSubject(PvxComponent initsubject, PvxEventObserver checkOutstandingSendMessageObserver,PvxFocusObserver topLevelFocusHandlerObserver ){
        subject = initsubject;
        eventObservers.add(checkOutstandingSendMessageObserver);
        focusObservers.add(topLevelFocusHandlerObserver);
    }

    public void addPvxFocusObserver(PvxFocusObserver observer) {
        focusObservers.add(observer);
    };

    public void removePvxFocusObserver(PvxFocusObserver observer){
         focusObservers.remove(observer);
    };

    public void addPvxCtlEventObservers(PvxEventObserver observer) {
        eventObservers.add(observer);
    };

    public void removePvxCtlEventObservers(PvxEventObserver observer){
         eventObservers.remove(observer);
    } ;

    /**
     * If all Observers are released than the Subject is also
     * released. This ensures that the subject is not referenced
     * after the objects observers are no longer in use.
     */

    public void removeAll() {
        focusObservers.clear();
        eventObservers.clear();
        // Because the subject is cleared too, a later focus notification passes null to any
        // observers added afterwards.
        subject = null;
    }
    public void     notifyFocusObservers(FocusEvent evt) {
        Iterator obIt = focusObservers.iterator();
        while (obIt.hasNext()){
          ((PvxFocusObserver)obIt.next()).focusUpdate(evt, subject);
        }
    }

     /**
      * Unlike focus notifications, the subject is not passed on; observers receive only the
      * integer control value.
      */
     public void notifyCtlEventObservers(int ctlValue) {
        Iterator obIt = eventObservers.iterator();
        while (obIt.hasNext()){
          ((PvxEventObserver)obIt.next()).ctlEventUpdate(ctlValue);
        }
     }

}
