/*
 * Holds the GroupedItem cells that share one field name and writes them out as a single form-field
 * annotation. Cells stay in insertion order in a Vector. setName and the flag setters copy
 * group-level values onto each non-null cell, and setSelected clears every cell except the chosen
 * one. writeAppearance creates an ElementWriter for the group and takes its on and selected values
 * from the first fileSelect cell. It then lets each cell that is not sizeLocked build its widget
 * into that writer, copies the visibility, enable, required and read-only settings of the first
 * cell, and adds the annotation to the PdfWriter.
 */
package app.ui;

import java.awt.Dimension;
import java.util.Vector;

import pdf.stream.ElementWriter;
import pdf.stream.LinkAction;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;

public class ItemGroup {

   protected Vector cells;
   protected String name;
   ElementWriter writer;
   PageView owner;
   LinkAction group;
   
   public ItemGroup(String name, PageView owner) {
      this.owner = owner;
      this.name = name;
      cells = new Vector();
   }
   
   public String getName() { return name; }

   /**
    * Returns the first non-null text value in cell order, or null when there are no cells or none
    * has text.
    */
   public String getValue() {
      GroupedItem gi = null;
      for (int i=0, n=cells.size(); i<n; i++) {
         gi = (GroupedItem)getField(i);
         if(gi.getTextValue() != null) return gi.getTextValue();
      }    
      return null;
   }
   
   public void setOwner(PageView doc) {
      owner = doc;
   } 
   
   public PageView getOwner() {
      return owner;
   }
   
   /**
    * 99999 is returned when no cell's page index resolves to a page in the context. For example,
    * resolvable cells on pages 3 and 1 give 1.
    */
   public int firstPageIndex(Context context) {
      int n = 99999;
      GroupedItem gi = null;
      for (int i=0, nn=cells.size(); i<nn; i++) {
         gi = (GroupedItem)getField(i);
         if (gi != null && gi.pageIndex<n && context.getPage(gi.pageIndex) != null) n = gi.pageIndex;
      }  
      return n;
   }   
   
   public void addField(GroupedItem fld) {
      cells.addElement(fld);
   }
   
   /**
    * An out-of-range index yields null instead of throwing, and the loops below depend on that.
    */
   public GroupedItem getField(int index) {
      if (index>=0 && index<cells.size()) return (GroupedItem)cells.elementAt(index);
      return null;
   }
   
   public GroupedItem findChecked() {
      for (int i=0, n=cells.size(); i<n; i++) {
         GroupedItem col = (GroupedItem)getField(i);
         if (col.isSelected()) return col;
      }
      return null;
   }
   
   public GroupedItem findDefault() {
      for (int i=0, n=cells.size(); i<n; i++) {
         GroupedItem col = (GroupedItem)getField(i);
         if (col.fileSelect)  return col;
      }
      return null;
   }
   
   public void setName(String name) {
      this.name = name;
      for (int i=0, n=cells.size(); i<n; i++) {
         GroupedItem gi = (GroupedItem)getField(i);
         if(gi != null) gi.setName(name);
      }    
   }

   public int indexOf(GroupedItem cell) {
      return cells.indexOf(cell);
   }
   
   /**
    * When b is true, every cell gets the chosen cell's fontItalic as its value; when false, every
    * cell gets the empty string. Only the chosen cell takes b, and all others are unchecked. A
    * cell that is not in the group leaves everything unchanged.
    */
   public void setSelected(GroupedItem cell, boolean b) {
      int n = cells.indexOf(cell);
      String font = "";
      if (b) font = cell.fontItalic;
      if(n>= 0) for (int i=0, nn=cells.size(); i<nn; i++) {
         GroupedItem col = (GroupedItem)getField(i);
         if (i != n) {
            col.setChecked(false);
            col.value = font;
         } else {
            col.setChecked(b);
            col.value = font;
         }
      }
   }

   /**
    * Acts only when the cell is first in the group and holds a String value. It then checks every
    * cell whose fontItalic equals that string, so duplicate names leave several cells checked.
    */
   public void selectExclusive(GroupedItem cell) {
      if (cells.indexOf(cell)==0) {
         Object obj = cell.value;
         if (obj!=null && (obj instanceof String)) {
            String name = (String)obj;
            for (int i=0, n=cells.size(); i<n; i++) {
               GroupedItem col = (GroupedItem)getField(i);
               if (name.equals(col.fontItalic)) col.setChecked(true);
               else col.setChecked(false);
            }
         }
      }
   }
   
