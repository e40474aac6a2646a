/*
 * Turns a grid description into page objects on a PageView: cells holds one RulerSettings per
 * column, and applyLayout walks rows and then columns to build or reuse a form field, a text block
 * or a background box for each cell. Each cell's name and format come from its column's settings.
 * Every placed object is stamped with groupId, which the reset methods use to find this table's
 * objects, mark them and have the host remove them. The hasEarlier methods rebuild applyLayout's
 * names so that the cells of earlier rows can be kept.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.UUID;
import java.util.Vector;

import javax.swing.border.Border;

public class TableLayout
{
    /**
     * View whose fields, textBoxes and graphicBoxes lists applyLayout fills and the reset methods
     * prune.
     */
    public PageView host;
    /**
     * A fresh random identifier per instance; applyLayout copies it into each placed object's
     * tableId, blockId or groupId, and the reset methods compare against it.
     */
    public UUID groupId;
	/**
	 * cellPadding moves the first cell in from the origin and is subtracted from each cell's width
	 * and height.
	 */
	public int originX, originY, rowCount, columnCount, defaultRowHeight, cellPadding;
	/**
	 * One RulerSettings per column, read by column index; its indentFirst is the column width, so
	 * at least columnCount entries are needed.
	 */
	public Vector cells;
	/**
	 * Height per row; a zero entry means defaultRowHeight is used.
	 */
	public int[] rowHeights;
	/**
	 * When set, row 0 takes its names and format from each column's displayCopy, and the numbering
	 * of body rows shifts down by one.
	 */
	public boolean hasHeaderRow = false;
	public boolean fillWidth = false;
	Color gridColor = Color.lightGray;
	int borderWidth = 1;
	int lineSpacing = 1;
	
    public TableLayout()
    {
    	groupId = UUID.randomUUID();
    }
    
    /**
     * Scalars are copied, while rowHeights, gridColor and arrays such as tabValues and palette are
     * assigned by reference, so both layouts share them. Each cell is rebuilt as a new
     * RulerSettings, so the target gets its own cell objects.
     */
    public void copyTo(TableLayout target)
    {
    	target.originX = originX;
    	target.originY = originY;
    	target.rowCount = rowCount;
    	target.columnCount = columnCount;
    	target.defaultRowHeight = defaultRowHeight;
    	target.cellPadding = cellPadding;
    	target.hasHeaderRow = hasHeaderRow;
    	target.rowHeights = rowHeights;
	    int count = cells.size();
	    target.cells = new Vector();
	    target.fillWidth = fillWidth;
	    target.borderWidth = borderWidth;
	    target.lineSpacing = lineSpacing;
	    target.gridColor = gridColor;
	    
		for (int n = 0; n < count; n++)
		{
			RulerSettings copy = new RulerSettings();
			RulerSettings source = (RulerSettings)cells.get(n);
			copy.fontName = source.fontName;
			copy.indentLeft = source.indentLeft;
			copy.indentRight = source.indentRight;
			copy.indentFirst = source.indentFirst;
			copy.tabOffset = source.tabOffset;
			copy.tabAlignmentIndex = source.tabAlignmentIndex;
			copy.scaleFactor = source.scaleFactor;
			copy.tabValues = source.tabValues;
			copy.foreground = source.foreground;
			copy.background = source.background;
			copy.border = source.border;
			copy.showMajorTicks = source.showMajorTicks;
			copy.showLabels = source.showLabels;
			copy.showMinorTicks = source.showMinorTicks;
			copy.showTabs = source.showTabs;
			copy.tickColor = source.tickColor;
			copy.tabColor = source.tabColor;
			copy.locked = source.locked;
			copy.suffix = source.suffix;
			copy.unitName = source.unitName;
			copy.palette = source.palette;
			// The first createDecorator call uses the ruler's tabAlignmentIndex before any
			// displayCopy values are set; the second runs after them with displayCopy's
			// decoratorType.
			copy.createDecorator(copy.tabAlignmentIndex, false);
			copy.displayCopy.fieldName = source.displayCopy.fieldName;
			copy.displayCopy.spacing = source.displayCopy.spacing;
			copy.displayCopy.fieldType = source.displayCopy.fieldType;
			copy.displayCopy.sizeValue = source.displayCopy.sizeValue;
			copy.displayCopy.decoratorType = source.displayCopy.decoratorType;
			copy.displayCopy.alignment = source.displayCopy.alignment;
			copy.displayCopy.padding = source.displayCopy.padding;		
			copy.displayCopy.color = source.displayCopy.color;		
			copy.displayCopy.flags = source.displayCopy.flags;
			copy.displayCopy.outline = source.displayCopy.outline;
			copy.displayCopy.wrap = source.displayCopy.wrap;
			copy.displayCopy.readOnly = source.displayCopy.readOnly;
			copy.displayCopy.visible = source.displayCopy.visible;	
			copy.displayCopy.borderSides = source.displayCopy.borderSides;
			copy.displayCopy.named = source.displayCopy.named;
			copy.displayCopy.prefix = source.displayCopy.prefix;
			copy.createDecorator(source.displayCopy.decoratorType, true);
			target.cells.add(copy);
		}
    }
	
	/**
	 * The old vector is emptied before the reference is swapped, so any other holder of that
	 * vector sees it become empty.
	 */
	public void setCells(Vector newCells)
	{
		if (cells != null)
		{
			cells.clear();
		}
		
		cells = newCells;
	}
	
	public void setRowHeights(int[] rowHeights_)
	{
		rowHeights = rowHeights_;
	}
	
	/**
	 * Sums the column widths of the first columnCount cells: widths 80 and 120 give 200. Returns 0
	 * while cells is null.
	 */
	public int getTotalWidth()
	{
	    if (cells != null)
		{
		    int totalWidth = 0;
			for (int n = 0; n < columnCount; n++)
			{
				RulerSettings settings = (RulerSettings)cells.get(n);
				totalWidth += settings.indentFirst;
			}
			
			return totalWidth;
		}
		
		return 0;
	}
	
	/**
	 * Uses a row's own height when it is positive and defaultRowHeight otherwise: heights {30, 0,
	 * 25} with a default of 20 give 75. rowHeights needs at least rowCount entries.
	 */
	public int getTotalHeight()
	{
	    if (cells != null)
		{
		    int totalHeight = 0;
			for (int n = 0; n < rowCount; n++)
			{
				if (rowHeights[n] > 0)
				{
					totalHeight += rowHeights[n];
				}
				else
				{
					totalHeight += defaultRowHeight;
				}
			}
			
			return totalHeight;
		}
		
		return 0;
	}
	
	/**
	 * x restarts at originX + cellPadding for each row and moves right by each column width; y
	 * moves down by each row height. With editingTable set, existing objects are found by name and
	 * reused, and oldFieldNames supplies each column's previous name by column index.
	 * editor.keepFormat skips all border and side styling.
	 */
	public void applyLayout(TableEditor editor, boolean editingTable, Vector oldFieldNames)
	{
		String fieldName = "";
		String oldFieldName = "";
		int alignment;
		int spacing = 0;
		int fieldType = -1;
		Color color;
		// Stroke and fill colors for a new box when no earlier box is available to copy from.
		Color boxColor = new Color(255, 243, 201);
		Color sharedColor = new Color(255, 200, 0);
		// Four insets, read as top, left, bottom and right by index.
		int[] rgba = {1, 1, 1, 1};
		boolean outline = true;
		boolean wrap = true;
		boolean readOnly = true;
		boolean visible = true;
		int x = originX + cellPadding;
		int y = originY + cellPadding;
		// Filled with the objects reused in each column; because they persist across rows, a new
		// object in a later row can copy format from the one above it.
		FormField3[] xf = new FormField3[columnCount];
		GraphicBox[] boxes = new GraphicBox[columnCount];
		// The most recently reused box in any column; its style goes to new boxes whose column has
		// none yet.
		GraphicBox previousSelection = null;
		
		// place the cells into the text view
		for (int rn = 0; rn < rowCount; rn++)
		{
			// Row height 30 with padding 4 gives 26; a zero row height falls back to
			// defaultRowHeight.
			int cellHeight = rowHeights[rn] - cellPadding;
			if (rowHeights[rn] == 0)
				cellHeight = defaultRowHeight - cellPadding;
			// fn indexes the next field to take from an existing radio group within this row.
			// isNewGroup records that a group was created in this row, which stops later group
			// lookups in the row.
			int fn = 0;
			boolean isNewGroup = false;
			
			for (int cn = 0; cn < columnCount; cn++)
			{
				// make up a field name
				String graphicName = "";
			    RulerSettings xcell = (RulerSettings)cells.get(cn);
			    
			    boolean isNewGraphic = true;
			    boolean isNewBox = true;
			    
			    // old names
			    if (editingTable)
			    {
			    	// Columns beyond the old name list take the name of the previous cell.
			    	if (cn < oldFieldNames.size())
			    	{
			    	    oldFieldName = (String)oldFieldNames.get(cn);
			    	}
			    	else
			    	{
			    	    oldFieldName = fieldName;
			    	}
			    }
				
				// Header names are displayCopy.fieldName with suffix _1. Body rows use fontName
				// with the row number when there is a header, and the row number plus one when
				// there is not, so the first body row is always _1. For example, "qty" gives
				// qty_1, qty_2 either way. Type 9 cells are named unitName_rn while editing.
				if (hasHeaderRow && rn == 0) // first row
				{
					fieldType = xcell.displayCopy.fieldType;
					
					if (fieldType != 9)
					{
						fieldName = xcell.displayCopy.fieldName + "_" + (rn + 1);
					}
					else
					{
						// labels carry no field name and are only assigned to the table
						// instead, nameless objects are given a characteristic text string
						if (!editingTable)
						{
							fieldName = xcell.displayCopy.fieldName;
						}
						else
						{
							xcell.displayCopy.fieldName = "";
							fieldName = xcell.unitName + "_" + rn;
						}
					}
					
					if (xcell.displayCopy.named && editingTable)
				    {
				    	// name of the cell's graphic box
				    	graphicName = xcell.displayCopy.prefix + "_" + rn;
				    }
					
					// use the data from the display copy
					alignment = xcell.displayCopy.alignment;
					// The decorator type chooses the border style passed on to applyBorderStyle or
					// setBorderStyle; a negative value means no decoration.
					spacing = xcell.displayCopy.decoratorType;
					color = xcell.displayCopy.color;
					rgba = xcell.displayCopy.padding;
					outline = xcell.displayCopy.outline;
					wrap = xcell.displayCopy.wrap;
					readOnly = xcell.displayCopy.readOnly;
					visible = xcell.displayCopy.visible;
				}
				else
				{
					// from the ruler data
					fieldType = xcell.indentRight;
					if (fieldType != 9)
					{
						if (hasHeaderRow == true)
						{
							fieldName = xcell.fontName + "_" + rn;
						}
						else
						{
							fieldName = xcell.fontName + "_" + (rn + 1);
						}
					}
					else
					{
						if (editingTable)
							fieldName = xcell.unitName + "_" + rn;
					}
					
					if (xcell.locked && editingTable)
				    {
				    	// name of the cell's graphic box
				    	graphicName = xcell.suffix + "_" + rn;
				    }
					
					// use the table format stored in the ruler settings
					alignment = xcell.scaleFactor;
					spacing = xcell.tabAlignmentIndex;
					color = xcell.foreground;
					rgba = xcell.tabValues;
					outline = xcell.showMajorTicks;
					wrap = xcell.showLabels;
					readOnly = xcell.showMinorTicks;
					visible = xcell.showTabs;
				}
				
				if (spacing < 0)
				{
					color = null;
					alignment = 0;
				}
				
				// get the new width and height
				int w = xcell.indentFirst - cellPadding - rgba[1] - rgba[3];
				int t = rgba[0];
				int b = rgba[2];
				
				// When the top and bottom insets do not fit, the larger one shrinks by
				// defaultRowHeight minus cellHeight. With default 20, cellHeight 16 and insets 10
				// and 8, the sum is 18, so t becomes 6 and b stays 8.
				if (rgba[0] + rgba[2] > cellHeight)
				{
					int h = defaultRowHeight;
					if (rgba[0] < rgba[2])
						b -= (h - cellHeight);
					else
						t -= (h - cellHeight);
				}
				
				// the graphic elements stored with a group ID
				FormField3 field = null;
				TextBlock note = null;
				GraphicBox graphicBox = null;
				
				// reuse the existing objects when editing the table
				if (editingTable && fieldType != 9)
				{
					// Radio cells take the fn-th field of the group named fieldName. If that group
					// is absent and the name changed, the group under the old name is renamed and
					// its first field is taken, but only for the first radio cell of the row.
					if (fieldType == 3)
					{
						ItemGroup group = host.host.document.findGroup(fieldName);
						if (group != null && isNewGroup == false)
						{
							field = group.getField(fn);
							fn += 1;
							if (field != null)
							{
								field.sizeLocked = false;
								isNewGraphic = false;
							}
						}
						else
						{
							// add a radio field to a new or existing group
							// use the former group name to fill the radio
							// fields with the same name
							if (fieldName.equals(oldFieldName) == false)
							{
								// rename the former group
								ItemGroup oldGroup = host.host.document.findGroup(oldFieldName);
								if (oldGroup != null)
								{
									if (isNewGroup == false && fn == 0)
									{
										oldGroup.setName(fieldName);
										field = oldGroup.getField(fn);
										fn += 1;
										if (field != null)
										{
											field.sizeLocked = false;
											isNewGraphic = false;
										}
									}
								}
							}
						}
					}
					else
				    {
						// Other fields are looked up by their new name, falling back to the old
						// one. If the new name is unknown, the old name plus the new row suffix is
						// tried and the found field is renamed: old "qty" and new "amount_2" look
						// up "qty_2".
						if (host.containsFieldName(fieldName))
						{
							field = host.findFieldByName(fieldName);
							if (field != null)
							{
								isNewGraphic = false;
							}
							else
							{
								// the updated table row name is different to the old name
								// look the field up under its former name
								if (fieldName.equals(oldFieldName) == false)
								{
									field = host.findFieldByName(oldFieldName);
									if (field != null)
									{
										isNewGraphic = false;
									}
								}
							}
						}
						else if (fieldName.equals(oldFieldName) == false)
						{
							// the new row name does not exist yet, look the field up under its former name
							field = host.findFieldByName(oldFieldName + fieldName.substring(fieldName.lastIndexOf('_')));
							if (field != null)
							{
								field.setName(fieldName);
								isNewGraphic = false;
							}
						}
					}
					
					// Remembered by column so that the following rows can copy format from it.
					if (field != null)
						xf[cn] = field; 
				}
				else
				{
					if (editingTable && fieldType == 9)
					{
						// check for an existing note and reuse it
						note = host.findAnnotationByName(fieldName);
						if (note != null)
							isNewGraphic = false;
					}
				}
				
				// graphic box behind the cell
				if (xcell.displayCopy.named || xcell.locked)
				{
					if (editingTable)
				    {
						graphicBox = host.findListFieldByName(graphicName);
						if (graphicBox != null)
						{
							isNewBox = false;
							boxes[cn] = graphicBox;
							previousSelection = graphicBox;
						}
						else
						{
	                           // identify a cell asset
							   if (xcell.displayCopy.named && rn == 0)
							   { 
								   graphicBox = new GraphicBox(host.host, host.annotationLayer);
								   isNewBox = true;
							   }
							   else
							   { 
								   if (xcell.locked && rn >= 0)
								   {
									   graphicBox = new GraphicBox(host.host, host.annotationLayer);
									   isNewBox = true;
								   }
							   }
						}
			    	}
				    else
				    {
		                   // identify a cell asset
						   if (xcell.displayCopy.named && rn == 0)
						   { 
							   graphicBox = new GraphicBox(host.host, host.annotationLayer);
							   isNewBox = true;
						   }
						   else
						   { 
							   if (xcell.locked && rn >= 0)
							   {
								   graphicBox = new GraphicBox(host.host, host.annotationLayer);
								   isNewBox = true;
							   }
						   }
				   }
				}
				
				// a new control object has been asked for
				if (field == null && fieldType != 9)
				{
					// Codes 1 to 8 choose the field class. Any other code leaves field null, so
					// nothing is placed for that cell.
					switch (fieldType)
			        {
				       case 1:
				    	   field = new IconField(host.host, host.canvas);
						   break;
			           case 2:
			        	   field = new FormField2(host.host, host.canvas);
						   break;        
			           case 3:
			        	   field = new GroupedItem(host.host, host.canvas);
						   break;
			           case 4:
			        	   field = new CheckField(host.host, host.canvas);
						   break;
			           case 5:
			        	   field = new ComboField(host.host, host.canvas);
						   break;
			           case 6:
			        	   field = new ListField(host.host, host.canvas);
						   break;
			           case 7:
			        	   field = new FormTextField(host.host, host.canvas);
						   break;
			           case 8:
			        	   field = new TextFieldElement(host.host, host.canvas);
						   break;
			           default:
			        	   break;
					}
					isNewGraphic = true;
				}
				
				// a new object has been asked for
				if (fieldType == 9)
				{
					if (note == null)
					{
						note = new TextBlock(host.host, host.textLayer);
						isNewGraphic = true;
					}
					else
						isNewGraphic = false;
				}
				
				if (field != null)
				{
					// record the replacement of the former field
					if (isNewGraphic == true)
					{
						// Only applies when this column already produced a field in an earlier
						// row.
						if (xf[cn] != null)
						{
							host.host.undoHistory.replaceField(xf[cn], field, false);
						}
					}
					
					// Below a scale of 1.1 the rectangle is set unscaled. Otherwise it is
					// multiplied by the scale and rounded, and the unscaled geometry is kept in
					// width, height, left and top; at scale 1.5, an x of 40 becomes 60.
					if (host.host.scale < 1.1)
				    {
						field.setRect(x + rgba[1], y + t, w, cellHeight - t - b);
				    }
					else
					{
						// allow for zooming in and out
						field.setRect((int)Math.round((x + rgba[1]) * host.host.scale),
								(int)Math.round((y + t) * host.host.scale),
								(int)Math.round(w * host.host.scale),
								(int)Math.round((cellHeight - t - b) * host.host.scale));
						field.width = w;
						field.height = cellHeight - t - b;
						field.left = x + rgba[1];
						field.top = y + rgba[0];
					}
					
					// Name, page index and document are set only on new fields; reused fields keep
					// theirs.
					if (isNewGraphic == true)
					{
						field.setName(fieldName);
					    field.setPageIndex(host.getFieldFlags());
				        field.doc = host.host.document;
					}
					
					// decoration
					if (editor.keepFormat == false)
						field.applyBorderStyle(spacing, color, alignment);

					// transfer the text format
					if (fieldType != 3 && fieldType != 4)
					{
						if (isNewGraphic == true)
						{
							if (xf[cn] != null)
							{
								field.applyText(xf[cn].getText());
								field.setTextColorValue(xf[cn].fillColorValue);
							    field.removeAt(xf[cn].getSize());
							    field.setPageValue(xf[cn].borderWidthCode);
							}
							else
							{
								// transfer format
								field.applyText(host.host.fontName);
								field.setTextColorValue(host.host.textColor);
								field.removeAt(host.host.getFontStyle());
								field.setPageValue(host.host.fontSize);
							}
						}
						
						if (editor.keepFormat == false)
						{
					        // border sides
							if (spacing == 0 || spacing == 1)
							{
					            field.setAccess(1, outline);
							    field.setAccess(2, wrap);	
							    field.setAccess(3, readOnly);
							    field.setAccess(4, visible);
							}
						}
					}
					
				   if (fieldType == 2)
				   {
					   field.setSize(0);
				   }
				   else
				   {                    
				   	// A radio field joins the group named after the cell, or a new group that is
				   	// registered with the document. Creating a group sets isNewGroup, which ends
				   	// group reuse for the rest of the row.
				   	if (fieldType == 3)
				   	{
				   		// transfer data
						ItemGroup group = host.host.document.findGroup(fieldName);
						if (group != null)
						{
							if (group.containsField((GroupedItem)field) == false)
							{
								field.setGroup(group);
								group.addField((GroupedItem)field);
							}
						}
						else
						{
							// add a radio field to a new group
							group = new ItemGroup(fieldName, host);
							field.setGroup(group);
							group.addField((GroupedItem)field);
							host.host.document.addGroup(group);
							isNewGroup = true;
						}
						
						if (isNewGraphic == true)
						{
							if (xf[cn] != null)
							{
                               field.setMinWidth(xf[cn].pageMode);	
							   field.setTextColorValue(xf[cn].fillColorValue);
							   field.removeAt(xf[cn].getSize());
							   field.setPageValue(xf[cn].borderWidthCode);
							}
							else
							{
							    // transfer format
							    field.setMinWidth(3);
							}
						}
				   	}
				   }
					
					// per-row cell color
					if (xcell.palette != null && xcell.palette[rn] != null)
					{
						field.setTextColor(xcell.palette[rn]);
						field.defaultColor = xcell.palette[rn];
					}
					else
					{
						field.setTextColor(null);
					}
					
					field.borderColor = field.getFillColor();
					field.previousListener = field.listener;
					
					// add the object to the editor view
					field.updateDisplay();
					
					// move the graphic elements into a table group
					host.moveToFront(field.getComponent());
					field.tableId = groupId;
		            field.setMenuItemsShown(true); // show the table menu items
		            
		            if (field.type == 3)
		            	field.sizeLocked = false;
					
		            // add any new object to its storage collection
				    if (isNewGraphic == true)
				    {
				    	host.fields.add(field);
		                field.onItemChanged(host, host.fieldLayer);
				    }
					
					field.view.repaint();
				}
				else
				{
					if (note != null)
					{
						if (isNewGraphic == true)
						{
							note.setAlignment(1);
							note.autoSize = false; // prevent growing text boxes
							
							// use the default text if in the first table row
							if (editingTable == false && hasHeaderRow == true && rn == 0)
							{
                               note.setText(fieldName);
							}
							
							note.setTextColor(host.host.textColor);
							note.setFontStyle(host.host.getFontStyle());
							note.setFontPointSize(host.host.fontSize);
							
							// use the editing pane font
							Font f2 = new Font(host.host.fontName, 
                                   host.host.getFontStyle(), host.host.fontSize);
							note.textPane.setFont(f2);
							note.label.setFont(f2);
						}
						
						// per-row cell color
						if (xcell.palette != null && xcell.palette[rn] != null)
						{
							note.setBackground(xcell.palette[rn]);
						}
						else
						{
							note.setBackground((Color)null);
						}
					
						if (editor.keepFormat == false)
						{
					        // border sides
							if (spacing == 0 || spacing == 1)
							{
								note.setBorderSide(1, outline);
								note.setBorderSide(2, wrap);
								note.setBorderSide(3, readOnly);
								note.setBorderSide(4, visible);
							}
						}
						
						// Label bounds are set unscaled from the insets; setFontSize below then
						// applies the zoom.
						note.width = w;
						note.height = cellHeight - rgba[0] - rgba[2];
						note.x = x + rgba[1];
						note.y = y + rgba[0];
					    note.setBounds(note.x, note.y, note.width, note.height);
					    
					    if (editor.keepFormat == false)
					    {
						    if (spacing >= 0)
						    {
						        note.setBorderStyle(spacing, color, alignment);
						    }
						    else
						    {
						    	note.setBorder((Border)null);
						    }
						    
						    note.borderType = spacing;
					    }
					    
						note.blockId = groupId;
					    note.setExtraMenuItems(true); // table menu
						
						// New labels go to the front of textBoxes; storePositions records the
						// starting attributes so that later changes can be detected.
						if (isNewGraphic == true)
						{
					        // prepend the object
			                host.textBoxes.add(0, note);
			                note.addToLayer(host, host.checkBoxLayer);
			                // store the original attributes for detecting changes
			                note.storePositions();
						}
					    
					    note.setFontSize(host.host.scale);
					}
				}
					
				// for any table cell
				if (graphicBox != null)
				{
					// Style comes from this column's box in an earlier row, then from the most
					// recently reused box, and otherwise from shape 2 with the default colors.
					if (isNewBox == true)
					{
						if (boxes[cn] != null)
						{
							graphicBox.setShapeType(boxes[cn].shapeType);
	                        graphicBox.setStrokeColor(boxes[cn].strokeColor);
	                        graphicBox.setFillColor(boxes[cn].fillColor);
	                        graphicBox.setBorderWidth(boxes[cn].borderWidth);
	                        graphicBox.setCaption(boxes[cn].getCaption());
	                        graphicBox.exportable = boxes[cn].exportable;
	                        graphicBox.transparent = boxes[cn].transparent;
							graphicBox.rotation = boxes[cn].rotation;
                            graphicBox.setOpacity(boxes[cn].getOpacity());
						}
						else if (previousSelection != null)
						{
							graphicBox.setShapeType(previousSelection.shapeType);
	                        graphicBox.setStrokeColor(previousSelection.strokeColor);
	                        graphicBox.setFillColor(previousSelection.fillColor);
	                        graphicBox.setBorderWidth(previousSelection.borderWidth);
	                        graphicBox.setCaption(previousSelection.getCaption());
	                        graphicBox.exportable = previousSelection.exportable;
	                        graphicBox.transparent = previousSelection.transparent;
							graphicBox.rotation = previousSelection.rotation;
                            graphicBox.setOpacity(previousSelection.getOpacity());
						}
						else
						{
							graphicBox.setShapeType(2);
	                    	graphicBox.setStrokeColor(boxColor);
	                    	graphicBox.setFillColor(sharedColor);
						}
					}
					
					// The box spans the whole padded cell and ignores the insets: w plus the left
					// and right insets equals the column width minus padding.
					graphicBox.width = w + rgba[1] + rgba[3];
					graphicBox.height = cellHeight;
					graphicBox.x = x;
					graphicBox.y = y;
					graphicBox.setGeometry(graphicBox.x, graphicBox.y, graphicBox.width, graphicBox.height);
					graphicBox.groupId = groupId;
					
					if (isNewBox == true)
					{
					    // prepend the object
					    host.graphicBoxes.add(0, graphicBox);
			    	        
					    // add the graphic box to the tab pane
					    graphicBox.attachTo(host, host.defaultTab);
					}

	                graphicBox.setZoom(host.host.scale);
				}
				
				// next column
				x += xcell.indentFirst;
			}
				
		    // bottom of the row
			if (rowHeights[rn] == 0)
				y += defaultRowHeight;
			else
				y += rowHeights[rn];
			// The next row starts again at the left edge.
			x = originX + cellPadding;
		}
	}
	
	/**
	 * Marks this table's fields whose names no row before rn produces, making them hidden,
	 * unprintable and size-locked, and then lets the host remove the marked fields. With rn 2,
	 * only the names of rows 0 and 1 survive.
	 */
	public void resetTextCells(int rn, Vector visibleColumns)
	{
		// delete any fields inside the table
		for (int f = 0; f < host.fields.size(); f++)
        {
			FormField3 field = (FormField3)host.fields.get(f);
	        if (field != null)
	        {
				if (field.tableId == groupId)
				{
					if (hasEarlierName(rn, visibleColumns, field.getName()) == false)
					{
				        field.setVisibleFlag(false);
				        field.setPrintable(false);
				        field.sizeLocked = true;
					}
				}
	        }
        }
		
		// remove the objects
	    host.removeMarkedFields();
	}
	
	/**
	 * Same as resetTextCells for this table's labels, matching each label's note against the
	 * unitName_r names of type 9 cells.
	 */
	public void resetLabelCells(int rn, Vector visibleColumns)
	{
		// delete label objects inside the table
		for (int f = 0; f < host.textBoxes.size(); f++)
        {
			TextBlock field = (TextBlock)host.textBoxes.get(f);
	        if (field != null)
	        {
	        	if (field.blockId == groupId)
	        	{
	        		if (hasEarlierSpecialName(rn, visibleColumns, field.note) == false)
					{
	    	            field.setVisible(false);
	    	            field.setLabelVisible(false);
	    	            field.disabled = true;
	        		}
	        	}
	        }
        }
	    
		// remove the objects
	    host.removeMarkedTextBoxes();
	}

	/**
	 * Same as resetTextCells for this table's boxes, using the box names that applyLayout builds.
	 */
	public void resetPanelCells(int rn, Vector visibleColumns_)
	{
		// delete any box objects inside the table
		for (int f = 0; f < host.graphicBoxes.size(); f++)
		{
			GraphicBox box = (GraphicBox)host.graphicBoxes.get(f);
			if (box != null)
			{
				if (box.groupId == groupId)
				{
					if (hasEarlierPanelName(rn, visibleColumns_, box.panelName) == false)
					{
						box.setVisible(false);
						box.setHidden(false);
						box.removed = true;
					}
				}
			}
		}
		
		// remove the objects from container and any list as well
	    host.removeMarkedGraphics();
	}
	
	/**
	 * Rebuilds applyLayout's field names for every visible column and row, and returns true only
	 * when the name matches a row before rn. With a header, column "qty" whose header name is
	 * "Qty" gives Qty_1, qty_1, qty_2 for rows 0, 1, 2.
	 */
	public boolean hasEarlierName(int rn, Vector visibleColumns, String name)
	{
		for (int r = 0; r < rowCount; r++)
		{
			for (int n = 0; n < visibleColumns.size(); n++)
			{
				String s3 = ((RulerSettings)visibleColumns.get(n)).fontName + "_" + (r + 1);
				if (hasHeaderRow)
				{
					if (r == 0)
					{
						s3 = ((RulerSettings)visibleColumns.get(n)).displayCopy.fieldName + "_" + 1;
					}
					else
					{
						s3 = ((RulerSettings)visibleColumns.get(n)).fontName + "_" + r;
					}
				}
				
				if (s3.equals(name) && r < rn)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A label name counts only where that column's type for row r is 9, with the header row
	 * reading displayCopy's type.
	 */
	public boolean hasEarlierSpecialName(int rn, Vector visibleColumns, String note)
	{
		for (int r = 0; r < rowCount; r++)
		{
			for (int n = 0; n < visibleColumns.size(); n++)
			{
				int fieldType = ((RulerSettings)visibleColumns.get(n)).indentRight;

				if (hasHeaderRow && r == 0)
				{
					fieldType = ((RulerSettings)visibleColumns.get(n)).displayCopy.fieldType;
				}
					
				String s3 = ((RulerSettings)visibleColumns.get(n)).unitName + "_" + r;
				
				if (s3.equals(note) && r < rn && fieldType == 9)
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Header rows count only columns with displayCopy.named, using prefix_r; other rows count only
	 * locked columns, using suffix_r.
	 */
	public boolean hasEarlierPanelName(int rn, Vector visibleColumns, String name)
	{
		for (int r = 0; r < rowCount; r++)
		{
			for (int n = 0; n < visibleColumns.size(); n++)
			{
				if (hasHeaderRow && r == 0)
				{
				    if (((RulerSettings)visibleColumns.get(n)).displayCopy.named)
					{
						// name of the cell's graphic box
					    String name2 = ((RulerSettings)visibleColumns.get(n)).displayCopy.prefix + "_" + r;
				    
					    if (name2.equals(name) && r < rn)
					    	return true;
					}
				}
				else
				{
				    if (((RulerSettings)visibleColumns.get(n)).locked)
					{
						// name of the cell's graphic box
					    String name2 = ((RulerSettings)visibleColumns.get(n)).suffix + "_" + r;
				    
					    if (name2.equals(name) && r < rn)
					    	return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Marks and removes every field, label and box stamped with this table's identifier, with no
	 * name check.
	 */
	public void resetAllCells()
	{
		// delete whole table component fields (same group ID) inside the table
		for (int f = 0; f < host.fields.size(); f++)
        {
			FormField3 field = (FormField3)host.fields.get(f);
	        if (field != null)
	        {
				if (field.tableId == groupId)
				{
			        field.setVisibleFlag(false);
			        field.setPrintable(false);
			        field.sizeLocked = true;
				}
	        }
        }
		
		// remove the objects
	    host.removeMarkedFields();
	    
		// delete any table label objects inside the table
		for (int f = 0; f < host.textBoxes.size(); f++)
        {
			TextBlock field = (TextBlock)host.textBoxes.get(f);
	        if (field != null)
	        {
				if (field.blockId == groupId)
				{
    	            field.setVisible(false);
    	            field.setLabelVisible(false);
    	            field.disabled = true;
        		}
	        }
        }
	    
		// remove the objects
	    host.removeMarkedTextBoxes();
	    
		// delete any box objects inside the table
		for (int f = 0; f < host.graphicBoxes.size(); f++)
		{
			GraphicBox box = (GraphicBox)host.graphicBoxes.get(f);
			if (box != null)
			{
				if (box.groupId == groupId)
				{
					box.setVisible(false);
					box.setHidden(false);
					box.removed = true;
				}
			}
		}
		
		// remove the objects from container and any list as well
	    host.removeMarkedGraphics();
	}
}
