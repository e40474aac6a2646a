/*
 * Serializable bundle of ruler display options: indents, four tab values, font and unit names,
 * colours, a border decorator and visibility flags. A nested DisplaySettings instance in
 * displayCopy holds a parallel set of values. createDecorator and setFlag write to either the live
 * fields or that copy, and formatTabValues turns the four-element arrays into comma-separated
 * text.
 */
package app.ui;

import java.awt.Color;
import java.io.Serializable;
import java.util.UUID;

public class RulerSettings 
    implements Serializable 
{

    int                 indentLeft       = 0;
    int                 indentRight      = 0;
    int                 indentFirst      = 0;
    int                 tabOffset        = 0;
    int[]               tabValues        = new int[4];
    String              fontName         = "";
    String              unitName         = "";
    String              suffix           = "";
    int                 tabAlignmentIndex= -1;
    int                 scaleFactor      = 1;

    Color               foreground       = null;
    Color               background       = null;
    Color               border           = null;
    Color[]             palette;

    Color               tickColor        = null;
    Color               tabColor         = null;
    ShapeBorder         decorator        = null;

    boolean             showMajorTicks   = true;
    boolean             showLabels       = true;
    boolean             showMinorTicks   = true;
    boolean             showTabs         = true;
    boolean             locked           = false;

    DisplaySettings     displayCopy      = new DisplaySettings();

    public UUID         uuid;

    public RulerSettings() {
        // Sets the four entries of tabValues and of displayCopy.padding to zero; both arrays have
        // exactly four elements.
        for (int i = 0; i<4; i++) {
            tabValues[i] = 0;
            displayCopy.padding[i] = 0;
        }
    }

    /**
     * Index 0 to 4 picks a decorator type built with the foreground colour, or with
     * displayCopy.color when saved is true. Any other index stores null and clears the target. The
     * result goes to displayCopy.copyDecorator when saved, otherwise to decorator.
     */
    public void createDecorator(int index, boolean saved) {
        Color color = foreground;
        if (saved)
            color = displayCopy.color;
        ShapeBorder decorator = null;
        switch (index) {
        case 0:
            decorator = new FrameBorder(color, 1);
            break;
        case 1:
            decorator = new DashedBorder(color, 1);
            break;
        case 2:
            decorator = new ArrowBorder(2, color, 1);
            break;
        case 3:
            decorator = new ArrowBorder(3, color, 1);
            break;
        case 4:
            decorator = new PaddedLineBorder(color, 1);
            break;
        }
        if (saved)
            displayCopy.copyDecorator = decorator;
        else
            this.decorator = decorator;
    }

    /**
     * Index 0 sets all four show flags, and 1 to 4 each set one. Any other index changes no flag
     * but is still passed to the decorator's setSide.
     */
    public void setFlag(int index, boolean value) {
        switch (index) {
        case 0:
            showMajorTicks = value;
            showLabels = value;
            showMinorTicks = value;
            showTabs = value;
            break;
        case 1:
            showMajorTicks = value;
            break;
        case 2:
            showLabels = value;
            break;
        case 3:
            showMinorTicks = value;
            break;
        case 4:
            showTabs = value;
            break;
        }
        if (decorator != null)
            decorator.setSide(index, value);
    }

    /**
     * Joins the four tab values with commas; for example 0, 12, 24, 0 gives "0,12,24,0".
     */
    public String formatTabValues() {
        String buffer = "" + tabValues[0];
        for (int i = 1; i<4;i++) {
            buffer += "," + tabValues[i];
        }
        return buffer;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing RulerSettings.
     */
    class DisplaySettings
            implements Serializable 
    {

        int             spacing       = 0;
        int             fieldType      = 0;
        int             sizeValue      = 0;
        int[]           padding        = new int[4];
        String          fieldName         = "";
        String          copyUnitName         = "";
        int             decoratorType         = -1;
        int             alignment            = 1;

        Color           color       = null;
        Color           copyBackground       = null;
        Color           copyBorder           = null;
        ShapeBorder     copyDecorator        = null;

        boolean         outline   = true;
        boolean         wrap       = true;
        boolean         readOnly   = true;
        boolean         visible         = true;
        boolean         named           = false;
        String          prefix               = "";
        int             flags                = 0;
        int             borderSides          = 0;

        public UUID     copyUuid;

        /**
         * Same four-value comma format as the outer method, applied to padding.
         */
        public String formatTabValues() {
            String buffer = "" + padding[0];
            for (int i = 1; i<4;i++) {
                buffer += "," + padding[i];
            }
            return buffer;
        }

        /**
         * Same index scheme as the outer setFlag: 0 sets outline, wrap, readOnly and visible
         * together, and 1 to 4 set one each. Every index is forwarded to copyDecorator when it
         * exists.
         */
        public void setFlag(int index, boolean value) {
            switch (index) {
            case 0:
                outline = value;
                wrap = value;
                readOnly = value;
                visible = value;
                break;
            case 1:
                outline = value;
                break;
            case 2:
                wrap = value;
                break;
            case 3:
                readOnly = value;
                break;
            case 4:
                visible = value;
                break;
            }
            if (copyDecorator != null)
                copyDecorator.setSide(index, value);
        }
    }
}
