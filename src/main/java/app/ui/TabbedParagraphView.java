/*
 * Lays out and paints a Swing text paragraph whose rows follow custom tab stops, a first-line
 * indent, extra line spacing and full justification. The constructor installs TabFlowStrategy: the
 * standard flow fills RowView rows, then the strategy adds bottom insets for line spacing, splits
 * justified rows into one child view per space and numbers the rows from 1. During its own X-axis
 * layout, each numbered justified RowView widens its space and tab children so the row reaches the
 * paintable width. paint records the tab base that getTabBase and nextTabStop read, so tab
 * positions follow the most recent paint. When the first-line indent is negative, paint draws the
 * first row itself before the normal pass.
 */
package app.ui;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineBreakMeasurer;
import java.util.ResourceBundle;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.FlowView;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class TabbedParagraphView extends ParagraphView {

    //-------------------------------------------------------------//
    // Constants                                                   //
    //-------------------------------------------------------------//

    private static final ResourceBundle bundle = ResourceBundle.getBundle("resources/main");
    /**
     * Loaded once at class initialization. getBundle and getString throw MissingResourceException
     * when the bundle or the dec_sep key is absent, and that makes loading this class fail.
     */
    static String decimalSeparator = bundle.getString("dec_sep");
    /**
     * Stop characters for centered and right-aligned tab stops: the measured fragment runs up to
     * the next tab.
     */
    static char tabChars [] = { '\t' };
    /**
     * Stop characters for decimal tab stops: the fragment ends at the next tab or at the first
     * character of the localized decimal separator, whichever comes first in the text.
     */
    static char tabAndDecimalChars [] = { '\t', decimalSeparator.charAt(0) };

    //-------------------------------------------------------------//
    // Variables                                                   //
    //-------------------------------------------------------------//

    private int lineIndent;
    /**
     * Lets paint draw row 0 itself when the first-line indent is negative. Afterwards paint sets
     * it false, so the superclass pass, which calls paintChild for every row, skips row 0 instead
     * of drawing it a second time.
     */
    private boolean firstChildVisible = true;

    /**
     * Tab base.
     */
    private float tabBase;

    //-------------------------------------------------------------//
    // A reusable tempRect to avoid creating new objects in paint. //
    //-------------------------------------------------------------//

    Rectangle tempRect = new Rectangle();

    //-------------------------------------------------------------//
    // setLineIndent                                               //
    //-------------------------------------------------------------//
    public void setLineIndent(int lineIndent) {
        this.lineIndent = lineIndent;
    }

    //-------------------------------------------------------------//
    // findOffsetToCharactersInString                              //
    //-------------------------------------------------------------//
    @Override
    protected int findOffsetToCharactersInString(char[] string, int start) {
        // Scans the document from start up to this paragraph's end offset and returns the absolute
        // document offset of the first character that matches any entry of string, or -1. For
        // example, with start 40 and text "12\t5", searching for a tab returns 42.
        int stringLength = string.length;
        int end1 = getEndOffset();
        Segment s = new Segment();
        try {
            // The segment may point into the document's own array, so characters are read from
            // s.offset rather than from index 0.
            getDocument().getText(start, end1 - start, s);
        } catch (BadLocationException ble) {
            // A bad range, such as a start past the paragraph end, is reported the same way as no
            // match.
            return -1;
        }
        int end = s.offset + s.count;
        for (int counter = s.offset; counter < end; counter++) {
            char currentChar = s.array[counter];
            for (int subCounter = 0; subCounter < stringLength; subCounter++) {
                if (currentChar == string[subCounter]) {
                    // Converts the array index back to a document offset by subtracting the
                    // segment base and adding start.
                    return counter - s.offset + start;
                }
            }
        }
        // No stop character before the paragraph end.
        return -1;
    }

    //-------------------------------------------------------------//
    // getTabBase                                                  //
    //-------------------------------------------------------------//
    @Override
    protected float getTabBase() {
        // Set by paint from the allocation's left edge plus the left inset. It stays 0 until the
        // first paint, so tab stops computed earlier are measured from x = 0.
        return tabBase;
    }

    //-------------------------------------------------------------//
    // paintChild                                                  //
    //-------------------------------------------------------------//
    @Override
    protected void paintChild(Graphics g, Rectangle r, int n) {
        // Only row 0 can be suppressed, and only while paint has lowered the flag after drawing
        // that row with the negative indent.
        if (n == 0 && !firstChildVisible) {
            return;
        }
        super.paintChild(g, r, n);
    }

    //-------------------------------------------------------------//
    // paint                                                       //
    //-------------------------------------------------------------//
    @Override
    public void paint(Graphics g, Shape allocation) {
        // Paint the first child if possible.
        Rectangle clip = (allocation instanceof Rectangle) ?
                         (Rectangle)allocation : allocation.getBounds();
        // Records the tab origin on every paint. nextTabStop subtracts it to get positions
        // relative to the paragraph's inner left edge.
        tabBase = clip.x + getLeftInset();
        // firstLineIndent is the superclass field. A negative value moves the first row left of
        // the other rows.
        if (firstLineIndent < 0) {
            Shape childAllocation = getChildAllocation(0, allocation);
            if (childAllocation != null &&
                childAllocation.intersects(clip)) {
                int x = clip.x + getLeftInset() + firstLineIndent;
                int y = clip.y + getTopInset();
                // The graphics clip, not the allocation, decides whether any part of the first row
                // is on screen.
                Rectangle cc = g.getClipBounds();
                // The test rectangle starts firstLineIndent further left and is that much wider.
                // With indent -20 and a row at x 50, width 300, it covers x 30 to 350, so a first
                // row reaching into the left margin still counts as visible.
                tempRect.x = x + getOffset(X_AXIS, 0);
                tempRect.y = y + getOffset(Y_AXIS, 0);
                tempRect.width = getSpan(X_AXIS, 0) - firstLineIndent;
                tempRect.height = getSpan(Y_AXIS, 0);
                if (tempRect.intersects(cc)) {
                    // Undoes the leftward shift before painting, so the row is handed to
                    // paintChild at its laid-out x; in the example it goes back to 50.
                    tempRect.x = tempRect.x - firstLineIndent;
                    // The flag is raised only for this one call and then lowered, so super.paint
                    // below skips row 0. If the test fails, the flag keeps whatever value the
                    // previous paint left.
                    firstChildVisible = true;
                    paintChild(g, tempRect, 0);
                    firstChildVisible = false;
                }
            }
        }
        else {
            // Without a negative indent, row 0 is painted by the normal pass.
            firstChildVisible = true;
        }
        // Paints the rows; row 0 is skipped here whenever the block above lowered the flag.
        super.paint(g, allocation);
    }

    //-------------------------------------------------------------//
    // nextTabStop                                                 //
    //-------------------------------------------------------------//

    /**
     * For left aligned and justified text, tab stops fall at 72 point
     * intervals unless the tab set defines one.  Other alignments just
     * advance by a fixed amount.
     *
     * @param x X position in pixels
     * @param tabOffset position within the text stream that the tab occurred
     */
    @Override
    public float nextTabStop(float x, int tabOffset) {
        // The paragraph alignment picks the rule. Left and justified text use tab stops; any other
        // alignment just moves 10 units right.
        int justification =
                StyleConstants.getAlignment(getAttributes());
        if (justification == StyleConstants.ALIGN_LEFT ||
            justification == StyleConstants.ALIGN_JUSTIFIED) {
            // Converts x into the tab base's frame, the frame in which TabStop positions are
            // given.
            x -= getTabBase();
            TabSet tabs = getTabSet();
            if (tabs == null) {
                // With no TabSet, the next stop is the next multiple of 72 strictly after x: x =
                // 100 gives 144, and x = 144 gives 216, each plus the tab base.
                return getTabBase() + (((int)x / 72 + 1) * 72);
            }
            // The small nudge makes a tab sitting exactly on a stop move on to the following stop
            // instead of staying put.
            TabStop tab = tabs.getTabAfter(x + .01f);
            if (tab == null) {
                // Past the last defined stop, the tab advances only 5 units from x.
                return getTabBase() + x + 5.0f;
            }
            int alignment = tab.getAlignment();
            int offset1;
            switch(alignment) {
                // Unknown alignments are treated as left aligned and go straight to the stop.
                default:
                case TabStop.ALIGN_LEFT:
                    return getTabBase() + tab.getPosition();
                case TabStop.ALIGN_BAR:
                    return getTabBase() + tab.getPosition();
                case TabStop.ALIGN_CENTER:
                case TabStop.ALIGN_RIGHT:
                    // Centered and right stops measure the text after the tab up to the next tab.
                    offset1 = findOffsetToCharactersInString(tabChars,
                                                             tabOffset + 1);
                    break;
                case TabStop.ALIGN_DECIMAL:
                    // Decimal stops measure only up to the decimal separator, so the text before
                    // the separator ends at the stop.
                    offset1 = findOffsetToCharactersInString(tabAndDecimalChars,
                                                             tabOffset + 1);
                    break;
            }
            if (offset1 == -1)
                offset1 = getEndOffset();
            // Width of the text between the tab and the stop character; the examples below use 60.
            float fragSize = getPartialSize(tabOffset + 1, offset1);
            switch(alignment) {
                case TabStop.ALIGN_CENTER:
                    // Centers the fragment on the stop: a stop at 200 with a 60-wide fragment
                    // gives 170. The result never moves left of the current x.
                    return getTabBase() +
                           Math.max(x, tab.getPosition() - (fragSize / 2.0f));
                case TabStop.ALIGN_DECIMAL:
                case TabStop.ALIGN_RIGHT:
                    // Ends the fragment at the stop: stop 200 and fragment 60 give 140. If x is
                    // already 150, the result is 150, so the fragment never moves left over text
                    // already placed.
                    return getTabBase() +
                           Math.max(x, tab.getPosition() - fragSize);
            }
            return x;
        }
        // Centered and right-aligned paragraphs ignore the tab set.
        return x + 10.0f;
    }

    //-------------------------------------------------------------//
    // TabbedParagraphView                                         //
    //-------------------------------------------------------------//

    /**
     * Construct a new TabbedParagraphView
     *
     * @param elem                  Current logical element
     */
    public TabbedParagraphView(Element elem) {
        super(elem);
        // Replaces the inherited flow strategy, so every layout of this paragraph runs
        // TabFlowStrategy over rows made by createRow.
        strategy = new TabFlowStrategy();
    }

    //-------------------------------------------------------------//
    // createRow                                                   //
    //-------------------------------------------------------------//
    @Override
    protected View createRow() {
        // Each row is a RowView bound to the paragraph element. Its children are added later by
        // the flow strategy, not loaded from the element.
        Element elem = getElement();
        return new RowView(elem);
    }

    //-------------------------------------------------------------//
    // countTabs                                                   //
    //-------------------------------------------------------------//

    /**
     * How many tabs in s?
     *
     * @param s                     String to count tabs in
     * @return int count of tabs
     */
    protected static int countTabs(String s) {
        // Counts runs of tabs rather than single tabs. After a hit, the inner loop steps over the
        // tabs that follow, but only when the hit is past index 0 and before the last character.
        // So "a\t\tb" gives 1, while "\t\tA" gives 2 because the tab at index 0 is not stepped
        // over.
        int count = 0;
        for (int tabLoc = s.indexOf('\t');
             tabLoc >= 0;
             tabLoc = s.indexOf('\t', tabLoc + 1)) {
            count++;
            // The loop halts on the first non-tab, and the next search starts one past it.
            while (s.charAt(tabLoc) == '\t' && tabLoc > 0 && tabLoc < s.length() - 1) {
                tabLoc++;
            }
        }
        return count;
    }

    //-------------------------------------------------------------//
    // indexOfTab                                                  //
    //-------------------------------------------------------------//

    /**
     * The index of the first tab in s
     *
     * @param s                     String to count tabs in
     * @return int index of tabs
     */
    protected static int indexOfTab(String s) {
        // Returns -1 when s contains no tab.
        return s.indexOf('\t');
    }

    //-------------------------------------------------------------//
    // countSpaces                                                 //
    //-------------------------------------------------------------//

    /**
     * How many spaces in s?
     *
     * @param s                     String to count spaces in
     * @return int count of spaces
     */
    protected static int countSpaces(String s) {
        // Counts runs of spaces the same way countTabs counts tabs. "a  b c" gives 2; a run
        // starting at index 0 counts its first space on its own, so "  a" also gives 2.
        int count = 0;
        for (int space = s.indexOf(' ');
             space >= 0;
             space = s.indexOf(' ', space + 1)) {
            count++;
            while (s.charAt(space) == ' ' && space > 0 && space < s.length() - 1) {
                space++;
            }
        }
        return count;
    }

    //-------------------------------------------------------------//
    // spaceOffsets                                                //
    //-------------------------------------------------------------//

    /**
     * An array of offsets of spaces in s starting at offset.
     *
     * @param s             String to count spaces in
     * @param offset        Starting offset
     * @return int array of offsets of spaces (not including tabs)
     */
    protected static int[] spaceOffsets(String s, int offset) {
        // The array is sized by countSpaces. Each space run stores the position of its first space
        // plus offset, so "a  b c" with offset 100 gives {101, 104}.
        int space1 = countSpaces(s);
        int[] offsets = new int[space1];
        int currentOffset = 0;
        int space = s.indexOf(' ');
        while (space >= 0) {
            offsets[currentOffset] = space + offset;
            currentOffset++;
            while (s.charAt(space) == ' ' && space < s.length() - 1) {
                space++;
            }
            space = s.indexOf(' ', space + 1);
        }
        return offsets;
    }

    //-------------------------------------------------------------//
    // tabAndSpaceOffsets                                          //
    //-------------------------------------------------------------//

    /**
     * An array of offsets of spaces and tabs in s starting at offset.
     *
     * @param s                 String to count spaces in
     * @param offset            Starting offset
     * @return int array of offsets of spaces and tabs
     */
    protected static int[] tabAndSpaceOffsets(String s, int offset) {
        // The array is sized by both counts. Tab-run starts are stored first, then space-run
        // starts, so entries are grouped by character rather than sorted: "a b\tc" with offset 0
        // gives {3, 1}.
        int spaces = countSpaces(s);
        int tabs = countTabs(s);
        int[] offsets = new int[spaces + tabs];
        int currentOffset = 0;
        int tab = s.indexOf('\t');
        while (tab >= 0) {
            offsets[currentOffset] = tab + offset;
            currentOffset++;
            while (s.charAt(tab) == '\t' && tab < s.length() - 1) {
                tab++;
            }
            tab = s.indexOf('\t', tab + 1);
        }
        int space = s.indexOf(' ');
        while (space >= 0) {
            offsets[currentOffset] = space + offset;
            currentOffset++;
            while (s.charAt(space) == ' ' && space < s.length() - 1) {
                space++;
            }
            space = s.indexOf(' ', space + 1);
        }
        return offsets;
    }

    //-------------------------------------------------------------//
    // getFlowSpan                                                 //
    //-------------------------------------------------------------//

    /**
     * Compensate for first line indents.
     *
     * @param index                     Index
     * @return int
     */
    @Override
    public int getFlowSpan(int index) {
        // For the first row only, the first-line indent is taken off the wrap width. A flow span
        // of 400 with indent 30 gives 370, and an indent of -20 gives 420.
        int v = super.getFlowSpan(index);
        if (index == 0) {
            AttributeSet attrs = getAttributes();
            int firstLine = (int)StyleConstants.getFirstLineIndent(attrs);
            v = v - firstLine;
        }
        return v;
    }

    //-------------------------------------------------------------//
    // layoutMinorAxis                                             //
    //-------------------------------------------------------------//
    @Override
    protected void layoutMinorAxis(int targetSpan, int axis,
                                           int[] offsets, int[] spans) {
        try {
            super.layoutMinorAxis(targetSpan, axis, offsets, spans);
        } catch (Exception e) {
            // Layout failures are ignored; the first line indent is still applied.
        }

        // The first row moves right by the first-line indent only for left and justified text, but
        // its span shrinks for every alignment. An indent of 20 gives offset +20 and span -20.
        AttributeSet attrs = getAttributes();
        int firstLine = (int)StyleConstants.getFirstLineIndent(attrs);
        int just = StyleConstants.getAlignment(attrs);
        if (just == StyleConstants.ALIGN_LEFT ||
                just == StyleConstants.ALIGN_JUSTIFIED) {
            offsets[0] +=firstLine;
        }
        spans[0] -= firstLine;
    }

    //-------------------------------------------------------------//
    // isTabOrSpaceOnly                                            //
    //-------------------------------------------------------------//

    /**
     * Is this view a single space, or does it contain a tab?
     *
     * @param view                      View to check
     * @return boolean
     */
    protected static boolean isTabOrSpaceOnly(View view) {
        // True for a view covering exactly one space, or for any text containing a tab.
        // RowView.layoutMajorAxis widens only views that pass this test.
        int startOffset = view.getStartOffset();
        int length = view.getEndOffset() - startOffset;
        try {
            String str =
                    view.getDocument().getText(startOffset, length);
            if (str.equals(" ") || str.indexOf('\t') >= 0) {
                return true;
            }
            return false;
        }
        catch(Exception e) {
            // Any failure to read the text, such as a bad range, counts as not a gap.
            return false;
        }
    }

    //-------------------------------------------------------------//
    // TabFlowStrategy                                             //
    //-------------------------------------------------------------//

    /**
     * TabFlowStrategy applies line spacing to the rows, splits justified
     * rows at their spaces and numbers the rows.
     */
    public static class TabFlowStrategy extends FlowStrategy {

        //-------------------------------------------------------------//
        // Variables                                                   //
        //-------------------------------------------------------------//

        private LineBreakMeasurer lineMeasurer;

        //-------------------------------------------------------------//
        // layout                                                      //
        //-------------------------------------------------------------//
        @Override
        public void layout(FlowView fv) {
            try {
                super.layout(fv);
            } catch (Exception e) {
                // Layout failures are ignored; the rows are still adjusted.
            }

            // Attributes come from the flow view's element, so line spacing and alignment apply
            // per paragraph.
            AttributeSet viewAttr = fv.getElement().getAttributes();
            float lineSpacing = StyleConstants.getLineSpacing(viewAttr);

            int just =
                StyleConstants.getAlignment(viewAttr);
            boolean justify = (just ==  StyleConstants.ALIGN_JUSTIFIED) ?
                true : false;

            int n =  fv.getViewCount();
            RowView row;
// The loop stops before the last row, so that row gets no extra spacing, no split and no new
// index. A newly created last row keeps index 0, which RowView.layoutMajorAxis leaves unstretched.
for (int i = 0; i < n-1; i++) {
    // The cast needs rows made by createRow; a flow view with any other row type makes it throw
    // ClassCastException.
    row = (RowView)fv.getView(i);
    if(lineSpacing > 1.0f) {
        float h = row.getMinimumSpan(Y_AXIS);
        // Extra height goes into the bottom inset: spacing 1.5 on a 20-unit row gives 10, and a
        // spacing of 1.0 or less adds nothing.
        float shortfall = (lineSpacing * h) - h;
        if (shortfall > 0.0f) {
            // The shortfall is truncated to an int, then to a short. The top, left and right
            // insets are kept.
            row.setInsets(row.getTopInset(), row.getLeftInset(),
                (short)(int)shortfall, row.getRightInset());
        }
    }

    if (justify) {
        // Justified rows are cut so that each space becomes its own child view, which the row's
        // layoutMajorAxis can then widen.
        splitAtTabs(row,i);
    }
    // Row numbers start at 1. RowView treats 1 as the paragraph's first row and 0 as not numbered.
    row.setRowIndex(i+1);
}
        }

        //-------------------------------------------------------------//
        // splitAtTabs                                                 //
        //-------------------------------------------------------------//

        /**
         * Split the row's views at spaces so the spaces can be stretched to justify
         */
        protected void splitAtTabs(View view, int line) {
            // On a RowView, getStartOffset and getEndOffset come from its children, so this is the
            // text the row currently holds.
            int startOffset = view.getStartOffset();
            int endOffset = view.getEndOffset();
            String str = "";
            try {
                str =
                    view.getDocument().getText(startOffset, endOffset - startOffset);
                // For the paragraph's first row, leading spaces are dropped before spaces are
                // counted and located. The loop also halts once the string is empty.
                if (line == 0) {
                    while (str.charAt(0) == ' ') {
                        str = str.substring(1);
                        if (str.length() == 0) {
                            break;
                        }
                    }
                }
            }
            catch(Exception e) {
                // A failed read, such as charAt on empty text, leaves str at its last value. For
                // empty text the count below is 0 and the row stays whole.
                e.printStackTrace();
            }

            int space = countSpaces(str);
            // A row with no space needs no split.
            if (space < 1) {
                return;
            }

            // One document offset per space run, in text order. The loop below walks children and
            // offsets together.
            int[] offsets = spaceOffsets(str,view.getStartOffset());
            int currentOffsets = 0;
            // getViewCount is read again on each pass because replace changes the child count.
            // After a split the loop continues into the new fragments, so a child holding several
            // spaces is split one space at a time.
            for (int i = 0; i < view.getViewCount(); i++) {
                View thisView = view.getView(i);
                // A child is split only if it contains the current space offset; children before
                // it are passed over.
                if (thisView.getStartOffset() <= offsets[currentOffsets] &&
                    thisView.getEndOffset() > offsets[currentOffsets]) {
                    View v1 = null;
                    // A leading fragment is made only when the child has text before the space.
                    if (thisView.getStartOffset() < offsets[currentOffsets]) {
                        v1 = thisView.createFragment(thisView.getStartOffset(),
                                                     offsets[currentOffsets]);
                    }
                    // The space itself always becomes a one-character fragment.
                    View v2 = thisView.createFragment(offsets[currentOffsets],
                                offsets[currentOffsets] + 1);
                    View v3 = null;
                    // A trailing fragment is made only when text follows the space. It is visited
                    // next and may be split again at the next space.
                    if (thisView.getEndOffset() > offsets[currentOffsets] + 1) {
                        v3 = thisView.createFragment(offsets[currentOffsets] + 1,
                                thisView.getEndOffset());
                    }
                    // The array holds 1 to 3 views. For a child covering "ab cd" at 10..15 with
                    // the space at 12, the fragments are 10..12, 12..13 and 13..15.
                    int newViews = 3;
                    if (v1 == null) newViews--;
                    if (v3 == null) newViews--;
                    View[] newThisView = new View[newViews];
                    int next = 0;
                    if (v1 != null) {
                        newThisView[next] = v1;
                        next++;
                    }
                    newThisView[next] = v2;
                    next++;
                    if (v3 != null) {
                        newThisView[next] = v3;
                    }
                    // Puts the fragments in place of child i, in the same position.
                    view.replace(i,1,newThisView);
                    currentOffsets++;
                    // Stops once every recorded space has been given its own view.
                    if (currentOffsets >= offsets.length) {
                        break;
                    }
                }
            }
            int viewCount = view.getViewCount();
        }
    }

    //-------------------------------------------------------------//
    // RowView                                                     //
    //-------------------------------------------------------------//
    class RowView extends BoxView {

        //-------------------------------------------------------------//
        // Variables                                                   //
        //-------------------------------------------------------------//

        private int rowIndex = 0;

        //-------------------------------------------------------------//
        // RowView                                                     //
        //-------------------------------------------------------------//

        RowView(Element elem) {
            // Lays out children left to right along the X axis.
            super(elem, X_AXIS);
        }

        //-------------------------------------------------------------//
        // loadChildren                                                //
        //-------------------------------------------------------------//
        protected void loadChildren(ViewFactory f) {
        }

        //-------------------------------------------------------------//
        // insertUpdate                                                //
        //-------------------------------------------------------------//
        public void insertUpdate(DocumentEvent e, Shape a,
                                 ViewFactory f) {
            // Document events reach BoxView only when the event, allocation and factory are all
            // present; any null argument makes the call do nothing.
            if (e == null || a == null || f == null) {
                f = null;
            }
            else {
                super.insertUpdate(e, a, f);
            }
        }

        //-------------------------------------------------------------//
        // removeUpdate                                                //
        //-------------------------------------------------------------//
        public void removeUpdate(DocumentEvent e, Shape a,
                                 ViewFactory f) {
            // Same null rule as insertUpdate.
            if (e == null || a == null || f == null) {
                f = null;
            }
            else {
                super.removeUpdate(e, a, f);
            }
        }

        //-------------------------------------------------------------//
        // changedUpdate                                               //
        //-------------------------------------------------------------//
        public void changedUpdate(DocumentEvent e, Shape a,
                                  ViewFactory f) {
            // Same null rule as insertUpdate.
            if (e == null || a == null || f == null) {
                f = null;
            }
            else {
                super.changedUpdate(e, a, f);
            }
        }

        //-------------------------------------------------------------//
        // replace                                                     //
        //-------------------------------------------------------------//
        public void replace(int offset, int length, View[] elem) {
            // Delegates to BoxView. splitAtTabs uses it to put fragment views in place of one
            // child.
            super.replace(offset, length, elem);
        }

        //-------------------------------------------------------------//
        // getLayoutRatio                                              //
        //-------------------------------------------------------------//
        public double getLayoutRatio() {
            // Returns the shared value Defaults.scaleX; the row adds no factor of its own.
            return Defaults.scaleX;
        }

        //-------------------------------------------------------------//
        // getAttributes                                               //
        //-------------------------------------------------------------//
        public AttributeSet getAttributes() {
            // Rows use the paragraph's attributes, so alignment, indents and spacing are read from
            // the parent. A row with no parent gets null.
            View p = getParent();
            return (p != null) ? p.getAttributes() : null;
        }

        //-------------------------------------------------------------//
        // getAlignment                                                //
        //-------------------------------------------------------------//
        public float getAlignment(int axis) {
            // Only the X axis follows paragraph alignment: left and justified give 0, right gives
            // 1 and center gives 0.5. Other values and the Y axis use BoxView.
            if (axis == View.X_AXIS) {
                switch (StyleConstants.getAlignment(getAttributes())) {
                    case StyleConstants.ALIGN_LEFT:
                    case StyleConstants.ALIGN_JUSTIFIED:
                        return 0;
                    case StyleConstants.ALIGN_RIGHT:
                        return 1;
                    case StyleConstants.ALIGN_CENTER:
                        return 0.5f;
                }
            }
            return super.getAlignment(axis);
        }

        //-------------------------------------------------------------//
        // modelToView                                                 //
        //-------------------------------------------------------------//
        public Shape modelToView(int pos, Shape a, Position.Bias b) throws javax.swing.text.BadLocationException {
            // Finds the child under pos to decide whether the caret rectangle is stretched.
            View v = getViewAtPosition(pos, a.getBounds());
            if ((v != null) && (!v.getElement().isLeaf())) {
                // Don't adjust the height if the view represents a branch.
                return super.modelToView(pos, a, b);
            }
            // For leaf content the caret rectangle keeps its x and width but takes the row's full
            // top and height. A 12-high glyph in a row at y 100, height 24, therefore gives a
            // caret 24 high at y 100.
            Rectangle r = a.getBounds();
            int height = r.height;
            int y = r.y;
            r = super.modelToView(pos, a, b).getBounds();
            r.height = height;
            r.y = y;
            return r;
        }

        //-------------------------------------------------------------//
        // getStartOffset                                              //
        //-------------------------------------------------------------//
        public int getStartOffset() {
            // Rows are filled by the flow strategy rather than from the element, so the start is
            // the smallest start among the children. An empty row reports Integer.MAX_VALUE.
            int offset = Integer.MAX_VALUE;
            int n = getViewCount();
            for (int i = 0; i < n; i++) {
                View v = getView(i);
                offset = Math.min(offset, v.getStartOffset());
            }
            return offset;
        }

        //-------------------------------------------------------------//
        // getEndOffset                                                //
        //-------------------------------------------------------------//
        public int getEndOffset() {
            // Largest end among the children; an empty row reports 0.
            int offset = 0;
            int n = getViewCount();
            for (int i = 0; i < n; i++) {
                View v = getView(i);
                offset = Math.max(offset, v.getEndOffset());
            }
            return offset;
        }

        //-------------------------------------------------------------//
        // layoutMinorAxis                                             //
        //-------------------------------------------------------------//
        protected void layoutMinorAxis(int targetSpan, int axis,
                                              int[] offsets, int[] spans) {
            // Places children on a shared baseline, so runs in different font sizes sit on one
            // line.
            baselineLayout(targetSpan, axis, offsets, spans);
        }

        //-------------------------------------------------------------//
        // calculateMinorAxisRequirements                              //
        //-------------------------------------------------------------//
        protected SizeRequirements calculateMinorAxisRequirements(int axis,
               SizeRequirements r
        ) {
            // Height needs use the same baseline rule as layoutMinorAxis, so requested size and
            // actual layout agree.
            return baselineRequirements(axis, r);
        }

        //-------------------------------------------------------------//
        // getViewIndexAtPosition                                      //
        //-------------------------------------------------------------//
        protected int getViewIndexAtPosition(int pos) {
            // Positions outside the row give -1. Children are searched from the last one back, so
            // where ranges overlap the later child wins.
            if ((pos >= getStartOffset()) && (pos < getEndOffset())) {
                for (int counter = getViewCount() - 1;
                     counter >=0; counter--) {
                    View v = getView(counter);
                    if ((pos >= v.getStartOffset()) &&
                        (pos < v.getEndOffset())) {
                        return counter;
                    }
                }
            }
            return -1;
        }

        //-------------------------------------------------------------//
        // getTopInset                                                 //
        //-------------------------------------------------------------//
        public short getTopInset() {
            // Public so TabFlowStrategy can read the row's insets when it adds line spacing.
            return super.getTopInset();
        }

        //-------------------------------------------------------------//
        // getLeftInset                                                //
        //-------------------------------------------------------------//
        public short getLeftInset() {
            // Public for the same reason as getTopInset.
            return super.getLeftInset();
        }

        //-------------------------------------------------------------//
        // getRightInset                                               //
        //-------------------------------------------------------------//
        public short getRightInset() {
            // Public for the same reason as getTopInset.
            return super.getRightInset();
        }

        //-------------------------------------------------------------//
        // setInsets                                                   //
        //-------------------------------------------------------------//
        public void setInsets(short top, short left, short bottom, short right) {
            // Public so TabFlowStrategy can set the bottom inset that carries the extra line
            // spacing.
            super.setInsets(top, left, bottom, right);
        }

        //-------------------------------------------------------------//
        // layoutMajorAxis                                             //
        //-------------------------------------------------------------//
        @Override
        protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            try {
                super.layoutMajorAxis(targetSpan, axis, offsets, spans);
            } catch (Exception e) {
                // Layout failures are ignored; the spans are still stretched.
            }

            // Only X-axis layout of justified rows is adjusted; every other case keeps BoxView's
            // result.
            AttributeSet attrs = getAttributes();
            int just = StyleConstants.getAlignment(attrs);
            if ((just != StyleConstants.ALIGN_JUSTIFIED) ||
                (axis != View.X_AXIS)) {
                return;
            }

            // currentSpan is the summed natural width of all children; growth is measured from it.
            int n = offsets.length;
            int currentSpan = 0;
            for (int i = 0; i < n; i++) {
                currentSpan += spans[i];
            }
            // Index 0 marks a row that TabFlowStrategy.layout has not numbered, so it keeps its
            // natural width.
            if (getRowIndex() == 0) {
                return;
            }

            // Count spaces in the row.
            int start = getStartOffset();
            int end = getEndOffset();
            int length = end - start;
            String str = "";
            try {
            // The row text is needed only to count space runs. A failed read leaves it empty,
            // which gives no spaces and an early return.
            str = getElement().getDocument().getText(start, length);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            int space = countSpaces(str);
            // The last space will not be a valid split point.
            int actualSpaces = space - 1;
            // With one space run or none, there is no gap to widen.
            if (actualSpaces <= 0) {
                return;
            }

            int currentGrowth = 0;
            int rowFirstIndent = 0;
            int rowIndent = 0;
            // Without a PageView parent, the target is the span BoxView was given.
            int paintableWidth = targetSpan;
            // getContainer is the hosting component; its parent supplies the page geometry.
            Container parent = getContainer().getParent();
            if (parent instanceof PageView) {
                PageView fd = (PageView)parent;
                if (fd != null && getRowIndex() > 0) {
                    paintableWidth = fd.getPageWidth();
                    Insets paperMargins = fd.getMargins();
                    rowFirstIndent = (int)StyleConstants.getFirstLineIndent(attrs);
                    int leftLineIndent = (int)StyleConstants.getLeftIndent(attrs);
                    rowIndent = (int)StyleConstants.getRightIndent(attrs);
                    // Page width less both paper margins, the left indent, and one less than the
                    // right indent. A 600-wide page with 50 margins and no indents gives 600 - 100
                    // - 0 - (-1) = 501.
                    paintableWidth = paintableWidth -
                                     paperMargins.left -
                                     paperMargins.right -
                                     leftLineIndent -
                                     (rowIndent - 1);
                    // The paragraph's first row (index 1) loses the first-line indent from its
                    // target width: an indent of 20 turns 501 into 481.
                    if (getRowIndex() == 1) {
                        paintableWidth = paintableWidth + (rowFirstIndent * -1);
                        currentGrowth = rowFirstIndent;
                    }
                }
            }

            // The extra width to hand out; it is negative when the children already exceed the
            // target.
            int growth = paintableWidth - currentSpan;

            int firstTab = indexOfTab(str);
            // Splits growth over one share fewer than the space runs: growth 10 over 3 shares
            // gives {4, 3, 3}.
            int[] growths = distributeSpan(growth, actualSpaces);
            int spaceIndex = 0;
            // Spread the extra width over the space views, shifting later views along.
            int shift = 0;
            // Starts at child 1, so child 0 is never widened or moved. Each later child is shifted
            // by the total growth already given to gaps before it.
            for (int i = 1; i < n; i++) {
                View thisView = (View)getView(i);
                offsets[i] = offsets[i] + shift;
                // The row's last child is never widened, even when it is a gap; it only receives
                // the shift.
                if (isTabOrSpaceOnly(thisView) && i != n - 1) {
                    int extra = 0;
                    // When there are more gap views than shares, the extra gaps get nothing but
                    // are still counted.
                    if (spaceIndex < growths.length) {
                        extra = growths[spaceIndex];
                    }
                    spans[i] = spans[i] + extra;
                    shift += extra;
                    spaceIndex++;
                }
            }
        }

        //-------------------------------------------------------------//
        // distributeSpan                                              //
        //-------------------------------------------------------------//

        /** Distribute a span into subunits */
        protected int[] distributeSpan(int span, int count) {
            // A negative count is treated as zero and yields an empty array.
            if (count < 0) {
                count = 0;
            }
            int[] divisions = new int[count];
            if (count == 0) {
                return divisions;
            }
            // Each share is the quotient, and the first remainder shares get one more, so 10 over
            // 3 gives {4, 3, 3}. With a negative span, Java's remainder is negative and no share
            // is adjusted: -10 over 3 gives {-3, -3, -3}, totalling -9.
            int avgSpan = span / count;
            int remainder = span % count;
            for (int i = 0; i < count; i++) {
                divisions[i] = avgSpan;
                if (remainder > 0) {
                    divisions[i]++;
                    remainder--;
                }
            }
            return divisions;
        }

        //-------------------------------------------------------------//
        // getMinimumSpan                                              //
        //-------------------------------------------------------------//
        public float getMinimumSpan(int axis) {
            // Justified rows report the paragraph's X span so they are laid out at full width;
            // other rows use BoxView's natural size.
            if (axis == View.X_AXIS) {
                AttributeSet attrs = getAttributes();
                try {
                    if (StyleConstants.getAlignment(attrs) == StyleConstants.ALIGN_JUSTIFIED)
                        return getParent().getMinimumSpan(axis);
                    else
                        return super.getMinimumSpan(axis);
                }
                catch (NullPointerException npe) {
                    // A detached row has null attributes or no parent. The resulting
                    // NullPointerException falls back to BoxView's span.
                    return super.getMinimumSpan(axis);
                }
            }
            return super.getMinimumSpan(axis);
        }

        //-------------------------------------------------------------//
        // getMaximumSpan                                              //
        //-------------------------------------------------------------//
        public float getMaximumSpan(int axis) {
            // Same justified rule as getMinimumSpan, for the maximum X span.
            if (axis == View.X_AXIS) {
                AttributeSet attrs = getAttributes();
                if (StyleConstants.getAlignment(attrs) == StyleConstants.ALIGN_JUSTIFIED)
                    return getParent().getMaximumSpan(axis);
                else
                    return super.getMaximumSpan(axis);
            }
            return super.getMaximumSpan(axis);
        }

        //-------------------------------------------------------------//
        // getPreferredSpan                                            //
        //-------------------------------------------------------------//
        public float getPreferredSpan(int axis) {
            // Same justified rule as getMinimumSpan, for the preferred X span.
            if (axis == View.X_AXIS) {
                AttributeSet attrs = getAttributes();
                if (StyleConstants.getAlignment(attrs) == StyleConstants.ALIGN_JUSTIFIED)
                    return getParent().getPreferredSpan(axis);
                else
                    return super.getPreferredSpan(axis);
            }
            return super.getPreferredSpan(axis);
        }

        //-------------------------------------------------------------//
        // setRowIndex                                                 //
        //-------------------------------------------------------------//
        public void setRowIndex(int index) {
            // Set by TabFlowStrategy.layout to the row's 1-based position; layoutMajorAxis reads
            // it back.
            rowIndex = index;
        }

        //-------------------------------------------------------------//
        // getRowIndex                                                 //
        //-------------------------------------------------------------//
        public int getRowIndex() {
            // 0 for a row that layout has not numbered.
            return rowIndex;
        }
    }
}
