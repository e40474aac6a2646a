/*
 * Collects document display settings in two forms: an int of flag bits and a dictionary of viewer
 * preference entries. applyFlags turns the bits in FLAG_MASK into dictionary entries, while the
 * low twelve bits stay in flags and select page layout and page mode. setAttribute adds entries by
 * key after checking the value's type and, for name values, membership in one of the static key
 * arrays. writeTo stores both forms into a target dictionary, and fromProps rebuilds a set from
 * such a dictionary, so recognised values survive a round trip.
 */
package app.geom;

import pdf.stream.ColorValue;
import pdf.stream.NameValue;
import pdf.stream.PdfDictionary;
import pdf.stream.PdfName;
import pdf.stream.PdfObject;
import pdf.stream.PdfReader;
import pdf.stream.LiteralValue;
import pdf.stream.interfaces.StyleAttributes;

public class StyleSet implements StyleAttributes
{
    /**
     * setAttribute dispatches on a key's position in this array, so reordering or inserting
     * entries changes which check each key gets. Indices 0-5 and 14 take literal values. Indices
     * 6, 7, 8-11, 12 and 13 take names from lineStyleKeys, widthKeys, fillKeys, markerKeys and
     * fontKeys respectively. Index 15 takes a ColorValue and index 16 a NameValue.
     */
    public static final PdfName[] allKeys = new PdfName[]
        {
            PdfName.HIDE_TOOLBAR, PdfName.HIDE_MENUBAR, PdfName.HIDE_WINDOW_UI, PdfName.FIT_WINDOW,
            PdfName.CENTER_WINDOW, PdfName.DISPLAY_DOC_TITLE, PdfName.NON_FULL_SCREEN_PAGE_MODE, PdfName.DIRECTION, PdfName.VIEW_AREA,
            PdfName.VIEW_CLIP, PdfName.PRINT_AREA, PdfName.PRINT_CLIP, PdfName.PRINT_SCALING,
            PdfName.DUPLEX, PdfName.PICK_TRAY_BY_PDF_SIZE, PdfName.PRINT_PAGE_RANGE, PdfName.NUM_COPIES
        };

    /**
     * Allowed names for index 6 of allKeys; the small arrays below serve the same role for their
     * own indices.
     */
    public static final PdfName[] lineStyleKeys = new PdfName[]
        {
            PdfName.USE_NONE, PdfName.USE_OUTLINES, PdfName.USE_THUMBS, PdfName.USE_OC
        };

    public static final PdfName[] widthKeys = new PdfName[]
        {
            PdfName.L2R, PdfName.R2L
        };

    public static final PdfName[] fillKeys = new PdfName[]
        {
            PdfName.MEDIA_BOX, PdfName.CROP_BOX, PdfName.BLEED_BOX,
            PdfName.TRIM_BOX, PdfName.ART_BOX
        };

    public static final PdfName[] markerKeys = new PdfName[]
        {
            PdfName.APP_DEFAULT, PdfName.NONE
        };

    public static final PdfName[] fontKeys = new PdfName[]
        {
            PdfName.SIMPLEX, PdfName.DUPLEX_FLIP_SHORT_EDGE, PdfName.DUPLEX_FLIP_LONG_EDGE
        };

    /**
     * Holds page layout bits 0x1-0x20 and page mode bits 0x40-0x800; bits in FLAG_MASK never
     * remain here after applyFlags.
     */
    private int flags = 0;
    private PdfDictionary props = new PdfDictionary();
    /**
     * Covers the thirteen bits 0x1000 through 0x1000000, each of which applyFlags maps to a
     * dictionary entry.
     */
    private static final int FLAG_MASK = 0x1FFF000;

    public int getFlags()
    {
        return flags;
    }

    public PdfDictionary getProps()
    {
        // Returns the live dictionary, so changes made by the caller show up in later writeTo
        // calls.
        return props;
    }

