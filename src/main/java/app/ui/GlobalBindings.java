/*
 * Script variable map that acts like SimpleBindings but prints a line whenever a put replaces a
 * stored ScriptContext.
 */
package app.ui;

import javax.script.ScriptContext;
import javax.script.SimpleBindings;

public class GlobalBindings extends SimpleBindings {
	public Context context;

	public Object put(String key, Object value) {
		Object o=null;
		o = super.put(key, value);
		if (o instanceof ScriptContext) {
			System.out.println("Global assign " + o);
		}
		return o;
	}

	public Object get(Object key) {
		return super.get(key);
	}

}
