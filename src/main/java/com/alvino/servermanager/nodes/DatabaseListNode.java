/*
 * Builds and caches the child list of a server-level explorer node. loadChildren runs a query
 * through the accessor and turns each row into a DatabaseItemNode carrying count and size
 * properties. When a config property matches, it appends rows from a second query, then sorts the
 * list and calls loadNodeDetails to attach detail objects and timestamps to the entries marked
 * sizeKnown. The size text methods sum properties over the cached children array, and processEvent
 * keeps the tree node and explorer between two event types.
 */
package com.alvino.servermanager.nodes;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.servermanager.IconLoader2;
import com.alvino.servermanager.nodes.RefreshableNodeProvider;
import com.alvino.servermanager.ServerManagerModule;
import com.alvino.servermanager.utils.DatabaseUtils;
import com.alvino.servermanager.utils.SizeSupport;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 * Represents a listing of Objects.
 * This node can also contain nested tree nodes.
 * </p>
 *
 */
public class DatabaseListNode extends BasicDatabaseObject implements RefreshableNodeProvider
{
	/**
	 * Both icons are loaded once, when the class is initialized; getIcon only hands them out.
	 */
	private static Icon defaultIcon=IconLoader2.loadIcon(unscrambleString(scrambleChars("")));
	private static Icon activeIcon=IconLoader2.loadIcon(unscrambleString(scrambleChars("")));

	/**
	 * Holds null until the first successful load; it is rebuilt only when a caller passes
	 * reloadItem as true.
	 */
	private DatabaseObject[] children;
	protected DefaultMutableTreeNode treeNode;
	protected StudioExplorer explorer;
	private boolean sizeReportingEnabled;

	/**
	 * Creates a new instance of this tree node.
	 * @param accessor the accessor of the server whose databases this node lists.
	 */
	public DatabaseListNode(DatabaseAccessor accessor) {
		super(accessor, null, encodedStrings[4]);
		putProperty(encodedStrings[10], encodedStrings[6] + accessor.getSession().getServerName());
		putProperty(encodedStrings[7], encodedStrings[9] + accessor.getSession().getServerName() + encodedStrings[5] + accessor.getSession().getLoginParameters().getParameterValue(encodedStrings[8]));
		// Read once per instance, so a later change to the session setting is not seen by this
		// node.
		sizeReportingEnabled=DatabaseUtils.checkSetting(accessor.getSession(), encodedStrings[3]);
	}

	public String getTypeDescription() {
		return encodedStrings[26];
	}

	public StudioAction[] getCustomActions() {
		return null;
	}

	/**
	 * Returns the field rather than loadChildren's result, so a path where loadChildren returns
	 * null still yields whatever the field holds.
	 */
	public StudioNode[] getChildren(boolean reloadItem) {
		loadChildren(reloadItem);
		return children;
	}

