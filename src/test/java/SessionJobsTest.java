import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import mirilia.ConnectionControl;

/** jobs 1-4, 22, 23: starting, ending and spawning sessions, the application server */
public class SessionJobsTest {

    static final String SESSION = "LINE SESSION 2C8F26A82E995235193152B53A515140 PVXAS/1.0\n"; // program demo, fid T0

    /** a client in its own process (main class and arguments), its output collected as it comes */
    static class Client {
        final Process p;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final Thread drain;

        Client(String mainClass, String... args) throws Exception {
            List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("java.class.path"), mainClass));
            cmd.addAll(List.of(args));
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            drain = new Thread(() -> {
                try (InputStream in = p.getInputStream()) {
                    in.transferTo(out);
                } catch (Exception e) {
                    // the process was killed
                }
            });
            drain.setDaemon(true);
            drain.start();
        }

        /** the exit status, waiting at most ms */
        int exit(long ms) throws Exception {
            assertTrue("still running: " + out(), p.waitFor(ms, TimeUnit.MILLISECONDS));
            drain.join(2000);
            return p.exitValue();
        }

        String out() {
            return out.toString(StandardCharsets.ISO_8859_1);
        }
    }

    /** localNetworkClientTest with its arguments, and a user who presses the first button of each box it shows */
    public static class Press {
        public static void main(String[] args) {
            Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            Thread user = new Thread(() -> {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing() && seen.add(w)) {
                            List<Component> all = new ArrayList<>();
                            parts((Container) w, all);
                            StringBuilder box = new StringBuilder("BOX " + ((Dialog) w).getTitle() + ":");
                            Button first = null;
                            for (Component c : all) {
                                if (c instanceof Label) {
                                    box.append(" ").append(((Label) c).getText());
                                } else if (c instanceof Button && first == null) {
                                    first = (Button) c;
                                }
                            }
                            System.out.println(box);
                            Button b = first;
                            EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "")));
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            user.setDaemon(true);
            user.start();
            localNetworkClientTest.main(args);
        }

        static void parts(Container c, List<Component> all) {
            for (Component k : c.getComponents()) {
                all.add(k);
                if (k instanceof Container) {
                    parts((Container) k, all);
                }
            }
        }
    }

    /** a stand-in that gives up waiting for the client after 10 s */
    static HostSession host() throws Exception {
        HostSession s = new HostSession();
        s.server.setSoTimeout(10000);
        return s;
    }

    /** job 1: no argument and no manifest: usage, exit 1; nothing listening: retries, then the box, then it ends */
    @Test
    public void startFailures() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Client dead = new Client("SessionJobsTest$Press", "Server=127.0.0.1;socket=" + port + ";");
        Client bare = new Client("localNetworkClientTest");
        try {
            assertEquals(1, bare.exit(10000));
            assertTrue(bare.out(), bare.out().contains("Usage: Server=[ip or domain name]; socket=[socket number];"));
            dead.exit(60000);
            assertTrue(dead.out(), dead.out().contains("Trying to connect on Socket = " + port + " Attempt Number 99\n"));
            assertTrue(dead.out(), dead.out().contains("BOX Connection Error: Unable to connect to host on Socket " + port + "\n"));
        } finally {
            dead.p.destroyForcibly();
            bare.p.destroyForcibly();
        }
    }

    /** job 2: the applet, in its example host, runs the session with the AWT factory, or the Swing one where present */
    @Test
    public void appletStartsASession() throws Exception {
        String cp = System.getProperty("java.class.path");
        java.nio.file.Path swing = java.nio.file.Files.createTempDirectory("swing");
        java.nio.file.Path src = java.nio.file.Files.writeString(swing.resolve("SwingGUIManagerFactory.java"),
                "package dalvenix; public class SwingGUIManagerFactory extends AWTGUIManagerFactory {}");
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", swing.toString(), src.toString()));
        for (String factory : new String[] {"AWT", "Swing"}) {
            HostSession s = host();
            System.setProperty("java.class.path", factory.equals("AWT") ? cp : swing + java.io.File.pathSeparator + cp);
            Client c = new Client("dalvenix.AwtJavXAppletHost", s.args(""));
            System.setProperty("java.class.path", cp);
            try {
                s.host.accept();
                assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
                assertTrue(s.run("pkt f n 0000 \"GUIFACTORYCLASSNAME\"").endsWith("|dalvenix." + factory + "GUIManagerFactory|\n"));
                assertNotEquals("ACK 30 |0|\n", s.run("pkt f n 0000 \"ISAPPLET\""));
            } finally {
                c.p.destroyForcibly();
                s.server.close();
            }
        }
    }

    /** job 3: SESSION request, 200 and 205 connect */
    @Test
    public void applicationServerStart() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args("applicationserver=true;program=demo;"));
        try {
            s.host.accept();
            assertEquals(SESSION, s.run("line-in", "line-out 200 SESSIONID x", "line-out 205 ok x"));
            assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
            assertTrue(c.out(), c.out().contains("Connected to ProvideX Application Server\n"));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 3: 405 shows "Invalid Login", then the client connects again */
    @Test
    public void invalidLoginReconnects() throws Exception {
        HostSession s = host();
        Client c = new Client("SessionJobsTest$Press", s.args("applicationserver=true;program=demo;"));
        try {
            s.host.accept();
            assertEquals(SESSION, s.run("line-in", "line-out 405 bad x"));
            s.host.accept();
            assertEquals(SESSION, s.run("line-in", "line-out 200 SESSIONID x", "line-out 205 ok x"));
            assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
            assertTrue(c.out(), c.out().contains("BOX Error: Invalid Login, Please Try Again\n"));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 3: 301 asks for the login box, which AWT does not support: err 98, the client gives up */
    @Test
    public void loginBoxNotSupported() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args("applicationserver=true;program=demo;"));
        try {
            s.host.accept();
            assertEquals(SESSION + "CAN 98\nEOF\n", s.run("line-in", "line-out 301 login x", "wait 5000"));
            assertEquals(0, c.exit(10000));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 4: 'z', then the host closes: "Bye", exit 0 */
    @Test
    public void endOfSession() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args(""));
        try {
            s.host.accept();
            assertEquals("ACK ||\n", s.run("pkt z 32"));
            s.run("close");
            assertEquals(0, c.exit(10000));
            assertTrue(c.out(), c.out().contains("Connected\n") && c.out().endsWith("Bye\n"));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 22: spawn_rmt connects a second session on the given socket; its end leaves the first one running */
    @Test
    public void spawnsASecondSession() throws Exception {
        HostSession s = HostSession.get();
        HostSession second = host();
        try {
            String port = Integer.toString(second.server.getLocalPort());
            String echo = s.run("pkt $ C \"*windx.utl;spawn_rmt\" 'S' \"" + port + "\"");
            assertTrue(echo, echo.endsWith("|S.." + port + "|\n"));
            second.host.accept();
            assertEquals(2, ConnectionControl.spawnCtr);
            assertTrue(second.run("pkt 32 32").startsWith("ACK 4a"));
            second.run("close");
            for (int i = 0; i < 50 && ConnectionControl.spawnCtr != 1; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, ConnectionControl.spawnCtr);
            assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
            assertTrue(s.gui().getMainWindow().isVisible());
        } finally {
            second.server.close();
            s.client.params.remove("hthostspawn");
        }
    }

    /** job 22: in application-server mode *client;launch starts a second session with a CLIENT request */
    @Test
    public void launchesAClientSession() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args("applicationserver=true;program=demo;"));
        try {
            s.host.accept();
            s.run("line-in", "line-out 200 SESSIONID x", "line-out 205 ok x");
            assertTrue(s.run("pkt $ C \"*client;launch\" 'S' \"SID2\"").endsWith("|S..SID2|\n"));
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            HostStandIn second = new HostStandIn(s.server, new PrintStream(printed, true));
            second.accept();
            second.step("line-in");
            second.step("line-out 205 ok x");
            second.step("pkt 32 32");
            assertTrue(printed.toString(), printed.toString().matches("LINE CLIENT \\w+ PVXAS/1.0\nACK 4a.*\n"));
            assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 3: a launched session refused for another reason than an invalid login ends alone; the first goes on */
    @Test
    public void refusedLaunchEndsOnlyItself() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args("applicationserver=true;program=demo;"));
        try {
            s.host.accept();
            s.run("line-in", "line-out 200 SESSIONID x", "line-out 205 ok x");
            s.run("pkt $ C \"*client;launch\" 'S' \"SID2\"");
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            HostStandIn second = new HostStandIn(s.server, new PrintStream(printed, true));
            second.accept();
            second.step("line-in");
            second.step("line-out 415 busy x");
            second.step("wait 5000");
            assertTrue(printed.toString(), printed.toString().endsWith("EOF\n"));
            assertFalse(c.out(), c.p.waitFor(2000, TimeUnit.MILLISECONDS));
            assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 23: client information; with reconnect allowed a dropped connection reconnects and resends; force_quit does not */
    @Test
    public void clientInformationAndReconnect() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args("applicationserver=true;program=demo;clientusr1=u1;"));
        try {
            s.host.accept();
            s.run("line-in", "line-out 200 SESSIONID x", "line-out 205 ok x");
            String info = s.run("pkt $ C \"*client;getclientinformation\"" + " 'S' \"\"".repeat(11));
            assertTrue(info, info.contains("N..1500000S.." + System.getProperty("os.name") + "S..") && info.endsWith("S..u1|\n"));
            String set = s.run("pkt $ C \"*client;setclientinformation\" 'S' \"demo\" 'S' \"\" 'S' \"3\"");
            assertTrue(set, set.startsWith("ACK 53 00 04 64 65 6d 6f"));
            s.run("close");
            s.host.accept();
            assertTrue(s.run("line-in").startsWith("LINE RECONNECT "));
            assertEquals(set, s.run("line-out 206 20 x", "wait 1000"));   // the 20 bytes of the last answer again
            assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));
            assertEquals("ACK ||\n", s.run("pkt $ E \"perform \\x22x;force_quit\\x22\""));
            s.run("close");
            assertEquals(0, c.exit(10000));
            assertTrue(c.out(), c.out().endsWith("Bye\n"));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }

    /** job 23: a reconnect refused with 429 in automatic mode is tried again after a pause, not at once */
    @Test
    public void refusedReconnectWaits() throws Exception {
        HostSession s = host();
        Client c = new Client("localNetworkClientTest", s.args("applicationserver=true;program=demo;"));
        try {
            s.host.accept();
            s.run("line-in", "line-out 200 SESSIONID x", "line-out 205 ok x");
            s.run("pkt $ C \"*client;setclientinformation\" 'S' \"demo\" 'S' \"\" 'S' \"3\"", "close");
            s.host.accept();
            assertTrue(s.run("line-in", "line-out 429 busy x").startsWith("LINE RECONNECT "));
            s.server.setSoTimeout(1000);
            assertThrows(UncheckedIOException.class, s.host::accept);
            s.server.setSoTimeout(10000);
            s.host.accept();
            assertTrue(s.run("line-in").startsWith("LINE RECONNECT "));
        } finally {
            c.p.destroyForcibly();
            s.server.close();
        }
    }
}
