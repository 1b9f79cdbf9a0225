import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import dalvenix.AwtGUIManager;

/**
 * A client session for the tests: the client started as its command line starts it
 * (localNetworkClientTest), against the host stand-in on a loopback port.
 */
public class HostSession {

    static HostSession shared;

    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    final ServerSocket server;
    final HostStandIn host;
    mirilia.ConnectionControl client;

    /** the session the tests share: ConnectionControl ends the VM when its last session ends */
    static synchronized HostSession get() throws Exception {
        if (shared == null) {
            shared = new HostSession();
            shared.start();
        }
        return shared;
    }

    HostSession() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        host = new HostStandIn(server, new PrintStream(printed, true));
    }

    String args(String params) {
        return "Server=127.0.0.1;socket=" + server.getLocalPort() + ";" + params;
    }

    /** starts the client in this VM and waits until it has drawn its base window */
    void start() throws Exception {
        Thread t = new Thread(() -> new localNetworkClientTest(new String[] {args("")}));
        t.setDaemon(true);
        t.start();
        host.accept();
        client = localNetworkClientTest.nwClient;
        run("pkt 32 32");
    }

    /** plays script steps; returns what the stand-in printed for them */
    synchronized String run(String... steps) {
        int from = printed.size();
        for (String s : steps) {
            host.step(s);
        }
        return printed.toString(StandardCharsets.ISO_8859_1).substring(from);
    }

    AwtGUIManager gui() {
        return (AwtGUIManager) client.getPvxGuiManager();
    }

    /** a client in its own process, as a user starts it */
    static Process launch(String mainClass, String arg) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass, arg)
                .redirectErrorStream(true).start();
    }
}
