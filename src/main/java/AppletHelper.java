import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AppletHelper - utility methods for Java applets and their supporting classes.
 *
 * This class encapsulates commonly-used patterns such as parameter parsing,
 * image loading, audio management, text rendering, and color parsing. It can
 * be instantiated once per applet and shared across all classes in the
 * applet's package.
 *
 * String constants are stored XOR-encoded (0xFFFEBFE1) and decoded in the
 * static initializer.
 */
public class AppletHelper
{
    /** Stamp string built from the stamp source and the current year. */
    public static final String stamp;

    /** Milliseconds per day; useful for date arithmetic. */
    public static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    // XOR-encoded string constants (decoded in static initializer)
    private static String nullAppletMessage = "\ubf80\ubf91\ubf91\ubf8d\ubf84\ubf95\ubfc1\ubf8c\ubf94\ubf92\ubf95\ubfc1\ubf8f\ubf8e\ubf95\ubfc1\ubf83\ubf84\ubfc1\ubf8f\ubf94\ubf8d\ubf8d"; // applet must not be null
    private static String configParamName = "\ubf82\ubf8e\ubf8f\ubf87\ubf88\ubf86"; // config
    private static String loadFailPrefix = "\ubfb4\ubf8f\ubf80\ubf83\ubf8d\ubf84\ubfc1\ubf95\ubf8e\ubfc1\ubf8d\ubf8e\ubf80\ubf85\ubfc1"; // Unable to load 
    private static String loadFailSuffix = "\ubfcd\ubfc1\ubf94\ubf92\ubf88\ubf8f\ubf86\ubfc1\ubf95\ubf89\ubf84\ubfc1\ubf91\ubf80\ubf86\ubf84\ubfc6\ubf92\ubfc1\ubf91\ubf80\ubf93\ubf80\ubf8c\ubf84\ubf95\ubf84\ubf93\ubf92"; // , using the page's parameters
    private static String protocolPrefix = "\ubf89\ubf95\ubf95\ubf91"; // http
    private static String primaryMatchParam = "\ubf82\ubf8e\ubf91\ubf98\ubf93\ubf88\ubf86\ubf89\ubf95"; // copyright
    private static String secondaryMatchParam = "\ubf80\ubf94\ubf95\ubf89\ubf8e\ubf93"; // author
    private static String sizePrefix = "\ubf92\ubf88\ubf9b\ubf84\ubfdb\ubfc1"; // size: 
    private static String sizeSeparator = "\ubfc1\ubf99\ubfc1"; //  x 
    private static String rangeSeparator = "\ubfc1\ubf8c\ubf94\ubf92\ubf95\ubfc1\ubf83\ubf84\ubfc1\ubf83\ubf84\ubf95\ubf96\ubf84\ubf84\ubf8f\ubfc1"; //  must be between 
    private static String rangeSeparatorTwo = "\ubfc1\ubf80\ubf8f\ubf85\ubfc1"; //  and 
    private static String errorSuffix = "\ubfcd\ubfc1\ubf94\ubf92\ubf88\ubf8f\ubf86\ubfc1\ubf95\ubf89\ubf84\ubfc1\ubf85\ubf84\ubf87\ubf80\ubf94\ubf8d\ubf95"; // , using the default
    private static String parseErrorPrefix = "\ubfb4\ubf8f\ubf80\ubf83\ubf8d\ubf84\ubfc1\ubf95\ubf8e\ubfc1\ubf91\ubf80\ubf93\ubf92\ubf84\ubfc1"; // Unable to parse 
    private static String missingSuffix = "\ubfc1\ubf91\ubf80\ubf93\ubf80\ubf8c\ubf84\ubf95\ubf84\ubf93\ubfc1\ubf8c\ubf88\ubf92\ubf92\ubf88\ubf8f\ubf86"; //  parameter missing
    private static String trueValuePrefix = "\ubf95"; // t
    private static String altTrueValuePrefix = "\ubf98"; // y
    private static String trueValue = "\ubfd0"; // 1
    private static String altTrueValue = "\ubf8e\ubf8f"; // on
    private static String thirdTrueValue = "\ubf84\ubf8f\ubf80\ubf83\ubf8d\ubf84\ubf85"; // enabled
    private static String plainStyleName = "\ubf91\ubf8d\ubf80\ubf88\ubf8f"; // plain
    private static String boldStyleName = "\ubf83\ubf8e\ubf8d\ubf85"; // bold
    private static String italicStyleName = "\ubf88\ubf95\ubf80\ubf8d\ubf88\ubf82"; // italic
    private static String boldItalicStyleName = "\ubf83\ubf8e\ubf8d\ubf85\ubf88\ubf95\ubf80\ubf8d\ubf88\ubf82"; // bolditalic
    private static String fontStyleErrorPrefix = "\ubfb4\ubf8f\ubf8a\ubf8f\ubf8e\ubf96\ubf8f\ubfc1\ubf87\ubf8e\ubf8f\ubf95\ubfc1\ubf92\ubf95\ubf98\ubf8d\ubf84\ubfc1"; // Unknown font style 
    private static String timesRomanKey = "\ubf95\ubf88\ubf8c\ubf84\ubf92\ubf93\ubf8e\ubf8c\ubf80\ubf8f"; // timesroman
    private static String serifName = "\ubfb2\ubf84\ubf93\ubf88\ubf87"; // Serif
    private static String helveticaKey = "\ubf89\ubf84\ubf8d\ubf97\ubf84\ubf95\ubf88\ubf82\ubf80"; // helvetica
    private static String sansSerifName = "\ubfb2\ubf80\ubf8f\ubf92\ubfb2\ubf84\ubf93\ubf88\ubf87"; // SansSerif
    private static String courierKey = "\ubf82\ubf8e\ubf94\ubf93\ubf88\ubf84\ubf93"; // courier
    private static String monospacedName = "\ubfac\ubf8e\ubf8f\ubf8e\ubf92\ubf91\ubf80\ubf82\ubf84\ubf85"; // Monospaced
    private static String dialogKey = "\ubf85\ubf88\ubf80\ubf8d\ubf8e\ubf86"; // dialog
    private static String dialogName = "\ubfa5\ubf88\ubf80\ubf8d\ubf8e\ubf86"; // Dialog
    private static String fontNameErrorPrefix = "\ubfb4\ubf8f\ubf8a\ubf8f\ubf8e\ubf96\ubf8f\ubfc1\ubf87\ubf8e\ubf8f\ubf95\ubfc1\ubf8f\ubf80\ubf8c\ubf84\ubfc1"; // Unknown font name 
    private static String waitInterruptedMessage = "\ubfa8\ubf8f\ubf95\ubf84\ubf93\ubf93\ubf94\ubf91\ubf95\ubf84\ubf85\ubfc1\ubf96\ubf89\ubf88\ubf8d\ubf84\ubfc1\ubf8d\ubf8e\ubf80\ubf85\ubf88\ubf8f\ubf86\ubfc1\ubf88\ubf8c\ubf80\ubf86\ubf84\ubf92"; // Interrupted while loading images
    private static String imageLoadErrorMessage = "\ubfb4\ubf8f\ubf80\ubf83\ubf8d\ubf84\ubfc1\ubf95\ubf8e\ubfc1\ubf8d\ubf8e\ubf80\ubf85\ubfc1\ubf88\ubf8c\ubf80\ubf86\ubf84\ubf92"; // Unable to load images
    private static String directClipSuffix = "\ubfcf\ubf80\ubf94"; // .au
    private static String osNameProperty = "\ubf8e\ubf92\ubfcf\ubf8f\ubf80\ubf8c\ubf84"; // os.name
    private static String windowsPrefix = "\ubfb6\ubf88\ubf8f\ubf85\ubf8e\ubf96\ubf92"; // Windows
    private static String classNotFoundPrefix = "\ubfa2\ubf8d\ubf80\ubf92\ubf92\ubfc1\ubf8f\ubf8e\ubf95\ubfc1\ubf87\ubf8e\ubf94\ubf8f\ubf85\ubfdb\ubfc1"; // Class not found: 
    private static String logSeparator = "\ubfdb\ubfc1"; // : 
    private static String errorPrefix = "\ubfa4\ubf93\ubf93\ubf8e\ubf93\ubfdb\ubfc1"; // Error: 
    private static String emptyStampSource = "";
    private static String stampPrefix = "\ubfa2\ubf8e\ubf91\ubf98\ubf93\ubf88\ubf86\ubf89\ubf95\ubfc1\ubfc9\ubf82\ubfc8\ubfc1"; // Copyright (c) 
    private static String stampSeparator = "\ubfc1"; //  
    private static String stampFallback = "";
    private static String hexPrefix = "\ubfc2"; // #
    private static String invalidColorSuffix = "\ubfc1\ubf88\ubf92\ubfc1\ubf8f\ubf8e\ubf95\ubfc1\ubf80\ubfc1\ubf97\ubf80\ubf8d\ubf88\ubf85\ubfc1\ubf82\ubf8e\ubf8d\ubf8e\ubf94\ubf93"; //  is not a valid colour
    private static String defaultColorSeparator = "\ubfcd"; // ,
    private static String stampSource = "\ubfb6\ubf8e\ubf93\ubf85\ubf8c\ubf80\ubf95\ubf82\ubf89"; // Wordmatch
    private static String tagZero = "";
    private static String tagOne = "";
    private static String tagTwo = "";
    private static String tagThree = "";
    private static String tagFour = "";
    private static String tagFive = "";
    private static String tagSix = "";

