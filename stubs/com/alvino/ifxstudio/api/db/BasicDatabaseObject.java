// Stand-in of the host IDE: the base of database object nodes, with a property map and a filter.
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;

import java.util.HashMap;

import javax.swing.Icon;

public class BasicDatabaseObject implements DatabaseObject {
	protected DatabaseAccessor accessor;
	protected HashMap properties = new HashMap();
	protected StudioNodeFilter filter;
	protected int id;
	protected String name;

	public BasicDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
		this.accessor = accessor;
		this.name = name;
	}

	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	public int getType() {
		return 0;
	}

	public String getCaption() {
		return name;
	}

	public Icon getIcon(int iconID) {
		return null;
	}

	public StudioAction[] getCustomActions() {
		return null;
	}

	public boolean isActionSupported(int actionCode) {
		return false;
	}

	public boolean isActionEnabled(int actionCode) {
		return isActionSupported(actionCode);
	}

	public int performCustomAction(CustomActionEvent event) {
		return 0;
	}

	public boolean allowsChildren() {
		return true;
	}

	public StudioNode[] getChildren(boolean refresh) {
		return null;
	}

	public StudioNode[] refresh(StudioNode[] children, int mode) {
		return getChildren(true);
	}

	public Class getDocumentClass(int actionCode) {
		return null;
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void putProperty(Object key, Object value) {
		properties.put(key, value);
	}

	public HashMap getProperties() {
		return properties;
	}

	public boolean isFilterSet() {
		return filter != null && filter.toSqlString().length() > 0;
	}

	public int processEvent(NodeEvent event) throws Exception {
		return 0;
	}
}
