// Stand-in of the host IDE: the host's own nodes: a server, its databases folder, a database, a table.
package com.alvino.ifxstudio.host;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class HostNode extends BasicDatabaseObject {
	public static final int SERVER = 0, DATABASES = 110, DATABASE = 11, TABLE = 101;
	private static final StudioAction[] folderActions = { new StudioAction(1018, "Refresh databases", null, null, null, null) };
	private final int type;
	StudioNode[] children;
	private StudioExplorer explorer;
	private DefaultMutableTreeNode treeNode;

	public HostNode(DatabaseAccessor accessor, int type, String name) {
		super(accessor, null, name);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean allowsChildren() {
		return type != TABLE;
	}

	public StudioAction[] getCustomActions() {
		return type == DATABASES ? folderActions : null;
	}

	public int performCustomAction(CustomActionEvent event) {
		if (type != DATABASES || event.getActionCode() != 1018)
			return 0;
		children = null;
		if (explorer != null)
			explorer.refreshTree(treeNode, 0);
		return 1;
	}

	public int processEvent(NodeEvent event) {
		if (event.getEventType() == 6) {
			explorer = event.getExplorer();
			treeNode = event.getTreeNode();
		}
		return 0;
	}

	/** The server's children are set by the host; a folder lists the databases, a database its tables. */
	public StudioNode[] getChildren(boolean refresh) {
		if (type == SERVER || (children != null && !refresh))
			return children;
		List nodes = new ArrayList();
		try {
			ResultSet rs = type == DATABASES ? accessor.getConnection().getMetaData().getSchemas()
					: accessor.getConnection().getMetaData().getTables(null, accessor.getDatabase(), null, new String[] { "TABLE" });
			while (rs.next()) {
				String name = rs.getString(type == DATABASES ? 1 : 3);
				if (type == DATABASE)
					nodes.add(new HostNode(accessor, TABLE, name));
				else if (!name.equals("INFORMATION_SCHEMA") && !name.equals("PUBLIC")) {
					DatabaseAccessor database = accessor.getSession().createAccessor();
					database.switchDatabase(name);
					nodes.add(new HostNode(database, DATABASE, name));
				}
			}
			rs.close();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
		children = (StudioNode[]) nodes.toArray(new StudioNode[0]);
		return children;
	}
}
