/*
 * Holds a property list string and its separator string through getters and setters.
 */
package beldavio;

public interface PropertyListHelper {
    public String getPropList();

    public void setPropList(String val);

    public String getPropSep();

    public void setPropSep(String val);
}
