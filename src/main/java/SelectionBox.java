/*
 * Draws a selection outline: a black frame through AppletHelper.drawRectFrame, then white
 * three-pixel dashes every six pixels along all four edges of the bounds, which moveTo repositions
 * without resizing.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class SelectionBox {

    private Rectangle bounds;

    public SelectionBox(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }

    public SelectionBox(Rectangle r) {
        // Takes the four values, so later changes to r do not move the box.
        this(r.x, r.y, r.width, r.height);
    }

    public void moveTo(int x, int y) {
        bounds.x = x;
        bounds.y = y;
    }

    public void paint(Graphics g) {
        g.setColor(Color.black);
        AppletHelper.drawRectFrame(bounds, g);
        g.setColor(Color.white);
        drawHorizontalDashes(bounds.x, bounds.y, bounds.width, g);
        drawHorizontalDashes(bounds.x, bounds.y + bounds.height, bounds.width, g);
        drawVerticalDashes(bounds.x, bounds.y, bounds.height, g);
        drawVerticalDashes(bounds.x + bounds.width, bounds.y, bounds.height, g);
    }

    private void drawVerticalDashes(int x, int startY, int length, Graphics g) {
        for (int i = 0; i < length; i += 6) {
            g.drawLine(x, startY, x, startY + 2);
            startY += 6;
        }
    }

    private void drawHorizontalDashes(int startX, int y, int length, Graphics g) {
        // A length of 20 draws dashes at offsets 0, 6, 12 and 18, the last ending at the far edge;
        // a length of 0 or less draws none.
        for (int i = 0; i < length; i += 6) {
            g.drawLine(startX, y, startX + 2, y);
            startX += 6;
        }
    }
}
