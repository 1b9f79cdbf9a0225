/*
 * Shared base for the command-driven file types: subclasses set the file field in their
 * constructors and supply every operation except getFIN, which builds an info block from that
 * file.
 */
package norsalio;

import java.io.File;

import mirilia.JavXUtil;

public abstract class BasePvxFile implements AbstractPvxFile {
    File file;
    /**
     * Returns 64 bytes where bytes 0-3 hold the low 32 bits of the file length and bytes 4-7 the
     * low 32 bits of its last-modified time, both high byte first; a length of 300 gives 0,0,1,44.
     * Must run before close, which sets file to null.
     */
    public byte[] getFIN() throws Exception {
        byte[] finVal = new byte[64];
        JavXUtil.fill(finVal,0,finVal.length,(byte)0);
        long fileSize = file.length();
        finVal[0] = (byte)((fileSize >> 24) & 0x000000FF);
        finVal[1] = (byte)((fileSize >> 16) & 0x000000FF);
        finVal[2] = (byte)((fileSize >> 8) & 0x000000FF);
        finVal[3] = (byte)(fileSize & 0x000000FF);
        long lastModified = file.lastModified();
        finVal[4] = (byte)((lastModified >> 24) & 0x000000FF);
        finVal[5] = (byte)((lastModified >> 16) & 0x000000FF);
        finVal[6] = (byte)((lastModified >> 8) & 0x000000FF);
        finVal[7] = (byte)(lastModified & 0x000000FF);
        return finVal;
    } // end of method
    public abstract void open(byte[] finCmd) throws Exception;
    public abstract void close(byte[] finCmd) throws Exception;
    public abstract void write(byte[] finCmd) throws Exception;
    public abstract byte[] read(byte[] finCmd) throws Exception;
    public abstract byte[] keyAccess(byte[] finCmd) throws Exception;
    public abstract String getAbsolutePath() throws Exception;
    public abstract String getName() throws Exception;
} // end of class
