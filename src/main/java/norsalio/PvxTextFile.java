/*
 * Line-oriented text access in ISO-8859-1: open always creates a reader and, for options 'L' or
 * 'P', a writer, read returns one line per call, write adds text from the command, and close
 * releases both.
 */
package norsalio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import mirilia.JavXUtil;

public class PvxTextFile extends BasePvxFile implements AbstractPvxFile {
    BufferedReader br;
    BufferedWriter bw;
    int opt;
    public PvxTextFile(File initFile) {
        file = initFile;
    } // end of constructor

    public void open(byte[] finCmd) throws Exception {
        int opt = finCmd[0];
        boolean purge = false;
        if (opt == 'P') purge = true;
        // The reader is opened for every option, so a file that cannot be read fails here.
        br = new BufferedReader (new InputStreamReader(new FileInputStream(file),"ISO-8859-1"));
        // 'L' appends to the existing content while 'P' truncates it, since the append flag is the
        // negation of purge.
        if (opt == 'L' || opt == 'P') bw = new BufferedWriter (new OutputStreamWriter(new FileOutputStream(file,!purge),"ISO-8859-1"));
    } // end of method

    public void close(byte[] finCmd) throws Exception {
        // If both closes fail, the writer's exception is the one rethrown; the fields are cleared
        // either way.
        IOException excep = null;
        try {
            try {
                br.close();
            } catch (IOException ioe) {
                excep = ioe;
            } // end of try
            try {
                if (bw != null) bw.close();
            } catch (IOException ioe) {
                excep = ioe;
            } // end of try
        } finally {
            br = null;
            bw = null;
            file = null;
            if (excep != null) throw excep;
        } // end of try
    } // end of method
    public void write(byte[] finCmd) throws Exception {
        // Only files opened with 'L' or 'P' have a writer.
        if (bw == null) throw new IOException("PVXERROR: 13");
        // Bytes 10-11 give the text length and the text starts at byte 12.
        int strLen = JavXUtil.byteTo_UInt(finCmd[10],finCmd[11]);
        String wStr = new String(finCmd,12,strLen,"ISO-8859-1");
        bw.write(wStr);
        // When the last character has code 138, a line separator is written after it; flushing on
        // each call puts the text in the file at once.
        if (wStr.length() > 0 && wStr.charAt(wStr.length() - 1) == 138) bw.newLine();
        bw.flush();
    } // end of method
    public byte[] read(byte[] finCmd) throws Exception {
        int dataIndx = 2;
        // A key read flagged at byte 2 is refused.
        if (finCmd[dataIndx] == 'K') {
            throw new IOException("PVXERROR: 98");
        } // end if
        // Returns the next line without its terminator; end of file gives error 2.
        String buf = br.readLine();
        if (buf == null) throw new IOException("PVXERROR: 2");
        return buf.getBytes("ISO-8859-1");
    } // end of method
    public String getAbsolutePath() throws Exception {
        return file.getAbsolutePath();
    } // end method
    public String getName() throws Exception {
        return file.getName();
    } // end method
    public byte[] keyAccess(byte[] finCmd) throws Exception {
        // Commands of three bytes or fewer return null; any longer one throws, error 13 for 'N',
        // 'P' or space and 98 for every other type.
        if (finCmd.length > 3) { // do single key
            char kType = (char) finCmd[3];
            switch (kType) {
                case 'N': case 'P':  case ' ': throw new IOException("PVXERROR: 13");
                case 'L': case 'F':  case 'C': throw new IOException("PVXERROR: 98");
                default: throw new IOException("PVXERROR: 98");
            } // end switch
        } // end if
        return null;
    } // end of method
} // end of class
