// A plain stand-in for the applet host (a browser's Java plug-in, or appletviewer), which no registry
// serves in a working form for Java 17. It reads a page's first <applet> tag and its <param> tags,
// runs that applet in a Frame, and does real work only for what the applet calls.
// Usage: java -cp target/classes stubs/AppletViewer.java site/wordmatch.html
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"removal", "deprecation"})
public class AppletViewer implements AppletStub, AppletContext {

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s>]+))");
    private static final int FLAGS = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    private final URL documentBase, codeBase;
    private final Map<String, String> params = new HashMap<String, String>();

    private AppletViewer(URL documentBase, URL codeBase) {
        this.documentBase = documentBase;
        this.codeBase = codeBase;
    }

    public static void main(String[] args) throws Exception {
        open(args[0]);
    }

    // Shows the applet of the page (a path or an http URL) in a window, after init() and start().
    public static Applet open(String page) throws Exception {
        URL url = page.contains("://") ? new URL(page) : new File(page).toURI().toURL();
        String html;
        try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            html = scanner.useDelimiter("\\A").next();
        }
        Matcher tag = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet", FLAGS).matcher(html);
        if (!tag.find()) {
            throw new IOException("No <applet> tag in " + url);
        }
        Map<String, String> attributes = attributes(tag.group(1));
        String base = attributes.containsKey("codebase") ? attributes.get("codebase").replaceFirst("/?$", "/") : ".";
        AppletViewer viewer = new AppletViewer(url, new URL(url, base));
        for (Matcher param = Pattern.compile("<param\\b([^>]*)>", FLAGS).matcher(tag.group(2)); param.find();) {
            Map<String, String> pair = attributes(param.group(1));
            viewer.params.put(pair.get("name").toLowerCase(), pair.get("value"));
        }

        final Applet applet = (Applet) Class.forName(attributes.get("code").replaceFirst("\\.class$", "")).newInstance();
        applet.setStub(viewer);
        applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")),
            Integer.parseInt(attributes.get("height"))));
        final Frame frame = new Frame(url.toString());
        frame.add(applet);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                frame.dispose();
            }
        });
        applet.init();
        applet.start();
        frame.setVisible(true);
        return applet;
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> result = new HashMap<String, String>();
        for (Matcher m = ATTRIBUTE.matcher(text); m.find();) {
            result.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return result;
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return documentBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    // Always null here, where an applet context returns the named applet from the same page.
    public Applet getApplet(String name) { return null; }
    // Null instead of the Enumeration of the page's applets that AppletContext returns.
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    // Prints to System.out rather than showing a status line, so WordmatchTest's captured log also
    // holds status texts.
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) { }
    // setStream keeps nothing and this always gives null, where AppletContext returns the stream
    // last set for the key.
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