   public void removeField(GroupedItem fld) {
      cells.removeElement(fld);
   }
   
   public void clearFields() {
      cells.removeAllElements();
   }
   
   /**
    * Each removal shifts later cells down, so the method recurses to rescan from the start. The
    * outer loop keeps its old size, and past the end getField returns null, which the null check
    * skips.
    */
   public void removeFieldsOnPage(int pageIndex) {
      GroupedItem gi = null;
      for (int i=0, n=cells.size(); i<n; i++) {
         gi = (GroupedItem)getField(i);
         if(gi != null && gi.pageIndex == pageIndex) {
            cells.removeElement(gi);
            removeFieldsOnPage(pageIndex);
         } 
      } 
   }

   public boolean containsField(GroupedItem fld) {
      if (cells.contains(fld)) return true;
      return false;
   }
   
   /**
    * Besides the four named flags, this mirrors required into hasBorder, readonly into
    * readOnlyFlag as well as setReadonly, visible into printable, and enabled into exportable.
    * setReadonlyFlags below sets only the four plain fields.
    */
   public void setFlags( boolean req, boolean ro, boolean visible, boolean enabled) {
      GroupedItem gi = null;
      for (int i=0, n=cells.size(); i<n; i++) {
         gi = (GroupedItem)getField(i);
         if(gi != null) {
            gi.required = req;
            gi.hasBorder = req;
            gi.setReadonly(ro);
            gi.readOnlyFlag = ro;
            gi.visible = visible;
            gi.printable = visible;
            gi.enabled = enabled;
            gi.exportable = enabled;
         } 
      }
   }
   
   public void setReadonlyFlags( boolean req, boolean ro, boolean visible, boolean enabled) {
      GroupedItem gi = null;
      for (int i=0, n=cells.size(); i<n; i++) {
         gi = (GroupedItem)getField(i);
         if(gi != null) {
            gi.required = req;
            gi.readonly = ro;
            gi.visible = visible;
            gi.enabled = enabled;
         }
      }
   }
   
   public void writeAppearance(PdfWriter pdf, PageContext descr, Dimension margins) {
   	
      // A group whose cells are all sizeLocked emits nothing.
      if(cells.size()>0) {
         int cnt = 0;
         GroupedItem fld;
         for (int i=0; i< cells.size(); i++) {
            fld = (GroupedItem)getField(i);
            if (fld.sizeLocked || fld == null) cnt++;
         }
         if (cnt == cells.size()) return;
         writer = null;

         fld = (GroupedItem)findDefault();
      	
         writer = ElementWriter.create((PdfWriter)pdf,false);
         if(writer != null) {
            writer.setFieldName(getName());
            writer.setValue(getValue());
            if(fld != null) {                   // set on/off values
               // An "On" value is made distinct by appending the cell's index, so the third cell
               // gives "On2". With no fileSelect cell, both values are empty.
               if(fld.fontItalic.equals("On")) {
                  int i = indexOf(fld);
                  writer.setOnValue(fld.fontItalic+""+i);
                  if(fld.fileSelect) writer.setSelectedValue(fld.fontItalic+""+i);
               } else {
                  writer.setOnValue(fld.fontItalic);
                  if(fld.fileSelect) writer.setSelectedValue(fld.fontItalic);
               }
            } else {
               writer.setOnValue("");
               writer.setSelectedValue("");
            }
      		
            boolean enabled, reqd, ro = false, vis;
					
            enabled = vis = true;
            reqd = false;
            for (int i=0; i<cells.size(); i++) {
               fld = (GroupedItem)getField(i);
               if(fld != null && !fld.sizeLocked) {
                  fld.buildFormField((PdfWriter)pdf, writer, margins);
               } 
               // The group's flags are taken from the first cell only, whatever the others hold.
               if(i == 0) {
                  vis = fld.visible ;
                  enabled = fld.enabled;
                  reqd = fld.required;
                  ro = fld.readOnlyFlag;
               }
            }

            // Visible and enabled gives 4, visible and disabled sets no flags, hidden and enabled
            // gives 36, and hidden and disabled gives 6.
            if(vis) {
               if (enabled) writer.setFlags(4);
            } else {
               if (enabled) writer.setFlags(36);
               else writer.setFlags(6);
            }
            // Bit 1 is read-only and bit 2 is required, so both give 3. Field flags are set only
            // when at least one is true.
            if(ro || reqd) writer.setFieldFlags((ro ? 1 : 0) | (reqd ? 2 : 0));
				
            ((PdfWriter)pdf).addAnnotation(writer);
         }
      }
   }
}
