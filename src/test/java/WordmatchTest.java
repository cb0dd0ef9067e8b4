/*
 * Runs the real applet through AppletViewer.open and paints it once with a logging DebugGraphics.
 * It then sends mouse events with invokeAndWait, so each handler has finished on the event thread
 * before the test reads the game's fields. The static log keeps what the last open printed and
 * drew, so a check on it must come right after the open it concerns. The tests cover the deal,
 * dragging and matching, solving and restarting, the messages file, the config override, setup
 * errors and a page served over HTTP.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import javax.swing.DebugGraphics;
import org.junit.Test;

// The applet as the host stand-in runs it: shown on a page, painted and sent mouse events on the event thread.
public class WordmatchTest {

    /**
     * Overwritten by every call to open, including when the applet fails to start.
     */
    private static String log;

    @Test
    public void firstPaintDealsTheBoard() throws Exception {
        Wordmatch game = open("site/wordmatch.html");
        assertTrue(game.ready);
        // The 2 by 3 board expected from site/wordmatch.html.
        assertEquals(2 * 3, game.tiles.length);
        for (ImageTile tile : game.tiles) {
            // No picture starts on the cell of its own word, so nothing is matched at the start.
            assertNotEquals(tile.getWord(), game.words[tile.getIndex()]);
        }
    }

    @Test
    public void dragMatchesAPictureOnItsWordOnly() throws Exception {
        Wordmatch game = open("site/wordmatch.html");
        // other is the tile now lying on the cell of picture's word, found as that word's index in
        // words.
        ImageTile picture = game.tiles[0], other = tileAt(game, wordCell(game, picture));
        int from = picture.getIndex(), to = other.getIndex();
        Point fromAnchor = picture.getAnchor(), toAnchor = other.getAnchor();
        // Dropping picture on other swaps them: picture takes other's cell and anchor, and other
        // takes picture's old ones, as checked below.
        drag(game, picture, inside(other));
        assertTrue(game.matched[to]);
        assertEquals(to, picture.getIndex());
        assertEquals(toAnchor, picture.getAnchor());
        assertEquals(from, other.getIndex());
        assertEquals(fromAnchor, other.getAnchor());

        // At most two cells can be matched after one move, so at least four of the six tiles stay
        // loose and loose is never null or picture.
        ImageTile loose = null;
        for (ImageTile tile : game.tiles) {
            if (!game.matched[tile.getIndex()]) {
                loose = tile;
            }
        }
        Point anchor = loose.getAnchor();
        boolean[] matched = game.matched.clone();
        // Two drops that must be refused: a point near the bottom-left corner and a point on the
        // matched picture. Each must put the tile back and change no match.
        for (Point drop : new Point[] {new Point(1, game.size.height - 1), inside(picture)}) {
            drag(game, loose, drop);
            assertEquals(anchor, loose.getAnchor());
            // The tile's own x is checked as well as its stored anchor, so the tile itself must be
            // moved back.
            assertEquals(anchor.x, loose.x);
            assertArrayEquals(matched, game.matched);
        }

        // A press on a matched tile starts no drag.
        mouse(game, MouseEvent.MOUSE_PRESSED, inside(picture));
        assertNull(game.dragTile);
    }

    @Test
    public void solvedGameBlinksAndAClickDealsANewOne() throws Exception {
        Wordmatch game = open("site/wordmatch.html");
        // Each pass drops the first loose tile on its word's cell and so matches at least it.
        // Capping the passes at the tile count ends the loop if the game never reports solved, and
        // the assertion below then fails.
        for (int moves = 0; moves < game.tiles.length && !game.solved; moves++) {
            for (ImageTile tile : game.tiles) {
                if (!game.matched[tile.getIndex()]) {
                    drag(game, tile, inside(tileAt(game, wordCell(game, tile))));
                    break;
                }
            }
        }
        assertTrue(game.solved);
        assertEquals("Well done! Click here to play again", game.message);

        // Solving leaves a live game thread, which stop must end within the five-second join.
        Thread blinking = game.gameThread;
        assertTrue(blinking.isAlive());
        game.stop();
        blinking.join(5000);
        assertFalse(blinking.isAlive());

        // The same corner click, now on a solved game, must deal afresh: solved cleared, no
        // message and all six cells unmatched.
        mouse(game, MouseEvent.MOUSE_PRESSED, new Point(1, game.size.height - 1));
        assertFalse(game.solved);
        assertNull(game.message);
        assertArrayEquals(new boolean[6], game.matched);
    }

    @Test
    public void messagesFileGivesItsTextsAndDefaults() throws Exception {
        URL base = new File("src/test/resources/").toURI().toURL();
        // The file is resolved against a base URL, as an applet's code base would be.
        PropertyLoader texts = new PropertyLoader(base, "messages.txt");
        assertEquals("Well done", texts.getValue("solved"));
        assertEquals("Loading...", texts.getLoadingText());
        assertEquals("Unable to start", texts.getFailedText());
        assertEquals("Error - see the Java console", texts.getErrorText());
        // An empty key expands to an empty string even with no substitutions.
        assertEquals("", texts.expand("empty", new Hashtable()));

        PropertyLoader missing = new PropertyLoader(base, "missing.txt");
        // A file that cannot be read gives empty strings rather than null or an exception.
        assertEquals("", missing.getValue("solved"));
    }

    @Test
    public void configFileReplacesThePageParametersWhenItCanBeRead() throws Exception {
        // config.html's file sets one row and two tiles in place of the page's parameters.
        Wordmatch game = open("src/test/resources/config.html");
        assertTrue(game.ready);
        assertEquals(1, game.rows);
        assertEquals(2, game.tiles.length);

        // A page whose config file cannot be read still starts.
        assertTrue(open("src/test/resources/noconfig.html").ready);
    }

    @Test
    public void badSetupFails() throws Exception {
        assertFails("badimages.html", "number of images must equal rows x columns");
        assertFails("badwords.html", "number of words must equal number of images");
    }

    @Test
    public void pageServedFromAnotherHostShowsTheStamp() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address, and each request is
        // answered from the site folder by its path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(Paths.get("site", exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            InetSocketAddress address = server.getAddress();
            // The numeric loopback address gives a page whose base is an http URL, not a file.
            Wordmatch game = open("http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/wordmatch.html");
            assertFalse(game.ready);
            assertTrue(game.util.isVerbose());
            assertTrue(log, log.contains("\"Copyright (c) " + Calendar.getInstance().get(Calendar.YEAR) + " Wordmatch\""));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * The first two texts may be printed or drawn, while the quoted one must be a drawn string.
     */
    private static void assertFails(String page, String error) throws Exception {
        Wordmatch game = open("src/test/resources/" + page);
        assertFalse(game.ready);
        assertTrue(log, log.contains("Wordmatch: Error: " + error));
        assertTrue(log, log.contains("Wordmatch error - see the Java console"));
        assertTrue(log, log.contains("\"Wordmatch could not start\""));
    }

    // Shows and paints the page's applet, and keeps in log what was printed and the strings that were drawn meanwhile.
    private static Wordmatch open(String page) throws Exception {
        // Autoflush makes each println reach bytes at once; System.out and the DebugGraphics log
        // share this one stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out, printed = new PrintStream(bytes, true);
        System.setOut(printed);
        DebugGraphics.setLogStream(printed);
        try {
            Wordmatch game = (Wordmatch) AppletViewer.open(page);
            // Painting by invokeAndWait lets the first paint, which deals the board, finish before
            // open returns.
            EventQueue.invokeAndWait(() -> {
                DebugGraphics g = new DebugGraphics(game.getGraphics());
                g.setDebugOptions(DebugGraphics.LOG_OPTION);
                game.paint(g);
            });
            return game;
        } finally {
            System.setOut(out);
            // Set in finally, so log holds the output even when the applet throws.
            log = bytes.toString();
        }
    }

    /**
     * A single drag event between press and release, both at the target point.
     */
    private static void drag(Wordmatch game, ImageTile tile, Point to) throws Exception {
        mouse(game, MouseEvent.MOUSE_PRESSED, inside(tile));
        mouse(game, MouseEvent.MOUSE_DRAGGED, to);
        mouse(game, MouseEvent.MOUSE_RELEASED, to);
    }

    private static void mouse(Wordmatch game, int id, Point at) throws Exception {
        // Left button down and one click; dispatchEvent sends the event straight to the applet's
        // listeners.
        EventQueue.invokeAndWait(() -> game.dispatchEvent(
            new MouseEvent(game, id, 0, InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false)));
    }

    private static Point inside(ImageTile tile) {
        // Five pixels in from the anchor, which is inside the tile as long as tiles are larger
        // than that.
        return new Point(tile.getAnchor().x + 5, tile.getAnchor().y + 5);
    }

    private static int wordCell(Wordmatch game, ImageTile tile) {
        // The cell where this tile matches, or -1 if its word is not in words.
        return Arrays.asList(game.words).indexOf(tile.getWord());
    }

    private static ImageTile tileAt(Wordmatch game, int cell) {
        for (ImageTile tile : game.tiles) {
            if (tile.getIndex() == cell) {
                return tile;
            }
        }
        // No tile lies on that cell.
        return null;
    }
}
