/*
 * Filters a Swing file chooser by extension: directories always pass, and a file passes when its
 * lower-cased extension is a key in the table. Extensions are stored lower-cased, so matching
 * ignores case. The description is built lazily from the description text and the extension keys,
 * then cached until an extension, the description or the show flag changes.
 */
package app.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
    private static String typeUnknownDescription = "Type Unknown";
    private static String hiddenFileDescription = "Hidden File";
    /**
     * Keys are lower-case extensions without the dot; the value is always this filter, and only
     * the presence of a key is checked.
     */
    private Hashtable extensions = null;
    private String description = null;
    private String fullDescription = null;
    private boolean showExtensions = true;

    public ExtensionFileFilter() {
        extensions = new Hashtable();
    }

    public ExtensionFileFilter(String extension) {
        this(extension, null);
    }

    public ExtensionFileFilter(String extension, String description) {
        this();

        if (extension != null)
            addExtension(extension);

        if (description != null)
            setDescription(description);
    }

    public ExtensionFileFilter(String filters[]) {
        this(filters, null);
    }

    public ExtensionFileFilter(String filters[], String description) {
        this();

        for (int i = 0; i < filters.length; i++) {
            // add filters one by one
            addExtension(filters[i]);
        }

        if (description != null)
            setDescription(description);
    }

    // Return true if this file should be shown in the directory pane,
    // false if it shouldn't.
    public boolean accept(File f) {
        if (f != null) {
            // allow directories
            if (f.isDirectory()) {
                return true;
            }

            // allow files with acceptable extension
            if (getExtension(f) != null &&
                    extensions.get(getExtension(f)) != null) {
                return true;
            }
        }

        return false;
    }

    public String getExtension(File f) {
        if (f != null) {
            String filename = f.getName();
            // Takes the text after the last dot, but only when that dot is neither the first nor
            // the last character: "Report.TXT" gives "txt" and "archive.tar.gz" gives "gz", while
            // ".profile" and "notes." give null.
            int i = filename.lastIndexOf('.');

            if (i > 0 && i < filename.length() - 1) {
                return filename.substring(i + 1).toLowerCase();
            }
        }

        return null;
    }

    // -----------------------------------------------------< public methods >----
    public void addExtension(String extension) {
        if (extensions == null) {
            extensions = new Hashtable(5);
        }
        // Lower-casing here matches the lower-cased result of getExtension; a null extension
        // throws NullPointerException.
        extensions.put(extension.toLowerCase(), this);
        // Clearing the cache makes the next getDescription call rebuild it.
        fullDescription = null;
    }

    // description of this file filter
    public String getDescription() {
        if (fullDescription == null) {
            if (description == null ||
                    isShowExtensions() == true) {
                // A null description always yields the bracketed list; for example, "Images" with
                // keys jpg and png gives "Images (.jpg, png)". Only the first key gets a dot, and
                // key order follows Hashtable enumeration, which is not defined.
                fullDescription = description == null ? "(" : description + " (";
                // build the description from the extension list
                Enumeration extensionsList = extensions.keys();
                if (extensionsList.hasMoreElements()) {
                    fullDescription += "." + (String) extensionsList.nextElement();
                    while (extensionsList.hasMoreElements()) {
                        fullDescription +=
                                ", " + (String) extensionsList.nextElement();
                    }
                }
                fullDescription += ")";
            } else {
                // Reached only when a description is set and showExtensions is false.
                fullDescription = description;
            }
        }
        return fullDescription;
    }

    // set the description description
    public void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }

    // determine if we are showing the extension(s) in the description
    // boolean param showExtensions
    public void setShowExtensions(boolean _showExtensions) {
        this.showExtensions = _showExtensions;
        fullDescription = null;
    }

    public boolean isShowExtensions() {
        return showExtensions;
    }
}
