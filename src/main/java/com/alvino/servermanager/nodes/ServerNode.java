/*
 * Explorer node for one server whose children are the server's dbspaces, loaded through
 * DbspaceManager. getInstance caches one node per server-name-plus-profile key and replaces it
 * once its session is no longer alive or connected. The node offers an edit dialog, an add-dbspace
 * dialog and a refresh, and each of them ends by reloading children or queuing a RefreshTask on
 * the Swing event thread. Node events record or clear the tree node and explorer, which the static
 * accessors at the end hand out. Its captions and resource names come from a static table of
 * strings, each passed through decryptChars and then decryptString.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.servermanager.ServerManagerModule;
import com.alvino.servermanager.IconLoader2;
import com.alvino.servermanager.ids11.dbspace.DbspaceManager;
import com.alvino.servermanager.ids11.dbspace.ui.AddDbspaceDialog;
import com.alvino.servermanager.ids11.dbspace.ui.DbspaceEditDialog;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * An explorer node that represents a server.
 */
public class ServerNode extends BasicDatabaseObject {
	
	private static Icon defaultIcon, alternateIcon;
	/**
	 * Null until reloadChildren first runs, and an empty array after a failed load.
	 */
	private DatabaseObject[] children;
	private boolean active;
	private double weight;
	private long timestamp;
	private DefaultMutableTreeNode treeNode;
	private StudioExplorer explorer;
	
	/**
	 * These codes are used both to build the StudioAction objects and to dispatch in
	 * isActionSupported and performCustomAction, so the three places must agree.
	 */
	private final static int editActionCode = 71991;
	private static StudioAction editAction;
	private final static int addActionCode = 71992;
	private static StudioAction addAction;
	static StudioAction[] customActions;

	/**
	 * Keys are the server name joined to the profile name, and values are ServerNode objects.
	 */
	private static Map instances;
	static Class loggerClass;
	static Class documentClass;