    static
    {
        nullAppletMessage = xorDecode(nullAppletMessage);
        configParamName = xorDecode(configParamName);
        loadFailPrefix = xorDecode(loadFailPrefix);
        loadFailSuffix = xorDecode(loadFailSuffix);
        protocolPrefix = xorDecode(protocolPrefix);
        primaryMatchParam = xorDecode(primaryMatchParam);
        secondaryMatchParam = xorDecode(secondaryMatchParam);
        sizePrefix = xorDecode(sizePrefix);
        sizeSeparator = xorDecode(sizeSeparator);
        rangeSeparator = xorDecode(rangeSeparator);
        rangeSeparatorTwo = xorDecode(rangeSeparatorTwo);
        errorSuffix = xorDecode(errorSuffix);
        parseErrorPrefix = xorDecode(parseErrorPrefix);
        missingSuffix = xorDecode(missingSuffix);
        trueValuePrefix = xorDecode(trueValuePrefix);
        altTrueValuePrefix = xorDecode(altTrueValuePrefix);
        trueValue = xorDecode(trueValue);
        altTrueValue = xorDecode(altTrueValue);
        thirdTrueValue = xorDecode(thirdTrueValue);
        plainStyleName = xorDecode(plainStyleName);
        boldStyleName = xorDecode(boldStyleName);
        italicStyleName = xorDecode(italicStyleName);
        boldItalicStyleName = xorDecode(boldItalicStyleName);
        fontStyleErrorPrefix = xorDecode(fontStyleErrorPrefix);
        timesRomanKey = xorDecode(timesRomanKey);
        serifName = xorDecode(serifName);
        helveticaKey = xorDecode(helveticaKey);
        sansSerifName = xorDecode(sansSerifName);
        courierKey = xorDecode(courierKey);
        monospacedName = xorDecode(monospacedName);
        dialogKey = xorDecode(dialogKey);
        dialogName = xorDecode(dialogName);
        fontNameErrorPrefix = xorDecode(fontNameErrorPrefix);
        waitInterruptedMessage = xorDecode(waitInterruptedMessage);
        imageLoadErrorMessage = xorDecode(imageLoadErrorMessage);
        directClipSuffix = xorDecode(directClipSuffix);
        osNameProperty = xorDecode(osNameProperty);
        windowsPrefix = xorDecode(windowsPrefix);
        classNotFoundPrefix = xorDecode(classNotFoundPrefix);
        logSeparator = xorDecode(logSeparator);
        errorPrefix = xorDecode(errorPrefix);
        emptyStampSource = xorDecode(emptyStampSource);
        stampPrefix = xorDecode(stampPrefix);
        stampSeparator = xorDecode(stampSeparator);
        stampFallback = xorDecode(stampFallback);
        hexPrefix = xorDecode(hexPrefix);
        invalidColorSuffix = xorDecode(invalidColorSuffix);
        defaultColorSeparator = xorDecode(defaultColorSeparator);
        stampSource = xorDecode(stampSource);
        tagZero = xorDecode(tagZero);
        tagOne = xorDecode(tagOne);
        tagTwo = xorDecode(tagTwo);
        tagThree = xorDecode(tagThree);
        tagFour = xorDecode(tagFour);
        tagFive = xorDecode(tagFive);
        tagSix = xorDecode(tagSix);

        stamp = buildStamp(stampSource);
        tags = new String[]{
            tagZero, tagOne, tagTwo, tagThree,
            tagFour, tagFive, tagSix
        };
    }

