package app.ui;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * The open document: its pages in order, the document script and the
 * right-click menu the pages share.
 */
public class Context {

	/** messages of the form engine (validation) */
	public static ResourceBundle messages = ResourceBundle.getBundle("resources/main");

	public JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * The order of this Vector is the page order; a page's index here is its place in the
	 * document.
	 */
	Vector pages = new Vector();
	String script = "";

	public void addPage(PageView page) {
		pages.add(page);
	}

	public PageView getPage(int index) {
		return (PageView) pages.elementAt(index);
	}

	public int getPageCount() {
		return pages.size();
	}

	public Vector getPages() {
		return pages;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
	/** radio groups and the parents of dotted field names ("a" of "a.b"), by name */
	public java.util.Hashtable groups = new java.util.Hashtable(), modules = new java.util.Hashtable();

	public ItemGroup findGroup(String name) {
		return (ItemGroup) groups.get(name);
	}

	public void addGroup(ItemGroup group) {
		groups.put(group.getName(), group);
	}

	/** the parent of the fields whose names start with name + ".", made on first use */
	public Module getModule(String name) {
		// The module is made once and kept. Its fields are gathered on every call, so fields added
		// since the last call are included too.
		Module module = (Module) modules.get(name);
		if (module == null) {
			module = new Module(name);
			modules.put(name, module);
		}
		for (int i = 0; i < getPageCount(); i++)
			for (int j = 0; j < getPage(i).fields.size(); j++) {
				FormField3 f = (FormField3) getPage(i).fields.elementAt(j);
				// Fields with sizeLocked are deleted ones (MainFrame.delete sets it), and they are
				// left out.
				if (!f.sizeLocked && f.getName().startsWith(name + "."))
					module.addItem(f);
			}
		return module;
	}

	/** the parent of a dotted field name, null for a name without a dot */
	public Module findModuleField(String name) {
		// The last dot splits the name: "a.b.c" has the parent "a.b".
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : getModule(name.substring(0, dot));
	}

	/**
	 * runs the fields' JavaScript in fill-in mode; setTarget(name) names the field a script works on. getField(name) gives
	 * the field itself, whose value and colours (["RGB",255,128,0]) show as soon as a script sets them; AFSimple_Calculate
	 * is the calculation (SUM, PRD, AVG, MIN, MAX) of the fields named.
	 */
	public javax.script.ScriptEngine scriptEngine = new javax.script.ScriptEngineManager().getEngineByName("rhino");
	{
		try {
			// "doc" must be bound before the eval, because getField calls doc.findField.
			scriptEngine.put("doc", this);
			// getField returns an object whose prototype is the field. Setting value or one of the
			// three colours writes the field, then calls the apply method at the same list index.
			// In AFSimple_Calculate a value that is not a number counts as 0, and AVG divides the
			// sum by the number of names.
			scriptEngine.eval("var event = {value: null}, target = null; function setTarget(name) { target = name; } var printJS = print;"
					+ " function getField(name) { var f = doc.findField(name), o = {}; if (f == null) return null; o.__proto__ = f;"
					+ " ['value', 'fillColor', 'strokeColor', 'textColor'].forEach(function(p, i) { Object.defineProperty(o, p, { get: function() { return f[p]; },"
					+ " set: function(v) { f[p] = v; f[['applyDefaultValue', 'applyFillColor', 'applyStrokeColor', 'applyTextColor'][i]](); } }); }); return o; }"
					+ " function AFSimple_Calculate(op, names) { var v = names.map(function(n) { return Number(getField(n).value) || 0; });"
					+ " event.value = op == 'PRD' ? v.reduce(function(a, b) { return a * b; }, 1) : op == 'MIN' || op == 'MAX' ? Math[op.toLowerCase()].apply(null, v)"
					+ " : v.reduce(function(a, b) { return a + b; }, 0) / (op == 'AVG' ? v.length : 1); }");
		} catch (javax.script.ScriptException e) {
			// A failure here is only logged; the engine then runs without these helper functions.
			e.printStackTrace();
		}
	}
	/** font of check box and radio button marks on export; null means the PDF default */
	public pdf.stream.PdfFont defaultFont;
	/** groups of the fields that share one name, by name */
	public java.util.Hashtable fieldRecords = new java.util.Hashtable();
	public boolean modified, loading;

	public String getString(String key) {
		return messages.getString(key);
	}

	/**
	 * what is not used; only the flag is kept.
	 */
	public void setModified(boolean modified, String what) {
		this.modified = modified;
	}

	/** writes a script error to the error log */
	public void reportScriptError(javax.script.ScriptException e, String fieldName) {
		System.err.println("Script error in " + fieldName + ": " + e.getMessage());
	}

	/** after a field's script ran: the fields show the visibility the scripts set */
	public void scriptExecuted(FormField3 field) {
		// Every field of every page is updated, not just the one whose script ran, since a script
		// may change any field's visibility.
		for (int i = 0; i < getPageCount(); i++)
			for (int j = 0; j < getPage(i).fields.size(); j++)
				((FormField3) getPage(i).fields.elementAt(j)).updateVisibility();
	}

	/**
	 * Fields come in page order, then in each page's field order, with deleted fields left out;
	 * findField therefore gives the first one in that order.
	 */
	Vector fieldsNamed(String name) {
		Vector named = new Vector();
		for (int i = 0; i < getPageCount(); i++)
			for (int j = 0; j < getPage(i).fields.size(); j++) {
				FormField3 f = (FormField3) getPage(i).fields.elementAt(j);
				if (!f.sizeLocked && name.equals(f.getName()))
					named.add(f);
			}
		return named;
	}

	/** the field of that name (the first of several), null if none */
	public FormField3 findField(String name) {
		Vector named = fieldsNamed(name);
		return named.isEmpty() ? null : (FormField3) named.elementAt(0);
	}

	/** whether another field of the document has the name */
	public boolean isGroupMember(String name, FormField3 field) {
		Vector named = fieldsNamed(name);
		// The field itself is taken out, so a name that only this field carries gives false.
		named.remove(field);
		return named.size() > 0;
	}

	/** the group of the fields named so, made when several fields share the name */
	public ComponentGroup getFieldRecord(String name) {
		ComponentGroup group = (ComponentGroup) fieldRecords.get(name);
		Vector named = fieldsNamed(name);
		// The group is made only for two or more fields and is cached from then on. Fields named
		// later are not added, and exportPdf clears fieldRecords so that each export builds the
		// group anew.
		if (group == null && named.size() > 1) {
			group = new ComponentGroup(name);
			// The group takes the type of the first field found.
			group.type = ((FormField3) named.elementAt(0)).getType();
			for (int i = 0; i < named.size(); i++)
				group.addChild((FormField3) named.elementAt(i));
			fieldRecords.put(name, group);
		}
		return group;
	}

	/** a radio button was clicked: the buttons of that name in other groups follow it */
	public void setRadioValue(String name, String value, GroupedItem source) {
		Vector named = fieldsNamed(name);
		for (int i = 0; i < named.size(); i++) {
			FormField3 f = (FormField3) named.elementAt(i);
			// Skips the clicked button itself, fields that are not radio buttons (type 3) and
			// buttons in the clicked one's own group. A button is checked only if the source is
			// selected and value equals its fontItalic, the on-state name that openField reads
			// from the PDF.
			if (f != source && f.getType() == 3 && (source.parent == null || !source.parent.containsField((GroupedItem) f)))
				f.setChecked(source.selected && value.equals(f.fontItalic));
		}
	}

	public double snapX(double x) {
		MainFrame w = getPage(0).host;
		// Rounds to the nearest grid line counted from startX. Example: startX 10, grid 20, x 37
		// gives 10 + round(1.35) * 20 = 30. A grid of 0 or less leaves x as it is. The window of
		// page 0 is used, so at least one page must exist.
		return w.gridX1 > 0 ? w.startX + Math.round((x - w.startX) / w.gridX1) * w.gridX1 : x;
	}

	public double snapY(double y) {
		MainFrame w = getPage(0).host;
		return w.gridY1 > 0 ? w.startY + Math.round((y - w.startY) / w.gridY1) * w.gridY1 : y;
	}

	/** every field back to its default value */
	public void resetForm() {
		for (int i = 0; i < getPageCount(); i++)
			for (int j = 0; j < getPage(i).fields.size(); j++) {
				FormField3 f = (FormField3) getPage(i).fields.elementAt(j);
				f.applyObjectValue(f.defaultValue);
			}
	}

	/** sends the field values to the URL: opens it in the browser with the values as query */
	public void submitForm(String url, boolean fdf, boolean emptyFields) {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < getPageCount(); i++)
			for (int j = 0; j < getPage(i).fields.size(); j++) {
				FormField3 f = (FormField3) getPage(i).fields.elementAt(j);
				Object value = f.getValue();
				// Deleted fields are always skipped. Empty values are skipped unless emptyFields
				// is set.
				if (f.sizeLocked || !emptyFields && (value == null || value.toString().length() == 0))
					continue;
				// Pairs are joined by "&" and URL-encoded as UTF-8, so a space becomes "+".
				query.append(query.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(f.getName(), java.nio.charset.StandardCharsets.UTF_8))
						.append('=').append(java.net.URLEncoder.encode(String.valueOf(value), java.nio.charset.StandardCharsets.UTF_8));
			}
		// A URL that already has a query is extended with "&" instead of a second "?": "s?a=1"
		// becomes "s?a=1&name=value".
		getPage(0).host.startBrowser(url + (url.indexOf('?') < 0 ? "?" : "&") + query);
	}


