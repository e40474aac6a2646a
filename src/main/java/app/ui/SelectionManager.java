/*
 * Tracks the open editor windows, a list of items and a list of selected page objects, and applies
 * the current mode to that selection. Objects enter the selection through addSelected or
 * addSelectedWithBounds, and both turn on the undo menu item in every registered window.
 * updateSelection then either revives each selected object, removes it from the page, or restores
 * the rectangle saved for it, before repainting, pruning the selection and turning the undo items
 * off again. The class also wraps one color dialog that setActiveWindow creates, so
 * setActiveWindow must run before chooseColor or the custom-color methods. The copy methods build
 * new page objects, or fill existing ones, by copying properties from a source object.
 */
package app.ui;

import app.dialogs.color.ColorDialog;
import app.dialogs.color.DialogFactory;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;

/**
 * State read and written by updateSelection: mode chooses the action, selectedObjects holds the
 * targets and savedBounds the rectangles to put back.
 */
public class SelectionManager  {

  /**
   * Values for mode; updateSelection has branches only for MODE_UNDO, MODE_SELECT, MODE_RESIZE and
   * MODE_PASTE, and any other value only runs the repaint, prune and undo-disable steps that
   * follow the loop.
   */
  public static final int MODE_IDLE=0;
  public static final int MODE_SELECT=1;
  public static final int MODE_MOVE=2;
  public static final int MODE_RESIZE=3;
  public static final int MODE_UNDO=4;
  public static final int MODE_REDO=5;
  public static final int MODE_PASTE=6;
  public static final int MODE_DELETE=7;    
  /**
   * Public and set by callers before updateSelection; updateSelection itself resets it to
   * MODE_IDLE only after an undo or select pass.
   */
  public int mode=MODE_IDLE;

  /**
   * MainFrame instances registered through addWindow; loops in this class cast each element to
   * MainFrame and toggle its undoItem.
   */
  public  Vector windows;
  /**
   * items rejects duplicates through addItem, while selectedObjects accepts the same object more
   * than once.
   */
  private Vector items, selectedObjects;
  /**
   * Maps a selected object to the Rectangle recorded for it; an entry is removed once a paste pass
   * has applied it.
   */
  private Hashtable savedBounds;
  protected PageView document;
  protected PageView canvasModel;
  /**
   * Set back to zero by clearItems.
   */
  protected int pendingChanges=0;
  public MainFrame activeWindow;
  Rectangle bounds;
  /**
   * Platform path separator taken from java.io.File.
   */
  public static String fileSeparator = File.separator;
  String lastPath;
  DialogFactory dialogFactory;
  ColorDialog colorDialog;
  TableLayout undoState=null, redoState=null;

  /**
   * colorDialog is not created here, so it stays null until setActiveWindow is called.
   */
  public SelectionManager() 
  {
      windows=new Vector();
      items=new Vector();
      selectedObjects=new Vector();
      savedBounds=new Hashtable();
      dialogFactory = new DialogFactory();
      
  }


  /**
   * Each call asks the factory for a new color dialog owned by w and replaces the dialog reference
   * held before, including its custom colors as held by that object.
   */
  public void setActiveWindow(MainFrame w)
  {
      activeWindow=w;
      colorDialog = dialogFactory.createColorDialog(activeWindow);
  }



  public MainFrame getActiveWindow()
  {
      return activeWindow;
  }



 /**
  * Duplicates are ignored; contains compares with equals.
  */
 public void addWindow(MainFrame w)
 {
     if (!windows.contains(w))
        windows.add(w);
 }



  /**
   * If the removed window was active and others remain, the first remaining window becomes active;
   * when the last window is removed, activeWindow keeps referring to it.
   */
  public void removeWindow(MainFrame w)
  {
    if (windows.contains(w))
    {
        windows.remove(w);
        if (windows.size()>0)
          { if (activeWindow.equals(w))
              activeWindow=(MainFrame)windows.elementAt(0);
          }
    }

  }


  public boolean containsWindow(MainFrame w)
  {
        if (windows.contains(w))
               return true;
        return false;
  }
  
  public int windowCount()
  {
      return windows.size();
  }

