/*
 * Draws a rectangle with sharp or rounded corners, using the fill and pen settings kept by
 * graphicObj.
 */
package beldavio;

public class GRectangle extends graphicObj {

    int rRadius;

    public GRectangle(int x1, int y1, int x2, int y2,
                         int type, int fillPattern,java.awt.Color fillColor,
                         java.awt.Color fillColor2, float penWidth,
                         int penStyle,java.awt.Color penColor, int radius ) {
        super( x1,  y1,  x2,  y2, type,
                fillPattern,  fillColor, fillColor2,
                penWidth, penStyle, penColor);
            rRadius = radius;
    }

    /**
     * The fill is painted before the outline so the border stays on top. The fill is drawn only
     * for a non-zero fill pattern, and the outline only for a positive pen width. A positive
     * radius switches both to rounded corners, using it as both arc width and arc height.
     */
    public void drawGraphicObject(java.awt.Graphics g) {
        int fillPattern = getFillPattern();
        if (fillPattern != 0) {
            g.setColor(getFillColor());
            if (rRadius > 0){
                g.fillRoundRect(getX(),getY(),getWidth(), getHeight(), rRadius,rRadius);
            }else {
            g.fillRect(getX(),getY(),getWidth(),getHeight());
            }
        }
        if(getPenWidth() > 0) {
            g.setColor(getPenColor());
            if (rRadius > 0){
                g.drawRoundRect(getX(),getY(),getWidth(),getHeight(),rRadius,rRadius);
            }else {
            g.drawRect(getX(),getY(),getWidth(),getHeight());
            }
        }
    };
}
