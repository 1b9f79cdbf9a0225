/*
 * Wraps a connected Socket and hands out wrappers around its input and output streams. Every
 * getter builds a new wrapper, so bytes already buffered by an earlier wrapper are not seen by a
 * later one. getNtPort sends a connect string, waits for the reply and parses it as a decimal
 * number, which getPort then returns.
 */
package mirilia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

public class SocketUtil {

	private Socket s;
	private BufferedInputStream inEst;
	private BufferedOutputStream outEst;
	private int ntPort;

	public SocketUtil(Socket s) {
		this.s = s;
	}
	
	public SocketUtil(String configFile) {
	}
	
	public int getPort() { return ntPort; }
	
	public BufferedInputStream getDataStream() throws IOException {
		return new BufferedInputStream(new DataInputStream(s.getInputStream()));
	}
	public BufferedInputStream getBufferdInputStream() throws IOException {
		return new BufferedInputStream(s.getInputStream());
	}
	public BufferedReader getBufferdReader() throws IOException {
		return new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
	}
	public BufferedOutputStream getBufferdOutputStream() throws IOException {
		return new BufferedOutputStream(s.getOutputStream());
	}
	public DataInputStream getUnbufferedDataStream() throws IOException {
		return new DataInputStream(s.getInputStream());
	}
	public InputStream getJustInputStream() throws IOException {
		return s.getInputStream();
	}
	public OutputStream getPrintStream() throws IOException {
		return s.getOutputStream();
	}
	
	// retrieve the Net port to the application
	public int getNtPort(String prog, String connectStr) {
		
		try {
			// Sends connectStr with each '|' written as the 0x8A byte; when connectStr is empty it
			// sends V2, the program name and T0, each followed by 0x8A. Chars are cast to byte,
			// keeping only their low 8 bits.
			outEst = getBufferdOutputStream();
			inEst = getBufferdInputStream();
			if(!connectStr.equals("")) {
				for(int x = 0; x < connectStr.length(); x++) {
					if(connectStr.charAt(x) == '|') {
						outEst.write(0x8A);
					} else outEst.write((byte)connectStr.charAt(x));
				}
			} else {

				outEst.write ('V');
				outEst.write ('2');
				outEst.write(0x8A);

				if(!prog.equals("")) {
					for(int x = 0; x < prog.length(); x++) {
						outEst.write((byte)prog.charAt(x));
				}
			}
				outEst.write(0x8A);
				outEst.write('T');
				outEst.write('0');
				outEst.write(0x8A);
			}

			outEst.flush();

			// Polls available() without pausing until reply bytes arrive. Only the bytes present
			// at the first non-empty poll are parsed, so "4123" gives 4123; a non-numeric reply
			// throws an uncaught NumberFormatException.
			int av = inEst.available();
			byte[] portNum = new byte[av];
			inEst.read(portNum, 0, av);
			while(av == 0) {
				av = inEst.available();
				portNum = new byte[av];
				inEst.read(portNum, 0, av);
			}
			StringBuffer portS = new StringBuffer();
			for(int i= 0; i<av; i++) {
				portS.append((char)portNum[i]);

			}

			ntPort = Integer.parseInt(portS.toString());
			// Closing a socket's stream closes the socket, so the socket cannot be used after this
			// call.
			inEst.close();
			outEst.close();
		} catch(IOException ioe) {
			// After an IOException the previous ntPort, or 0 if none was set, is returned.
			System.out.println(new StringBuffer("IOException: ").append(ioe).toString());
			ioe.printStackTrace();
		}

		return ntPort;
	}
}
