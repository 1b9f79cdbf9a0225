/*
 * Links a text plane view and model; Obj and Mse read cell sizes and frames through it.
 */
package beldavio;

public interface PvxCanvas{
    public TextPlaneView getTextPlaneView();

    public TextPlaneModel getTextPlaneModel();
    public MseI createMSE();
    public void setToNull();

}
