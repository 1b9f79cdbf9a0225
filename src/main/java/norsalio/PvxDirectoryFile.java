package norsalio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

/**
 * Exposes a directory as text, one entry name per read.
 */
public class PvxDirectoryFile extends BasePvxFile implements AbstractPvxFile {
    BufferedReader br;
    String[] dirList;
    String dir;
    public PvxDirectoryFile(File initFile) {
        file = initFile;
    } // end of constructor

    /**
     * The listing is a snapshot taken at open, so later changes are not seen. File.list returns
     * null on an I/O error, and the loop then throws.
     */
    public void open(byte[] finCmd) throws Exception {
        dirList = file.list();
        StringBuffer sbuf = new StringBuffer();
        for (int i = 0;i < dirList.length;i++) {
            sbuf.append(dirList[i]);
            sbuf.append('\n');
        } // end of for
        dir = sbuf.toString();
        br = new BufferedReader (new StringReader(dir));
    } // end of method
    public void close(byte[] finCmd) throws Exception {
        try {
            br.close();
        } finally {
            br = null;
            file = null;
        } // end of try
    } // end of method
    public void write(byte[] finCmd) throws Exception {
        // Writing to a directory is ignored
    } // end of method
    public byte[] read(byte[] finCmd) throws Exception {
        // One directory entry per read
        String entry = br.readLine();
        // The end of the listing is reported as error 2, the same as end of file.
        if (entry == null) throw new IOException("PVXERROR: 2");
        return entry.getBytes("ISO-8859-1");
    } // end of method
    public String getAbsolutePath() throws Exception {
        return file.getAbsolutePath();
    }
    public String getName() throws Exception {
        return file.getName();
    }
    public byte[] keyAccess(byte[] finCmd) throws Exception {
        throw new IOException("PVXERROR: 13");
    }
} // end of class