	/**
	 * Declared before the static block, so the table is filled first and the block can read
	 * entries by index.
	 */
	private static String strings[] = { 
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars("")),
		decryptString(decryptChars(""))
		};

	static {
		defaultIcon = IconLoader2.loadIcon(decryptString(decryptChars("")));//$NON-NLS-1$
		alternateIcon = IconLoader2.loadIcon(decryptString(decryptChars("")));//$NON-NLS-1$
		editAction = new StudioAction(editActionCode, strings[16],
				strings[13], strings[10], IconLoader2.loadIcon(strings[11]), null);
		addAction = new StudioAction(addActionCode, strings[12],
				strings[15], null, IconLoader.getIcon(strings[14]), null);
		customActions = new StudioAction[] { editAction, addAction };
		instances = new HashMap();
	}

	/**
	 * Ritorna un oggetto <code>ServerNode</code> associato al server
	 * specificato.
	 */
	public static ServerNode getInstance(DatabaseAccessor server) {
		// Two accessors with the same server and profile share a key, so they get the same cached
		// node while its session holds.
		String key = new StringBuffer().append(
				server.getSession().getServerName()).append("")
				.append(server.getSession().getProfileName()).toString();
		ServerNode instance = (ServerNode) instances.get(key);

		// A stale cached node is replaced rather than reused, and since the constructor calls
		// reloadChildren, this lookup may query the server.
		if (instance == null || !instance.getAccessor().getSession().isAlive()
				|| !instance.getAccessor().getSession().isConnected()) {
			instance = new ServerNode(server);
			instances.put(key, instance);
		}

		return instance;
	}

	/**
	 * Private so nodes are created only through getInstance, which keeps the cache authoritative.
	 */
	private ServerNode(DatabaseAccessor server) {
		super(server, null, strings[1]);
		this.putProperty(strings[2], new StringBuffer()
				.append(strings[0]).append(server.getSession().getServerName()).toString());//$NON-NLS-1$
		reloadChildren();
	}

	public String getCaption() {
		return strings[1];
	}

	public Icon getIcon() {
		return getIcon(0);
	}

	public Icon getIcon(int iconID) {
		// Only ID 2 selects the alternate icon, and every other ID, including 0 from getIcon(),
		// gives the default.
		if (iconID == 2) {
			return alternateIcon;
		} else
			return defaultIcon;
	}

	public String getTypeDescription() {
		return strings[7];
	}

	public Class getDocumentClass(int documentID) {
		// The class is resolved on first use and kept for all later calls, whatever documentID is
		// passed.
		return documentClass == null ? (documentClass = loadClass(strings[6])) : documentClass;
	}

	public boolean isActionSupported(int actionID) {
		switch (actionID) {
		// Code 130 is handled below as a refresh, while 132 is reported as supported but falls
		// through to 0 in performCustomAction.
		case 130:
		case 132:
		case editActionCode:
		case addActionCode:
			return true;
		}

		return false;
	}

	/**
	 * @see com.alvino.ifxstudio.api.explorer.StudioNode#getCustomActions()
	 */
	public StudioAction[] getCustomActions() {
		return ServerNode.customActions;
	}

	/**
	 * 
	 * @see com.alvino.ifxstudio.api.explorer.StudioNode#performCustomAction(com.alvino.ifxstudio.api.explorer.CustomActionEvent)
	 */
	public int performCustomAction(CustomActionEvent event) {
		// Returns 1 when the code was handled here and 0 otherwise.
		if (event.getActionCode() == editActionCode) {
			showEditDialog();
			return 1;
		} else if (event.getActionCode() == 130) {
			refreshNode();
			return 1;
		} else if (event.getActionCode() == addActionCode) {
			AddDbspaceDialog dlg = new AddDbspaceDialog();
			dlg.pack();
			dlg.setLocationRelativeTo(StudioApplication.getCurrentFrame());
			dlg.setModal(true);
			// The dialog is modal, so this call blocks until it closes, and only then is the name
			// read.
			dlg.setVisible(true);
			String name = dlg.getDbspaceName();

			// A null name skips the add but still reports the action as handled.
			if (name != null) {
				DbspaceManager dbs = DbspaceManager
						.getInstance(this.getAccessor());

				try {
					dbs.addDbspace(name);
					NarrowOptionPane
							.showMessageDialog(
									StudioApplication.getCurrentFrame(),
									strings[5]);

					refreshNode();
				} catch (Exception ex) {
					// Resolved lazily and shared with reloadChildren.
					if (loggerClass == null)
						loggerClass = loadClass(strings[4]);
					Logger.getLogger(loggerClass).error(ex);

					NarrowOptionPane.showErrorDialog(
							StudioApplication.getCurrentFrame(), new StringBuffer().append(strings[3]).append(ex.getMessage()).toString());
				}
			}

			return 1;
		}

		return 0;
	}

	public void showEditDialog() {
		DbspaceEditDialog dlg = new DbspaceEditDialog(this);
		dlg.setLocationRelativeTo(StudioApplication.getCurrentFrame());
		dlg.setModal(true);
		// Modal as well, so the reload and refresh run only after the dialog is closed.
		dlg.setVisible(true);
		reloadChildren();
		refreshNode();
	}

	public StudioNode[] getChildren(boolean refresh) {
		((Map) StudioApplication.getProperty(strings[9]))
				.put(ServerManagerModule.instance, this.accessor);

		StudioAction action = (StudioAction) StudioApplication
				.getProperty(new StringBuffer().append(
						strings[8]).append(
						ServerManagerModule.instance.toString()).toString());

		// If the action property is missing, or getCode fails for any reason, the node reports
		// null children instead of loading dbspaces.
		try {
			action.getCode();
		} catch (Exception ex) {
			return null;
		}

		// Without refresh, children are loaded once and then reused, and with refresh they are
		// always reloaded.
		if (!refresh) {
			if (children == null)
				reloadChildren();

			return children;
		} else {
			reloadChildren();

			return children;
		}
	}

	public void reloadChildren() {
		try {
			// The children are fetched first, and only then is updateNode called with this node.
			children = DbspaceManager
					.getInstance(this.getAccessor()).getDbspaces(this);
			DbspaceManager
			.getInstance(this.getAccessor()).updateNode(this);

		} catch (SQLException ex) {
			// Only SQLException is caught, so other exceptions reach the caller and leave children
			// as it was.
			children = new DatabaseObject[] {};
			ex.printStackTrace();

			if (loggerClass == null)
				loggerClass = loadClass(strings[4]);
			Logger.getLogger(loggerClass).error(ex);
		}
	}

	public void refreshNode() {
		// Returns at once, and the refresh runs later on the event dispatch thread.
		SwingUtilities.invokeLater(new RefreshTask(this));
	}

	/**
	 * @see com.alvino.ifxstudio.api.explorer.StudioNode#processEvent(com.alvino.ifxstudio.api.explorer.NodeEvent)
	 */
	public int processEvent(NodeEvent event) {
		// Type 6 stores the tree node and explorer, and type 8 clears them, while every event
		// returns 0.
		if (event.getEventType() == 6) {
			treeNode = event.getTreeNode();
			explorer = event.getExplorer();
			return 0;
		} else if (event.getEventType() == 8) {
			treeNode = null;
			explorer = null;
		}

		return 0;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setTimestamp(long time) {
		this.timestamp = time;
	}

	public boolean getActive() {
		return active;
	}

	public double getWeight() {
		return weight;
	}

	public long getTimestamp() {
		return timestamp;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// Turns a missing class into an Error, so callers see no checked exception.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	 /**
	  * Works in place on the given array: the XOR key cycles every five positions, so index 7
	  * gives 7 % 5 = 2 and uses 81.
	  */
	 private static String decryptString(char encrypted[]) {
			
			for (int i = 0; i < encrypted.length; i++) {
				switch (i%5) {
				case 0:
					encrypted[i] = (char) (encrypted[i] ^ 102);
					break;
				case 1:
					encrypted[i] = (char) (encrypted[i] ^ 48);
					break;
				case 2:
					encrypted[i] = (char) (encrypted[i] ^ 81);
					break;
				case 3:
					encrypted[i] = (char) (encrypted[i] ^ 24);
					break;
				default:
					encrypted[i] = (char) (encrypted[i] ^ 56);
					break;
				}
				}
			// Interning makes equal results share one String instance.
			return new String(encrypted).intern();
		}

	
	private static char[] decryptChars(String encrypted) { 
        // toCharArray returns a new array, so the in-place edits in decryptString never touch the
        // literal.
        char aEncrypted[] = encrypted.toCharArray();
        // single-character strings get an extra mask on their only character
        if (aEncrypted.length == 1) 
        	aEncrypted[0] = (char) (aEncrypted[0] ^ '8');
        return aEncrypted; 
        }
	 
	 /**
	  * Returns null before the node has received event 6 or after event 8.
	  */
	 static DefaultMutableTreeNode getTreeNode(ServerNode node){
		 return node.treeNode;
	 }
	 static StudioExplorer getExplorer(ServerNode node){
		 return node.explorer;
	 }
}
