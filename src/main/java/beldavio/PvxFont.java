package beldavio;

/** This class is used in tandem with the ImageVector class.
 *  -- see the description in that class.
 */
public class PvxFont {

  public int justifi = 0;
  public String fntOpt;
  public String fntSpecs;
  public boolean imAmpl;
  public boolean wrapFontedTxt;
  public float rotation;

  /**
   * Only fntOpt gets an empty string here, so ImageVector.setFntOpt can append to it. fntSpecs
   * stays null until set or reset.
   */
  public PvxFont() {
     fntOpt = "";
  }

  public PvxFont(int just, boolean amp, String fntSpecs, String fntOp, boolean wrap,
  float rotation){
      imAmpl = amp;
      this.fntSpecs = fntSpecs;
      justifi = just;
      fntOpt = fntOp;
      wrapFontedTxt=wrap;
      this.rotation=rotation;
  }

  /**
   * Leaves fntSpecs and fntOpt as empty strings, not null.
   */
  public void reset(){
      imAmpl=false;
      fntSpecs="";
      justifi=0;
      fntOpt="";
      wrapFontedTxt=false;
      rotation=0;
  }
}
