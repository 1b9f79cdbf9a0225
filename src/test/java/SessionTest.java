import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.Test;

public class SessionTest {

    /** job 1: the client connects, answers the host and opens its base window */
    @Test
    public void startsASessionAndOpensTheBaseWindow() throws Exception {
        HostSession s = HostSession.get();
        assertTrue(s.run("pkt 32 32").startsWith("ACK 4a"));   // 'J' and the local address
        Frame base = (Frame) s.gui().getMainWindow();
        assertTrue(base.isVisible());
    }
}