	/** the page's place in the order, -1 if it is not a page of this document */
	public int indexOf(PageView page) {
		return pages.indexOf(page);
	}


	/** the selected fields and text blocks of the page shown: the window points them at its overlays' selections */
	public Vector fields = new Vector(), boxes = new Vector();
	/** document properties and security, written to the PDF on export */
	String author = "", title = "", subject = "", keywords = "", userPassword = "", masterPassword = "";
	/** 0 none, 40 or 128 bit RC4, 129 128 bit AES, 256 bit AES */
	int encryptionLevel;
	/** printing, changing, copying, annotations: 1 allowed, 0 not */
	int[] permissions = { 1, 1, 1, 1 };
	/** initial view: the panel shown, page layout, window options (menuBar, toolBar, windowControl: hidden), page and zoom */
	public boolean showPage = true, showBookmarks, showThumbs, resizeWindow, centerWindow, openWindow, displayTitle, menuBar, toolBar, windowControl;
	/**
	 * pageLayout indexes the layout list in MainFrame.writeProperties (0 to 3). zoomIndex 0 to 9
	 * picks a zoom, 10 fit window, 11 fit width, 12 fit visible; 13 and above open at the viewer's
	 * own zoom.
	 */
	public int pageLayout, pageNumber = 1, zoomIndex = 13;

	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getUserPassword() { return userPassword; }
	public void setUserPassword(String password) { userPassword = password; }
	public String getMasterPassword() { return masterPassword; }
	public void setMasterPassword(String password) { masterPassword = password; }
	public int getEncryptionLevel() { return encryptionLevel; }
	public void setEncryptionLevel(int level) { encryptionLevel = level; }
	public int[] getPermissions() { return permissions; }

	public void setPermissions(int printing, int changing, int copying, int annotations) {
		// A new array is stored, so an array fetched earlier with getPermissions does not change.
		// The order must match the permission list in MainFrame.encrypt.
		permissions = new int[] { printing, changing, copying, annotations };
	}

	/** the field of that name was changed */
	public void addItem(String fieldName) {
		setModified(true, fieldName);
	}

	/** numbers the pages by their place in the order */
	public void validatePages() {
		// fieldFlags holds a page's index. This must run after pages are removed or reordered, or
		// the numbers no longer match the order.
		for (int i = 0; i < getPageCount(); i++)
			getPage(i).fieldFlags = i;
	}

	/** shows the pages in their order */
	public void updatePages() {
		for (int i = 0; i < getPageCount(); i++) {
			java.awt.Container panel = getPage(i).getParent();
			if (panel != null) {
				// Adding a component its container already holds moves it to index i, so the panel
				// ends up in document order.
				panel.add(getPage(i), i);
				panel.validate();
				panel.repaint();
			}
		}
	}

}
