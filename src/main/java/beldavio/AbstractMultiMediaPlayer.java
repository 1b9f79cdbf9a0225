/*
 * Media player operations keyed by URL: open with a device type, play or seek to a second offset,
 * stop, close, and fetch its frame and display components, while also acting as a control event
 * subject.
 */
package beldavio;

public interface AbstractMultiMediaPlayer extends PvxCtlEventSubject {

    public int open(String strUrl,String devicetype);
    public String getLocationOfPlayer(String playerName);
    public Object getPlayerFrame(String strUrl);
    public Object getViewablePlayerComponet(String strUrl);


    public int play(String strUrl, int dwPositionSeconds);

    public int stop(String strUrl);

    public int close(String strUrl);

    public int seek(String strUrl, int dwPositionSeconds);

    public Object getControlPanelComponent(String strUrl);

}