    /** Decoded string table. */
    public static final String[] tags;

    /** The host applet instance. */
    private Applet applet;

    /** Optional config loader for applet parameters. */
    private SectionedConfig paramSource;

    /** Optional property loader for status messages. */
    private PropertyLoader messages;

    /** Flag set to true when reportError is called. */
    private boolean failed;

    /** Enable verbose logging when true. */
    private boolean verbose;

    /**
     * Creates a new applet helper instance.
     *
     * @param applet The applet to wrap
     * @param messages Optional property loader for status messages
     */
    public AppletHelper(Applet applet, PropertyLoader messages)
    {
        if (applet == null)
        {
            throw new IllegalArgumentException(nullAppletMessage);
        }
        this.applet = applet;
        this.messages = messages;

        // Load external config if parameter present
        String loaderName = getParamOrDefault(configParamName, null);
        if (loaderName != null)
        {
            paramSource = new SectionedConfig();
            boolean ok = paramSource.loadSections(
                this.applet.getCodeBase(),
                loaderName,
                false);
            if (!ok)
            {
                logMessage(
                    loadFailPrefix.concat(loaderName).concat(loadFailSuffix));
                paramSource = null;
            }
        }
    }

    /**
     * Checks if the document base protocol begins with the protocol prefix.
     *
     * @return true if protocol starts with the prefix
     */
    public boolean hasProtocolPrefix()
    {
        return applet.getDocumentBase().getProtocol().startsWith(protocolPrefix);
    }

