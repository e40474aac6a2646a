/*
 * Paints a horizontal ruler above a page view, with tick marks and number labels scaled by the
 * frame's zoom and unit, and markers for the tab stops of the paragraph at the caret. The frame
 * passed in as context supplies scale, unit, page view and page offset. updateOriginX must run
 * before any conversion between pixels and tab positions, because it refreshes originX, which
 * painting, hit testing and tab creation all use. The inner mouse handler edits tabs: a press adds
 * or picks up a tab, and dragging moves it or, outside the panel, removes it. Release writes the
 * resulting TabSet into the text pane's paragraph attributes.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class RulerPanel extends JPanel {
    protected static final int POINTS_PER_INCH = 72;
    
    protected int rulerHeight = 36;
    protected int smallTickSize = 18;
    protected int mediumTickSize = 9;
    
    /**
     * Alignment codes used for tab stops alongside StyleConstants.ALIGN_LEFT and ALIGN_CENTER.
     * ALIGN_RIGHT has the same value as StyleConstants.ALIGN_RIGHT, so switches on either name
     * match the same tabs.
     */
    protected static final int ALIGN_RIGHT = 2;
    /**
     * Measured in unscaled page units, because getTabAt divides the pixel distance by scale before
     * comparing.
     */
    protected static final int HIT_TOLERANCE = 6;
    protected static final int ALIGN_DECIMAL = 4;
    
    private int roundedUnit;
    /**
     * Pixels per ruler unit at the current zoom, recomputed on every paint. halfUnit,
     * mediumTickSpacing and minorTickSpacing are fractions of it that drive drawRulerMarks.
     */
    private float unitSize;
    private float halfUnit;
    private float mediumTickSpacing;
    private float minorTickSpacing;
    private int majorStep;
    /**
     * Width reported by getPreferredSize before the left and right insets are added.
     */
    private int preferredWidth = 10;
    
    protected static final Border DEFAULT_BORDER; 
    private JTextPane textPane;
    /**
     * Tabs shown on the ruler. Mouse edits land here first and reach the document only on mouse
     * release.
     */
    private TabSet tabSet;
    
    static final Line2D tickLine;
    
    /**
     * Paragraph whose tabs are shown. updateTabsForOffset compares against it to tell whether the
     * caret moved to another paragraph, and mouseReleased writes attributes back to it.
     */
    private Element paragraphElement;
    
    /**
     * X location of the page view, refreshed by updateOriginX and added or subtracted when mapping
     * between panel pixels and tab positions.
     */
    private int originX = 0;
    
    private boolean tabsChanged;
    
    /**
     * Metrics cache keyed by Font identity; updateFontMetrics refills it only when the ruler font
     * object changes.
     */
    private Font cachedFont;
    private int fontHeight;
    private int fontAscent;
    
    /**
     * Multiplier for the number printed at each full tick, so the third unit mode labels 0, 100,
     * 200 rather than 0, 1, 2.
     */
    private int labelScale = 1;
    protected MainFrame context;
    
    /**
     * Draws only a two-pixel light gray rule along the bottom, which is why isBorderOpaque reports
     * false.
     */
    protected static class RulerBorder implements Border {
        
        protected static final Insets borderInsets;
        
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(Color.lightGray);
            g.fillRect(x, (y + height) - 2, width, 2);
        }

    
        public Insets getBorderInsets(Component c) {
            // The shared static Insets is cloned so that a caller changing the returned object
            // cannot alter the insets of every ruler.
            return (Insets)RulerPanel.RulerBorder.borderInsets.clone();
        }

        public boolean isBorderOpaque() {
            return false;
        }
        static {
            borderInsets = new Insets(2, 0, 4, 0);
        }
    }

    
    protected class TabMouseHandler extends MouseInputAdapter {

         /**
          * draggedTab is the tab being placed and is null while the pointer is outside the panel.
          * originalTabSet is the snapshot taken at press time, and pressedTab is the existing tab
          * under the press, or null when a new one is being created.
          */
         protected TabStop  draggedTab       = null;
         protected TabSet   originalTabSet   = null;
         protected TabStop  pressedTab       = null;
         protected boolean  dragging         = false;
         protected int      alignment;
         
        public void mousePressed(MouseEvent mouseevent) { 
            // Tab editing is disabled when zoomed beyond 1.1; mouseReleased and mouseDragged open
            // with the same check.
            if (RulerPanel.this.context.scale > 1.1)
                return;
            dragging = true;
            originalTabSet = RulerPanel.this.getTabSet();
            pressedTab = RulerPanel.this.getTabAt(mouseevent.getX(), mouseevent.getY());
            
            alignment = 0;
            // A press on empty ruler creates a left-aligned tab and commits it at once, so a plain
            // click adds a tab. A press outside the bounds yields null, which restores the
            // snapshot.
            if (pressedTab == null) {
                draggedTab = createTabAt(mouseevent.getX(), mouseevent.getY(), alignment);
                commitTabChange();
            } else {
                draggedTab = pressedTab;
                // shift-click cycles the alignment of the pressed tab
                if ((mouseevent.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
                    // Shift-click cycles left, center, right, decimal and back to left; any other
                    // value also goes to left. A new TabStop at the same position replaces the old
                    // one, and commitTabChange swaps it in for pressedTab.
                    switch (draggedTab.getAlignment()) {
                    case StyleConstants.ALIGN_LEFT:
                        alignment = StyleConstants.ALIGN_CENTER; break;
                    
                    case StyleConstants.ALIGN_CENTER:
                        alignment = ALIGN_RIGHT; break;
                    
                    case StyleConstants.ALIGN_RIGHT:
                        alignment = ALIGN_DECIMAL; break;
                    
                    default:
                        alignment = StyleConstants.ALIGN_LEFT; break;
                    }

                    draggedTab = new TabStop(draggedTab.getPosition(), 
                                             alignment, 
                                             draggedTab.getLeader());
                    commitTabChange();
                } else {
                    // A plain press keeps the tab's alignment so every copy created while dragging
                    // matches it.
                    alignment = draggedTab.getAlignment();
                }
            }
        }

    
        public void mouseReleased(MouseEvent mouseevent) {
            if (RulerPanel.this.context.scale > 1.1)
                return;
            dragging = false;
            TabSet tabSet = RulerPanel.this.getTabSet();
            // A null set copies the paragraph attributes without the TabSet key and replaces them
            // all, so the key is removed. Otherwise only the TabSet is merged with replace false,
            // keeping the other paragraph attributes.
            if (tabSet == null) {
                SimpleAttributeSet simpleattributeset = new SimpleAttributeSet(RulerPanel.this.getParagraphElement2().getAttributes());
                simpleattributeset.removeAttribute(StyleConstants.TabSet);
                RulerPanel.this.getTextPane().setParagraphAttributes(simpleattributeset, true);
            } else {
                SimpleAttributeSet simpleattributeset1 = new SimpleAttributeSet();
                StyleConstants.setTabSet(simpleattributeset1, tabSet);
                RulerPanel.this.getTextPane().setParagraphAttributes(simpleattributeset1, false);
            }
        }

    
        public void mouseDragged(MouseEvent mouseevent) {
            if (RulerPanel.this.context.scale > 1.1)
                return;
            if (dragging) {
                TabStop tabstop = createTabAt(mouseevent.getX(), mouseevent.getY(), alignment);
                // Returns when nothing changed: the same reference (both null included) or two
                // equal non-null stops. Any other change, including leaving or re-entering the
                // panel, commits.
                if (tabstop == draggedTab || (tabstop == null || draggedTab == null || tabstop.equals(draggedTab)) && (tabstop != null && draggedTab != null)) {
                    return;
                }
                draggedTab = tabstop;
                commitTabChange();
            }
        }

        /**
         * Always rebuilds from originalTabSet, never from the current set, so each drag step
         * replaces the previous step's result. The result only goes to applyTabSet; the document
         * is updated on release.
         */
        protected void commitTabChange() {
            if (draggedTab == null) {
                if (pressedTab != null && originalTabSet != null) {
                    int oldTabCount = originalTabSet.getTabCount();
                    // With more than one tab, every tab except pressedTab is copied. With exactly
                    // one, the set becomes null and the ruler falls back to default markers.
                    if (oldTabCount > 1) {
                        TabStop newTabStops[] = new TabStop[oldTabCount - 1];
                        for (int j = 0, oldTabIndex = 0; oldTabIndex < oldTabCount; oldTabIndex++) {
                            TabStop oldTab = originalTabSet.getTab(oldTabIndex);
                            if (oldTab != pressedTab) {
                                newTabStops[j++] = oldTab;
                            }
                        }
                        RulerPanel.this.applyTabSet(new TabSet(newTabStops));
                    } else {
                        RulerPanel.this.applyTabSet(null);
                    }
                } else {
                    // A new tab dragged out of the panel leaves nothing to remove, so the snapshot
                    // is restored.
                    RulerPanel.this.applyTabSet(originalTabSet);
                }
                return;
            }
            TabStop newTabStops[];
            if (originalTabSet == null) {
                newTabStops = new TabStop[1];
                newTabStops[0] = draggedTab;
            } else {
                if (pressedTab == null) {
                    int oldTabCount = originalTabSet.getTabCount();
                    // getTabIndexAfter gives the index of the first tab after the position, or -1
                    // to append. Example: tabs at 36 and 108 with a new one at 72 give index 1, so
                    // the result is 36, 72, 108.
                    int axisOffset = originalTabSet.getTabIndexAfter(draggedTab.getPosition());
                    newTabStops = new TabStop[oldTabCount + 1];
                    if (axisOffset == -1) {
                        for (int oldTabIndex = 0; oldTabIndex < oldTabCount; oldTabIndex++) {
                            newTabStops[oldTabIndex] = originalTabSet.getTab(oldTabIndex);
                        }

                        newTabStops[oldTabCount] = draggedTab;
                    } else {
                        for (int oldTabIndex = 0; oldTabIndex < axisOffset; oldTabIndex++) {
                            newTabStops[oldTabIndex] = originalTabSet.getTab(oldTabIndex);
                        }

                        newTabStops[axisOffset] = draggedTab;
                        for (int oldTabIndex = axisOffset; oldTabIndex < oldTabCount; oldTabIndex++) {
                            newTabStops[oldTabIndex + 1] = originalTabSet.getTab(oldTabIndex);
                        }

                    }
                } else {
                    // A move keeps the array length. Each old tab is written at slot j, but j
                    // advances only when it is not pressedTab, so the next tab overwrites the
                    // pressed tab's slot.
                    int oldTabCount = originalTabSet.getTabCount();
                    int axisOffset = originalTabSet.getTabIndexAfter(draggedTab.getPosition());
                    int j = 0;
                    newTabStops = new TabStop[oldTabCount];
                    if (axisOffset == -1) {
                        for (int oldTabIndex = 0; oldTabIndex < oldTabCount; oldTabIndex++) {
                            newTabStops[j] = originalTabSet.getTab(oldTabIndex);
                            if (newTabStops[j] != pressedTab) {
                                j++;
                            }
                        }

                        // Example: tabs at 36 and 108, pressing 36 and dragging to 144. 36 is
                        // written at slot 0 and then overwritten by 108, so the result is 108,
                        // 144.
                        newTabStops[j] = draggedTab;
                    } else {
                        for (int oldTabIndex = 0; oldTabIndex < axisOffset; oldTabIndex++) {
                            newTabStops[j] = originalTabSet.getTab(oldTabIndex);
                            if (newTabStops[j] != pressedTab) {
                                j++;
                            }
                        }

                        newTabStops[j++] = draggedTab;
                        // The j bound ends the copy once the array is full. Example: tabs at 36
                        // and 108, pressing 108 and dragging to 20 gives index 0. 20 goes to slot
                        // 0 and 36 to slot 1, and the loop stops before 108.
                        for (int oldTabIndex = axisOffset; oldTabIndex < oldTabCount && j < oldTabCount; oldTabIndex++) {
                            newTabStops[j] = originalTabSet.getTab(oldTabIndex);
                            if (newTabStops[j] != pressedTab) {
                                j++;
                            }
                        }

                    }
                }
            }
            if (newTabStops != null) {
                RulerPanel.this.applyTabSet(new TabSet(newTabStops));
            } else {
                RulerPanel.this.applyTabSet(null);
            }
        }
        
        protected TabStop createTabAt(int x, int y, int alignment) {
            // A point outside the panel's width or height returns null, which commitTabChange
            // treats as removal.
            if (x < 0 || x > RulerPanel.this.getBounds().width || y < 0 || y > RulerPanel.this.getBounds().height) {
                return null;
            } else {
                // Example: originX 50, scale 1, left margin 72 and pointer x 194 give (194 - 50) /
                // 1 - 72 = 72, a position relative to the left margin in unscaled units.
                RulerPanel.this.updateOriginX();
                x -= RulerPanel.this.originX;
                float position = (float) (x / RulerPanel.this.context.scale) - RulerPanel.this.context.pageView.getMargins().left;
                return new TabStop(position, alignment, StyleConstants.ALIGN_LEFT);
            }
        }

        protected TabMouseHandler() {
        }
    }
    
    public RulerPanel(MainFrame frame, JTextPane pane) {
        this(frame);
        setTextPane(pane);
    }
    
    /**
     * The border comes from getDefaultBorder, so a subclass can supply another one, or return null
     * for none.
     */
    public RulerPanel(MainFrame frame) {
        context = frame;
        setBackground(Color.white);
        Border border = getDefaultBorder();
        if (border != null) {
            setBorder(border);
        }
    }

    /**
     * Loads the tabs of the paragraph at the selection start. With a null pane,
     * updateTabsForOffset clears the shown set.
     */
    public void setTextPane(JTextPane pane) {
        if (textPane != null) {
        }
        textPane = pane;
        if (textPane != null) {
            updateTabsForOffset(pane.getSelectionStart());
        } else {
            updateTabsForOffset(0);
        }
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    /**
     * Reads the TabSet of the paragraph containing offset only when that paragraph differs from
     * the cached one. Staying in the same paragraph keeps the current set, including mouse edits.
     * Moving to another paragraph repaints even when both share one TabSet object.
     */
    public void updateTabsForOffset(int offset) {
        JTextPane pane = getTextPane();
        TabSet tabSet = null;
        if (pane != null) {
            Element paragraph = pane.getStyledDocument().getParagraphElement(offset);
            if (paragraph != paragraphElement) {
                paragraphElement = paragraph;
                tabSet = StyleConstants.getTabSet(paragraph.getAttributes());
                tabsChanged = true;
                if (this.tabSet == tabSet) {
                    repaint();
                }
            } else {
                tabSet = this.tabSet;
            }
        }
        if (this.tabSet != tabSet) {
            this.tabSet = tabSet;
            repaint();
        }
    }

    /**
     * Unlike applyTabSet, which the mouse handler uses, this also sets tabsChanged.
     */
    public void setTabSet(TabSet newTabSet) {
        tabsChanged = true;
        tabSet = newTabSet;
        repaint();
    }

    protected void applyTabSet(TabSet newTabSet) {
        tabSet = newTabSet;
        repaint();
    }

    protected TabSet getTabSet() {
        return tabSet;
    }

    /**
     * Returns 0 and leaves originX unchanged when there is no page view. The returned value adds
     * pageOffset, but originX stores only the view's x.
     */
    protected int updateOriginX() {
        if (context.pageView != null) {
            int location_x = context.pageView.getLocation().x;
            originX = location_x;
            return location_x + (int)context.pageOffset;
        }
        else
            return 0;
    }

    protected Element getParagraphElement2() {
        return paragraphElement;
    }

    /**
     * Tick metrics are recomputed for the current unit and zoom on every paint, before anything is
     * drawn.
     */
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        Insets insets = getInsets();
        // Unit 1 uses quarter medium ticks and eighth minor ticks below zoom 1.7, and tenths for
        // both at 1.7 and above.
        if (context.unit == 1) {
            unitSize = (float) (28.34640089291163 * context.scale);
            roundedUnit = Math.round(unitSize);
            majorStep = roundedUnit * 3;
            
            halfUnit = unitSize / 2;
            if (context.scale < 1.7) {
                mediumTickSpacing = unitSize / 4;
                minorTickSpacing = unitSize / 8;
            } else {
                mediumTickSpacing = unitSize / 10;
                minorTickSpacing = unitSize / 10;
            }
            labelScale = 1;
            int axis_offset = context.unitOffset;
        } else if (context.unit == 2) {
            // Example at scale 1: unitSize 72, halfUnit 36, medium spacing 18 and minor spacing 9.
            unitSize = (float) (POINTS_PER_INCH * context.scale);
            roundedUnit = Math.round(unitSize);
            
            halfUnit = unitSize / 2;
            mediumTickSpacing = unitSize / 4;
            minorTickSpacing = unitSize / 8;
            
            labelScale = 1;
        } else {
            // This is 100 pixels per unit at scale 1, with medium spacing 12.5 and minor 6.25, or
            // 3.125 at zoom 1.7 and above. Labels are multiplied by 100.
            unitSize = (float) (POINTS_PER_INCH * 100 / 72.0 * context.scale);
            roundedUnit = Math.round(unitSize);
            
            halfUnit = unitSize / 2;
            if (context.scale < 1.7) {
                mediumTickSpacing = unitSize / 8;
                minorTickSpacing = unitSize / 16;
            } else {
                mediumTickSpacing = unitSize / 8;
                minorTickSpacing = unitSize / 32; 
            }
            labelScale = 100;
        }
        // Without a page view nothing is painted, not even the background. Font metrics are
        // refreshed first because the baseline and tick centre depend on them.
        if (context.pageView != null) {
            updateFontMetrics();

            g.setColor(getBackground());
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            drawRulerMarks(g, clip, insets);
            drawTabStops(g, clip, insets);
            return;
        } else {
            return;
        }
    }

    protected void drawRulerMarks(Graphics g, Rectangle clip, Insets insets) {
        Graphics2D g2d = (Graphics2D)g;
        float start = updateOriginX();
        // baseline for unit numbers only
        int baseline = getFontAscent() - 4;
        // vertical center for tick marks
        float height = getFontHeight() / 2 + 4;
        float origin = originX;
        float firstTickAfterChangedOffset = origin % unitSize;
        float nextFullHeightTick = 0.0f;
        float nextHalfHeightTick = halfUnit;
        float nextHalfQuarterHeightTick = mediumTickSpacing;
        float nextTickIncr = minorTickSpacing;
        
        if (insets != null) {
            baseline += insets.top;
            height += (float)insets.top;
        }
        
        g2d.setColor(getTickColor());
        g2d.setFont(getRulerFont());
        FontMetrics fontMetrics = g2d.getFontMetrics();
        
        float tickP = 0;
        float endX = clip.x + clip.width;
        // Steps from originX, not clip.x, by the minor spacing up to the clip's right edge. Each
        // step is tested against the next full, half and medium positions; the 0.05 tolerance
        // absorbs float drift from repeated addition. Example for unit 2 at scale 1: steps of 9, a
        // medium tick at 18, half at 36, medium at 54 and full at 72 labelled 1.
        for (float tick = origin; tick <= endX; tick += minorTickSpacing) {
            tickP = tick - origin;
            
            // A full tick draws its label centred on the tick and a 7-pixel line. Except at the
            // origin, the medium counter moves past this position so that it is not drawn twice.
            if (Math.abs(tickP - nextFullHeightTick) < 0.05) {
                float interp = (tick - origin) / (unitSize);
                String string = Integer.toString(Math.round(interp * labelScale));
                nextFullHeightTick += unitSize;

                if (interp > 0) {
                    nextHalfQuarterHeightTick += mediumTickSpacing;
                }
                
                g2d.drawString(string, tick - fontMetrics.stringWidth(string) / 2, baseline);
                tickLine.setLine(tick, height - 3, tick, height + 4);
                g2d.draw(tickLine);
            } else if (Math.abs(tickP - nextHalfHeightTick) < 0.05) {
                tickLine.setLine(tick, height - 3, tick, height + 3);
                g2d.draw(tickLine);
                nextHalfHeightTick += unitSize;
                nextHalfQuarterHeightTick += mediumTickSpacing;
            } else if (Math.abs(tickP - nextHalfQuarterHeightTick) < 0.05) {
                tickLine.setLine(tick, height - 2, tick, height + 2);
                g2d.draw(tickLine);
                nextHalfQuarterHeightTick += mediumTickSpacing;
            } else if (this.context.unit != 1) {
                tickLine.setLine(tick, height - 1, tick, height + 1);
                g2d.draw(tickLine);
            }
        }
    }

    protected void drawTabStops(Graphics g, Rectangle clip, Insets insets) {
        updateOriginX();
        TabSet tabSet = getTabSet();
        int minX = clip.x - 1;
        int maxX = (clip.x + clip.width) + 1;
        int h = getFontHeight();
        int bottomY = h + 4 + 2;
        if (insets != null) {
            bottomY += insets.top;
        }
        
        // With no TabSet, gray left-style markers are drawn every 72 * scale pixels, truncated to
        // int, starting one spacing right of the left margin. At scale 1.5 that spacing is 108.
        if (tabSet == null) {
            g.setColor(getGridColor());
            int tabSpace = (int) (72.0 * context.scale);
            for (int x = tabSpace; x <= maxX; x += tabSpace) {
                drawTabMarker(g, clip, null, x, bottomY, 0, 0);
            }
        } else {
            g.setColor(getTabColor());
            int tabCount = tabSet.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabStop tab = tabSet.getTab(i);
                if (tab != null) {
                    // Tab positions are unscaled and margin-relative; drawTabMarker adds the
                    // scaled margin and originX. The maxX test uses the value before those are
                    // added.
                    int temp = (int) (tab.getPosition() * context.scale);
                    if (temp <= maxX) {
                        drawTabMarker(g, clip, tab, temp, bottomY, tab.getAlignment(), tab.getLeader());
                    } else {
                        tab = null;
                    }
                }
            }
        }
    }

    /**
     * Draws a 2x4 stem ending at bottomY and a 2-pixel foot whose side shows the alignment. Left
     * extends right, center extends left, and right spans both sides. Unknown alignments draw
     * nothing.
     */
    protected void drawTabMarker(Graphics g, Rectangle clip, TabStop tab, float position, int bottomY, int alignment, int leader) {
        int x = (int) ((int) position + context.pageView.getMargins().left * context.scale);
        x += originX;
        
        switch (alignment) {
        case StyleConstants.ALIGN_LEFT:
            g.fillRect(x, bottomY - 4, 2, 4);
            g.fillRect(x, bottomY - 2, 8, 2);
            return;

        case StyleConstants.ALIGN_CENTER:
            g.fillRect(x, bottomY - 4, 2, 4);
            g.fillRect(x - 6, bottomY - 2, 6, 2);
            return;
        
        // Decimal adds a 2x2 dot above the stem, then draws the same shape as right.
        case RulerPanel.ALIGN_DECIMAL:
            g.fillRect(x, bottomY - 4 - 2 - 2, 2, 2);
            // fall through
            
        case RulerPanel.ALIGN_RIGHT:
            g.fillRect(x, bottomY - 4, 2, 4);
            g.fillRect(x - 6, bottomY - 2, 14, 2);
            return;

        default:
            return;
        }
    }

    protected Color getTickColor() {
        return Color.black;
    }

    protected Font getRulerFont() {
        return getFont();
    }

    protected Color getTabColor() {
        return Color.black;
    }

    protected Color getGridColor() {
        return Color.lightGray;
    }

    /**
     * Refreshes metrics first so the height follows the current font. With the default border (top
     * 2, bottom 4) and a font height of 15, the height is 2 + 4 + 15 + 4 = 25.
     */
    public Dimension getPreferredSize() {
        updateFontMetrics();
        Insets insets = getInsets();
        if (insets != null) {
            return new Dimension(insets.left + insets.right + preferredWidth, insets.top + insets.bottom + getFontHeight() + 4);
        } else {
            return new Dimension(preferredWidth, getFontHeight());
        }
    }

    /**
     * getPreferredSize is overridden, so the width this panel reports comes from preferredWidth
     * rather than from the stored Dimension.
     */
    public void setPreferredWidth(int width) {
        setPreferredSize(new Dimension(width, getFontHeight()));
        preferredWidth = width;
    }

    protected int getFontAscent() {
        return fontAscent;
    }

    protected int getFontHeight() {
        return fontHeight;
    }

    /**
     * Metrics are zeroed before the lookup. cachedFont is set only when metrics are obtained, so a
     * failed lookup is retried on the next call.
     */
    private void updateFontMetrics() {
        Font currentFont = getRulerFont();
        if (cachedFont != currentFont) {
            fontAscent = fontHeight = 0;
            if (currentFont != null) {
                Toolkit toolkit = getToolkit();
                if (toolkit != null) {
                    FontMetrics metrics = toolkit.getFontMetrics(currentFont);
                    if (metrics != null) {
                        fontHeight = metrics.getHeight();
                        fontAscent = metrics.getAscent();
                        cachedFont = currentFont;
                    }
                }
            }
        } 
    }

    /**
     * Each call builds a separate handler with its own drag state.
     */
    protected MouseInputListener createMouseListener() {
        return new TabMouseHandler();
    }

    protected Border getDefaultBorder() {
        return DEFAULT_BORDER;
    }

    /**
     * y is ignored. Tabs are scanned from last to first, so where hit windows overlap the later
     * tab wins. The windows follow the marker feet: left covers pos-1 to pos+6, center pos-6 to
     * pos+1, and right or decimal ±6. Example: a left tab at 72 is hit at 76 but not at 70. Other
     * alignments never match.
     */
    protected TabStop getTabAt(int x, int y) {
        TabSet tabSet = getTabSet();
        Insets insets = context.pageView.getMargins();

        updateOriginX();
        
        float pixelX = (float) ((x - originX) / context.scale) - insets.left;
        if (tabSet == null) {
            return null;
        }
        for (int i = tabSet.getTabCount() - 1; i >= 0; i--) {
            TabStop tab = tabSet.getTab(i);
            
            switch (tab.getAlignment()) {
            case StyleConstants.ALIGN_LEFT:
                if (pixelX >= tab.getPosition() - 1 && 
                    pixelX <= tab.getPosition() + HIT_TOLERANCE) {
                    return tab;
                }
                break;
            case StyleConstants.ALIGN_CENTER:
                if (pixelX <= tab.getPosition() + 1 &&
                    pixelX >= tab.getPosition() - HIT_TOLERANCE) {
                    return tab;
                }
                break;
            case StyleConstants.ALIGN_RIGHT: // fall through
            case RulerPanel.ALIGN_DECIMAL:
                if (pixelX >= tab.getPosition() - HIT_TOLERANCE &&
                     pixelX <= tab.getPosition() + HIT_TOLERANCE) {
                    return tab;
                }
                break;

            default:
            }
        }
        return null;
    }

    static {
        // tickLine is one static line shared by every ruler and reset before each tick is drawn.
        DEFAULT_BORDER = new RulerBorder();
        tickLine = new Line2D.Double();
    }


}