  /**
   * Reuses the single shared dialog: it sets the title, the starting color and the position, then
   * returns whatever getChosenColor reports after setVisible(true) returns.
   */
  public Color chooseColor(MainFrame owner,  String title, Color initialColor) 
  {
       colorDialog.setTitle(title);
       colorDialog.setSelectedColor(initialColor);
       colorDialog.setLocationRelativeTo(owner);
       colorDialog.setVisible(true);
       return colorDialog.getChosenColor();
   }

 /**
  * Same steps as the MainFrame overload; only the component used for positioning differs.
  */
 public Color chooseColor(JDialog owner,  String title, Color initialColor) 
 {
       colorDialog.setTitle(title);
       colorDialog.setSelectedColor(initialColor);
       colorDialog.setLocationRelativeTo(owner);
       colorDialog.setVisible(true);
       return colorDialog.getChosenColor();
  }

  /**
   * Passes the colors to the current dialog, so a later setActiveWindow call starts again with a
   * fresh dialog.
   */
  public void setCustomColors(Color[] colors)
  {
      colorDialog.setCustomColors(colors);
  }

 public Color[] getCustomColors()
 {
     return colorDialog.getCustomColors();
 }

  /**
   * Ignores an object already in the list, so each item appears at most once.
   */
  public void addItem(Object o)
  {
      if (!items.contains(o))
      items.addElement(o);
  }

  /**
   * Returns null for an out-of-range index instead of throwing, for example index 3 when only 3
   * items exist.
   */
  public Object getItem(int index)
  {
      if (index >=0 && index <items.size() )
         return items.elementAt(index);
      else return null;
  }

  public int indexOfItem(Object o)
  {
      return items.indexOf(o);
  }

  /**
   * Empties the item list and resets pendingChanges; updateSelection calls this after undo and
   * select passes.
   */
  public void clearItems()
  {
     int n=items.size();
     items.removeAllElements();
     pendingChanges=0;
  }

  public int itemCount()
  {
      return items.size();
  }

  /**
   * Appends without a duplicate check and turns on the undo item in every window, which
   * updateSelection later turns off.
   */
  public void addSelected(Object o)
  {
      selectedObjects.addElement(o);
       for (int i=0; i<windows.size(); i++)
        {
          MainFrame f=(MainFrame) windows.get(i);
          f.undoItem.setEnabled(true);
        }
  }

  /**
   * Also records r for paste mode; r must not be null, because Hashtable rejects null keys and
   * values.
   */
  public void addSelectedWithBounds(Object o, Rectangle r)
  {
      selectedObjects.addElement(o);
      savedBounds.put(o, r);
     for (int i=0; i<windows.size(); i++)
        {
          MainFrame f=(MainFrame) windows.get(i);
          f.undoItem.setEnabled(true);
        }
  }


  /**
   * Returns null for an index outside 0 to selectedCount()-1.
   */
  public Object getSelected(int index)
  {
      if (index >=0 && index <selectedObjects.size() )
         return selectedObjects.elementAt(index);
      else return null;
  }


   public int indexOfSelected(Object o)
  {
      return selectedObjects.indexOf(o);
  }


  /**
   * Removes from the document lists each selected FormField3 whose sizeLocked flag is set and each
   * TextBlock whose disabled flag is set, then empties the selection; other selected types are
   * only dropped from the selection.
   */
  public void pruneDeletedSelection()
  {
      // With no document, the method returns at once and the selection is left as it was.
      if (document==null) return;
      // The count is read once; removals touch the document lists, not selectedObjects, so indices
      // stay valid during the loop.
      int n=selectedObjects.size();

      for (int i=0; i<n; i++)
     {
         Object o=getSelected(i);
         if (o instanceof FormField3)
         {
         FormField3 cu=(FormField3)o;
       // Setting cu to null only clears the local variable; the object stays in selectedObjects
       // until the list is cleared below.
       if (cu.sizeLocked) {document.fields.removeElement(cu); cu=null;}
        }
         else if (o instanceof TextBlock)
        { TextBlock b=(TextBlock) o;
         if (b.disabled)
             {document.textBoxes.removeElement(b); b=null;}
        }
     }
     selectedObjects.removeAllElements();
     }



    /**
     * Drops the newest selection entry; this is a no-op when document is null, and the selection
     * must not be empty, since removeElementAt(-1) throws.
     */
    public void removeLastSelected()
   {
       if (document==null) return;

       selectedObjects.removeElementAt(selectedObjects.size()-1);

  }