	public StudioNode[] loadChildren(boolean reloadItem) {
		if (children!=null && !reloadItem) { return children; }
		// Puts the accessor into an application-wide map keyed by the module instance, then calls
		// getCode on the looked-up action; any exception in these steps leaves an empty children
		// array and returns null.
		try {
			Map cache=(Map)StudioApplication.getProperty(encodedStrings[20]);
			cache.put(ServerManagerModule.instance, accessor);
			StudioAction childLoaderAction=(StudioAction)StudioApplication.getProperty(encodedStrings[17]+ServerManagerModule.instance.toString());
			childLoaderAction.getCode();
		} catch (Exception accE) { children=new DatabaseObject[0]; return null; }
		// The cache check is repeated after the action call; with reloadItem true it never returns
		// here.
		if (children!=null && !reloadItem) { return children; }
		ResultSet rs = null;
		try {
			String query = encodedStrings[21];
			rs = accessor.executeResults(query);
			Vector v = new Vector(5);
			long dSize, rSize, pSize=0;
			while (rs.next()) {
				String tableName = rs.getString(1).trim();
				boolean isSpecial=false;
				//Check if table name is all digits..
				try { Integer.parseInt(tableName); isSpecial=true; } catch (Exception accE) { }
				DatabaseItemNode itemNode = new DatabaseItemNode(accessor, tableName);
				itemNode.putProperty(encodedStrings[18], new Integer(rs.getInt(2)));
				dSize=DatabaseUtils.readSizeColumn(rs, 3);
				rSize=DatabaseUtils.readSizeColumn(rs, 4);
				// Without size support both sizes become -1, so totalSize is -2 and the sums in
				// the size text methods go negative.
				if (!SizeSupport.instance().isSupported(accessor)) { dSize=-1; rSize=-1; }
				itemNode.putProperty(DatabaseItemNode.dataSize, new Long(dSize));
				itemNode.putProperty(DatabaseItemNode.reservedSize, new Long(rSize));
				itemNode.putProperty(DatabaseItemNode.totalSize, new Long(dSize+rSize));
				// Only numeric names get sizeKnown TRUE, and these are the entries that
				// loadNodeDetails selects.
				if (isSpecial) {
					itemNode.putProperty(DatabaseItemNode.sizeKnown, Boolean.TRUE);
				} else {
					itemNode.putProperty(DatabaseItemNode.sizeKnown, Boolean.FALSE);
				}
				itemNode.putProperty(encodedStrings[24], this);
				v.add(itemNode);
			}
			rs.close();
			// Optionally add further entries from a second query, depending on a config setting
			String configValue=Folders.getConfigProperty(encodedStrings[22]);
			// The second query runs only when the property exists and, lowercased, equals
			// encodedStrings[23]; its errors are printed and the rows from the first query are
			// kept.
			if (configValue!=null) {
				boolean enabled=configValue.toLowerCase().equals(encodedStrings[23]);
				if (enabled) {
					try {
						String query2 = encodedStrings[16];
						rs = accessor.executeResults(query2);
						int extraCount=0;
						while (rs.next()) {
							// Generated names are the prefix followed by a counter, so rows come
							// out as prefix0, prefix1 and so on.
							String extraName = encodedStrings[25]+extraCount;
							extraCount++;
							DatabaseItemNode itemNode = new DatabaseItemNode(accessor, extraName);
							itemNode.putProperty(encodedStrings[18], new Integer(1));
							pSize = DatabaseUtils.readSizeColumn(rs, 1);
							rSize = DatabaseUtils.readSizeColumn(rs, 2);
							dSize = DatabaseUtils.readSizeColumn(rs, 3);
							// Splits pSize in proportion to the two counts, using integer
							// division. For pSize=100, rSize=1, dSize=3, per=25, so reserved=25
							// and data=75; for pSize=10, rSize=1, dSize=2, per=3, giving 3 and 6.
							// If rSize is 0, or the division throws, reserved stays at pSize and
							// data at 0.
							long reserved=pSize;
							long data=0;
							if (rSize!=0) {
								try {
									long per = pSize / (rSize + dSize);
									reserved=per*rSize;
									data=per*dSize;
								} catch (Exception accE) {
								}
							}
							itemNode.putProperty(DatabaseItemNode.dataSize, new Long(data));
							itemNode.putProperty(DatabaseItemNode.reservedSize, new Long(reserved));
							itemNode.putProperty(DatabaseItemNode.totalSize, new Long(pSize));
							itemNode.putProperty(DatabaseItemNode.sizeKnown, Boolean.FALSE);
							itemNode.putProperty(encodedStrings[24], this);
							v.add(itemNode);
						}
						rs.close();
					} catch (Exception accE) {
						System.out.println(accE.getMessage());
					}
				}
			}			
			// Sorting uses the natural ordering of the DatabaseItemNode elements.
			Collections.sort(v);
			children=(DatabaseItemNode[])v.toArray(new DatabaseItemNode[0]);
			// Must run after children is assigned, because loadNodeDetails reads the list through
			// getChildren(false), which then returns the cached array instead of loading again.
			loadNodeDetails();
		} catch (SQLException qe) {
			// On a SQL failure the user sees a dialog, children keeps its earlier value, and the
			// finally block closes the result set.
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), encodedStrings[19] + qe.getMessage(), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
			return null;
		} finally {
			try { if (rs!=null) { rs.close(); } } catch (SQLException qe) { }
		}
		return children;
	}

	/**
	 * Returns "" before the first load; otherwise it sums reservedSize over all children, so two
	 * children at -1 give -2 and return encodedStrings[2].
	 */
	public String getReservedSizeText() {
		if (children==null) { return ""; }
		long size=0;
		for (int iter=0;iter<children.length; iter++) {
			Long s=(Long)children[iter].getProperty(DatabaseItemNode.reservedSize);
			size+=s.longValue();
		}
		if (size<0) { return encodedStrings[2]; }
		return ServerStudioUtils.formatSize(size);
	}
	
	public String getDataSizeText() {
		if (children==null) { return ""; }
		long size=0;
		for (int iter=0;iter<children.length; iter++) {
			Long s=(Long)children[iter].getProperty(DatabaseItemNode.dataSize);
			size+=s.longValue();
		}
		if (size<0) { return encodedStrings[2]; }
		return ServerStudioUtils.formatSize(size);
	}
	
	/**
	 * Adds dataSize and reservedSize for each child; the stored totalSize property is not read
	 * here.
	 */
	public String getTotalSizeText() {
		if (children==null) { return ""; }
		long size=0;
		for (int iter=0;iter<children.length; iter++) {
			Long s=(Long)children[iter].getProperty(DatabaseItemNode.dataSize);
			Long s2=(Long)children[iter].getProperty(DatabaseItemNode.reservedSize);
			size+=s.longValue()+s2.longValue();
		}
		if (size<0) { return encodedStrings[2]; }
		return ServerStudioUtils.formatSize(size);
	}
	
	/**
	 * Load Node Detail,
	 * loads the descriptions and remarks of the children whose size is known.
	 */
	public void loadNodeDetails() {
		try {
			Map childMap=new HashMap();
			StringBuffer buf=new StringBuffer();
			// With false, this returns the cached array and runs no query.
			StudioNode children[]=getChildren(false);
			String nodeName=null;
			for (int iter=0; iter<children.length; iter++) {
				DatabaseItemNode item=(DatabaseItemNode)children[iter];
				if (item.isSizeKnown()) {
					nodeName=item.getName();
					childMap.put(nodeName, children[iter]);
					// Names are joined by commas, for example "3,17", and appended to the query
					// text.
					if (buf.length()>0) { buf.append(','); }
					buf.append(nodeName);
				}
			}
			if (buf.length()==0) { return; }
			String nQuery=encodedStrings[13]+buf+"";
			/** Execute the query */
			String name="";
			String remarks="";
			int nodeIdValue=0;
			StudioNode node=null;
			DatabaseObjectNode objectNode=null;
			ResultSet rs=null;
			try {
				// A database is selected first when the accessor has none.
				if (accessor.getDatabase()==null) {
					accessor.switchDatabase(encodedStrings[11]);
				}
				rs=accessor.executeResults(nQuery);
				Vector nItems=new Vector(30);
				while (rs.next()) {
					nodeIdValue=rs.getInt(1);
					name=rs.getString(2).trim();
					
					String description=rs.getString(3).trim();
					remarks=rs.getString(4);
					Date tm=rs.getDate(6);
					long offsetSeconds=rs.getLong(5);
					// The mask keeps the low 32 bits as an unsigned value, so -1 becomes
					// 4294967295.
					offsetSeconds&=0xFFFFFFFFL;
					// Seconds from the date minus the offset: a date of 1000000 ms is 1000 s, and
					// with an offset of 400 the result is 600. An offset of 0 instead stores -1 as
					// the timestamp.
					long ifxTm=tm.getTime()/1000l-offsetSeconds;
					if (offsetSeconds==0) { offsetSeconds=-1; ifxTm=-1; }
					if (remarks!=null) { remarks=remarks.trim(); }
					objectNode=new DatabaseObjectNode(accessor, nodeIdValue, name, description, remarks);
					// Rows are matched to children by the string form of the id column, so a
					// child's name must equal that id, as it does for numeric names.
					node=(StudioNode)childMap.get(String.valueOf(nodeIdValue));
					node.putProperty(encodedStrings[12], objectNode);
					node.putProperty(DatabaseItemNode.timestamp, new Long(ifxTm));
				}
				rs.close();
			} catch (Exception accE) {
				// The inner handler closes the result set and rethrows with a message; the outer
				// handler drops it, so children keep whatever details were set before the failure.
				if (rs!=null) { rs.close(); }
				throw new Exception(encodedStrings[14] + this.name +"" + accE.getMessage());
			}
		} catch (Exception accE) { 
			// Details are optional; failures are ignored
		}
	}
	
	/**
	 * Only action codes 130 and 132 are reported as supported.
	 */
	public boolean isActionSupported(int actionCode) {
		switch (actionCode) {
			case 130:
			case 132:
				return true;
			default:
				return false;
		}
	}

	/** The Primary Document Class */
	static Class cachedClass;

	/**
	 * Only code 132 yields a class, which is loaded by name on first use and then served from the
	 * static field; every other code gets null.
	 */
	public Class getDocumentClass(int aCode) {
		if (aCode==132) {
			if (cachedClass==null) {
				cachedClass=classForName(encodedStrings[0]);
			} else { return cachedClass; }
		} else { return null; }
		return cachedClass;
	}


	/**
	 * Both arguments are ignored; every refresh reloads the whole child list.
	 */
	public StudioNode[] refresh(StudioNode[] nodes, int refreshType) {
		return getChildren(true);
	}

	public boolean allowsChildren() {
		return true;
	}

	public String getCaption() {
		return encodedStrings[15];
	}
	
	public Icon getIcon() {
		return getIcon(0);
	}
	
	/**
	 * Type 2 gives the active icon; every other type gives the default icon.
	 */
	public Icon getIcon(int iconType) {
		switch(iconType) {
			case 2: return activeIcon;
			default: return defaultIcon;
		}
	}
	
	public String[] getDistinctPropertyValues() {
		Vector v=new Vector();
		// Forces a reload, so each call reruns the queries. Values are collected in first-seen
		// order without repeats, and Vector.contains also matches null, so a null value appears at
		// most once.
		StudioNode nodes[]=getChildren(true);
		if (nodes==null) { return new String[0]; }
		String name;
		for (int i=0; i<nodes.length; i++) {
			name=(String)nodes[i].getProperty(encodedStrings[1]);
			if (!v.contains(name)) { v.add(name); }
		}
		return (String[])v.toArray(new String[0]);
	}
	
	/**
	 * Respond to a user-based change in this node.
	 */
	public int performCustomAction(CustomActionEvent event) {
		return 0;
	}
	
	/**
	 * Process an event dispatched by the user from the studio application.
	 * @param event the studio node event spawned by the user.
	 */
	public int processEvent(NodeEvent event) throws Exception {
		// Event 6 stores the tree node and explorer and event 8 clears them; both cases, and any
		// other type, are passed on to super.processEvent.
		switch(event.getEventType()) {
			case 6:
				treeNode=event.getTreeNode();
				explorer=event.getExplorer();
				return super.processEvent(event);
			case 8:
				treeNode=null;
				explorer=null;
				break;
		}
		return super.processEvent(event);
	}
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no checked
	 * exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException cfnE) {
			throw new java.lang.NoClassDefFoundError(cfnE.getMessage());
		}
	}

	/**
	 * Only a one-character input is changed, by XOR with 31; inputs of any other length are
	 * returned as they are.
	 */
	private static char[] scrambleChars(String input) {
		char[] arr = input.toCharArray();
		if (arr.length == 1) {
			arr[0] = (char)(arr[0] ^ 31);
		}
		return arr;
	}

	/**
	 * Built once at class initialization and read by fixed index across the class, so inserting or
	 * reordering entries changes every lookup.
	 */
	private static String[] encodedStrings = {unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
			unscrambleString(scrambleChars(""))};

	/**
	 * XORs each character in place with the key for its position, then interns the resulting
	 * string.
	 */
	private static String unscrambleString(char[] string) {
		for (int i = 0; i < string.length; i++) {
			string[i] = (char)(string[i] ^ decodeBlock(i));
		}
		return new String(string).intern();
	}

	/**
	 * The key repeats every five positions: 59, 21, 42, 54, and 31 for remainder 4 through the
	 * default.
	 */
	private static int decodeBlock(int dataVal) {
		int key = 31;
		switch (dataVal % 5) {
		case 0:
			key = 59;
			break;
		case 1:
			key = 21;
			break;
		case 2:
			key = 42;
			break;
		case 3:
			key = 54;
		}
		return key;

	}}
