/*
 * Groups form fields under a name and keeps them in insertion order without duplicates. It lays
 * out the fields whose size is not locked into a PDF writer, and adds a layout element to the
 * writer when one is set.
 */
package app.ui;

import pdf.stream.ElementWriter;
import pdf.stream.PageContext;
import pdf.stream.PdfWriter;

import java.awt.Dimension;
import java.util.Vector;

public class Module {

	protected Vector items;
	protected String name;
	protected ElementWriter layout;
	
	public boolean dirty = false;
	
	public Module(String name) {
		this.name = name;
		items = new Vector();
	}
	
	public String getName() {
		return name;
	}

	public void addItem(FormField3 item) {
		// Duplicates are skipped using the vector's equals-based contains check.
		if(!items.contains(item))
			items.addElement(item);
	}
	
	public void setLayout(ElementWriter layout) {
		this.layout = layout;		
	}

	public ElementWriter getLayout() {
		return layout;		
	}
	
	public FormField3 getItem(int index) {
		// An out-of-range index, including a negative one, returns null rather than throwing.
		if(index >= 0 && index < items.size())
			return (FormField3)items.elementAt(index);
		else
			return null;
	}

	public int indexOfItem(FormField3 item) {
		return items.indexOf(item);		
	}

	public int countItems() {
		
		FormField3 dataItem = null;
		int count = 0;
		for(int i=0;i<items.size();i++)
			if(getItem(i) != null)
				count++;
		
		return count;
	}
	
	public void removeItem(FormField3 item) {
		items.removeElement(item);
	}
	
	public void clearItems() {
		items.removeAllElements();
	}
	
	public boolean containsItem(FormField3 item) {
		if(items.contains(item))
			return true; else return false;
	}
	
	public void reset() {
		items.removeAllElements();
		layout = null;
	}

	public void layoutItems(PdfWriter g, PageContext pageContext, Dimension dim) {
		
		if(items.size() > 0) {
			layout = null;

			// count the items whose size is locked
			int locked = 0;
			for(int i=0;i<items.size();i++)
				if(getItem(i).sizeLocked)
					locked++;
			
			// When every item is size-locked, no item is laid out and no layout is added, but the
			// module is still marked dirty.
			if(locked < items.size()) {
				for(int i=0;i<items.size();i++) {
					FormField3 item = getItem(i);
					if(!item.sizeLocked)
						item.onLayout(g, pageContext, item.context.document.getPage(item.getPageIndex()).size);
				}
				if(layout != null) {
					g.addField(layout);
					dirty = true;
				}
			}
			dirty = true;
		}
	}
	
}