  public int selectedCount()
  {
      return selectedObjects.size();
  }

  /**
   * Applies mode to every selected object by type: undo and select make it visible again,
   * MODE_RESIZE removes it from the document lists and hides it, and MODE_PASTE puts back the
   * bounds saved by addSelectedWithBounds.
   */
  public void updateSelection()
  {
      Rectangle r;
      int n=0;
      FormField3 df2=null;
      TextBlock tb1=null;
      ImageBox ci1 = null;
      LinkArea il1 = null;
      n=selectedObjects.size();
      // An empty selection returns before the repaint, prune and undo-disable steps, so the undo
      // items keep their current state.
      if (n<=0) return;

      for (int i=0; i<n; i++)
      {
         Object o=getSelected(i);
         if (o instanceof FormField3)
         {
           df2=(FormField3)o;
           // Clearing sizeLocked here means pruneDeletedSelection, which runs after this loop,
           // keeps the field on the page.
           if (mode == MODE_UNDO  || mode == MODE_SELECT)
           {
               // revive
               if (df2!=null)
               { df2.sizeLocked=false;
                 df2.setVisibleFlag(true);
                 df2.setPrintable(true);
               }
           }
           else if (mode == MODE_RESIZE)
           {
              //delete
              if (df2!=null)
               {
                  // The field is taken out of the canvas selection before it is removed from
                  // document.fields, then hidden and made non-printable.
                  document.canvas.deselect(df2);
                  document.fields.removeElement(df2);
                  df2.setVisibleFlag(false);
                  df2.setPrintable(false);
                  df2=null;
               }

           }
           else if (mode == MODE_PASTE)   // restore saved bounds
              {
                 // Only objects added through addSelectedWithBounds have an entry; the others keep
                 // their current geometry. For example, a saved Rectangle(10, 20, 100, 30) sets
                 // left 10, top 20, width 100 and height 30.
                 if ( df2!=null  && savedBounds.containsKey(df2))
                 {
                  r=(Rectangle)savedBounds.get(df2);
                  df2.setLeft(r.x);
                  df2.setTop(r.y);
                  df2.setWidth(r.width);
                  df2.setHeight(r.height);
                  // Removing the entry means a second paste pass leaves the field where it is.
                  savedBounds.remove(df2);
                  df2=null;

                 }

              }
             

           // Repaints the field canvas once for each selected field, whatever the mode.
           document.canvas.repaint();
         }
         else if (o instanceof TextBlock)
         {
           tb1=(TextBlock)o;
           if (mode == MODE_UNDO || mode== MODE_SELECT )
           {  
             if (tb1!=null)
             {
              // Clearing disabled keeps pruneDeletedSelection from removing the block from
              // document.textBoxes.
              tb1.disabled=false;
              tb1.setVisible(true);
              tb1.setLabelVisible(true);
             }
           }
            else if (mode == MODE_RESIZE)
           {
              if (tb1!=null)
              {
                // Deselects the block on the text layer before dropping it from document.textBoxes
                // and hiding it and its label.
                document.textLayer.deselect(tb1);
                document.textBoxes.removeElement(tb1);
                tb1.setVisible(false);
                tb1.setLabelVisible(false);
                tb1=null;
              }
           }

           else if (mode == MODE_PASTE  )
              { if (tb1!=null && savedBounds.containsKey(tb1))
                  {
                      // Same restore as for fields, using the text block's left, top, width and
                      // height setters.
                      r=(Rectangle)savedBounds.get(tb1);
                      tb1.setLeft(r.x);
                      tb1.setTop(r.y);
                      tb1.setWidth(r.width);
                      tb1.setHeight(r.height);
                       savedBounds.remove(tb1);
                       tb1=null;
                  }

              }

          document.textLayer.repaint();
         }
         else if (o instanceof ImageBox)
         {
           // pruneDeletedSelection does not inspect ImageBox or LinkArea, so these two types are
           // handled only here.
           ci1=(ImageBox)o;
           if (mode == MODE_UNDO || mode== MODE_SELECT )
           {
             if (ci1!=null)
             {
              // Revive clears locked and shows both the box and its panel.
              ci1.locked=false;
              ci1.setVisible(true);
              ci1.setPanelVisible(true);
             }
           }
            else if (mode == MODE_RESIZE)
           {
              if (ci1!=null)
              {
                 // Removes the box from the image panel and from document.imageBoxes, then hides
                 // it.
                 document.imagePanel.removeImageBox(ci1);
                 document.imageBoxes.removeElement(ci1);
                 ci1.setVisible(false);
                 ci1.setPanelVisible(false);
                ci1=null;
              }
           }
           else if (mode == MODE_PASTE  )
              { if (ci1!=null && savedBounds.containsKey(ci1))
                  {
                      r=(Rectangle)savedBounds.get(ci1);
                      // Image boxes take the saved rectangle through setX and setY rather than
                      // setLeft and setTop.
                      ci1.setX(r.x);
                      ci1.setY(r.y);
                      ci1.setWidth(r.width);
                      ci1.setHeight( r.height);
                       savedBounds.remove(ci1);
                       ci1=null;
                  }

              }

          document.imagePanel.repaint();
         }
         else if  (o  instanceof LinkArea)
         {
          // Links have no paste branch, so any rectangle saved for a link stays in savedBounds.
          il1=(LinkArea)o;
          if (mode == MODE_UNDO || mode== MODE_SELECT )
          { if (il1!=null)
                   il1.selected=false;
            il1.visible=true; // a deleted link is shown again
          }
                        else if (mode == MODE_RESIZE)
                       {
                          if (il1!=null)
                          { document.linkPanel.removeLink(il1);
                            document.connectors.removeElement(il1);
                            il1=null;
                          }
                       }
            document.imagePanel.repaint();
        }
 
    }

       // The document is repainted after the per-object actions, and pruning runs after them so
       // that it sees the flags the revive branches just cleared.
       document.repaint();
       pruneDeletedSelection();
       // Only undo and select passes return to MODE_IDLE and clear items; after MODE_RESIZE or
       // MODE_PASTE, mode keeps its value and items are kept.
       if (mode == MODE_UNDO || mode == MODE_SELECT)
       { mode=MODE_IDLE;
       clearItems();
       }

     // disable edit
       for (int i=0; i<windows.size(); i++)
      {
        // Turns off the undo item in every registered window, undoing what addSelected turned on.
        MainFrame f=(MainFrame) windows.get(i);
        f.undoItem.setEnabled(false);
      }

     
     
  }

  
   /**
    * Same as the three-argument form with reset false, which keeps the source's type-specific
    * class, name and geometry.
    */
   public FormField3 copyField(MainFrame f, FormField3 src)
   {
       return copyField(f, src, false);
   }

