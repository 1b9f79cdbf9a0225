// A plain stand-in for the ProvideX host (a server that commands this client and cannot be had
// here), written from what this client reads and writes: ConnectionControl.readSyncPkt, synAck,
// synCan, synNak and sendCtl, the text-plane view's key and mouse writes, AppClient's request lines.
//
// Run: java stubs/HostStandIn.java PORT SCRIPT   (listens on 127.0.0.1:PORT, prints "LISTEN port",
// waits for the client, plays SCRIPT). One step a line; blank lines and lines starting with '#' are skipped.
//   text STRING        STRING as text-plane output; escapes \e \r \n \t \xNN \\ (any other \c is c)
//   pkt MAJOR MINOR DATA...
//                      22 22 22 2, major, minor, 2-byte length, CRC field 0 0 (not checked), data.
//                      MAJOR/MINOR: a decimal number or one character. DATA tokens: hex bytes (00 05 or 0005),
//                      "text" (2-byte length, then the bytes), 'text' (the bytes alone); quoted tokens may hold
//                      spaces and the escapes above. Major < 128: waits up to 10 s for the answer.
//   wait MS            pauses MS milliseconds, printing what the client sends meanwhile
//   line-in            application-server mode: reads one request line of the client (CR LF ended)
//   line-out TEXT      sends TEXT and CR LF (e.g. "200 SESSIONID x", "205 ok x", "405 bad x")
//   close              closes the connection
// Printed, one line each: ACK <hex bytes> |<printable>| (22 6 len [crc data], or 22 0x86 4-byte len crc data),
// CAN n (22 24 n), NAK (22 21), CTL n (0 0x80 hi lo, signed), MOUSE st (0 0xFF st), KEY b2 code (0 b2 code),
// CHAR c (any other byte, decimal), LINE text (line-in), TIMEOUT (no answer in 10 s), EOF (the client closed).

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class HostStandIn {
    static final int ANSWER_MS = 10000;
    ServerSocket server;
    PrintStream out;
    Socket sock;
    InputStream in;
    OutputStream os;
    int back = -1; // a byte read ahead

    public HostStandIn(ServerSocket server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    public void accept() {
        try {
            sock = server.accept();
            sock.setTcpNoDelay(true);
            in = sock.getInputStream();
            os = new BufferedOutputStream(sock.getOutputStream());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() {
        try {
            if (sock != null) {
                sock.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void step(String line) {
        String s = line.strip();
        if (s.isEmpty() || s.startsWith("#")) {
            return;
        }
        int sp = s.indexOf(' ');
        String cmd = sp < 0 ? s : s.substring(0, sp);
        String arg = sp < 0 ? "" : s.substring(sp + 1);
        try {
            switch (cmd) {
            case "text":
                send(unescape(arg));
                break;
            case "pkt":
                pkt(arg);
                break;
            case "wait":
                long deadline = System.currentTimeMillis() + Long.parseLong(arg.trim());
                for (String ev; (ev = readEvent(deadline)) != null; ) {
                    out.println(ev);
                    if (ev.equals("EOF")) {
                        break;
                    }
                }
                break;
            case "line-in":
                lineIn();
                break;
            case "line-out":
                send((arg + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                break;
            case "close":
                close();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void send(byte[] b) throws IOException {
        os.write(b);
        os.flush();
    }

    void pkt(String arg) throws IOException {
        List<String> toks = tokens(arg);
        int major = code(toks.get(0));
        int minor = code(toks.get(1));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (String t : toks.subList(2, toks.size())) {
            char q = t.charAt(0);
            if (q == '"' || q == '\'') {
                byte[] b = unescape(t.substring(1, t.length() - 1));
                if (q == '"') {
                    data.write(b.length >> 8);
                    data.write(b.length);
                }
                data.write(b);
            } else {
                for (int i = 0; i < t.length(); i += 2) {
                    data.write(Integer.parseInt(t.substring(i, i + 2), 16));
                }
            }
        }
        int len = data.size();
        os.write(new byte[] {22, 22, 22, 2, (byte) major, (byte) minor, (byte) (len >> 8), (byte) len, 0, 0});
        send(data.toByteArray());
        if (major < 128) { // turbo packets (major + 128) get no answer
            long deadline = System.currentTimeMillis() + ANSWER_MS;
            while (true) {
                String ev = readEvent(deadline);
                out.println(ev == null ? "TIMEOUT" : ev);
                if (ev == null || ev.startsWith("ACK") || ev.startsWith("CAN") || ev.equals("NAK") || ev.equals("EOF")) {
                    break;
                }
            }
        }
    }

    // one thing the client sent, or null when nothing came before the deadline
    String readEvent(long deadline) throws IOException {
        int b = back;
        back = -1;
        if (b < 0) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            sock.setSoTimeout((int) left);
            try {
                b = in.read();
            } catch (SocketTimeoutException e) {
                return null;
            }
        }
        if (b < 0) {
            return "EOF";
        }
        sock.setSoTimeout(ANSWER_MS);
        if (b == 22) {
            int t = next();
            if (t == 6 || t == 0x86) { // synAck(data): 0x86 when longer than 32767
                int len = t == 6 ? next() << 8 | next() : next() << 24 | next() << 16 | next() << 8 | next();
                if (len > 0) {
                    next(); // crc
                    next();
                }
                StringBuilder hex = new StringBuilder("ACK");
                StringBuilder txt = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    int c = next();
                    hex.append(String.format(" %02x", c));
                    txt.append(c >= 32 && c < 127 ? (char) c : '.');
                }
                return hex + " |" + txt + "|";
            }
            if (t == 24) {
                return "CAN " + next();
            }
            if (t == 21) {
                return "NAK";
            }
            back = t;
            return "CHAR 22";
        }
        if (b == 0) {
            int b2 = next();
            if (b2 == 0x80) {
                return "CTL " + (short) (next() << 8 | next());
            }
            if (b2 == 0xFF) {
                return "MOUSE " + next();
            }
            return "KEY " + b2 + " " + next();
        }
        return "CHAR " + b;
    }

    int next() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    void lineIn() throws IOException {
        sock.setSoTimeout(ANSWER_MS);
        StringBuilder sb = new StringBuilder();
        try {
            for (int b = in.read(); b != '\n'; b = in.read()) {
                if (b < 0) {
                    out.println("EOF");
                    return;
                }
                if (b != '\r') {
                    sb.append((char) b);
                }
            }
        } catch (SocketTimeoutException e) {
            out.println("TIMEOUT");
            return;
        }
        out.println("LINE " + sb);
    }

    static int code(String t) {
        if (t.matches("\\d+")) {
            return Integer.parseInt(t);
        }
        if (t.length() != 1) {
            throw new IllegalArgumentException("major/minor: " + t);
        }
        return t.charAt(0);
    }

    // splits on blanks; "..." and '...' stay one token, quotes included
    static List<String> tokens(String s) {
        List<String> toks = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
                continue;
            }
            int end;
            if (c == '"' || c == '\'') {
                end = s.indexOf(c, i + 1) + 1;
                if (end == 0) {
                    throw new IllegalArgumentException("unclosed quote: " + s);
                }
            } else {
                for (end = i; end < s.length() && s.charAt(end) > ' '; end++) {
                }
            }
            toks.add(s.substring(i, end));
            i = end;
        }
        return toks;
    }

    static byte[] unescape(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                switch (c) {
                case 'e': c = 27; break;
                case 'r': c = '\r'; break;
                case 'n': c = '\n'; break;
                case 't': c = '\t'; break;
                case 'x':
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                    i += 2;
                    break;
                default: break; // \\ and any other: the character itself
                }
            }
            b.write(c);
        }
        return b.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ServerSocket ss = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getByName("127.0.0.1"));
        System.out.println("LISTEN " + ss.getLocalPort());
        HostStandIn host = new HostStandIn(ss, System.out);
        host.accept();
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.ISO_8859_1)) {
            host.step(line);
        }
        host.close();
        ss.close();
    }
}
