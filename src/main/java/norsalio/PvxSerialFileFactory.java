/*
 * Builds the file object for an open command: bytes 1-2 give a record size, bytes 3-4 a name
 * length, and the ISO-8859-1 name starts at byte 5.
 */
package norsalio;

import java.io.File;

import mirilia.JavXUtil;

public class PvxSerialFileFactory implements AbstractPvxFileFactory {
    public PvxSerialFileFactory() {}
    public AbstractPvxFile makeFile(byte[] finCmd) throws Exception {
        int isz = JavXUtil.byteToInt(finCmd[1],finCmd[2]);
        int nameLen = JavXUtil.byteTo_UInt(finCmd[3],finCmd[4]);
        String fileName = new String(finCmd,5,nameLen,"ISO-8859-1");
        File file = new File(fileName);
        AbstractPvxFile retFile = null;
        // Returns null for a missing file or one neither readable nor writable; a directory gets a
        // directory reader, and a record size of zero picks the text type.
        if (!file.exists()) return null;
        if (file.isDirectory()) retFile = new PvxDirectoryFile(file);
        else { // normal file processing below here
            if (!file.canRead() && !file.canWrite()) return null;
            if (isz != 0) retFile = new PvxBinaryFile(file,isz);
            else retFile = new PvxTextFile(file);
        } // end if
        return retFile;
    } // end of method
} // end of class
