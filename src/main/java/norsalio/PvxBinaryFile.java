/*
 * Reads and writes fixed-size records through a RandomAccessFile, where a record number times the
 * record size isz gives the byte offset. open picks the access mode from the first command byte,
 * read and write parse an optional timing block and an optional record-number block starting at
 * command byte 2, and close releases the handle. Reads and writes share one isz-byte buffer.
 */
package norsalio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import mirilia.JavXUtil;

public class PvxBinaryFile extends BasePvxFile implements AbstractPvxFile {
    /**
     * Record size in bytes; write emits exactly this many bytes per call unless it is 1.
     */
    int isz;
    /**
     * First byte of the open command; 'I' makes write refuse with error 13.
     */
    int opt;
    /**
     * Record buffer shared by write and read; read may return this same array, so its content
     * changes on the next call.
     */
    byte[] bbuf;
    RandomAccessFile raf;
    public PvxBinaryFile(File initFile,int init_isz) {
        file = initFile;
        isz = init_isz;
        bbuf = new byte[isz];
    } // end of constructor
    public void open(byte[] finCmd) throws Exception {
        // 'I' opens read-only; any other option opens read-write, creating the file if absent, and
        // 'P' also truncates it to zero length.
        opt = finCmd[0];
        String mode;
        if (opt == 'I') mode = "r";
        else mode = "rw";
        raf = new RandomAccessFile(file,mode);
        if (opt == 'P') raf.setLength(0);
        raf.seek(0);
    } // end of method
    public void close(byte[] finCmd) throws Exception {
        // A close failure is held so the fields are still cleared in finally before it is
        // rethrown.
        IOException excep = null;
        try {
            if (raf != null) raf.close();
        } catch (IOException ioe) {
            excep = ioe;
        } finally {
            raf = null;
            file = null;
            if (excep != null) throw excep;
        }
    } // end of method
    public void write(byte[] finCmd) throws Exception {
        if (opt == 'I') {
            throw new IOException("PVXERROR: 13");
        } // end if
        int dtaLen = 0;
        int siz = -1;
        int tim = -1;
        int dataIndx = 2;
        // An optional '*' marker is followed by two four-byte values, which write reads past.
        if (finCmd[dataIndx] == '*' ) {
            dataIndx++;
            tim = JavXUtil.fourBytesToInt(finCmd[dataIndx++],finCmd[dataIndx++],
            finCmd[dataIndx++],finCmd[dataIndx++]);
            tim = tim / 100;
            siz = JavXUtil.fourBytesToInt(finCmd[dataIndx++],finCmd[dataIndx++],
            finCmd[dataIndx++],finCmd[dataIndx++]);
        } // end if
        // An 'I' block is the marker, one more byte, a two-byte value and a four-byte record
        // number; record 3 with isz 128 seeks to byte 384, and the int product can overflow for
        // very large numbers. Without the block the same eight bytes are skipped and writing
        // continues at the current position.
        if (finCmd[dataIndx] == 'I' ) {
            dataIndx++;
            dataIndx++;
            int pad = JavXUtil.byteToInt(finCmd[dataIndx++],finCmd[dataIndx++]);
            int indx = JavXUtil.fourBytesToInt(finCmd[dataIndx++],finCmd[dataIndx++],
            finCmd[dataIndx++],finCmd[dataIndx++]);
            int fPointer = indx * isz;
            raf.seek(fPointer);
        } else dataIndx += 8;
        // A two-byte data length precedes the data itself.
        dtaLen = JavXUtil.byteToInt(finCmd[dataIndx++],finCmd[dataIndx++]);
        // With isz 1 the data is written as is; otherwise it is zero-padded to a full record, so
        // 10 bytes become a 128-byte record when isz is 128, and a length over isz makes arraycopy
        // throw.
        if (isz == 1) {
            byte[] raw = new byte[dtaLen];
            System.arraycopy(finCmd,dataIndx,raw,0,dtaLen);
            raf.write(raw);
        } else {
            JavXUtil.fill(bbuf,0,bbuf.length,(byte)0);
            System.arraycopy(finCmd,dataIndx,bbuf,0,dtaLen);
            raf.write(bbuf);
        } // end if
    } // end of method
    public byte[] read(byte[] finCmd) throws Exception {
        int siz = -1;
        int indx = -1;
        int tim = -1;
        byte[] rBuf;
        int lenRed;
        int dataIndx = 2;
        // Key reads are refused on a record file.
        if (finCmd[dataIndx] == 'K') {
            throw new IOException("PVXERROR: 13");
        } // end if
        if (finCmd[dataIndx] == '*' ) {
            dataIndx++;
            tim = JavXUtil.fourBytesToInt(finCmd[dataIndx++],finCmd[dataIndx++],
            finCmd[dataIndx++],finCmd[dataIndx++]);
            tim = tim / 100;
            siz = JavXUtil.fourBytesToInt(finCmd[dataIndx++],finCmd[dataIndx++],
            finCmd[dataIndx++],finCmd[dataIndx++]);
        } // end if
        // An offset equal to the file length passes this check, then reads nothing and fails below
        // with the same error.
        if (finCmd[dataIndx] == 'I' ) {
            dataIndx++;
            dataIndx++;
            int pad = JavXUtil.byteToInt(finCmd[dataIndx++],finCmd[dataIndx++]);
            indx = JavXUtil.fourBytesToInt(finCmd[dataIndx++],finCmd[dataIndx++],
            finCmd[dataIndx++],finCmd[dataIndx++]);
            int fPointer = indx * isz;
            if (fPointer > raf.length()) {
                throw new IOException("PVXERROR: 2");
            } // end if
            raf.seek(fPointer);
        } // end if
        // A missing or non-positive size reads one record; a larger size gets a fresh array,
        // otherwise the shared buffer is used, so the result is never shorter than isz and any
        // unread tail stays zero.
        if (siz < 1) siz = bbuf.length;
        if (siz > bbuf.length) {
            rBuf = new byte[siz];
        } else {
            rBuf = bbuf;
        } // end if
        JavXUtil.fill(rBuf,0,rBuf.length,(byte)0);
        // read may return fewer than siz bytes; only end of file is reported as an error.
        lenRed = raf.read(rBuf,0,siz);
        if (lenRed == -1) {
            throw new IOException("PVXERROR: 2");
        } // end if
        return rBuf;
    } // end of method
    public String getAbsolutePath() throws Exception {
        return file.getAbsolutePath();
    }
    public String getName() throws Exception {
        return file.getName();
    }
    public byte[] keyAccess(byte[] finCmd) throws Exception {
        // Commands of three bytes or fewer return null; longer ones always throw, with error 13
        // for the listed key types and 98 for any other.
        if (finCmd.length > 3) {
            char kType = (char) finCmd[3];
            switch (kType) {
                case 'Y' : case 'N': case 'C': case 'P': case 'F': case 'L':
                    throw new IOException("PVXERROR: 13");
                default: throw new IOException("PVXERROR: 98");
            } // end switch
        } // end if
        return null;
    } // end of method
} // end of class