    /**
     * Adds the given flag bits. Bits within FLAG_MASK are not kept but set
     * the matching entries of the property dictionary instead.
     */
    @Override
    public void applyFlags(int flags)
    {
        // All incoming bits are merged first and the mask bits are stripped again below, so only
        // layout and mode bits persist. Example: applyFlags(0x1002) leaves flags at 2 and puts
        // HIDE_TOOLBAR true into props.
        this.flags |= flags;

        if ((flags & FLAG_MASK) != 0)
        {
            this.flags = ((~FLAG_MASK) & this.flags);
            // Entries are only added or overwritten, never removed, so repeated calls accumulate
            // settings.
            if ((flags & 0x1000) != 0)
            {
                props.put(PdfName.HIDE_TOOLBAR, LiteralValue.TRUE);
            }
            if ((flags & 0x2000) != 0)
            {
                props.put(PdfName.HIDE_MENUBAR, LiteralValue.TRUE);
            }
            if ((flags & 0x4000) != 0)
            {
                props.put(PdfName.HIDE_WINDOW_UI, LiteralValue.TRUE);
            }
            if ((flags & 0x8000) != 0)
            {
                props.put(PdfName.FIT_WINDOW, LiteralValue.TRUE);
            }
            if ((flags & 0x10000) != 0)
            {
                props.put(PdfName.CENTER_WINDOW, LiteralValue.TRUE);
            }
            if ((flags & 0x20000) != 0)
            {
                props.put(PdfName.DISPLAY_DOC_TITLE, LiteralValue.TRUE);
            }
            // Only one non-full-screen mode is stored. The lowest set bit of 0x40000-0x200000
            // wins, so 0xC0000 yields USE_NONE.
            if ((flags & 0x40000) != 0)
            {
                props.put(PdfName.NON_FULL_SCREEN_PAGE_MODE, PdfName.USE_NONE);
            }
            else if ((flags & 0x80000) != 0)
            {
                props.put(PdfName.NON_FULL_SCREEN_PAGE_MODE, PdfName.USE_OUTLINES);
            }
            else if ((flags & 0x100000) != 0)
            {
                props.put(PdfName.NON_FULL_SCREEN_PAGE_MODE, PdfName.USE_THUMBS);
            }
            else if ((flags & 0x200000) != 0)
            {
                props.put(PdfName.NON_FULL_SCREEN_PAGE_MODE, PdfName.USE_OC);
            }
            // Likewise, 0x400000 takes precedence over 0x800000 when both are set.
            if ((flags & 0x400000) != 0)
            {
                props.put(PdfName.DIRECTION, PdfName.L2R);
            }
            else if ((flags & 0x800000) != 0)
            {
                props.put(PdfName.DIRECTION, PdfName.R2L);
            }
            if ((flags & 0x1000000) != 0)
            {
                props.put(PdfName.PRINT_SCALING, PdfName.NONE);
            }
        }
    }

    private int indexOfKey(PdfName key)
    {
        // Linear search that returns -1 for a key not in allKeys, which setAttribute then ignores.
        int len = allKeys.length;
        for (int i = 0; i < len; ++i)
        {
            if (allKeys[i].equals(key))
            {
                return i;
            }
        }
        return -1;
    }

