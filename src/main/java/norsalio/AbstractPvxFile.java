/*
 * Contract for a file driven by byte-array commands through open, read, write, keyed access and
 * close, plus its name, path and info block.
 */
package norsalio;

public interface AbstractPvxFile {
    public void open(byte[] finCmd) throws Exception;
    public void close(byte[] finCmd) throws Exception;
    public void write(byte[] finCmd) throws Exception;
    public byte[] read(byte[] finCmd) throws Exception;
    public String getAbsolutePath() throws Exception;
    public String getName() throws Exception;
    public byte[] getFIN() throws Exception;
    public byte[] keyAccess(byte[] finCmd) throws Exception;
} // end of class