    /**
     * With reset false, the type code picks the concrete class (1 FormField2, 2 IconField, 3
     * GroupedItem, 4 CheckField, 5 ComboField, 6 ListField, 7 TextFieldElement, 8 FormTextField);
     * with reset true, a ComponentGroup named after the source is made and given the source's type
     * code.
     */
    public FormField3 copyField(MainFrame f, FormField3 src, boolean reset)
   {
       FormField3 cu=null;
       int type=src.getType();
       // The copy is attached to the target frame's page view, not the source's page.
       PageView view=f.pageView;
       if (!reset)
          switch (type)
          {
              case 3:
                    cu=new GroupedItem(f, f.fieldCanvas);
                    break;
              case 4:
                  cu=new CheckField(f, f.fieldCanvas);
                    break;

              case 2:
                  cu=new IconField(f, f.fieldCanvas);
                    break;
              case 5:
                  cu=new ComboField(f, f.fieldCanvas);
                    break;
              case 6:
                  cu=new ListField(f, f.fieldCanvas);
                  break;
              case 7:
                  cu=new TextFieldElement(f, f.fieldCanvas);
                    break;
              case 8:
                  cu=new FormTextField(f, f.fieldCanvas);
                    break;
              case 1:
                  cu=new FormField2(f, f.fieldCanvas);
                break;

              default:
                 break;
           }
           else
           {
              cu = new ComponentGroup(src.getName());
              cu.context=f;
              cu.type=type;
           }

       // Copies the properties shared by every type first, then the type-specific ones in the
       // switch below.
       if (src !=null  )
       {

        cu.page=view;
        cu.setCaption(src.getDefaultCaption());
        cu.setValueString(src.getTextValue());
        cu.applyText(src.getText());
        cu.setPageValue(src.getCount());
        cu.setSize(src.getSize());
        cu.selectAt(src.getIndex());
        cu.setFormat(src.getFormat());
        cu.setMaxLength(src.getMaxLength());
        // The rotation, the getZoom value and the fill color are passed to applyBorderStyle in
        // that order.
        int rotation=src.getRotation();
        int align=src.getZoom();
        Color col=src.getFillColor();
        cu.allowViewAccess=src.allowViewAccess;
        cu.allowPrintAccess=src.allowPrintAccess;
        cu.allowEditAccess=src.allowEditAccess;
        cu.allowExportAccess=src.allowExportAccess;
        cu.applyBorderStyle(rotation, col, align);
        cu.previousListener=src.previousListener;
        cu.borderColor=src.borderColor;
        cu.fillColorValue=src.fillColorValue;
        cu.savedColor=src.savedColor;
        cu.fillColor=src.fillColor;
        cu.defaultColor=src.defaultColor;
        cu.strokeColor=src.strokeColor;
        cu.textColor=src.textColor;
        cu.display=src.display;
        cu.required=src.required;
        cu.readonly=src.readonly;
        cu.visible=src.visible;
        cu.enabled=src.enabled;
        cu.hasBorder=src.hasBorder;
        cu.readOnlyFlag=src.readOnlyFlag;
        cu.printable=src.printable;
        cu.exportable=src.exportable;
        cu.pendingUpdate=src.pendingUpdate;
        // With reset true, the name set by the ComponentGroup constructor is kept and no position
        // or size is copied.
        if (!reset)
        {
            cu.setName(src.getName());
            cu.setLeft(src.getLeft());
            cu.setTop(src.getTop());
            cu.setWidth(src.getWidth());
            cu.setHeight(src.getHeight());
         }
        cu.setValueChanged(src.valueChanged);
        cu.multiline=src.multiline;
        cu.comb=src.comb;
        cu.subIndex=src.subIndex;
        cu.toolTip=src.toolTip;
        cu.fontItalic=src.fontItalic;
        cu.scrollable=src.scrollable;
        cu.multiSelect=src.multiSelect;
        cu.tabIndex=src.tabIndex;
        cu.caption=src.caption;
        cu.maxRows=src.maxRows;
        cu.submitName=src.submitName;
        cu.actionScript=src.actionScript;
        cu.borderWidthCode=src.borderWidthCode;
        cu.undoMenuItem=src.undoMenuItem;
        cu.borderColorName=src.borderColorName;
        cu.borderName=src.borderName;
        cu.fieldAlias=src.fieldAlias;
        cu.jsName=src.jsName;
        cu.tooltipText=src.tooltipText;
        cu.linkUrl=src.linkUrl;
        cu.textRowCount=src.textRowCount;
        cu.fieldState=src.fieldState;
        cu.valueEx=src.valueEx;
        // updateDisplay runs after the common properties and before the type-specific ones are
        // copied.
        cu.updateDisplay();

        switch (type)
        {
           case 3:
                cu.selected=src.selected;
                cu.fileSelect=src.fileSelect;
                break;

            case 4:
                cu.selected=src.selected;
                cu.fileSelect=src.fileSelect;
                cu.setMinWidth(src.pageMode);
                break;

            case 1:
                cu.defaultCaption=src.defaultCaption;
                cu.inEditMode=src.inEditMode;
                cu.align=src.align;
                cu.flags=src.flags;
                cu.textSize=src.textSize;
                cu.columns=src.columns;
                cu.rows=src.rows;
                cu.fontName=src.fontName;
                cu.fontBold=src.fontBold;
                cu.borderWidth=src.borderWidth;
                // The value is copied only when the source's align is above zero; without reset,
                // setValue and onFocusLost also run.
                if (src.align>0)
                {
                    cu.value=src.value;
                    if (!reset)
                    {
                        cu.setValue(src.getValue());
                        cu.onFocusLost();
                    }
                  }
                  break;

            case 2:
                cu.defaultCaption=src.defaultCaption;
                cu.tabOrder=src.tabOrder;
                cu.lineCount=src.lineCount;
                cu.icon=src.icon;
                cu.imageName=src.imageName;
                cu.image=src.image;
                break;

             case 6:
			// Cases 6 and 5 share this body; only type 5 also copies the text-style fields.
			case 5:
                
                if (type==5)
                {
                    cu.inEditMode=src.inEditMode;
                    
                    cu.align=src.align;
                    cu.flags=src.flags;
                    cu.textSize=src.textSize;
                    cu.columns=src.columns;
                    cu.rows=src.rows;
                    cu.fontName=src.fontName;
                    cu.fontBold=src.fontBold;
                    if (src.align>0)
                        cu.onFocusLost();
 
                }

                cu.setLocked(src.locked);
                // For each of the source's rows j, onNameChanged gets the row's item text and
                // options gets source option j, or an empty string when the source has fewer
                // options. For example, 3 rows and 2 options make the third entry "".
                int count=src.getRowCount();

                // Entries are appended to any options the new field already holds, so they are not
                // replaced.
                if (cu.options==null)
                    cu.options=new Vector();
                if (count>0)
                { for (int j=0; j<count; j++)
                      {
                         cu.onNameChanged(src.getItemText(j));
                         if (src.options.size()>j)
                           cu.options.addElement(src.options.elementAt(j));
                         else
                           cu.options.addElement(new String(""));
                      }
                  }

              // The source's topIndex is passed to setMinHeight.
              cu.setMinHeight(src.topIndex);
               break;

            default:
               break;
        }
        }

	return cu;
   }

