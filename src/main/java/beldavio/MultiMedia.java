/*
 * A media control with string-parameter open, play, stop, close and rewind, which is also a
 * control event subject.
 */
package beldavio;

public interface MultiMedia
   extends  PvxCtlEventSubject{

   public void open(String parm);
   public void play(String parm);
   public void stop(String parm);
   public void close(String parm);
   public void rewind(String parm);
}
