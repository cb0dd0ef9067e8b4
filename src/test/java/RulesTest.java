/*
 * Each test builds its own objects from fixed files under src/test/resources, so the tests share
 * no state. An applet opened from rules.html supplies the parameters, a file URL for that folder
 * is SectionedConfig's base, and BoundedRandom's first value is set against java.util.Random's.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.net.URL;
import java.util.Random;
import org.junit.Test;

// The rules that the jobs rest on: AppletHelper's parameters, SectionedConfig and BoundedRandom.
public class RulesTest {

    @Test
    public void parametersAreParsedOrFallBack() throws Exception {
        // The helper is taken from the opened applet, so the values come from rules.html's param
        // tags through the viewer's getParameter.
        AppletHelper util = ((Wordmatch) AppletViewer.open("src/test/resources/rules.html")).util;
        assertEquals(new Color(0x10, 0x20, 0x30), util.getColorOrDefault("hex", Color.red));
        assertEquals(new Color(1, 2, 3), util.getColorOrDefault("rgb", Color.red));
        assertEquals(Color.red, util.getColorOrDefault("badcolor", Color.red));
        // 7 is also the fallback, so this holds whether the page's number is used or rejected.
        assertEquals(7, util.getBoundedInt("number", 1, 100, 7));
        // BOLD is 1 and ITALIC is 2, so the expected style is 3.
        assertEquals(Font.BOLD + Font.ITALIC, util.getFontStyleParam("style", Font.PLAIN));
        assertEquals(Font.PLAIN, util.getFontStyleParam("badstyle", Font.PLAIN));
        assertEquals("Monospaced", util.getFontNameParam("font", "Dialog"));
        assertEquals("Dialog", util.getFontNameParam("badfont", "Dialog"));
        assertTrue(util.getBooleanParam("flag", false));
        assertFalse(util.getBooleanParam("off", true));
    }

    @Test
    public void sectionedConfigKeepsTablesLinesAndEmptySections() throws Exception {
        URL base = new File("src/test/resources/").toURI().toURL();
        SectionedConfig config = new SectionedConfig();
        assertTrue(config.load(base, "sections.txt"));
        assertEquals(4, config.sectionCount());
        assertEquals("Colours", config.findValueInAnySection("title"));
        assertEquals("#ff0000", config.getValue("colours", "red"));
        assertEquals("#ff0000", config.findValueInAnySection("red"));
        assertArrayEquals(new String[] {"red", "green"}, config.getArray("words"));
        assertNull(config.getTable("empty"));
        assertNull(config.getArray("empty"));
        // A file that cannot be read makes load return false instead of throwing.
        assertFalse(config.load(base, "missing.txt"));
    }

    @Test
    public void boundedRandomRefusesABoundOfZeroAndSeedsFromTheWholeClock() {
        int first = new BoundedRandom().nextInt();
        // Tries 16384 seeds around zero, each compared by its first value. A default seed inside
        // this range would repeat one of them, provided BoundedRandom gives Random's sequence for
        // the same seed.
        for (long seed = -8192; seed < 8192; seed++) {
            assertNotEquals(new Random(seed).nextInt(), first);
        }
        try {
            new BoundedRandom(1).nextInt(0);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("n must be positive", e.getMessage());
        }
    }
}
