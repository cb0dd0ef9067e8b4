/*
 * Parses a line-based file, resolved against a base URL, into named sections held in one
 * Hashtable. loadSections must run before any getter because it creates that table; load is its
 * multi-section form. Header lines start new sections, and each finished section is stored as a
 * key/value Hashtable, as a String[] of its raw lines, or as the empty marker when it has no
 * lines. Each getter accepts only the form it expects and returns null for the others.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SectionedConfig {

    public static String globalSection = "";
    public static String commonSection = "";
    /**
     * When false, header lines are kept as ordinary lines, so everything lands in the default
     * section.
     */
    private boolean multiSection;
    private Hashtable sections;
    private static String blankLine = "";
    private static String commentPrefix = "\u3999"; // #
    private static String defaultSection = "";
    private static String emptyMarker = "";
    private static String separator = "\u3987"; // =
    private static String headerOpen = "\u39e1"; // [
    private static String headerClose = "\u39e7"; // ]

    public boolean load(URL url, String path) {
        return loadSections(url, path, true);
    }

    public boolean loadSections(URL url, String path, boolean multi) {
        boolean success = true;
        BufferedReader reader = null;
        multiSection = multi;
        // Each call discards all previously loaded sections.
        sections = new Hashtable();
        try {
            URL fullUrl = new URL(url, path);
            reader = new BufferedReader(new InputStreamReader(fullUrl.openStream()));
            String line;
            String sectionName = null;
            Vector lines = null;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.equals(blankLine) && !line.startsWith(commentPrefix) && line.charAt(0) != 0xff) {
                    // A section is stored only when the next header or the end of input arrives; a
                    // repeated section name overwrites the earlier one.
                    if (multiSection && isSectionHeader(line)) {
                        if (sectionName != null) {
                            storeSection(sectionName, lines);
                        }
                        sectionName = parseSectionName(line);
                        lines = new Vector();
                    } else {
                        // Lines before the first header form the default section.
                        if (sectionName == null) {
                            sectionName = defaultSection;
                            lines = new Vector();
                        }
                        lines.addElement(line);
                    }
                }
            }
            if (sectionName != null) {
                storeSection(sectionName, lines);
            }
        } catch (IOException e) {
            // The section being read when the error occurs is never stored; sections stored before
            // it remain.
            success = false;
        } finally {
            AppletHelper.closeReaderQuietly(reader);
        }
        return success;
    }

    // Stores a section as a key/value table if every line has a separator, otherwise as raw lines
    private void storeSection(String name, Vector lines) {
        int len = lines.size();
        if (len == 0) {
            sections.put(name, emptyMarker);
            return;
        }
        boolean allKeyValue = true;
        String[] arr = new String[len];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (String) lines.elementAt(i);
            // One line without the separator makes the whole section raw lines, such as a line
            // 'note' among key/value lines.
            if (allKeyValue && arr[i].indexOf(separator) == -1) {
                allKeyValue = false;
            }
        }
        if (allKeyValue) {
            Hashtable table = new Hashtable(arr.length);
            for (int i = 0; i < arr.length; i++) {
                int sepIdx = arr[i].indexOf(separator);
                // Splits at the first separator and trims both parts; unlike section names, keys
                // keep their case.
                table.put(arr[i].substring(0, sepIdx).trim(), arr[i].substring(sepIdx + 1).trim());
            }
            sections.put(name, table);
        } else {
            sections.put(name, arr);
        }
    }

    private boolean isSectionHeader(String line) {
        // Both markers may appear anywhere and in either order; parseSectionName needs the close
        // marker after the open one, or substring throws StringIndexOutOfBoundsException.
        return line.indexOf(headerOpen) != -1 && line.indexOf(headerClose) != -1;
    }

    private String parseSectionName(String line) {
        // Names are lowercased, so callers must pass lowercase section names to the getters.
        return line.substring(line.indexOf(headerOpen) + 1, line.indexOf(headerClose)).toLowerCase().trim();
    }

    public String findValueInAnySection(String key) {
        String result = null;
        // Hashtable enumeration order is unspecified, so when several table sections hold the key,
        // which value is returned is not fixed; raw-line and empty sections are skipped.
        if (multiSection) {
            Enumeration keys = sections.keys();
            while (keys.hasMoreElements()) {
                Object val = sections.get(keys.nextElement());
                if (val instanceof Hashtable) {
                    result = (String)((Hashtable) val).get(key);
                    if (result != null) {
                        break;
                    }
                }
            }
        } else {
            Object val = sections.get(defaultSection);
            if (val instanceof Hashtable) {
                result = (String)((Hashtable) val).get(key);
            }
        }
        return result;
    }

    public String getValue(String section, String key) {
        Object val = sections.get(section);
        // emptyMarker is compared by reference, which works because storeSection stores that same
        // object.
        if (val != null && !(val instanceof String[]) && val != emptyMarker) {
            return (String)((Hashtable) val).get(key);
        }
        return null;
    }

    public String[] getArray(String section) {
        Object val = sections.get(section);
        if (val != null && !(val instanceof Hashtable) && val != emptyMarker) {
            return (String[]) val;
        }
        return null;
    }

    public Hashtable getTable(String section) {
        Object val = sections.get(section);
        if (val != null && !(val instanceof String[]) && val != emptyMarker) {
            return (Hashtable) val;
        }
        return null;
    }

    /**
     * Counts every stored section, including empty, raw-line and default ones.
     */
    public int sectionCount() {
        return sections.size();
    }

    // XOR-decodes an obfuscated string constant
    private static String decodeString(String s) {
        int length = s.length();
        char[] buf = new char[length];
        int i = 0;
        while (i < length) {
            buf[i] = (char) (s.charAt(i) ^ 0x39ba);
            i++;
        }
        return new String(buf);
    }

    static {
        globalSection = decodeString(globalSection);
        commonSection = decodeString(commonSection);
        blankLine = decodeString(blankLine);
        commentPrefix = decodeString(commentPrefix);
        defaultSection = decodeString(defaultSection);
        emptyMarker = decodeString(emptyMarker);
        separator = decodeString(separator);
        headerOpen = decodeString(headerOpen);
        headerClose = decodeString(headerClose);
    }
}
