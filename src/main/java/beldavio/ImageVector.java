package beldavio;

import java.awt.Color;
import java.util.Vector;

/**
 * This class represents the Image vector that contains all the images and
 * fonting options for a single page.
 * The font options and other settings like rotation are kept in fontObj
 * (see class PvxFont).
 */
public class ImageVector extends Vector  {

    /** The name of the image Vector. Used solely to ID the Vector.*/
    public String name;
    /** Enabled switch for the Vector*/
    public boolean enabled;
    /**
     * The hollow or fill option of the Graphic object.
     */
    public int fillPattern;
    /**
     * The line width of the Graphic object.
     */
    public float penWidth;
    /**
     * The pen style, solid or dotted, of the Graphic object.
     */
    public int penStyle;
    /**
     * The pen color of the Graphic object.
     */
    public Color pnColor;
    /**
     * The primary fill color of the Graphic object.
     */
    public Color flColor;
    /**
     * The secondary fill color of the Graphic object. If the option of an
     * object is "hollow" then this fill color will be the same as the page's fill
     * color. if it is "fill", then it will be the primary fill color of the
     * object.
     */
    public Color flColor2;
    /** The fonting options of the vector. Used by the page
    image and Graphic object.*/
    public PvxFont fontObj = new PvxFont();
    /**
     * Control font options build up here as "<c>" tokens, one per setControlFntOpt call, until
     * resetFont swaps in a fresh buffer.
     */
    public StringBuffer controlfntOpts = new StringBuffer();

    /**
     * Creates an unnamed image Vector.
     */
    public ImageVector() {
    }

    /** constructs an image Vector with a name */
    public ImageVector (String nam){
        // Only this constructor sets enabled and the pen and fill defaults. LinkedList.find calls
        // equals on this name, so a vector stored in a LinkedList needs a non-null name.
        name=nam;
        enabled = true;
        fillPattern = 1;
        penStyle = 1;
        penWidth = 1.0f;
    }

    public String getVectorName(){
        return name;
    }

    public String getFntOpt(){
      return fontObj.fntOpt;
    }
    public int getJust(){
       return fontObj.justifi;
    }
    public void setJust(int just){
       fontObj.justifi=just;
    }

    public float getRotation(){
        return fontObj.rotation;
    }

    public void setRotation(float rote){
        fontObj.rotation=rote;
    }

    public String getFntSpecs(){
        return fontObj.fntSpecs;
    }

    public boolean getAmp(){
        return fontObj.imAmpl;
    }

    public void setAmp(boolean amp){
        fontObj.imAmpl=amp;
    }

    public void setFntSpecs(String fnt){
        fontObj.fntSpecs=fnt;
    }

    /**
     * Each call appends one option in angle brackets, so 'B' then 'I' gives "<B><I>". Duplicates
     * are kept.
     */
    public void setControlFntOpt(char fnt){
        controlfntOpts.append("<"+fnt+">");
    }

    public String getControlFntOpt(){
        return controlfntOpts.toString();
    }

    /**
     * The option is stored upper-cased, so 'b' and 'B' both append "B". Repeated calls repeat the
     * letter.
     */
    public void setFntOpt(char fnt){
        fontObj.fntOpt += (("" + fnt).toUpperCase());
    }
     //The argument is not used.
    public String getFntOpt(char fnt){
      return fontObj.fntOpt;
    }

    public boolean getEnabled(){
      return enabled;
    }

    public void setEnabled(boolean torf){
      enabled=torf;
    }

    public boolean getWrap(){
      return fontObj.wrapFontedTxt;
    }

    public void setWrap(boolean wrap){
      fontObj.wrapFontedTxt=wrap;
    }

    public Color getPenColor(){
        return pnColor;
    }

    public void setPenColor(Color colr){
        pnColor=colr;
    }

    public void setFillColors(Color colr,Color colr2){
        flColor=colr;
        flColor2=colr2;
    }

    public Color getFillColor(){
        return flColor;
    }

    public Color getFillColor2(){
        return flColor2;
    }

    /**
     * The font settings are cleared in place, so fontObj stays the same object. The control
     * options get a new buffer.
     */
    public void resetFont(){
        fontObj.reset();
        controlfntOpts=new StringBuffer();
    }
}
