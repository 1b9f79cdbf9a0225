package beldavio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/** A graphic object kept in an ImageVector of a text plane's graphics list. */
public abstract class graphicObj {
    int x, y, width, height;     // top left corner, width and height in pixels
    int type;
    int fillPattern;    // 0 = hollow
    Color fillColor, fillColor2;
    float penWidth;
    int penStyle;
    Color penColor;

    public graphicObj(int x1, int y1, int x2, int y2, int type, int fillPattern,
                      Color fillColor, Color fillColor2, float penWidth,
                      int penStyle, Color penColor) {
        x = Math.min(x1, x2);
        y = Math.min(y1, y2);
        width = Math.abs(x2 - x1);
        height = Math.abs(y2 - y1);
        this.type = type;
        this.fillPattern = fillPattern;
        this.fillColor = fillColor;
        this.fillColor2 = fillColor2;
        this.penWidth = penWidth;
        this.penStyle = penStyle;
        this.penColor = penColor;
    }

    public abstract void drawGraphicObject(Graphics g);

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getFillPattern() { return fillPattern; }
    public Color getFillColor() { return fillColor; }
    public float getPenWidth() { return penWidth; }
    public Color getPenColor() { return penColor; }

    // only image objects hold an image
    public Image getImage() { return null; }
}
