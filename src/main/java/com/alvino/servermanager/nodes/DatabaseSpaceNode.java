/*
 * Implements the explorer node for a database space by wrapping another DatabaseObject: child
 * listing and refresh are delegated to it, and its first matching custom action becomes this
 * node's default action. The constructor builds the action list once, performCustomAction routes
 * codes to the wrapped object, the properties document or a server document, and processEvent
 * captures the explorer and tree node that expandParentNode later needs. The static
 * loadDatabaseSizes queries data and index sizes for each child database and stores them as
 * properties, then calls loadServerProperties, which caches server name/value rows on the session
 * once per session. The static initializer fills the string table, icons and shared actions before
 * any instance exists.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.options.GeneralOptions;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.servermanager.IconLoader2;
import com.alvino.servermanager.treemaps.ServerDocument;
import com.alvino.servermanager.utils.DatabaseUtils;
import com.alvino.treemap.dbspace.DatabaseSpaceDocuments;
import com.alvino.updatestats.wizard.UpdateStatsWizardUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DatabaseSpaceNode
    extends BasicDatabaseObject {
	/**
	 * Wrapped object to which children, refresh and the default action are delegated.
	 */
	DatabaseObject databaseObject = null;

	public DatabaseSpaceNode(DatabaseObject databaseObject) {
		// The wrapped object's accessor is handed to the superclass with empty name arguments; the
		// inherited accessor field used below comes from it.
		super(databaseObject.getAccessor(), "", "");
		this.databaseObject = databaseObject;
		StudioAction[] objectActions = databaseObject.getCustomActions();
		Vector customActions = new Vector();
		String propValue = accessor.getSession().getServerName();
		putProperty(strings[6],
				new StringBuffer().append(strings[5]).append(propValue).
				toString());

		// Combines the server name with the value of one login parameter.
		propValue = new StringBuffer().append(strings[7]).
				append(accessor.getSession().getServerName()).append(strings[9]).
				append(accessor.getSession().getLoginParameters().
					   getParameterValue(strings[8])).toString();

		putProperty(strings[10], propValue);

		// The first action whose lowercased caption contains strings[11], or whose code is 1018,
		// becomes the default; non-matching actions are skipped and the loop stops at the first
		// match, so defaultAction stays null when none match.
		if (objectActions != null) {
			for (int i = 0, len = objectActions.length; i < len; i++) {
				if (objectActions[i].getMenuCaption().toLowerCase().indexOf(
						strings[11]) >
					-1) {
					defaultAction = objectActions[i];
				}
				else if (objectActions[i].getCode() == 1018) {
					defaultAction = objectActions[i];
				}
				else {
					continue;
				}
				customActionList = new StudioAction[1];
				// Inserted at index 0 so the default action leads the list.
				customActions.insertElementAt(defaultAction, 0);
				break;
			}
		}

		// documentAction is appended when the wizard is available or version-7 features are
		// enabled; otherwise the list holds at most the default action and may be empty.
		if (UpdateStatsWizardUtil.isAvailable()) {
			customActions.add(documentAction);
		}
		else {
			boolean enableDocument = ServerStudioUtils.
					isVersion7FeaturesEnabled();
			if (enableDocument) {
				customActions.add(
						documentAction);
			}
		}

		// The empty array argument only fixes the runtime element type of the result.
		customActionList = (StudioAction[]) customActions.toArray(new
				StudioAction[0]);

	}

	/**
	 * getCustomActions
	 *
	 * @return StudioAction[]
	 */
	public StudioAction[] getCustomActions() {
		return customActionList;
	}

	/**
	 * getIcon
	 *
	 * @return Icon
	 */
	public Icon getIcon() {
		// Mode 0 always yields normalIcon.
		return getIcon(0);
	}

	/**
	 * Only mode 2 returns the active icon; every other value, negative ones included, gives the
	 * normal icon.
	 */
	public Icon getIcon(int icon) {
		if (icon == 2) {
			return activeIcon;
		}
		else {
			return normalIcon;
		}
	}

	/**
	 * getType
	 *
	 * @return int
	 */
	public int getType() {
		// loadDatabaseSizes checks for 110 to treat a node's children as databases.
		return 110;
	}

	/**
	 * performCustomAction
	 *
	 * @param event CustomActionEvent
	 * @return int
	 */
	public int performCustomAction(CustomActionEvent event) {
		// The default action is checked first, so if its code equals one of the ACTION constants
		// the wrapped object handles it. Returns 1 when handled and 0 otherwise.
		if (defaultAction != null && event.getActionCode() == defaultAction.getCode()) {
			databaseObject.performCustomAction(event);
			return 1;
		}
		else if (event.getActionCode() == ACTION_OPEN_PRIMARY) {
			showObjectProperties(0);
			return 1;
		}
		else if (event.getActionCode() == ACTION_OPEN_SECONDARY) {
			showObjectProperties(1);
			return 1;
		}
		else if (event.getActionCode() == ACTION_SPACE_DOCUMENT) {
			openSpaceDocument();
			return 1;
		}
		return 0;
	}

	/**
	 * Looks up an already open space document for this accessor and key, so repeated requests
	 * reuse one document.
	 */
	private void openSpaceDocument() {
		ServerDocument sDoc = DatabaseSpaceDocuments.findDocument(getAccessor(),
				strings[30]);
		if (sDoc != null) {
			// an already open document is only brought to front
			StudioApplication.getCurrentWorkspace().setActiveDocument(sDoc);
			return;
		}
		else {
			// A new document is added to the workspace before loadObject fills it in mode 3.
			sDoc = new ServerDocument();
			StudioApplication.getCurrentWorkspace().addDocument(sDoc);
		}
		sDoc.loadObject(this, 3);
	}

	/**
	 * getSpecification
	 *
	 * @return String
	 */
	public String getSpecification() {
		return strings[36];
	}

	/**
	 * getCaption
	 *
	 * @return String
	 */
	public String getCaption() {
		return strings[31];
	}

	/**
	 * getTypeDescription
	 *
	 * @return String
	 */
	public String getTypeDescription() {
		return strings[32];
	}

	/**
	 * isActionEnabled
	 *
	 * @param actionID int
	 * @return boolean
	 */
	public boolean isActionEnabled(int actionID) {
		// Enablement is the same test as support.
		return isActionSupported(actionID);
	}

	/**
	 * isActionSupported
	 *
	 * @param actionCode int
	 * @return boolean
	 */
	public boolean isActionSupported(int actionCode) {
		// Codes 130 and 132 are reported as supported here, but performCustomAction handles them
		// only when one equals the default action's code; 132 is also the only mode for which
		// getDocumentClass returns a class.
		if (defaultAction != null && actionCode == defaultAction.getCode()) {
			return true;
		}
		switch (actionCode) {
			case 130:
			case 132:
			case ACTION_OPEN_PRIMARY:
			case ACTION_OPEN_SECONDARY:
			case ACTION_SPACE_DOCUMENT:
				return true;
			default:
				return false;
		}

	}

	/**
	 * allowsChildren
	 *
	 * @return boolean
	 */
	public boolean allowsChildren() {
		return true;
	}

	/**
	 * getChildren
	 *
	 * @param full boolean
	 * @return StudioNode[]
	 */
	public StudioNode[] getChildren(boolean full) {
		// Returns null when there is no wrapped object; otherwise the wrapped object's children
		// are returned unchanged.
		if (databaseObject == null)
			return null;
		return databaseObject.getChildren(full);
	}

	/**
	 * refresh
	 *
	 * @param children StudioNode[]
	 * @param mode int
	 * @return StudioNode[]
	 */
	public StudioNode[] refresh(StudioNode[] children, int mode) {
		if (databaseObject == null)
			return null;
		return databaseObject.refresh(children, mode);
	}

	/**
	 * getDocumentClass
	 *
	 * @param mode int
	 * @return Class
	 */
	public Class getDocumentClass(int mode) {
		// The class named by strings[29] is loaded once into a static cache shared by all
		// instances; loadClass turns a missing class into NoClassDefFoundError.
		if (mode == 132) {
			if (documentClassCache == null) {
				documentClassCache = loadClass(strings[29]);
			}
			return documentClassCache;
		}
		else {
			return null;
		}
	}

	private void showObjectProperties(int mode) {
		// invokeObjectProperties runs first so that getPropertiesDocument has a document to
		// return; mode 0 and 1 select the primary and secondary views, and load failures are only
		// printed.
		StudioApplication.getCurrentWorkspace().invokeObjectProperties(this);
		StudioDocument doc = StudioApplication.getCurrentWorkspace().
				getPropertiesDocument();
		try {
			doc.loadObject(this, mode);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Both stay null until processEvent receives event type 6; expandParentNode depends on them.
	 */
	DefaultMutableTreeNode treeNode;
	StudioExplorer explorer;
	StudioAction defaultAction = null;
	StudioAction[] customActionList = new StudioAction[0];

	/**
	 * Rebuilds and expands this node only when its parent is expanded and the node has no children
	 * yet, so an already filled node is not rebuilt. Requires event 6 to have set treeNode and
	 * explorer, and treeNode to have a parent.
	 */
	void expandParentNode() {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)
												treeNode.getParent();
			TreePath treePath = new TreePath(parentNode.getPath());
			boolean isExpanded = explorer.getTree().isExpanded(treePath);
			if (isExpanded) {
				if (treeNode.getChildCount() == 0) {
					explorer.rebuildTree(treeNode, this);
					explorer.expand(treeNode);
				}
			}

	}

	static Class documentClassCache;
	private static String[] strings;
	public static final String serverLabel;
	public static final String serverCaption;

	/**
	 * Returns 1 for event types 0, 6, 7 and 8, and 0 for any other type.
	 */
	public int processEvent(NodeEvent event) {
		switch (event.eventType) {
			case 0:
				return 1;
			case 6:
				explorer = event.getExplorer();
				treeNode = event.getTreeNode();
				// The login parameter falls back to strings[34] and is compared
				// case-insensitively; a match defers expansion with invokeLater so it runs on the
				// event thread after the current event finishes.
				String initialAction = accessor.getSession().getLoginParameters().
									   getParameterValue(strings[33], strings[34]);
				boolean shouldExpand = strings[35].
									   equalsIgnoreCase(initialAction);
				if (shouldExpand) {
					SwingUtilities.invokeLater(new ExpandNodeTask(this));
				}
				return 1;
			case 7:
				showObjectProperties(0);
				return 1;
			case 8:
				return 1;
			default:
				break;
		}
		return 0;
	}

	/**
	 * Sizes are loaded first so the size properties exist when the children are returned.
	 */
	public StudioNode[] getSizedChildren() {
		loadDatabaseSizes(this);
		return getChildren(false);
	}

	/**
	 * Does nothing unless the size option is on. Type 110 sizes every child database; type 11
	 * sizes dbo itself; any other type, or null children, returns without work.
	 */
	public static void loadDatabaseSizes(DatabaseObject dbo) {
		if (!GeneralOptions.showDatabaseSize.boolValue())
			return;

		StudioNode[] children;
		if (dbo.getType() == 110) {
			children = dbo.getChildren(false);
		}
		else if (dbo.getType() == 11) {
			children = new StudioNode[] {
					dbo};
		}
		else {
			return;
		}

		if (children == null)
			return;

		// A separate accessor from the same session runs the size queries; the original accessor's
		// database is restored afterwards.
		DatabaseAccessor da = dbo.getAccessor().getSession().createAccessor();
		String curDatabase = dbo.getAccessor().getDatabase();
		String sql = null;

		// With the feature present a fixed query is used; otherwise the page size is inserted four
		// times into a built query, and a failure to read it ends the whole load with no
		// properties set.
		if (DatabaseUtils.hasFeature(dbo.getAccessor().getSession(), strings[25])) {
			sql = strings[17];

		}
		else {
			long pageSize;
			try {
				pageSize = DatabaseUtils.getPageSize(da);
			}
			catch (Exception ex1) {
				return;
			}

			sql = new StringBuffer().append(strings[22]).append(pageSize).
					append(strings[27]).append(pageSize).append(strings[28]).
					append(strings[23]).append(strings[14]).append(strings[21]).
					append(strings[22]).append(pageSize).append(strings[27]).
					append(pageSize).append(strings[28]).append(strings[19]).
					append(strings[20]).
					toString();
		}

		// Each child's caption names the database to switch to; columns 1 to 4 are summed over all
		// rows. Example: rows (10, 2, 40960, 8192) and (5, 1, 20480, 4096) give dsize 15, isize 3,
		// fdsize 61440 and fisize 12288.
		long dsize, isize, fdsize, fisize;
		for (int i = 0; i < children.length; i++) {
			ResultSet rs = null;
			try {
				da.switchDatabase(children[i].getCaption());
				rs = da.executeResults(sql);
				dsize = isize = fdsize = fisize = 0;
				while (rs.next()) {
					dsize += rs.getInt(1);
					isize += rs.getInt(2);
					fdsize += rs.getLong(3);
					fisize += rs.getLong(4);
				}
				rs.close();
				dbo.putProperty(strings[24] + children[i].getCaption(),
								new Integer((int) dsize) + strings[15] +
								ServerStudioUtils.formatSize(fdsize));

				dbo.putProperty(strings[16] + children[i].getCaption(),
								new Integer((int) isize) + strings[15] +
								ServerStudioUtils.formatSize(fisize));
				// Set after each successful child, marking that at least one size was loaded.
				dbo.putProperty(strings[18], Boolean.TRUE);

			}
			catch (Exception ex) {
				// On any failure the result set is closed, the error is printed, both size
				// properties for that child get strings[13], and the loop moves on to the next
				// child.
				try {
					if (rs != null)
						rs.close();
				}
				catch (SQLException ex1) {
				}
				System.out.println(strings[26] + children[i].getCaption() +
								   strings[12] + ex.toString());
				dbo.putProperty(strings[24] + children[i].getCaption(),
								strings[13]);
				dbo.putProperty(strings[16] + children[i].getCaption(),
								strings[13]);
			}
		}

		try {
			// Restores dbo's accessor to the database it had on entry; a failure here is ignored.
			dbo.getAccessor().switchDatabase(curDatabase);
		}
		catch (Exception ex1) {
		}

		// Reached only when the option is on, children exist and the query could be built.
		loadServerProperties(dbo.getAccessor());
	}

	/**
	 * Session property key whose TRUE value marks server properties as already loaded.
	 */
	private static final Object VERSION_PROPERTY_KEY = decodeString(
			toCharArrayXor(""));
	/**
	 * Returns at once when the session flag is TRUE. The query is chosen by whether the server
	 * version starts with strings[4]. Errors while switching database or isolation are ignored and
	 * the query still runs. Each row stores its trimmed value, or null, under the trimmed name
	 * plus strings[0]; the flag is set only after all rows are read, so a failure leaves it unset
	 * and the next call retries.
	 */
	public static void loadServerProperties(DatabaseAccessor da) {
		DatabaseSession session = da.getSession();
		if (Boolean.TRUE.equals(session.getProperty(VERSION_PROPERTY_KEY)))
			return;
		String query = null;
		String serverVersion = session.getServerVersion();
		if (!serverVersion.startsWith(strings[4]))
			query = strings[1];
		else
			query = strings[3];

		ResultSet result = null;
		try {
			session.switchDatabase(strings[2]);
			session.setTransactionIsolation(
					Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		catch (SQLException ex) {
		}

		try {
			result = da.executeResults(query);
			while (result.next()) {
				String name = result.getString(1).trim();
				String value = result.getString(2);
				if (value != null) {
					value = value.trim();
				}
				session.setProperty(name + strings[0], value);
			}
			session.setProperty(VERSION_PROPERTY_KEY, Boolean.TRUE);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (result != null) {
				try {
					result.close();
				}
				catch (SQLException ex1) {
					ex1.printStackTrace();
				}
			}

		}
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private static Icon normalIcon;
	private static Icon activeIcon;

	static final int ACTION_OPEN_PRIMARY = 78209;
	static final int ACTION_OPEN_SECONDARY = 78210;
	protected static final int ACTION_SPACE_DOCUMENT = 78211;

	private static StudioAction primaryAction;
	private static StudioAction secondaryAction;
	private static StudioAction documentAction;

	/**
	 * Only a one-character input has that character XORed with 33; other lengths pass through
	 * unchanged.
	 */
	static private char[] toCharArrayXor(String xorString) {
		char[] ch = xorString.toCharArray();
		if (ch.length == 1) {
			ch[0] ^= 33;
		}

		return ch;
	}

	/**
	 * XORs each character in place with one of five fixed keys chosen by index modulo 5, so the
	 * passed array is modified, and returns the interned string.
	 */
	static private String decodeString(char[] s) {
		for (int i = 0,
			 len = s.length; i < len; i++) {
			char c = s[i];
			int j = i % 5;
			char k = j == 0 ? '\162' : (j == 1 ? 'L' : (j == 2 ? '(' :
				(j == 3 ? 'i' : '!')));
			s[i] = (char) (c ^ k);
		}
		return (new String(s)).intern();
	}

	static {
		// Runs at class load, before any constructor, so strings, icons and documentAction are
		// ready when the constructor reads them; the table holds 45 entries, indices 0 to 44.
		serverCaption = decodeString(toCharArrayXor(""));
		serverLabel = decodeString(toCharArrayXor(""));
		strings = new String[] {
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
				decodeString(toCharArrayXor("")),
		};
		normalIcon = IconLoader2.loadIcon(decodeString(toCharArrayXor("")));
		activeIcon = IconLoader2.loadIcon(decodeString(toCharArrayXor("")));
		// Actions are built once here and shared by all instances.
		primaryAction = new StudioAction(ACTION_OPEN_PRIMARY, strings[39],
										 strings[43], strings[40], null,
										 null);
		secondaryAction = new StudioAction(ACTION_OPEN_SECONDARY, strings[42],
				strings[41],
				strings[40], null, null);
		documentAction = new StudioAction(ACTION_SPACE_DOCUMENT, strings[44],
										  strings[37], null,
				IconLoader2.loadIcon(strings[38]),
				null);
	}
}
