/*
 * Holds one picture on the board, the word paired with it, and the grid slot it occupies. The
 * constructor records the cell and image sizes and then calls placeAt, which stores the resting
 * anchor and rebuilds the hit-test rectangle for that cell. During a drag the caller moves x and y
 * directly; draw centres the image in the cell at the current x and y, and snapBack returns them
 * to the anchor. toString uses the two labels decoded once by the static block.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

//======================
public class ImageTile
//======================
{
    /**
     * Kept encoded in source; the static block replaces this and the next label with their decoded
     * text before any toString call can use them.
     */
    private static String wordLabel = "\ue04e\ue015\ue00d\ue010\ue006\ue05f"; // ,word=
    private static String indexLabel = "\ue04e\ue00b\ue00c\ue006\ue007\ue01a\ue05f"; // ,index=

    protected Image image;
    protected Rectangle bounds;

    private String word;
    private int index;
    private Point anchor;
    /**
     * x and y are the live top-left corner, moved freely while dragging; drawX and drawY are
     * recomputed by each draw call and read by the caller to place its selection box.
     */
    protected int x, y, drawX, drawY, imageWidth, imageHeight;
    private int cellWidth, cellHeight;
    

    static
    {
        wordLabel = decodeString(wordLabel);
        indexLabel = decodeString(indexLabel);
    }


    //===========================
    public ImageTile(Image image, int x, int y, int imageWidth, int imageHeight,
        int cellWidth, int cellHeight, String word, int index)
    //===========================
    {
        this.image = image;
        this.word = word;
        this.x = x;
        this.y = y;

        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;

        this.drawX = x;
        this.drawY = y;

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        // setIndex ignores negative values, so a negative index leaves the field at its default of
        // 0.
        setIndex(index);

        placeAt(new Point(x, y));
    }

    //=====================
    public void placeAt(Point location)
    //=====================
    {
        setAnchor(location);
        // Bounds follow the anchor, not the live x and y, so hit tests keep using the resting slot
        // while the tile is dragged elsewhere; placeAt does not move x and y, so the tile keeps
        // drawing at its old spot until snapBack.
        bounds = new Rectangle(location.x, location.y, cellWidth, cellHeight);
    }

    //=====================
    public boolean contains(int x, int y)
    //=====================
    {
        return bounds.contains(x, y);
    }

    //=================
    public void snapBack()
    //=================
    {
        x = anchor.x;
        y = anchor.y;
    }

    //=================
    public void setAnchor(Point anchor)
    //=================
    {
        this.anchor = anchor;
    }

    //=================
    public Point getAnchor()
    //=================
    {
        return anchor;
    }

    //=================
    public int getIndex()
    //=================
    {
        return index;
    }

    //=================
    public void setIndex(int index)
    //=================
    {
        // Negative indexes are dropped silently; this keeps the stored index usable as an array
        // position by callers.
        if (index >= 0)
		{
            this.index = index;
		}
    }

    //=================
    public String getWord()
    //=================
    {
        return word;
    }


    //==========================
    public String toString()
    //==========================
    {
        // Rectangle.toString begins with the 18-character class name java.awt.Rectangle, so
        // substring(18) keeps only the bracketed coordinates after this class's own name.
        return new StringBuffer(getClass().getName()).
        append(bounds.toString().substring(18)).append(wordLabel).
        append(word).append(indexLabel).append(index).toString();
    }

    //===============================
    public void draw(Graphics g)
    //===============================
    {
        // Centres the image in the cell: with cellWidth 100 and imageWidth 60, drawX is x + 20; an
        // image wider than its cell gets a negative offset and overhangs both sides.
        drawX = x + (cellWidth - imageWidth) / 2;
        drawY = y + (cellHeight - imageHeight) / 2;
        g.drawImage(image, drawX, drawY, null);
    }
    
    //============================================
	private static String decodeString(String key)
	//============================================
	{
	    int limit = key.length();
	    char[] ch = new char[limit];
	    
	    for (int i=0; i < limit; i++)
		{
			// Each character is XORed with a fixed mask and cast back to char, which keeps only
			// the low 16 bits, so the output has exactly one character per input character.
			ch[i] = (char) (key.charAt(i) ^ 0xfffee062);
		}
		
	    return new String(ch);
	}
}
