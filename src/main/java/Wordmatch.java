/*
 * Runs a picture-to-word matching game as an applet. init reads the text source, sounds and a few
 * colors; the first update shows a loading screen and calls prepareBoard, which reads grid
 * parameters, loads images and words, sizes the cells and calls resetGame to shuffle them. Once
 * ready, update paints the board, tiles, words and message into an offscreen image and copies it
 * to the screen in one draw. Press, drag and release move a single tile, swap it with the tile
 * under the pointer, mark slots whose tile word equals the word shown there, and play a sound.
 * When every slot is matched, a thread blinks the matched words until a click in the message strip
 * starts a new round.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

//================================
public class Wordmatch extends Applet implements Runnable
//================================
{
    /**
     * Parameter names and messages stay encoded in source; the static block below replaces every
     * one with its decoded text before init runs.
     */
    private static String sourceParamKey = "\u447b\u4473\u4465\u4465\u4477\u4471\u4473\u4465"; // messages
    private static String defaultSource = "\u447b\u4473\u4465\u4465\u4477\u4471\u4473\u4465\u4438\u4462\u446e\u4462"; // messages.txt

    private static String matchSoundKey = "\u447b\u4477\u4462\u4475\u447e\u4465\u4479\u4463\u4478\u4472"; // matchsound
    private static String mismatchSoundKey = "\u447b\u447f\u4465\u447b\u4477\u4462\u4475\u447e\u4465\u4479\u4463\u4478\u4472"; // mismatchsound
    private static String winSoundKey = "\u4461\u447f\u4478\u4465\u4479\u4463\u4478\u4472"; // winsound
    private static String loopSoundKey = "\u447a\u4479\u4479\u4466\u4465\u4479\u4463\u4478\u4472"; // loopsound

    private static String gridColorKey = "\u4471\u4464\u447f\u4472\u4475\u4479\u447a\u4479\u4464"; // gridcolor
    private static String backgroundColorKey = "\u4474\u4471\u4475\u4479\u447a\u4479\u4464"; // bgcolor
    private static String textColorKey = "\u4462\u4473\u446e\u4462\u4475\u4479\u447a\u4479\u4464"; // textcolor
    private static String fontName = "\u4445\u4477\u4478\u4465\u4445\u4473\u4464\u447f\u4470"; // SansSerif
    private static String errorFlagKey = "\u4461\u4479\u4464\u4472\u447b\u4477\u4462\u4475\u447e"; // wordmatch
    private static String wordColorKey = "\u4461\u4479\u4464\u4472\u4475\u4479\u447a\u4479\u4464"; // wordcolor
    private static String rowsKey = "\u4464\u4479\u4461\u4465"; // rows
    private static String columnsKey = "\u4475\u4479\u447a\u4463\u447b\u4478\u4465"; // columns
    private static String fontSizeKey = "\u4470\u4479\u4478\u4462\u4465\u447f\u446c\u4473"; // fontsize
    private static String fontStyleKey = "\u4470\u4479\u4478\u4462\u4465\u4462\u446f\u447a\u4473"; // fontstyle
    private static String blinkColorKey = "\u4474\u447a\u447f\u4478\u447d\u4475\u4479\u447a\u4479\u4464"; // blinkcolor
    private static String messageColorKey = "\u447b\u4473\u4465\u4465\u4477\u4471\u4473\u4475\u4479\u447a\u4479\u4464"; // messagecolor
    private static String panelColorKey = "\u4466\u4477\u4478\u4473\u447a\u4475\u4479\u447a\u4479\u4464"; // panelcolor
    private static String imagesKey = "\u447f\u447b\u4477\u4471\u4473"; // image

    private static String imageCountError = "\u4478\u4463\u447b\u4474\u4473\u4464\u4436\u4479\u4470\u4436\u447f\u447b\u4477\u4471\u4473\u4465\u4436\u447b\u4463\u4465\u4462\u4436\u4473\u4467\u4463\u4477\u447a\u4436\u4464\u4479\u4461\u4465\u4436\u446e\u4436\u4475\u4479\u447a\u4463\u447b\u4478\u4465"; // number of images must equal rows x columns
    private static String wordKeyPrefix = "\u4461\u4479\u4464\u4472"; // word
    private static String wordCountError = "\u4478\u4463\u447b\u4474\u4473\u4464\u4436\u4479\u4470\u4436\u4461\u4479\u4464\u4472\u4465\u4436\u447b\u4463\u4465\u4462\u4436\u4473\u4467\u4463\u4477\u447a\u4436\u4478\u4463\u447b\u4474\u4473\u4464\u4436\u4479\u4470\u4436\u447f\u447b\u4477\u4471\u4473\u4465"; // number of words must equal number of images
    private static String statusKey = "\u4465\u4479\u447a\u4460\u4473\u4472"; // solved

    Image offscreenImage;
    Graphics offscreenGraphics;
    Dimension size;
    FontMetrics fontMetrics;
    Thread gameThread;
    
    Rectangle messageBounds;

    Color backgroundColor, gridColor, textColor, highlightColor, blinkColor, messageColor, panelColor;

    /**
     * Stays false until prepareBoard succeeds; while false, each update draws the loading screen
     * and tries preparation again.
     */
    boolean ready;//for secondary screen wait

    /**
     * matched[i] becomes true once slot i holds the tile whose word equals words[i]; solved is set
     * when all slots match and enables the restart click.
     */
    boolean matched[], solved;

    Image images[];
    ImageTile tiles[];

    String words[], message, caption;

    /**
     * Maps each Image object to its word; it is filled before the first shuffle so the pairing
     * survives any later reordering of images.
     */
    Hashtable imageWords;

    /**
     * dragFrom is the slot index of the tile being dragged and hiddenIndex its position in tiles;
     * both are -1 when no drag is active.
     */
    int columns, rows, cellHeight, cellWidth, rowGap, bottomMargin, boardHeight, 
    dragOffsetX, dragOffsetY, dragFrom = -1, hiddenIndex = -1, fontStyle, fontSize = 12;
    
    ImageTile dragTile;
    AudioClip matchSound, mismatchSound, winSound, backgroundMusic;

    PropertyLoader texts;
    AppletHelper util;
    BoundedRandom random;
    SelectionBox dragGhost;


    static
    {
        sourceParamKey = decodeString(sourceParamKey);
        defaultSource = decodeString(defaultSource);
        matchSoundKey = decodeString(matchSoundKey);
        mismatchSoundKey = decodeString(mismatchSoundKey);
        winSoundKey = decodeString(winSoundKey);
        loopSoundKey = decodeString(loopSoundKey);
        gridColorKey = decodeString(gridColorKey);
        backgroundColorKey = decodeString(backgroundColorKey);
        textColorKey = decodeString(textColorKey);
        fontName = decodeString(fontName);
        errorFlagKey = decodeString(errorFlagKey);
        wordColorKey = decodeString(wordColorKey);
        rowsKey = decodeString(rowsKey);
        columnsKey = decodeString(columnsKey);
        fontSizeKey = decodeString(fontSizeKey);
        fontStyleKey = decodeString(fontStyleKey);
        blinkColorKey = decodeString(blinkColorKey);
        messageColorKey = decodeString(messageColorKey);
        panelColorKey = decodeString(panelColorKey);
        imagesKey = decodeString(imagesKey);
        imageCountError = decodeString(imageCountError);
        wordKeyPrefix = decodeString(wordKeyPrefix);
        wordCountError = decodeString(wordCountError);
        statusKey = decodeString(statusKey);
    }

    //===============
    public void init()
    //===============
    {
        // The name of the text source may come from a parameter; without one, the fixed default
        // name is used.
        String source = getParameter(sourceParamKey);

        if (source == null)
        {
            source = defaultSource;
        }

        texts = new PropertyLoader(getCodeBase(), source);
        util = new AppletHelper(this, texts);

        matchSound = util.loadAudio(matchSoundKey);
        mismatchSound = util.loadAudio(mismatchSoundKey);
        winSound = util.loadAudio(winSoundKey);

        // Background music is loaded and looped only when the helper reports Windows.
        if (util.isWindows())
        {
            backgroundMusic = util.loadAudio(loopSoundKey);
            backgroundMusic.loop();
        }

        size = getSize();

        gridColor = util.getColorOrDefault(gridColorKey, new Color(128));
        backgroundColor = util.getColorOrDefault(backgroundColorKey, Color.white);
        textColor = util.getColorOrDefault(textColorKey, Color.white);

        setBackground(backgroundColor);

        // This bold font serves the loading screen only; prepareBoard later installs the
        // configured font on the offscreen graphics.
        setFont(new Font(fontName, Font.BOLD, 12));
        fontMetrics = getFontMetrics(getFont());
    }


    //==================
    private boolean prepareBoard()
    //==================
    {
        // When the helper sees a protocol prefix but the host check fails, verbose mode is
        // switched on and preparation stops, so drawLoadingScreen shows AppletHelper.stamp instead
        // of the failure text.
        if (util.hasProtocolPrefix() && ! util.hostMatches(errorFlagKey))
        {
            util.setVerbose(true);
            return false;
        }

        // Short-circuit order matters: loadWords runs only after readParams has set rows and
        // columns, which it needs for its image count check.
        if (readParams() && loadWords())
        {
            setBackground(backgroundColor);

            offscreenImage = createImage(size.width, size.height);
            offscreenGraphics = offscreenImage.getGraphics();
            offscreenGraphics.setFont(new Font(fontName, fontStyle, fontSize));

            fontMetrics = getFontMetrics(offscreenGraphics.getFont());
            // Cell sizes come from the chosen font: cellHeight is line height plus 4 and cellWidth
            // is the truncated share of the width, for example 400 / 3 = 133.
            cellHeight = fontMetrics.getHeight() + 4;
            cellWidth = size.width / columns;
            // The margin absorbs the remainder so rowGap divides evenly: height 300, rows 3 and
            // cellHeight 20 give bottomMargin 20 + 220 % 3 = 21, rowGap (300 - 21 - 60) / 3 = 73,
            // and boardHeight 3 * 93 = 279.
            bottomMargin = 20 + (size.height - 20 - (rows * cellHeight)) % rows;
            rowGap = (size.height - bottomMargin - (rows * cellHeight)) / rows;
            boardHeight = rows * (rowGap + cellHeight);
            random = new BoundedRandom();

            imageWords = new Hashtable();

            // Pairs images and words by parameter order, before resetGame shuffles either array.
            for (int i=0; i < images.length; i++)
            {
                imageWords.put(images[i], words[i]);
            }

            // The strip below the board holds the message, and a click inside it restarts the game
            // after a solve.
            messageBounds = new Rectangle(0, size.height-bottomMargin, size.width, bottomMargin);
            resetGame();

            textColor = util.getColorOrDefault(wordColorKey, Color.white);
            // Mouse events are enabled only after resetGame has built tiles, so the handlers never
            // run before tiles and matched exist.
            enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

            if (util.hasFailed())
			{
				return false;
			}

            return true;
        }

        return false;
    }

    //====================
    public void layoutTiles()
    //====================
    {
        // Creates one tile per image in row-major order, so the tile built at step n starts in
        // slot n, at column n % columns and row n / columns.
        tiles = new ImageTile[images.length];

        int startX = 0, startY = 0, imageHeight = 0, imageWidth = 0, counter = 0;

        for (int i=0; i < rows; i++)
        {
            for (int j=0; j < columns; j++)
            {
                // Each row after the first resets x to the left edge and moves y down by one row
                // band.
                if ((counter > 0) && (j == 0))
                {
                    startX = 0;
                    startY += rowGap + cellHeight;
                }

                imageWidth = images[counter].getWidth(this);
                imageHeight = images[counter].getHeight(this);

                // The tile's word comes from imageWords, keeping it tied to its image after images
                // was shuffled.
                tiles[counter] = new ImageTile(images[counter], startX, startY,
                    imageWidth, imageHeight, cellWidth, rowGap, (String) imageWords.get(images[counter]), counter);
                startX += cellWidth;
                counter++;
            }
        }
    }


    //=============
    private void resetGame()
    //=============
    {
        message = null;

        // Order matters: layoutTiles must see the shuffled images, and shuffleWords needs the new
        // tiles because hasWordInPlace compares against their words.
        shuffleImages();
        layoutTiles();
        shuffleWords();

        // A fresh array clears all matches, and blinkColor restarts from the highlight color.
        matched = new boolean[images.length];
        blinkColor = highlightColor;
    }


    //==========
    public void run()
    //==========
    {
        // Runs until stopped; every 500 ms it toggles blinkColor between gridColor and
        // highlightColor and repaints, which makes the matched words drawn by drawWords flash.
        // Interrupts are ignored.
        while (true)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e) { }

            if (blinkColor.equals(gridColor))
            {
                blinkColor = highlightColor;
            }
            else
            {
                blinkColor = gridColor;
            }

            repaint();
        }
    }


    //===========
    public void stop()
    //===========
    {
        if (gameThread != null)
        {
            if (gameThread.isAlive())
            {
                gameThread.stop();
            }
        }

        gameThread = null;
    }



    //==================
    private boolean isAllMatched()
    //==================
    {
        for (int i=0; i < images.length; i++)
        {
            if (matched[i] == false)
                return false;
        }

        return true;
    }

    //==================
    private boolean readParams()
    //==================
    {
        // rows and columns are required, and a missing value is recorded as a failure in the
        // helper; the other settings fall back to defaults.
        rows = util.requireInt(rowsKey);
        columns = util.requireInt(columnsKey);
        fontSize = util.getIntOrDefault(fontSizeKey, 12);
        fontStyle = util.getFontStyleParam(fontStyleKey, Font.PLAIN);
        highlightColor = util.getColorOrDefault(blinkColorKey, Color.green);
        // messageColor defaults to the gridColor that init already set, and panelColor defaults to
        // backgroundColor.
        messageColor = util.getColorOrDefault(messageColorKey, gridColor);
        panelColor = util.getColorOrDefault(panelColorKey, backgroundColor);

        // The result reflects the helper's failure state, which can include failures recorded
        // before this call.
        if (util.hasFailed())
		{
            return false;
		}
		else
		{
                return true;
		}
    }

    //==================
    private boolean loadWords()
    //==================
    {
        images = util.loadImages(imagesKey, 0);

        if (images != null)
        {
            // The image count must fill the grid exactly, for example 6 images for 2 rows and 3
            // columns.
            if (images.length != (rows * columns))
            {
                return util.reportError(imageCountError);
            }

            Vector list = new Vector();
            String word = null;
            int index = 1;

            // Reads the word parameters with suffixes 1, 2, 3 and onward, and stops at the first
            // missing one, so a gap in the numbering ends the list.
            while (true)
            {
                word = util.getParamOrDefault(new StringBuffer(wordKeyPrefix).append(index).toString(), null);

                if (word == null)
				{
					break;
				}

                list.addElement(word);
                index++;
            }

            // The array is sized before the count check, but it is filled only after the check
            // passes.
            words = new String[list.size()];

            if (words.length != images.length)
            {
                return util.reportError(wordCountError);
            }

            list.copyInto(words);
        }

        // When images is null, no words are read and the result depends on the helper's failure
        // state alone.
        if (util.hasFailed())
		{
            return false;
		}
		else
		{
                return true;
		}
    }

    //============
    private void drawWords()
    //============
    {
        for (int i=0; i < images.length; i++)
        {
            // Matched slots take the current blink color, so they flash while the win thread runs.
            if (matched[i] == true)
            {
                offscreenGraphics.setColor(blinkColor);
            }
            else
            {
                offscreenGraphics.setColor(textColor);
            }

            // Word i is drawn in the text band of slot i, which is also where the tile of slot i
            // rests.
            offscreenGraphics.drawString(words[i], cellX(i), cellY(i));
        }
    }

    //============
    private void drawBoard()
    //============
    {
        // The panel fill covers only the board height, and gridColor then serves for the outline,
        // the column lines and the text bands.
        offscreenGraphics.setColor(panelColor);
        offscreenGraphics.fillRect(0, 0, size.width, boardHeight);
        offscreenGraphics.setColor(gridColor);

        AppletHelper.drawRectOutline(0, 0, size.width-1, size.height-(bottomMargin+1), offscreenGraphics);

        for (int i=1; i < columns; i++)
        {
            offscreenGraphics.drawLine(i * cellWidth, 0,
                i * cellWidth, size.height-(bottomMargin+1));
        }

        int lineY = 0;

        // Each row is a gap of rowGap followed by a filled text band of cellHeight: with rowGap 73
        // and cellHeight 20 the bands span y 73 to 93, 166 to 186, and 259 to 279.
        for (int i=0; i < rows; i++)
        {
            lineY += rowGap;
            offscreenGraphics.fillRect(0, lineY, size.width, cellHeight);
            lineY += cellHeight;
        }
    }

    //============
    private void drawTiles()
    //============
    {
        for (int i=0; i < images.length; i++)
        {
            // The tile being dragged is skipped here because update draws it last, above
            // everything else.
            if (i != hiddenIndex)
			{
                tiles[i].draw(offscreenGraphics);
			}
        }
    }

    //============
    private void drawMessage()
    //============
    {
        if (message != null)
        {
            offscreenGraphics.setColor(messageColor);
            // The message is centred across the width, with its baseline 5 pixels above the bottom
            // edge.
            offscreenGraphics.drawString(message,
                util.getTextPosition(message, true, offscreenGraphics), size.height-5);
        }
    }

    //=======================
    public void paint(Graphics g)
    //=======================
    {
        // Routes painting through update so the offscreen buffer covers the whole area in one
        // copy.
        update(g);
    }


    //======================
    private void drawLoadingScreen(Graphics g)
    //======================
    {
        util.clearBackground(g);

        String message = texts.getLoadingText();
        g.setColor(textColor);
        g.drawString(message, util.getTextPosition(message, true, g),
            util.getTextPosition(message, false, g));

        // Preparation runs inside the paint path so the loading text is already on screen while it
        // works; on success, repaint schedules the first real frame.
        if (prepareBoard())
        {
            ready = true;
            util.clearBackground(g);
            repaint();
        }
        else
        {
            // On failure, ready stays false, so the next update shows the loading screen again and
            // retries prepareBoard.
            util.clearBackground(g);

            if (util.isVerbose())
            {
                message = AppletHelper.stamp;
            }
            else
            {
                message = texts.getFailedText();
            }

            g.setColor(textColor);
            g.drawString(message, util.getTextPosition(message, true, g),
                util.getTextPosition(message, false, g));
        }
    }

    //======================
    public void update(Graphics g)
    //======================
    {
        if (! ready)
		{
            drawLoadingScreen(g);
            return;
		}

        // Layers are drawn back to front into the buffer, and the finished frame is copied to the
        // screen in a single drawImage.
        util.clearBackground(offscreenGraphics);
        drawBoard();
        drawTiles();
        drawWords();
        drawMessage();

        // The dragged tile and its selection box go last so they appear above the other tiles and
        // the words.
        if (dragTile != null)
        {
            dragTile.draw(offscreenGraphics);
            dragGhost.paint(offscreenGraphics);
        }

        g.drawImage(offscreenImage, 0, 0, this);

        if (util.hasFailed())
        {
            showStatus(texts.getErrorText());
        }
    }


    //===================
    private int cellX(int n)
    //===================
    {
        // Centres word n in its column: column 1, cellWidth 133 and a text width of 53 give 133 +
        // 40 = 173.
        return ((n % columns) * cellWidth) +
            ((cellWidth - fontMetrics.stringWidth(words[n])) / 2);
    }

    //===================
    private int cellY(int n)
    //===================
    {
        // The baseline sits inside the row's text band, which ends at (row + 1) * (rowGap +
        // cellHeight): with 73, 20, ascent 12 and descent 3, row 0 gives 93 - 4 - 3 = 86.
        return ((n / columns)+1) * (rowGap + cellHeight) -
            ((cellHeight - fontMetrics.getAscent()) / 2) - fontMetrics.getDescent();
    }

    //=====================
    public void shuffleImages()
    //=====================
    {
        int randomIndex = 0;
        Image randomImage = null;

        // Each position is swapped with a random partner position chosen so that it differs from
        // the current one.
        for (int index=0; index < images.length; index++)
        {
            do
            {
                randomIndex = random.nextInt(images.length);
            }
            while (randomIndex == index);

            randomImage = images[randomIndex];
            images[randomIndex] = images[index];
            images[index] = randomImage;
        }
    }


    //=====================
    public void shuffleWords()
    //=====================
    {
        int firstIndex = 0, secondIndex = 0;
        String firstWord = null;

        // Keeps swapping random distinct pairs until no slot's word equals the word of the tile in
        // that slot, so a round never starts with a match already made.
        while (true)
        {
            firstIndex = random.nextInt(images.length);
            secondIndex = random.nextInt(images.length);

            if (firstIndex == secondIndex)
			{
				continue;
			}

            firstWord = words[firstIndex];
            words[firstIndex] = words[secondIndex];
            words[secondIndex] = firstWord;

            if (! hasWordInPlace())
			{
                break;
			}
        }
    }


    //==================
    private boolean hasWordInPlace()
    //==================
    {
        boolean correctPlacement = false;

        for (int i=0; i < images.length; i++)
        {
            // Returns as soon as any slot's word equals the word of the tile that sits in it.
            correctPlacement = words[i].equals(tiles[i].getWord());

            if (correctPlacement)
			{
                return true;
			}
        }

        return false;
    }

    //=============================
    public void processMouseEvent(MouseEvent e)
    //=============================
    {
        // Only press and release are handled here; drag movement arrives through
        // processMouseMotionEvent.
        switch (e.getID())
        {
            case MouseEvent.MOUSE_PRESSED:
                handlePress(e, e.getX(), e.getY());
                break;
            case MouseEvent.MOUSE_RELEASED:
                handleRelease(e, e.getX(), e.getY());
                break;
        }
    }

    //===============================
    private void handlePress(MouseEvent e, int x, int y)
    //===============================
    {
        // After a solve, a click in the message strip stops the blink thread and starts a new
        // round; the return keeps that click from also starting a drag.
        if (solved && messageBounds.contains(x, y))
        {
            solved = false;

            if (gameThread != null)
            {
                if (gameThread.isAlive())
				{
                    gameThread.stop();
				}
            }

            gameThread = null;
            resetGame();
            repaint();
            return;
        }

        ImageTile dragSource = null;

        // Bounds follow each tile's anchor, so this finds the tile resting under the pointer; a
        // tile in a matched slot is found but not picked, so it cannot be dragged.
        for (int i=0; i < images.length; i++)
        {
            if (tiles[i].contains(x, y))
            {
                dragSource = tiles[i];

                if (! matched[dragSource.getIndex()])
                {
                    hiddenIndex = i;
                    dragTile = dragSource;
                    dragFrom = dragTile.getIndex();
                }

                break;
            }
        }

        if (dragTile != null)
        {
            // The grip offset keeps the point that was clicked under the pointer during the whole
            // drag.
            dragOffsetX = x - dragTile.x;
            dragOffsetY = y - dragTile.y;

            dragGhost = new SelectionBox(dragTile.drawX, dragTile.drawY,
                dragTile.imageWidth, dragTile.imageHeight);
        }
    }


    //===================================
    public void processMouseMotionEvent(MouseEvent e)
    //===================================
    {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED)
        {
            if (dragTile != null)
            {
                int x = e.getX();
                int y = e.getY();

                // This is the centring offset from the last draw, for example drawX 120 minus x
                // 100 gives 20; the box is moved by it so it stays around the image.
                int savedDrawX = dragTile.drawX - dragTile.x;
                int savedDrawY = dragTile.drawY - dragTile.y;

                dragTile.x = x - dragOffsetX;
                dragTile.y = y - dragOffsetY;

                dragGhost.moveTo(dragTile.x + savedDrawX, dragTile.y + savedDrawY);
                repaint();
            }
        }
    }



    //=================================
    private void handleRelease(MouseEvent e, int x, int y)
    //=================================
    {
        // Resets the clip to the full area so that later drawing into the buffer is not limited by
        // an earlier clip.
        offscreenGraphics.setClip(0, 0, size.width, size.height);

        if (dragTile != null)
        {
            ImageTile tile = null;
            int destFrom = -1;
            // Hit-testing uses anchors, so releasing over the dragged tile's own slot finds that
            // tile itself, and the swap below then leaves it in place.
            for (int i=0; i < images.length; i++)
            {
                if (tiles[i].contains(x, y))
                {
                    tile = tiles[i];
                    destFrom = tile.getIndex();
                    break;
                }
            }

            if ((tile != null) && ! matched[tile.getIndex()])
            {
                // Swaps the two tiles' anchors and slot indexes; snapBack moves the displaced tile
                // to its new anchor at once, while the dragged tile snaps after the sounds.
                Point temp = dragTile.getAnchor();
                dragTile.placeAt(tile.getAnchor());
                tile.placeAt(temp);

                dragTile.setIndex(destFrom);
                tile.setIndex(dragFrom);
                tile.snapBack();

                // After the swap, tile rests in slot dragFrom and dragTile rests in slot destFrom,
                // so each slot is checked against the word shown there.
                if (tile.getWord().equals(words[dragFrom]))
				{
                    matched[dragFrom] = true;
				}

                if (dragTile.getWord().equals(words[destFrom]))
				{
                    matched[destFrom] = true;
				}
            }

            // When every slot is matched, the blink thread starts, the solved message is shown and
            // the win sound plays.
            if (isAllMatched())
            {
                gameThread = new Thread(this);
                gameThread.start();
                message = texts.getValue(statusKey);
                solved = true;
                AppletHelper.playClip(winSound);
            }
            // destFrom stays -1 when released outside every tile
            else if ((matched[dragFrom] == true) || (destFrom >= 0 && matched[destFrom] == true))
            {
                // Plays when either slot involved in this release is marked matched.
                AppletHelper.playClip(matchSound);
            }
            else
            {
                AppletHelper.playClip(mismatchSound);
            }

            // The dragged tile returns to its anchor, which is the new slot after a swap or the
            // original slot otherwise; clearing the drag state lets drawTiles show every tile
            // again.
            dragTile.snapBack();
            dragTile = null;
            dragFrom = -1;
            hiddenIndex = -1;
            repaint();
        }
    }


    //=======================
    public void destroy()
    //=======================
    {
        AppletHelper.disposeResource(matchSound);
        AppletHelper.disposeResource(mismatchSound);
        AppletHelper.disposeResource(winSound);
        AppletHelper.disposeResource(backgroundMusic);
    }


	//============================================
	private static String decodeString(String key)
	//============================================
	{
	    int limit = key.length();
	    char[] ch = new char[limit];
	    
	    for (int i=0; i < limit; i++)
		{
			// Same per-character XOR scheme as in ImageTile but with a different mask; the cast
			// keeps the low 16 bits of each result.
			ch[i] = (char) (key.charAt(i) ^ 0x14416);
		}
	
	    return new String(ch);
	}
}