    /**
     * Checks if the codebase host matches any of the provided patterns.
     *
     * @param hosts Array of host patterns to check
     * @return true if host matches any pattern
     */
    public boolean anyHostMatches(String[] hosts)
    {
        for (int idx = 0; idx < hosts.length; idx++)
        {
            if (hostMatches(hosts[idx]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the codebase host contains the given host string.
     *
     * @param host Host string to match
     * @return true if host is found in codebase
     */
    public boolean hostMatches(String host)
    {
        if (applet.getCodeBase().getHost().indexOf(host) == -1)
        {
            return false;
        }
        return true;
    }

    /**
     * Checks if the given time has been exceeded.
     *
     * @param base Base time in milliseconds
     * @param addDays Days to add to base time
     * @return true if current time exceeds the deadline
     */
    public boolean isExpired(long base, long addDays)
    {
        long now = (new Date()).getTime();
        long deadline = base + (addDays * MILLIS_PER_DAY);
        if (now <= deadline)
        {
            return false;
        }
        return true;
    }

    /**
     * Checks if the primary match parameter equals the given value.
     *
     * @param value Expected parameter value
     * @return true if the parameter equals value (case-insensitive)
     */
    public boolean matchesPrimaryParam(String value)
    {
        String param = requireParam(primaryMatchParam);
        if (param == null)
        {
            return false;
        }
        return param.equalsIgnoreCase(value);
    }

    /**
     * Checks if the secondary match parameter equals the given value.
     *
     * @param value Expected parameter value
     * @return true if the parameter equals value (case-insensitive)
     */
    public boolean matchesSecondaryParam(String value)
    {
        String param = requireParam(secondaryMatchParam);
        if (param == null)
        {
            return false;
        }
        return param.equalsIgnoreCase(value);
    }

    /**
     * Logs the given width and height.
     *
     * @param width Width to log
     * @param height Height to log
     */
    public void reportSize(int width, int height)
    {
        logMessage(sizePrefix.concat(String.valueOf(width))
            .concat(sizeSeparator).concat(String.valueOf(height)));
    }

    /**
     * Retrieves an integer parameter within bounds, with default fallback.
     *
     * @param name Parameter name
     * @param min Minimum allowed value
     * @param max Maximum allowed value (if equal to min, no range check)
     * @param fallback Default value on error
     * @return Parsed value or fallback
     */
    public int getBoundedInt(String name, int min, int max, int fallback)
    {
        int result = fallback;
        String raw = null;
        if (paramSource != null)
        {
            raw = paramSource.findValueInAnySection(name);
        }
        else
        {
            raw = applet.getParameter(name);
        }
        if (raw != null)
        {
            try
            {
                result = Integer.parseInt(raw);
                if (!isInRange(result, min, max))
                {
                    result = fallback;
                    logMessage(name + rangeSeparator
                        + min
                        + rangeSeparatorTwo
                        + max
                        + errorSuffix);
                }
            }
            catch (NumberFormatException ex)
            {
                logMessage(parseErrorPrefix + name + errorSuffix);
            }
        }
        return result;
    }

    /**
     * Retrieves a required integer parameter within bounds.
     *
     * @param name Parameter name
     * @param min Minimum required value
     * @param max Maximum required value
     * @return Parsed value or 0 on error
     */
    public int requireBoundedInt(String name, int min, int max)
    {
        int result = 0;
        String raw = null;
        if (paramSource != null)
        {
            raw = paramSource.findValueInAnySection(name);
        }
        else
        {
            raw = applet.getParameter(name);
        }
        if (raw != null)
        {
            try
            {
                result = Integer.parseInt(raw);
                if (!isInRange(result, min, max))
                {
                    reportError(name + rangeSeparator
                        + min
                        + rangeSeparatorTwo
                        + max);
                }
            }
            catch (NumberFormatException ex)
            {
                reportError(parseErrorPrefix + name);
            }
        }
        else
        {
            reportError(name + missingSuffix);
        }
        return result;
    }

    /**
     * Retrieves a required integer parameter (no range check).
     *
     * @param name Parameter name
     * @return Parsed value or 0 on error
     */
    public int requireInt(String name)
    {
        return requireBoundedInt(name, 0, 0);
    }

    /**
     * Retrieves an integer parameter with default fallback (no range check).
     *
     * @param name Parameter name
     * @param fallback Default value on error
     * @return Parsed value or fallback
     */
    public int getIntOrDefault(String name, int fallback)
    {
        return getBoundedInt(name, 0, 0, fallback);
    }

    /**
     * Checks if a value is within the specified range.
     *
     * @param value Value to check
     * @param min Minimum allowed value
     * @param max Maximum allowed value (if equal to min, always returns true)
     * @return true if value is in range
     */
    public boolean isInRange(int value, int min, int max)
    {
        if (min == max)
        {
            // No range check when bounds are equal
        }
        else if (value < min || value > max)
        {
            return false;
        }
        return true;
    }

    /**
     * Retrieves a required string parameter.
     *
     * @param name Parameter name
     * @return Parameter value or null if missing
     */
    public String requireParam(String name)
    {
        String value = null;
        if (paramSource != null)
        {
            value = paramSource.findValueInAnySection(name);
        }
        else
        {
            value = applet.getParameter(name);
        }
        if (value == null)
        {
            reportError(name + missingSuffix);
        }
        return value;
    }

    /**
     * Retrieves a string parameter with default fallback.
     *
     * @param name Parameter name
     * @param fallback Default value if missing
     * @return Parameter value or fallback
     */
    public String getParamOrDefault(String name, String fallback)
    {
        String value = null;
        if (paramSource != null)
        {
            value = paramSource.findValueInAnySection(name);
        }
        else
        {
            value = applet.getParameter(name);
        }
        if (value == null)
        {
            value = fallback;
        }
        return value;
    }

    /**
     * Retrieves a color parameter with default fallback.
     *
     * @param name Parameter name (hex or RGB list format)
     * @param fallback Default color if missing/invalid
     * @return Parsed color or fallback
     */
    public Color getColorOrDefault(String name, Color fallback)
    {
        Color result = fallback;
        String raw = null;
        if (paramSource != null)
        {
            raw = paramSource.findValueInAnySection(name);
        }
        else
        {
            raw = applet.getParameter(name);
        }
        if (raw != null)
        {
            try
            {
                result = parseHexColor(raw);
            }
            catch (IllegalArgumentException ex)
            {
                try
                {
                    result = parseColor(raw);
                }
                catch (IllegalArgumentException alt)
                {
                    logMessage(alt.getMessage());
                    logMessage(
                        parseErrorPrefix + name + errorSuffix);
                }
            }
        }
        return result;
    }

    /**
     * Retrieves a required color parameter.
     *
     * @param name Parameter name (hex or RGB list format)
     * @return Parsed color or null on error
     */
    public Color requireColor(String name)
    {
        Color result = null;
        String raw = null;
        if (paramSource != null)
        {
            raw = paramSource.findValueInAnySection(name);
        }
        else
        {
            raw = applet.getParameter(name);
        }
        if (raw != null)
        {
            try
            {
                result = parseHexColor(raw);
            }
            catch (IllegalArgumentException ex)
            {
                try
                {
                    result = parseColor(raw);
                }
                catch (IllegalArgumentException alt)
                {
                    logMessage(alt.getMessage());
                    reportError(parseErrorPrefix + name);
                }
            }
        }
        else
        {
            reportError(name + missingSuffix);
        }
        return result;
    }

    /**
     * Retrieves a boolean parameter.
     *
     * @param name Parameter name
     * @param fallback Default value if missing
     * @return true if the lower-cased value matches one of the true values
     */
    public boolean getBooleanParam(String name, boolean fallback)
    {
        boolean result = fallback;
        String raw = null;
        if (paramSource != null)
        {
            raw = paramSource.findValueInAnySection(name);
        }
        else
        {
            raw = applet.getParameter(name);
        }
        if (raw != null)
        {
            String lower = raw.toLowerCase();
            if (lower.startsWith(trueValuePrefix)
                || lower.startsWith(altTrueValuePrefix)
                || lower.equals(trueValue)
                || lower.equals(altTrueValue)
                || lower.equals(thirdTrueValue))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * Retrieves a font style parameter.
     *
     * @param name Parameter name
     * @param fallback Default value if missing
     * @return Font.PLAIN, BOLD, ITALIC or BOLD | ITALIC based on matched keyword
     */
    public int getFontStyleParam(String name, int fallback)
    {
        int result = fallback;
        String raw = null;
        try
        {
            if (paramSource != null)
            {
                raw = paramSource.findValueInAnySection(name);
            }
            else
            {
                raw = applet.getParameter(name);
            }
            if (raw != null)
            {
                if (raw.equalsIgnoreCase(plainStyleName))
                    result = Font.PLAIN;
                else if (raw.equalsIgnoreCase(boldStyleName))
                    result = Font.BOLD;
                else if (raw.equalsIgnoreCase(italicStyleName))
                    result = Font.ITALIC;
                else if (raw.equalsIgnoreCase(boldItalicStyleName))
                    result = Font.BOLD | Font.ITALIC;
                else
                    throw new Exception();
            }
        }
        catch (Exception err)
        {
            logMessage(fontStyleErrorPrefix + raw + errorSuffix);
        }
        return result;
    }

    /**
     * Retrieves a font name parameter.
     *
     * @param name Parameter name
     * @param fallback Default value if missing
     * @return Mapped font name or fallback if no match
     */
    public String getFontNameParam(String name, String fallback)
    {
        String result = fallback;
        String raw = null;
        if (paramSource != null)
        {
            raw = paramSource.findValueInAnySection(name);
        }
        else
        {
            raw = applet.getParameter(name);
        }
        try
        {
            if (raw != null)
            {
                if (raw.equalsIgnoreCase(timesRomanKey))
                    result = serifName;
                else if (raw.equalsIgnoreCase(helveticaKey))
                    result = sansSerifName;
                else if (raw.equalsIgnoreCase(courierKey))
                    result = monospacedName;
                else if (raw.equalsIgnoreCase(dialogKey))
                    result = dialogName;
                else
                    throw new Exception();
            }
        }
        catch (Exception err)
        {
            logMessage(fontNameErrorPrefix + raw + errorSuffix);
        }
        return result;
    }

    /**
     * Waits for a collection of images to finish loading.
     *
     * @param images Vector of Image objects to wait for
     * @param trackerId MediaTracker group ID
     */
    public void waitForImages(Vector images, int trackerId)
    {
        MediaTracker tracker = new MediaTracker(applet);
        int idx = 0;
        while (idx < images.size())
        {
            tracker.addImage((Image) images.elementAt(idx), trackerId);
            idx++;
        }
        try
        {
            tracker.waitForID(trackerId);
        }
        catch (InterruptedException ex)
        {
            reportError(waitInterruptedMessage);
        }
        if ((tracker.statusID(trackerId, false)
            & (MediaTracker.ABORTED | MediaTracker.ERRORED)) != 0)
        {
            reportError(imageLoadErrorMessage);
        }
    }

    /**
     * Loads a numbered series of images from parameters.
     *
     * Reads parameters named prefix1, prefix2, ... until none found.
     * Blocks until all images are loaded.
     *
     * @param prefix Parameter name prefix for image URLs
     * @param trackerId MediaTracker group ID
     * @return Array of loaded Image objects
     */
    public Image[] loadImages(String prefix, int trackerId)
    {
        String src = null;
        Vector list = new Vector();
        int idx = 1;
        while ((src = getParamOrDefault(prefix + idx++,
            null)) != null)
        {
            list.addElement(applet.getImage(applet.getCodeBase(), src));
        }
        waitForImages(list, trackerId);
        Image[] result = new Image[list.size()];
        list.copyInto(result);
        return result;
    }

    /**
     * Loads an audio clip from a parameter or direct URL.
     *
     * If 'source' ends with the direct clip suffix, uses it directly as a URL.
     * Otherwise, treats it as a parameter name to look up.
     *
     * @param source Parameter name or clip URL
     * @return AudioClip instance or null if the parameter is missing
     */
    public AudioClip loadAudio(String source)
    {
        AudioClip clip = null;
        String url = source;
        if (!source.endsWith(directClipSuffix))
        {
            url = getParamOrDefault(source, null);
        }
        if (url != null)
        {
            clip = applet.getAudioClip(applet.getCodeBase(), url);
            playClip(clip);
            stopClip(clip);
        }
        return clip;
    }

    /**
     * Checks if the operating system's name starts with Windows.
     *
     * @return true if the OS name starts with Windows, or if access is denied
     */
    public boolean isWindows()
    {
        try
        {
            return System.getProperty(osNameProperty).startsWith(windowsPrefix);
        }
        catch (SecurityException ex)
        {
            return true;
        }
    }

    /**
     * Calculates a text position within the applet's bounds.
     *
     * @param text String to measure
     * @param centered If true, returns the centered X; if false, the baseline Y
     * @param target Graphics object for font metrics
     * @return Position for text drawing
     */
    public int getTextPosition(String text, boolean centered, Graphics target)
    {
        Dimension size = applet.getSize();
        Rectangle area = new Rectangle(0, 0, size.width, size.height);
        return textPositionForGraphics(text, centered, area, target);
    }

    /**
     * Clears the applet window with its background color.
     *
     * @param target Graphics object for drawing
     */
    public void clearBackground(Graphics target)
    {
        target.setColor(applet.getBackground());
        target.fillRect(0, 0, applet.getSize().width, applet.getSize().height);
    }

    /**
     * Loads a class by name.
     *
     * @param name Fully-qualified class name
     * @return Class instance or null on failure
     */
    public Class loadClass(String name)
    {
        Class result = null;
        try
        {
            result = Class.forName(name);
        }
        catch (ClassNotFoundException ex)
        {
            reportError(classNotFoundPrefix + name);
        }
        return result;
    }

    /**
     * Logs a message to standard output.
     *
     * @param message Message to log
     */
    public void logMessage(String message)
    {
        System.out.println(applet.getClass().getName() + logSeparator
            + message);
    }

    /**
     * Reports an error without an exception cause.
     *
     * @param message Error description
     * @return false (for chaining)
     */
    public boolean reportError(String message)
    {
        return reportErrorWithCause(message, null);
    }

    /**
     * Reports an error with optional exception cause.
     *
     * @param message Error description
     * @param cause Optional exception for stack trace
     * @return false (for chaining)
     */
    public boolean reportErrorWithCause(String message, Exception cause)
    {
        failed = true;
        if (messages != null)
        {
            applet.showStatus(messages.getErrorText());
        }
        logMessage(errorPrefix + message);
        if (cause != null)
        {
            cause.printStackTrace();
        }
        return false;
    }

    /**
     * Sets whether verbose logging is enabled.
     *
     * @param value true to enable, false to disable
     */
    public void setVerbose(boolean value)
    {
        verbose = value;
    }

    /**
     * Checks if verbose logging is enabled.
     *
     * @return true if verbose mode is on
     */
    public boolean isVerbose()
    {
        return verbose;
    }

    /**
     * Checks if an error has been reported.
     *
     * @return true if reportError was called
     */
    public boolean hasFailed()
    {
        return failed;
    }

    /**
     * Calculates a text position using Graphics font metrics.
     *
     * @param text String to measure
     * @param centered If true, returns the centered X; if false, the vertically centered baseline Y
     * @param area Bounding rectangle
     * @param target Graphics with active font
     * @return Coordinate for drawing
     */
    public static int textPositionForGraphics(
        String text,
        boolean centered,
        Rectangle area,
        Graphics target)
    {
        FontMetrics fm = Toolkit.getDefaultToolkit()
            .getFontMetrics(target.getFont());
        if (centered)
        {
            return area.x + (area.width - fm.stringWidth(text)) / 2;
        }
        int adj = (fm.getAscent() - fm.getDescent()) / 2;
        return area.y + area.height % 2 + area.height / 2 + adj;
    }

    /**
     * Calculates a text position using a Font object.
     *
     * @param text String to measure
     * @param centered If true, returns the centered X; if false, the vertically centered baseline Y
     * @param area Bounding rectangle
     * @param font Font for metrics
     * @return Coordinate for drawing
     */
    public static int textPositionForFont(
        String text,
        boolean centered,
        Rectangle area,
        Font font)
    {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
        if (centered)
        {
            return area.x + (area.width - fm.stringWidth(text)) / 2;
        }
        int adj = (fm.getAscent() - fm.getDescent()) / 2;
        return area.y + area.height % 2 + area.height / 2 + adj;
    }

    /**
     * Builds the stamp string from the given source and the current year.
     *
     * @param source Stamp source text
     * @return Stamp string, or the fallback if the source is null or empty-marked
     */
    private static String buildStamp(String source)
    {
        if (source == null || source.equals(emptyStampSource))
        {
            return stampFallback;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return stampPrefix.concat(String.valueOf(year))
            .concat(stampSeparator).concat(source);
    }

    /**
     * Checks if a year is a leap year (Gregorian calendar).
     *
     * @param year Year to check
     * @return true if year is a leap year
     */
    public static boolean isLeapYear(long year)
    {
        if (year % 4 != 0)
        {
            return false;
        }
        if (year % 100 == 0)
        {
            if (year % 400 == 0)
            {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Plays an audio clip if not null.
     *
     * @param clip AudioClip to play
     */
    public static void playClip(AudioClip clip)
    {
        if (clip != null)
        {
            clip.play();
        }
    }

    /**
     * Stops an audio clip if not null.
     *
     * @param clip AudioClip to stop
     */
    public static void stopClip(AudioClip clip)
    {
        if (clip != null)
        {
            clip.stop();
        }
    }

    /**
     * Loops an audio clip if not null.
     *
     * @param clip AudioClip to loop
     */
    public static void loopClip(AudioClip clip)
    {
        if (clip != null)
        {
            clip.loop();
        }
    }

    /**
     * Parses a hex color string.
     *
     * @param hex Hex color (with or without the hex prefix)
     * @return Parsed Color instance
     */
    public static Color parseHexColor(String hex)
    {
        String raw = hex;
        if (raw.startsWith(hexPrefix))
        {
            raw = raw.substring(1);
        }
        if (raw.length() == 6)
        {
            return new Color(Integer.parseInt(raw, 16));
        }
        throw new IllegalArgumentException(raw + invalidColorSuffix);
    }

    /**
     * Parses an RGB color string with separators.
     *
     * @param value RGB values separated by the given characters
     * @param separator Token separator characters
     * @return Parsed Color instance
     */
    public static Color parseRgbColor(String value, String separator)
    {
        StringTokenizer tok = new StringTokenizer(value, separator);
        if (tok.countTokens() == 3)
        {
            int red = Integer.parseInt(tok.nextToken().trim());
            int green = Integer.parseInt(tok.nextToken().trim());
            int blue = Integer.parseInt(tok.nextToken().trim());
            return new Color(red, green, blue);
        }
        throw new IllegalArgumentException(value + invalidColorSuffix);
    }

    /**
     * Parses an RGB color string with the default separator.
     *
     * @param value RGB values
     * @return Parsed Color instance
     */
    public static Color parseColor(String value)
    {
        return parseRgbColor(value, defaultColorSeparator);
    }

    /**
     * Draws a rectangle outline.
     *
     * @param x Left coordinate
     * @param y Top coordinate
     * @param width Rectangle width
     * @param height Rectangle height
     * @param target Graphics object
     */
    public static void drawRectOutline(int x, int y, int width, int height,
        Graphics target)
    {
        target.drawLine(x, y, x + width, y);
        target.drawLine(x + width, y, x + width, y + height);
        target.drawLine(x, y, x, y + height);
        target.drawLine(x, y + height, x + width, y + height);
    }

    /**
     * Draws a rectangle frame using Rectangle object.
     *
     * @param rect Bounding rectangle
     * @param target Graphics object
     */
    public static void drawRectFrame(Rectangle rect, Graphics target)
    {
        drawRectOutline(rect.x, rect.y, rect.width, rect.height, target);
    }

    /**
     * Fills a rectangle with a specific color.
     *
     * @param rect Bounding rectangle
     * @param color Fill color
     * @param target Graphics object
     */
    public static void fillRectWithColor(Rectangle rect, Color color,
        Graphics target)
    {
        target.setColor(color);
        target.fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Fills a rectangle at specific coordinates.
     *
     * @param x Left coordinate
     * @param y Top coordinate
     * @param width Rectangle width
     * @param height Rectangle height
     * @param color Fill color
     * @param target Graphics object
     */
    public static void fillRectAt(int x, int y, int width, int height,
        Color color, Graphics target)
    {
        fillRectWithColor(new Rectangle(x, y, width, height), color, target);
    }

    /**
     * Generates a contrasting color (brighter or darker).
     *
     * @param base Base color
     * @return Contrasting color
     */
    public static Color contrastColor(Color base)
    {
        Color result = base.brighter();
        if (result.equals(base))
        {
            result = base.darker();
        }
        return result;
    }

    /**
     * Replaces all occurrences of a substring.
     *
     * @param source Source string
     * @param target Substring to find
     * @param replacement Replacement text
     * @return String with replacements
     */
    public static String replaceAllOccurrences(
        String source,
        String target,
        String replacement)
    {
        int pos = source.indexOf(target);
        if (pos == -1)
        {
            return source;
        }

        int targetLen = target.length();
        int charsCopied = 0;
        char[] buffer = source.toCharArray();
        StringBuffer result = new StringBuffer();

        while (pos != -1)
        {
            result.append(buffer, charsCopied, pos - charsCopied);
            result.append(replacement);
            charsCopied = pos + targetLen;
            pos = source.indexOf(target, charsCopied);
        }

        result.append(buffer, charsCopied, buffer.length - charsCopied);
        return result.toString();
    }

    /**
     * Closes an input stream, ignoring errors.
     *
     * @param stream InputStream to close
     */
    public static void closeStreamQuietly(InputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException ex)
            {
                // intentionally ignored
            }
        }
    }

    /**
     * Closes an output stream, ignoring errors.
     *
     * @param stream OutputStream to close
     */
    public static void closeOutputQuietly(OutputStream stream)
    {
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException ex)
            {
                // intentionally ignored
            }
        }
    }

    /**
     * Closes a reader, ignoring errors.
     *
     * @param reader Reader to close
     */
    public static void closeReaderQuietly(Reader reader)
    {
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (IOException ex)
            {
                // intentionally ignored
            }
        }
    }

    /**
     * Closes a writer, ignoring errors.
     *
     * @param writer Writer to close
     */
    public static void closeWriterQuietly(Writer writer)
    {
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (IOException ex)
            {
                // intentionally ignored
            }
        }
    }

    /**
     * Sleeps without throwing checked exception.
     *
     * @param millis Duration in milliseconds
     */
    public static void sleepQuietly(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException ex)
        {
            // intentionally ignored
        }
    }

    /**
     * Disposes of common resource types.
     *
     * Handles AudioClip, Image, Graphics, Hashtable, Thread.
     *
     * @param resource Object to dispose
     */
    public static void disposeResource(Object resource)
    {
        if (resource != null)
        {
            if (resource instanceof AudioClip)
            {
                ((AudioClip) resource).stop();
            }
            else if (resource instanceof Image)
            {
                ((Image) resource).flush();
            }
            else if (resource instanceof Graphics)
            {
                ((Graphics) resource).dispose();
            }
            else if (resource instanceof Hashtable)
            {
                ((Hashtable) resource).clear();
            }
            else if (resource instanceof Thread)
            {
                if (((Thread) resource).isAlive())
                {
                    ((Thread) resource).stop();
                }
            }
            resource = null;
        }
    }

    /**
     * Decodes an XOR-encoded string.
     *
     * XOR key: 0xFFFEBFE1 (applied to each character)
     *
     * @param value Encoded string
     * @return Decoded string
     */
    private static String xorDecode(String value)
    {
        int len = value.length();
        char[] buffer = new char[len];
        for (int idx = 0; idx < len; idx++)
        {
            buffer[idx] = (char) (value.charAt(idx) ^ 0xFFFEBFE1);
        }
        return new String(buffer);
    }
}