     /**
      * Copies attributes into an existing field. Without reset it also copies name, text, size,
      * format, geometry and border style and binds dst to the active window's page view; with
      * reset those are left as they are on dst.
      */
     public void copyAttributes(FormField3 src, FormField3 dst, boolean reset)
   {

       int type=src.getType();

       if (src !=null  )
       {

           if (!reset)
               {

                dst.setName(src.getName());
                dst.applyText(src.getText());
                dst.setPageValue(src.getCount());
                dst.setSize(src.getSize());
                dst.selectAt(src.getIndex());
                dst.setFormat(src.getFormat());
                dst.setMaxLength(src.getMaxLength());
                int rotation=src.getRotation();
                int align=src.getZoom();
                Color col=src.getFillColor();
                dst.page=activeWindow.pageView;
                dst.allowViewAccess=src.allowViewAccess;
                dst.allowPrintAccess=src.allowPrintAccess;
                dst.allowEditAccess=src.allowEditAccess;
                dst.allowExportAccess=src.allowExportAccess;
                dst.applyBorderStyle(rotation, col, align);
                dst.setLeft(src.getLeft());
                dst.setTop(src.getTop());
                dst.setWidth(src.getWidth());
                dst.setHeight(src.getHeight());
            }

           // keep the caption and value of whichever side has a caption
           if (dst.getDefaultCaption()!=null && dst.getDefaultCaption().length()>0)
           {
               // When both sides have a caption, the source's caption and value win.
               if (src.getDefaultCaption()!=null && src.getDefaultCaption().length()>0)
               {
                   dst.setCaption(src.getDefaultCaption());
                   dst.setValue(src.getValue());
               }
               else
               {
                   // The only branch that writes to src: a captionless source takes the
                   // destination's caption and value.
                   src.setCaption(dst.getDefaultCaption());
                   src.setValue(dst.getValue());
               }
           }
           else if (src.getDefaultCaption()!=null && src.getDefaultCaption().length()>0)
           {
               dst.setCaption(src.getDefaultCaption());
               dst.setValue(src.getValue());
           }
           // userName on the destination takes the source's text value.
           dst.userName=src.getTextValue();
           dst.borderColor=src.borderColor;
           dst.fillColorValue=src.fillColorValue;
           dst.savedColor=src.savedColor;
           dst.fillColor=src.fillColor;
           dst.fillColor=src.fillColor;
           dst.defaultColor=src.defaultColor;
           dst.textColor=src.textColor;
           dst.display=src.display;
           dst.required=src.required;
           dst.readonly=src.readonly;
           dst.visible=src.visible;
           dst.enabled=src.enabled;
           dst.hasBorder=src.hasBorder;
           dst.readOnlyFlag=src.readOnlyFlag;
           dst.printable=src.printable;
           dst.exportable=src.exportable;
           dst.pendingUpdate=src.pendingUpdate;
           dst.setValueChanged(src.valueChanged);
           dst.multiline=src.multiline;
           dst.comb=src.comb;
           dst.subIndex=src.subIndex;
           dst.toolTip=src.toolTip;
           dst.fontItalic=src.fontItalic;
           dst.multiSelect=src.multiSelect;
           dst.tabIndex=src.tabIndex;
           dst.caption=src.caption;
           dst.maxRows=src.maxRows;
           dst.submitName=src.submitName;
           dst.actionScript=src.actionScript;
           dst.borderWidthCode=src.borderWidthCode;
           dst.undoMenuItem=src.undoMenuItem;
           dst.borderColorName=src.borderColorName;
           dst.borderName=src.borderName;
           dst.fieldAlias=src.fieldAlias;
           dst.jsName=src.jsName;
           dst.tooltipText=src.tooltipText;
           dst.linkUrl=src.linkUrl;
           dst.textRowCount=src.textRowCount;
           dst.fieldState=src.fieldState;
           dst.defaultValue=src.defaultValue;
           dst.updateDisplay();

           switch (type)
           {
               case 1:
                   dst.inEditMode=src.inEditMode;
                   dst.align=src.align;
                   dst.flags=src.flags;
                   dst.textSize=src.textSize;
                   dst.columns=src.columns;
                   dst.rows=src.rows;
                   dst.fontName=src.fontName;
                   dst.fontBold=src.fontBold;
                   dst.borderWidth=src.borderWidth;
                   // Besides the field assignment, applyBorderWidth is called with the same width.
                   dst.applyBorderWidth(src.borderWidth);
                   // onFocusLost runs only when align is above zero and reset is false.
                   if (src.align>0 && !reset)
                       dst.onFocusLost();
                   break;

               case 2:
                   dst.tabOrder=src.tabOrder;
                   dst.lineCount=src.lineCount;
                   dst.icon=src.icon;
                   dst.imageName=src.imageName;
                   dst.image=src.image;
                   break;

               case 3:
                   dst.selected=src.selected;
                   dst.fileSelect=src.fileSelect;
                   break;

               case 4:
                   dst.selected=src.selected;
                   dst.fileSelect=src.fileSelect;
                   dst.setMinWidth(src.pageMode);
                   break;

               case 5:
               case 6:
                   if (type==5)
                   {
                       dst.inEditMode=src.inEditMode;
                       dst.align=src.align;
                       dst.flags=src.flags;
                       dst.textSize=src.textSize;
                       dst.columns=src.columns;
                       dst.rows=src.rows;
                       dst.fontName=src.fontName;
                       dst.fontBold=src.fontBold;
                       // Type 5 also copies valueEx and value, which copyField does not do for
                       // this type.
                       dst.valueEx=src.valueEx;
                       dst.value=src.value;
                       if (src.align>0 && !reset)
                           dst.onFocusLost();
                   }

                   dst.setLocked(src.locked);
                   int count=src.getRowCount();
                   // As in copyField, the option rows are appended to dst's existing options.
                   if (dst.options==null)
                       dst.options=new Vector();
                   if (count>0)
                   { for (int j=0; j<count; j++)
                         {
                            dst.onNameChanged(src.getItemText(j));
                            if (src.options.size()>j)
                              dst.options.addElement(src.options.elementAt(j));
                            else
                              dst.options.addElement(new String(""));
                         }
                   }

                   dst.setMinHeight(src.topIndex);
                   break;

               default:
                   break;
           }
       }

   }

   
         