    private boolean containsKey(PdfName key, PdfName[] keys)
    {
        for (int i = 0; i < keys.length; ++i)
        {
            if (keys[i].equals(key))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAttribute(PdfName key, PdfObject obj)
    {
        // A value that fails its check, including null, is dropped silently and leaves any
        // existing entry in place.
        switch (indexOfKey(key))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            // Index 14 shares the literal-value check with the first six keys.
            case 14:
                if (obj instanceof LiteralValue)
                {
                    props.put(key, obj);
                }
                break;

            case 6:
                if (obj instanceof PdfName && containsKey((PdfName)obj, lineStyleKeys))
                {
                    props.put(key, obj);
                }
                break;

            case 7:
                if (obj instanceof PdfName && containsKey((PdfName)obj, widthKeys))
                {
                    props.put(key, obj);
                }
                break;

            case 8:
            case 9:
            case 10:
            case 11:
                if (obj instanceof PdfName && containsKey((PdfName)obj, fillKeys))
                {
                    props.put(key, obj);
                }
                break;

            case 12:
                if (obj instanceof PdfName && containsKey((PdfName)obj, markerKeys))
                {
                    props.put(key, obj);
                }
                break;

            case 13:
                if (obj instanceof PdfName && containsKey((PdfName)obj, fontKeys))
                {
                    props.put(key, obj);
                }
                break;

            case 15:
                // The last two keys are checked by value class only, with no allowed-name list.
                if (obj instanceof ColorValue)
                {
                    props.put(key, obj);
                }
                break;

            case 16:
                if (obj instanceof NameValue)
                {
                    props.put(key, obj);
                }
                break;

            default:
                break;
        }
    }

    public void writeTo(PdfDictionary dic)
    {
        // Each key is cleared before it is rewritten, so a set with no layout bit, no mode bit or
        // an empty props removes stale entries from the target.
        dic.clearKey(PdfName.PAGE_LAYOUT);
        // If several layout bits are set, the lowest one wins; for example, flags 0x6 writes
        // ONE_COLUMN.
        if ((flags & 1) != 0)
        {
            dic.put(PdfName.PAGE_LAYOUT, PdfName.SINGLE_PAGE);
        }
        else if ((flags & 2) != 0)
        {
            dic.put(PdfName.PAGE_LAYOUT, PdfName.ONE_COLUMN);
        }
        else if ((flags & 4) != 0)
        {
            dic.put(PdfName.PAGE_LAYOUT, PdfName.TWO_COLUMN_LEFT);
        }
        else if ((flags & 8) != 0)
        {
            dic.put(PdfName.PAGE_LAYOUT, PdfName.TWO_COLUMN_RIGHT);
        }
        else if ((flags & 0x10) != 0)
        {
            dic.put(PdfName.PAGE_LAYOUT, PdfName.TWO_PAGE_LEFT);
        }
        else if ((flags & 0x20) != 0)
        {
            dic.put(PdfName.PAGE_LAYOUT, PdfName.TWO_PAGE_RIGHT);
        }

        dic.clearKey(PdfName.PAGE_MODE);
        // Page mode follows the same lowest-bit rule over 0x40-0x800.
        if ((flags & 0x40) != 0)
        {
            dic.put(PdfName.PAGE_MODE, PdfName.USE_NONE);
        }
        else if ((flags & 0x80) != 0)
        {
            dic.put(PdfName.PAGE_MODE, PdfName.USE_OUTLINES);
        }
        else if ((flags & 0x100) != 0)
        {
            dic.put(PdfName.PAGE_MODE, PdfName.USE_THUMBS);
        }
        else if ((flags & 0x200) != 0)
        {
            dic.put(PdfName.PAGE_MODE, PdfName.FULL_SCREEN);
        }
        else if ((flags & 0x400) != 0)
        {
            dic.put(PdfName.PAGE_MODE, PdfName.USE_OC);
        }
        else if ((flags & 0x800) != 0)
        {
            dic.put(PdfName.PAGE_MODE, PdfName.USE_ATTACHMENTS);
        }

        dic.clearKey(PdfName.VIEWER_PREFERENCES);
        if (props.size() > 0)
        {
            dic.put(PdfName.VIEWER_PREFERENCES, props);
        }
    }

    public static StyleSet fromProps(PdfDictionary dic)
    {
        StyleSet ss = new StyleSet();
        // Bits are collected locally and applied once. They fall only in the low twelve bits, so
        // applyFlags keeps all of them and adds no dictionary entries.
        int flags = 0;

        PdfObject val = PdfReader.resolve(dic.get(PdfName.PAGE_LAYOUT));
        // Only a name value counts; any other type or an unmatched name adds no bit.
        if (val != null && val.isName())
        {
            PdfName name = (PdfName)val;
            if (name.equals(PdfName.SINGLE_PAGE))
            {
                flags |= 1;
            }
            else if (name.equals(PdfName.ONE_COLUMN))
            {
                flags |= 2;
            }
            else if (name.equals(PdfName.TWO_COLUMN_LEFT))
            {
                flags |= 4;
            }
            else if (name.equals(PdfName.TWO_COLUMN_RIGHT))
            {
                flags |= 8;
            }
            else if (name.equals(PdfName.TWO_PAGE_LEFT))
            {
                flags |= 0x10;
            }
            else if (name.equals(PdfName.TWO_PAGE_RIGHT))
            {
                flags |= 0x20;
            }
        }

        val = PdfReader.resolve(dic.get(PdfName.PAGE_MODE));
        if (val != null && val.isName())
        {
            PdfName name = (PdfName)val;
            if (name.equals(PdfName.USE_NONE))
            {
                flags |= 0x40;
            }
            else if (name.equals(PdfName.USE_OUTLINES))
            {
                flags |= 0x80;
            }
            else if (name.equals(PdfName.USE_THUMBS))
            {
                flags |= 0x100;
            }
            else if (name.equals(PdfName.FULL_SCREEN))
            {
                flags |= 0x200;
            }
            else if (name.equals(PdfName.USE_OC))
            {
                flags |= 0x400;
            }
            else if (name.equals(PdfName.USE_ATTACHMENTS))
            {
                flags |= 0x800;
            }
        }
        ss.applyFlags(flags);

        val = PdfReader.resolve(dic.get(PdfName.VIEWER_PREFERENCES));
        if (val != null && val.isDictionary())
        {
            PdfDictionary props = (PdfDictionary)val;
            // Every recognised key is read and passed through setAttribute, so values of the wrong
            // type or names outside the allowed array are dropped rather than copied. Keys not in
            // allKeys are never read.
            for (int i = 0; i < allKeys.length; ++i)
            {
                val = PdfReader.resolve(props.get(allKeys[i]));
                ss.setAttribute(allKeys[i], val);
            }
        }

        return ss;
    }
}
