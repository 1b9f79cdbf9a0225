package dalvenix;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.File;
import java.net.URL;

/**
 * Example applet host: JDK 17 has no applet viewer, so this does the host's
 * part and no more. A Frame holds the applet, an AppletStub answers
 * getParameter("args") with the command-line argument and gives a document
 * base, then init() and start() run.
 */
public class AwtJavXAppletHost implements AppletStub {

    String args;

    AwtJavXAppletHost(String args) {
        this.args = args;
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        try {
            return new File(".").getAbsoluteFile().toURI().toURL();
        } catch (Exception e) {
            return null;
        }
    }

    public URL getCodeBase() {
        return getDocumentBase();
    }

    public String getParameter(String name) {
        return name.equals("args") ? args : null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }

    public static void main(String[] args) {
        AwtJavXApplet applet = new AwtJavXApplet();
        applet.setStub(new AwtJavXAppletHost(args.length > 0 ? args[0] : ""));
        Frame frame = new Frame("AwtJavXApplet");
        frame.add(applet);
        frame.setSize(200, 100);
        frame.setVisible(true);
        applet.init();
        applet.start();
    }
}