         /**
          * Always returns a new TextBlock on the frame's text panel; with a null source it is
          * returned with its default settings.
          */
         public TextBlock copyTextField(MainFrame f, TextBlock src) 
         {
             TextBlock tb=null;
             tb=new TextBlock(f, f.textPanel);
             if (src !=null  )
             {
                 // Paragraph and character attributes are applied with replace set to true before
                 // the text and font are copied.
                 tb.textPane.setParagraphAttributes(src.textPane.getParagraphAttributes(), true);
                tb.textPane.setCharacterAttributes(src.textPane.getCharacterAttributes(), true);
                tb.textPane.setText(src.textPane.getText());
                tb.textPane.setFont(src.textPane.getFont());
                // Background is read through getBackground2 and applied with setBackground.
                tb.setBackground(src.getBackground2());

                int style=src.getBorderStyle();
                int w=src.getBorderWidth();
                Color color=src.getBorderColor();
                tb.showTop=src.showTop;
                tb.showLeft=src.showLeft;
                tb.showRight=src.showRight;
                tb.showBottom=src.showBottom;
                tb.fontSize=src.fontSize;
                tb.margin=src.margin;
                // Border style, color and width are set after the edge flags, font size and margin
                // are copied.
                tb.setBorderStyle(style, color, w);
                tb.setLeft(src.getLeft());
                tb.setTop(src.getTop());
                tb.setWidth(src.getWidth());
                // Height comes from getHeight2, while width uses getWidth.
                tb.setHeight(src.getHeight2());
                tb.vertical=src.vertical;
                tb.setRotation(src.rotation);
                tb.setAutoSize(src.autoSize);
                tb.setPadding(src.paddingLeft, src.paddingTop, src.paddingRight, src.paddingBottom);
                
             }
             return tb;
         }


   
         /**
          * Builds a new GraphicBox on the frame's graphic panel; a null source returns it with its
          * default settings.
          */
         public GraphicBox copyBoxField(MainFrame f, GraphicBox src)
         {
             GraphicBox hl=null;
             hl=new GraphicBox(f, f.graphicPanel);
             if (src==null) return hl;
                 hl.setStrokeWidth(src.getStrokeWidth());
                 hl.setStrokeColor(src.getStrokeColor());
                 hl.setFillColor(src.getFillColor());
                 hl.setBorderColor(src.getBorderColor());
                 hl.setOpacity(src.getOpacity());
                 hl.sticky=src.sticky;
                 hl.movable=src.movable;
                 hl.setName(src.name);
                 // The layer value is cast to int before setLayer.
                 hl.setLayer((int)src.layer);
                 hl.setRotation(src.rotation);
                 hl.keepAspect=src.keepAspect;
                 hl.visible=src.visible;
                 hl.selectable=src.selectable;
                 hl.printable=src.printable ;
                 hl.exportable=src.exportable ;
                 hl.dragged=src.dragged ;
                 hl.layerPos=src.layerPos;
                 hl.clipped=src.clipped;
                 hl.anchored=src.anchored;
                 hl.setX(src.getX());
                 hl.setY(src.getY());
                 hl.setSize(src.getSizeValue());
                 hl.setHeight(src.getHeight());
                 hl.setAngle(src.getAngle());
                 hl.setShapeType(src.shapeType);
                 // flags gets src.flags.clone(), so the two boxes don't hold the same flags
                 // object.
                 hl.flags=src.flags.clone();

              
             return hl;
         }
         
       
         
