/*
 * Reads a line-based key/value file, resolved against a base URL, into a Hashtable once in the
 * constructor, then serves lookups from it. Three text getters fall back to built-in defaults,
 * getValue falls back to the blank constant, and expand rebuilds a stored value with placeholder
 * tokens replaced from a caller's table. Every string constant is declared encoded, and the static
 * block rewrites it at class initialization, before any constructor or lookup reads it.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PropertyLoader {

    static String defaultA = "";
    static String defaultB = "";
    static String defaultC = "";
    /**
     * Keys read from the file are lowercased; keys given to setValue are stored exactly as passed.
     */
    private Hashtable values;
    private static String blankValue = "";
    private static String commentPrefix = "\u0b76"; // #
    private static String separator = "\u0b68"; // =
    private static String loadErrorPrefix = "\u0b00\u0b3b\u0b34\u0b37\u0b39\u0b30\u0b75\u0b21\u0b3a\u0b75\u0b27\u0b30\u0b34\u0b31\u0b75"; // Unable to read 
    private static String loadErrorSuffix = "";
    private static String errorKey = "\u0b30\u0b27\u0b27\u0b3a\u0b27"; // error
    private static String errorDefault = "\u0b10\u0b27\u0b27\u0b3a\u0b27\u0b75\u0b78\u0b75\u0b26\u0b30\u0b30\u0b75\u0b21\u0b3d\u0b30\u0b75\u0b1f\u0b34\u0b23\u0b34\u0b75\u0b36\u0b3a\u0b3b\u0b26\u0b3a\u0b39\u0b30"; // Error - see the Java console
    private static String loadingKey = "\u0b39\u0b3a\u0b34\u0b31\u0b3c\u0b3b\u0b32"; // loading
    private static String loadingDefault = "\u0b19\u0b3a\u0b34\u0b31\u0b3c\u0b3b\u0b32\u0b7b\u0b7b\u0b7b"; // Loading...
    private static String failedKey = "\u0b33\u0b34\u0b3c\u0b39\u0b30\u0b31"; // failed
    private static String failedDefault = "\u0b00\u0b3b\u0b34\u0b37\u0b39\u0b30\u0b75\u0b21\u0b3a\u0b75\u0b26\u0b21\u0b34\u0b27\u0b21"; // Unable to start
    private static String placeholderPrefix = "\u0b71"; // $

    public PropertyLoader(URL url, String fileName) {
        BufferedReader reader = null;
        values = new Hashtable();
        try {
            // A malformed result throws MalformedURLException, which is an IOException, so it
            // reaches the same catch.
            URL fullUrl = new URL(url, fileName);
            reader = new BufferedReader(new InputStreamReader(fullUrl.openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Skips lines equal to the blank constant, lines starting with the comment prefix
                // and lines whose first char is 0xff; a line without the separator is dropped
                // silently.
                if (!trimmed.equals(blankValue) && !trimmed.startsWith(commentPrefix) && trimmed.charAt(0) != 0xff) {
                    int sepIdx = trimmed.indexOf(separator);
                    if (sepIdx != -1) {
                        // Splits at the first separator, so any later one stays in the value: key
                        // part ' Title ' becomes 'title', and value '"Hi"' becomes 'Hi' because
                        // quotes turn into spaces before the trim. A repeated key overwrites the
                        // earlier entry.
                        String key = trimmed.substring(0, sepIdx).toLowerCase().trim();
                        String val = trimmed.substring(sepIdx + 1).replace('"', ' ').trim();
                        values.put(key, val);
                    }
                }
            }
        } catch (IOException e) {
            // Entries read before the failure stay in the table, and the getters still work, using
            // defaults for missing keys.
            System.err.println(new StringBuffer(loadErrorPrefix).append(fileName).append(loadErrorSuffix).toString());
        } finally {
            // reader is still null here if the URL or its stream could not be opened.
            AppletHelper.closeReaderQuietly(reader);
        }
    }

    public String getErrorText() {
        String val = (String) values.get(errorKey);
        if (val == null) {
            val = errorDefault;
        }
        return val;
    }

    public String getLoadingText() {
        String val = (String) values.get(loadingKey);
        if (val == null) {
            val = loadingDefault;
        }
        return val;
    }

    public String getFailedText() {
        String val = (String) values.get(failedKey);
        if (val == null) {
            val = failedDefault;
        }
        return val;
    }

    /**
     * Lookup is exact, so a key with capitals never matches an entry read from the file.
     */
    public String getValue(String key) {
        String val = (String) values.get(key);
        if (val == null) {
            val = blankValue;
        }
        return val;
    }

    public synchronized void setValue(String key, String val) {
        values.put(key, val);
    }

    // Replaces placeholder tokens in the stored value with entries from the given table
    public String expand(String key, Hashtable replacements) {
        String val = (String) values.get(key);
        if (val != null) {
            StringTokenizer tok = new StringTokenizer(val);
            StringBuffer buf = new StringBuffer();
            int count = 0;
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                // count rises only for tokens with the placeholder prefix because &&
                // short-circuits, so after replacements.size() placeholders, later ones are copied
                // literally; a placeholder missing from the table appends the text null.
                if (token.startsWith(placeholderPrefix) && count++ < replacements.size()) {
                    buf.append((String) replacements.get(token));
                } else {
                    buf.append(token);
                }
                buf.append(' ');
            }
            // Drops the trailing space; runs of whitespace collapse to single spaces, so 'a   P',
            // with placeholder P mapped to x, gives 'a x'.
            buf.setLength(Math.max(buf.length() - 1, 0));
            return buf.toString();
        }
        return blankValue;
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(String s) {
        int length = s.length();
        char[] buf = new char[length];
        int i = 0;
        while (i < length) {
            buf[i] = (char) (s.charAt(i) ^ 0xb55);
            i++;
        }
        return new String(buf);
    }

    static {
        defaultA = decodeString(defaultA);
        defaultB = decodeString(defaultB);
        defaultC = decodeString(defaultC);
        blankValue = decodeString(blankValue);
        commentPrefix = decodeString(commentPrefix);
        separator = decodeString(separator);
        loadErrorPrefix = decodeString(loadErrorPrefix);
        loadErrorSuffix = decodeString(loadErrorSuffix);
        errorKey = decodeString(errorKey);
        errorDefault = decodeString(errorDefault);
        loadingKey = decodeString(loadingKey);
        loadingDefault = decodeString(loadingDefault);
        failedKey = decodeString(failedKey);
        failedDefault = decodeString(failedDefault);
        placeholderPrefix = decodeString(placeholderPrefix);
    }
}
