package norsalio;

public interface AbstractPvxFileFactory {
    /**
     * Builds a handler from the raw command bytes, or returns null.
     */
    public AbstractPvxFile makeFile(byte[] finCmd) throws Exception;
} // end of class