          /**
           * Builds an ImageBox on the frame's shape panel; a null source returns it with its
           * default settings.
           */
          public ImageBox copyLineField(MainFrame f, ImageBox src) 
          {
             ImageBox li=null;
             li=new ImageBox(f, f.shapePanel);
             if (src !=null  )
             {
                
             // An unloaded source gives only its icon and original icon; a loaded one gives its
             // base directory, linked files, origin and document size, plus a preview canvas from
             // createPreviewCanvas.
             if (!src.loaded)
                 { li.setIcon(src.icon);
                 li.originalIcon=src.originalIcon;
                 }
             
             else 
             {
                 li.baseDir=src.baseDir;
                 // linkedFiles is assigned by reference, so the copy and the source refer to the
                 // same object.
                 li.linkedFiles=src.linkedFiles;
                 li.loaded=src.loaded;
                 li.hasFloodOpacity=src.hasFloodOpacity;
                 li.origX=src.origX;
                 li.origY=src.origY;
                 li.docWidth=src.docWidth;
                 li.docHeight=src.docHeight;

                 li.imageCanvas=src.createPreviewCanvas();
                   
            }
                 // Rotation and scaling fields are copied in both cases.
                 li.rotating=src.rotating;
                 li.scaleEnabled=src.scaleEnabled;
                 li.scaleFactor=src.scaleFactor;
                 li.isRotated=src.isRotated;
                 li.rotation=src.rotation;
                 // Background moves from getBackground to setBackground2, and position from getX2
                 // and getY2.
                 li.setBackground2(src.getBackground());
                 int style=src.getBorderStyle();
                int w=src.getBorderWidth();
                Color color=src.getBorderColor();
                 li.setBorderStyle(style, color, w);
                 li.setX(src.getX2());
                 li.setY(src.getY2());
                 li.setWidth(src.getWidth());
                 li.setHeight(src.getHeight());
             }
             return li;
         }

}
