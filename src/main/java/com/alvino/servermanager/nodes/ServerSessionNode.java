/*
 * Builds the explorer tree node for one server session. It loads the session's database objects as
 * DatabaseObjectNode children through SQL, caches them, and offers custom actions for a SQL
 * editor, shell documents, treemaps and property pages. Most literal text comes from stringTable,
 * which the static block fills through xorChars and charsToString before any static action or
 * filter property reads it. getChildren runs the object query, may drop nodes missing from a
 * second query in pruneMissingNodes, and caches the result; loadChildProperties reloads those
 * children and adds numeric columns from a third query. processEvent must see event type 6 before
 * the refresh action can reach the tree, and most branches run only when DatabaseObjectNode.guard
 * is 0.
 */
package com.alvino.servermanager.nodes;

import com.alvino.common.Folders;
import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilterProperty;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.servermanager.ServerManagerModule;
import com.alvino.servermanager.IconLoader2;
import com.alvino.servermanager.treemaps.ServerDocument;
import com.alvino.treemap.dbspace.DatabaseSpaceDocuments;
import com.alvino.updatestats.wizard.UpdateStatsWizardUtil;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Node whose children are {@link com.alvino.servermanager.nodes.DatabaseObjectNode}s
 * loaded from the server, with custom actions for the SQL editor, treemaps
 * and property pages.
 */
public class ServerSessionNode extends BasicDatabaseObject 
{
    /**
     * Holds 61 decoded strings that the rest of the class reads by index; each index is written
     * once in the static block below.
     */
    private static String[] stringTable = new String[61];
    
    static{
	    // Static initializers run in textual order, so this block must stay above every static
	    // field and block that reads stringTable, such as the static actions and filterProperties;
	    // otherwise they would read null entries.
	    stringTable[0]=charsToString
	    (xorChars(""));
	    stringTable[1]=charsToString
	    (xorChars(""));
	    stringTable[2]=charsToString
	    (xorChars(""));
	    stringTable[3]=charsToString
	    (xorChars(""));
	    stringTable[4]=charsToString
	    (xorChars(""));
	    stringTable[5]=charsToString
	    (xorChars(""));
	    stringTable[6]=charsToString
	    (xorChars(""));
	    stringTable[7]=charsToString
	    (xorChars(""));
	    stringTable[8]=charsToString
	    (xorChars(""));
	    stringTable[9]=charsToString
	    (xorChars(""));
	    stringTable[10]=charsToString
	    (xorChars(""));
	    stringTable[11]=charsToString
	    (xorChars(""));
	    stringTable[12]=charsToString
	    (xorChars(""));
	    stringTable[13]=charsToString
	    (xorChars(""));
	    stringTable[14]=charsToString
	    (xorChars(""));
	    stringTable[15]=charsToString
	    (xorChars(""));
	    stringTable[16]=charsToString
	    (xorChars(""));
	    stringTable[17]=charsToString
	    (xorChars(""));
	    stringTable[18]=charsToString
	    (xorChars(""));
	    stringTable[19]=charsToString
	    (xorChars(""));
	    stringTable[20]=charsToString
	    (xorChars(""));
	    stringTable[21]=charsToString
	    (xorChars(""));
	    stringTable[22]=charsToString
	    (xorChars(""));
	    stringTable[23]=charsToString
	    (xorChars(""));
	    stringTable[24]=charsToString
	    (xorChars(""));
	    stringTable[25]=charsToString
	    (xorChars(""));
	    stringTable[26]=charsToString
	    (xorChars(""));
	    stringTable[27]=charsToString
	    (xorChars(""));
	    stringTable[28]=charsToString
	    (xorChars(""));
	    stringTable[29]=charsToString
	    (xorChars(""));
	    stringTable[30]=charsToString
	    (xorChars(""));
	    stringTable[31]=charsToString
	    (xorChars(""));
	    stringTable[32]=charsToString
	    (xorChars(""));
	    stringTable[33]=charsToString
	    (xorChars(""));
	    stringTable[34]=charsToString
	    (xorChars(""));
	    stringTable[35]=charsToString
	    (xorChars(""));
	    stringTable[36]=charsToString
	    (xorChars(""));
	    stringTable[37]=charsToString
	    (xorChars(""));
	    stringTable[38]=charsToString
	    (xorChars(""));
	    stringTable[39]=charsToString
	    (xorChars(""));
	    stringTable[40]=charsToString
	    (xorChars(""));
	    stringTable[41]=charsToString
	    (xorChars(""));
	    stringTable[42]=charsToString
	    (xorChars(""));
	    stringTable[43]=charsToString
	    (xorChars(""));
	    stringTable[44]=charsToString
	    (xorChars(""));
	    stringTable[45]=charsToString
	    (xorChars(""));
	    stringTable[46]=charsToString
	    (xorChars(""));
	    stringTable[47]=charsToString
	    (xorChars(""));
	    stringTable[48]=charsToString
	    (xorChars(""));
	    stringTable[49]=charsToString
	    (xorChars(""));
	    stringTable[50]=charsToString
	    (xorChars(""));
	    stringTable[51]=charsToString
	    (xorChars(""));
	    stringTable[52]=charsToString
	    (xorChars(""));
	    stringTable[53]=charsToString
	    (xorChars(""));
	    stringTable[54]=charsToString
	    (xorChars(""));
	    stringTable[55]=charsToString
	    (xorChars(""));
	    stringTable[56]=charsToString
	    (xorChars(""));
	    stringTable[57]=charsToString
	    (xorChars(""));
	    stringTable[58]=charsToString
	    (xorChars(""));
	    stringTable[59]=charsToString
	    (xorChars(""));
	    stringTable[60]=charsToString
	    (xorChars(""));

    }

	private static final String unusedLabel = charsToString(xorChars(""));
	private static final String unusedTitle = charsToString(xorChars(""));
    /**
     * Returned by getIcon for every id except 2.
     */
    private static Icon defaultIcon = IconLoader2.loadIcon(charsToString( xorChars("" )));
    /**
     * Returned only by getIcon(2).
     */
    private static Icon altIcon = IconLoader2.loadIcon(charsToString( xorChars("" )));
    /**
     * Last child list built by a successful getChildren; a failed reload leaves it unchanged, and
     * it is served again when refresh is false and guard is 0.
     */
    DatabaseObject[] cachedChildren = null;

    /**
     * Code carried by editorAction; performCustomAction matches it to open a SQL editor.
     */
    final int sqlEditorActionCode = -19;
    /**
     * Code carried by copyAction; performCustomAction matches it to create a shell document of
     * kind 0.
     */
    final int documentActionCode = -20;
    /**
     * These four static codes are shared by the static actions and appear as case labels in
     * isActionSupported and tests in performCustomAction.
     */
    static final int treemapActionCode = 7199;
    static final int treemapDetailActionCode = 7201;
    static final int serverPropertiesActionCode = 7202;
    static final int objectPropertiesActionCode = 7203;
    private Icon copyIcon = IconLoader2.loadIcon(stringTable[42]);
    private Icon editorIcon = IconLoader.getIcon(stringTable[43]);
    /**
     * Set from event type 6 in processEvent; while null, action 130 does nothing and load errors
     * in getChildren show no dialog.
     */
    StudioExplorer explorer = null;
    DefaultMutableTreeNode treeNode;
    /**
     * Bound to Alt+S; the constructor calls setForToolbar(false) on it.
     */
    StudioAction editorAction =
            new StudioAction(
            sqlEditorActionCode,
            stringTable[34],
            stringTable[33],
            stringTable[41],
            editorIcon,
            KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));
    /**
     * Bound to Alt+C.
     */
    StudioAction copyAction =
            new StudioAction(
            documentActionCode,
            stringTable[35],
            stringTable[38],
            stringTable[41],
            copyIcon,
            KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
    /**
     * Shared by all instances; it joins customActions only when the constructor's treemap
     * condition holds.
     */
    private static StudioAction treemapAction =
            new StudioAction(
            treemapActionCode,
            stringTable[60],
            stringTable[52],
            null,
            IconLoader2.loadIcon(stringTable[58]),
            null);
    /**
     * Not placed in any customActions list; performCustomAction runs openTreemap(true) when it
     * receives this code.
     */
    private static StudioAction treemapDetailAction =
            new StudioAction(
            treemapDetailActionCode,
            stringTable[45],
            stringTable[57],
            null,
            null,
            null);
    private static StudioAction objectPropertiesAction =
            new StudioAction(
            objectPropertiesActionCode,
            stringTable[48],
            stringTable[54],
            stringTable[46],
            null,
            null);
    private static StudioAction serverPropertiesAction =
            new StudioAction(
            serverPropertiesActionCode,
            stringTable[47],
            stringTable[55],
            stringTable[46],
            null,
            null);

    /**
     * Default list, kept when the constructor's treemap checks fail; instance initializers run
     * before the constructor body, so the constructor may replace it.
     */
    StudioAction[] customActions = new StudioAction[]{
         editorAction,
         copyAction,
         serverPropertiesAction,
         objectPropertiesAction
    };
   
    /**
     * Assigned in the static block after loadClass, once stringTable is filled.
     */
    static final StudioNodeFilterProperty[] filterProperties;

    /**
     * Sets two display properties from the server name and a login parameter, creates and primes
     * the filter, then decides whether treemapAction joins customActions.
     */
    public ServerSessionNode(DatabaseAccessor da) 
    {
        super(da, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // The value is stringTable[44] + server name + stringTable[39] + the login parameter named
        // by stringTable[37].
        putProperty(stringTable[36], stringTable[44] + da.getSession().getServerName() + stringTable[39] + da.getSession().getLoginParameters().getParameterValue(stringTable[37]));

        putProperty(stringTable[40], stringTable[32] + da.getSession().getServerName());
        editorAction.setForToolbar(false);        
        // getChildren reinitializes the filter before every load, so a failure here is only
        // printed and construction goes on.
        this.filter = new NodeFilter(this,filterProperties);
        
        try
        {
        	filter.initializeFilter();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        
        // Trace: if isEnabled is true, the treemap list is used whatever guard is. If it is false
        // and guard is 0, version-7 features decide; if false and guard is nonzero, the default
        // list stays.
        boolean showTreemap = UpdateStatsWizardUtil.isEnabled();
        if(DatabaseObjectNode.guard == 0)
        {
	        if(showTreemap)
	        	customActions = new StudioAction[]{
	                    editorAction,
	                    copyAction,
	                    treemapAction,
	                    serverPropertiesAction,
	                    objectPropertiesAction};
	        else
		        showTreemap = ServerStudioUtils.isVersion7FeaturesEnabled();                
        }
        if(!showTreemap)
        	return;         
        
        // treemapAction sits between copyAction and serverPropertiesAction, the same order as the
        // guard-0 branch above.
        customActions = new StudioAction[] {
                editorAction,
                copyAction,
                treemapAction,
                serverPropertiesAction,
                objectPropertiesAction
				};
    }

    public String getTypeDescription() 
    {        
        
        // getCaption returns the same entry, so caption and type description always match.
        return stringTable[31]; //$NON-NLS-1$
    }

    /**
     * Uses the type description as the specification.
     */
    public String getSpecification() 
    {
        return getTypeDescription();        
    }

    public Icon getIcon() 
    {
        return getIcon(0);
    }

    /**
     * Only id 2 selects altIcon; any other id, negative ones included, gets defaultIcon.
     */
    public Icon getIcon(int id) 
    {
        if (id == 2) 
        {
            return altIcon;
        } 
        else 
        {
            return defaultIcon;
        }
    }

    /**
     * Returns the field itself, the array chosen by the constructor.
     */
    public StudioAction[] getCustomActions() 
    {
        return customActions;
    }

    /**
     * Returns null if module registration fails, an empty array if the query fails, and otherwise
     * the fresh children, which also become the new cache.
     */
    public StudioNode[] getChildren(boolean refresh) 
    {    	    	    	   	
    	// Caching applies only when guard is 0; otherwise every call reloads.
    	if(DatabaseObjectNode.guard == 0)
    	{
	        if (cachedChildren != null && !refresh) 
	        {
	            return cachedChildren;
	        }
    	}

        try 
        {
           // Reinitialized on each load before isFilterSet and toSqlString are read below; errors
           // are only printed and the load continues.
           filter.initializeFilter();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        //Register this accessor for the module and look up the module's action; any failure yields no children.
        try
        {
            ((Map) StudioApplication.getProperty(stringTable[20])).put(ServerManagerModule.instance,accessor);
            // The key is stringTable[5] followed by the module's toString; if nothing is stored
            // there, getCode is called on null, the exception is caught and null is returned.
            StudioAction action = (StudioAction) StudioApplication.getProperty(stringTable[5] +  ServerManagerModule.instance.toString());
            action.getCode();
       
        } 
        catch (Exception e) 
        {        	
            return null;
        }
        // Keyed by Integer node id; a later row with the same id replaces the earlier node, and
        // HashMap order means children do not keep query order.
        HashMap nodeTable = new HashMap(30);
        ResultSet rs = null;
        try 
        {
            // The query is base + optional (stringTable[25] + filter SQL + stringTable[19]) +
            // stringTable[7]; the base is stringTable[8] when DbspaceSupport.isIds11 is true, else
            // stringTable[12].
            String sqlString = stringTable[12];
            if(com.alvino.servermanager.ids11.dbspace.DbspaceSupport.isIds11(accessor))
            {
            	sqlString = stringTable[8];
            }

            if (isFilterSet()) 
            {
            	
                sqlString = sqlString + stringTable[25] + filter.toSqlString() + stringTable[19];
            }            
            sqlString = sqlString + stringTable[7];
            String name, owner, comment;
            int id;
          
            // A dead session is turned into an exception so the shared catch below reports it and
            // returns an empty array.
            if (!accessor.getSession().isAlive()) 
            {
               throw new Exception(stringTable[17]);
            }
            // With no current database the accessor switches to the one named stringTable[24]
            // before querying.
            if(accessor.getDatabase() == null)
            	accessor.switchDatabase(stringTable[24]);
            rs = accessor.executeResults(sqlString);
            
            while (rs.next()) 
            {
                // Columns are read by position: 1 id, 2 name, 3 owner, 4 comment, 5 offset, 6
                // creation date, and 7 and 8 are stored as properties further down.
                id = rs.getInt(1);
                name = rs.getString(2).trim();
                owner = rs.getString(3).trim();
                comment = rs.getString(4);
                // The comment may be null; it is trimmed only when guard is 0.
                if(DatabaseObjectNode.guard == 0)
                {
	                if(comment != null)
	                    comment = comment.trim();
                }
                DatabaseObjectNode dbon = new DatabaseObjectNode(accessor, id, name, owner, comment);
                // Keys stringTable[21], [15] and [2] are the same keys used by the first three
                // entries of filterProperties.
                dbon.putProperty(stringTable[21], new Integer(id));
                dbon.putProperty(stringTable[15], name);
                dbon.putProperty(stringTable[2], owner);
                // Masking keeps the low 32 bits as an unsigned value: a column value of -1 becomes
                // 4294967295.
                long offsetSeconds = rs.getLong(5) & 0xFFFFFFFFl;
                Date createdDate = rs.getDate(6);
                // Example: a date of 1,000,000,000 ms gives 1,000,000 seconds; with an offset of
                // 400,000 the elapsed value stored below is 600,000.
                long createdSeconds = createdDate.getTime()/1000;
                long elapsed = createdSeconds - offsetSeconds;                
               
                if(DatabaseObjectNode.guard == 0)
                {
                    if(dbon != null)
                    {
                        dbon.putProperty(stringTable[22], new Long(elapsed));
                        // this.id is the session node's own inherited id, stored on each child.
                        dbon.putProperty(stringTable[9], new Integer(this.id));
                        dbon.putProperty(stringTable[18], name);
                        dbon.putProperty(stringTable[10], owner);
                        dbon.putProperty(stringTable[13], new Integer(rs.getInt(7)));
                        dbon.putProperty(stringTable[11], rs.getString(8));
                    }
                }
                // The two columns read by name may be absent; the SQLException is swallowed so the
                // node is still added without them.
                try
                {
                    dbon.putProperty(stringTable[6], new Long(rs.getLong(stringTable[6])));
                    dbon.putProperty(stringTable[16], new Long(rs.getLong(stringTable[16])));
                    if(SSLogger.getLogger(this).isDebugEnabled())
                    	SSLogger.getLogger(this).debug(stringTable[23] + dbon.id + stringTable[3] + dbon.getProperty(stringTable[6]));
                }
                catch(java.sql.SQLException e)
                {}
                nodeTable.put(new Integer(dbon.id), dbon);
            }
        } 
        catch (Exception ex) 
        {            
            // The dialog appears only once processEvent has handed over an explorer and guard is
            // 0; the message is printed in every case.
            if(DatabaseObjectNode.guard == 0)
            {
	            if (explorer != null) 
	            {
	                NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), stringTable[26] + ex.getMessage());
	            }
            }
            System.out.println(ex.getMessage());                       
            // Returns before the cache assignment, so cachedChildren keeps its previous value.
            return new DatabaseObject[0];
            
        } 
        finally 
        {
            try 
            {
            	// rs is still null when the exception came before executeResults.
            	if(rs!=null)
            		rs.close();
            } 
            catch (Exception ex) {
                
            }
        }

        boolean pruneNodes = false;
        // Pruning runs when the config property is missing or, lowercased, differs from
        // stringTable[14]; only a match with that entry turns it off.
        String pruneSetting = Folders.getConfigProperty(stringTable[4]);

        if (pruneSetting == null) 
        {
            pruneNodes = true;
        } 
        else 
        {
           
            if(!pruneSetting.toLowerCase().equals(stringTable[14])) 
            {
                pruneNodes = true;
            }
        }
        if (pruneNodes) 
        {
            pruneMissingNodes(nodeTable);
        }
        
        // Built after pruning, so the cache holds only nodes that survived it.
        cachedChildren = (DatabaseObject[]) nodeTable.values().toArray(new DatabaseObject[nodeTable.size()]);
        return cachedChildren;
    }

    /**
     * Removes the nodes whose ids the query does not return and sets the
     * comments of the nodes it does return.
     *
     * @param nodeTable the nodes keyed by id
     */
    private void pruneMissingNodes(HashMap nodeTable) 
    {
        ResultSet rs = null;
        // Collects every id the query returns, including ids absent from nodeTable; only nodes
        // whose id is collected survive the loop below.
        ArrayList ids = new ArrayList();
        Integer iid = null;
        DatabaseObjectNode tempNode = null;
        try 
        {
            rs = getAccessor().executeResults(stringTable[30]);
            while (rs.next()) 
            {
                iid = new Integer(rs.getInt(1));
                tempNode = (DatabaseObjectNode) nodeTable.get(iid);
                if (tempNode != null) {
                    // Overwrites the comment loaded in getChildren, even with null.
                    tempNode.comment = rs.getString(2);
                    // With guard nonzero, matching ids are not collected, so the removal loop
                    // drops those nodes as well.
                    if(DatabaseObjectNode.guard == 0) {
                        if(tempNode.comment != null)
                            tempNode.comment = tempNode.comment.trim();
                        ids.add(iid);
                    }
                } 
                else 
                {
                    ids.add(iid);
                }
            }
            rs.close();
        } 
        catch(SQLException ex) 
        {
            try 
            {
            	if(rs!=null)
            		rs.close();
            } 
            catch (SQLException e) 
            {
                e.printStackTrace();
            }
            // On a query error nothing is removed; comments already copied from earlier rows stay
            // set.
            return;
        }        

        // Removal goes through the iterator, since removing from the map directly while iterating
        // its key set would throw ConcurrentModificationException.
        Iterator it = nodeTable.keySet().iterator();
        while (it.hasNext()) 
        {
            iid = (Integer) it.next();            
            if (!ids.contains(iid)) 
            {
                it.remove();
            }
        }
        
    }

    /**
     * Reloads the children and stores each numeric column of the property
     * query as a property of the matching DatabaseObjectNode.
     *
     * @return the children, or null if they could not be loaded
     *
     * @see DatabaseObjectNode
     */
    public StudioNode[] loadChildProperties() 
    {        
        // A null from getChildren is passed straight through; an empty array just yields no
        // lookups.
        StudioNode[] nodes = getChildren(true);
        if (nodes == null) {
            return null;
        }
        String query = null;
        ResultSet rs = null;
        HashMap nodesById = new HashMap();
        String property = null;
        double propValue = 0;
        DatabaseObjectNode dbn = null;
        int columnCount;
        for (int i = 0; i < nodes.length; i++) 
        {
            if ((nodes[i] instanceof DatabaseObjectNode)) 
            {
                dbn = (DatabaseObjectNode) nodes[i];
                // Indexed by getID so each property row finds its node directly; nodes of other
                // types are skipped.
                nodesById.put(new Integer(dbn.getID()),dbn);                
            }
        }

        try {
            query = stringTable[0];
            rs = getAccessor().executeResults(query);
           
            
            while (rs.next()) {
                // The node id comes from the column named stringTable[1]; rows for unknown ids are
                // ignored.
                dbn = (DatabaseObjectNode) nodesById.get(new Integer(rs.getInt(stringTable[1])));
                if(dbn == null)
                    continue;                    
                columnCount = rs.getMetaData().getColumnCount();
                // Columns from 2 on each become a property keyed by their column name.
                for (int i = 2; i <= columnCount; i++) {
                    property = rs.getMetaData().getColumnName(i);
                    // Low 32 bits as unsigned, then widened to double: a value of -2 is stored as
                    // 4294967294.0.
                    propValue = rs.getLong(i) & 0xFFFFFFFFl;
                    if(DatabaseObjectNode.guard == 0)
                    {
	                    if (property != null) {
	                        property = property.trim();
	                    }
                    }
                    dbn.putProperty(property, new Double(propValue));
                }                                
            }              
            rs.close();
        } 
        catch (SQLException sqlx) 
        {
            // On error the nodes are still returned, with properties set for rows read before the
            // failure.
            sqlx.printStackTrace();
        } 
        finally 
        {              
            try 
            {            	
            	if(rs!=null)
            		rs.close();            	
            }
            catch (Exception ce) {            

            }

        }

        return nodes;
    }

    /**
     * Reloads the children.
     */
    public StudioNode[] refresh(StudioNode[] s, int n) {
        // Both arguments are ignored; results match getChildren(true), including its null and
        // empty-array cases.
        return getChildren(true);
    }

    public boolean allowsChildren() {
        return true;
    }

    public String getCaption() {
        return stringTable[31]; //$NON-NLS-1$
    }     
    
    
    
    public boolean isActionSupported(int actionCode) 
    {
        
        // Besides the four custom codes, 130, 132 and 141–143 are reported as supported; 130 is
        // handled in performCustomAction as a tree refresh and 132 maps to a class in
        // getDocumentClass.
        switch (actionCode) 
        {           
            case 130:
            case 132:
            case 141:
            case 142:
            case 143:
            case treemapActionCode:
            case treemapDetailActionCode:
            case serverPropertiesActionCode:
            case objectPropertiesActionCode:
                return true;
            default:
                return false;
        }
    }
    
    
    

    /**
     * Loaded on the first request for action 132 and then reused by all instances.
     */
    private static Class documentClass;

    public Class getDocumentClass(int actionCode) {
        switch (actionCode) {
            case 132:
                if (documentClass == null) {
                    // Resolved by the class name in stringTable[27]; a missing class surfaces as
                    // NoClassDefFoundError from loadClass.
                    documentClass = loadClass(stringTable[27]);
                }
                return documentClass;
            default:
                return null;
        }
    }

    
     /**
     * Runs the custom action with the event's action code.
     *
     * @param actionevt the event carrying the action code
     * @return 1 if the action was handled, otherwise 0
     */

    public int performCustomAction(CustomActionEvent actionevt) 
    {                
        // Each handler runs only when guard is 0; with any other guard value every code falls
        // through and 0 is returned.
        if(DatabaseObjectNode.guard == 0)
        {
	        if(actionevt.getActionCode() == sqlEditorActionCode) 
	        {
	            // The editor is bound to this node's accessor and made active; 1 is returned even
	            // if no editor was created.
	            StudioDocument document = StudioApplication.getCurrentWorkspace().createSQLEditor(this.accessor);
	            if (document != null) {
	                StudioApplication.getCurrentWorkspace().setActiveDocument(document);
	            }
	            return 1;
	        }
        }
        if(DatabaseObjectNode.guard == 0)
        {
	        if(actionevt.getActionCode() == documentActionCode) 
	        {        	
	            StudioDocument document = com.alvino.shellop.ShellDocuments.createDocument(this,0);       	
	            if (document != null) {
	                StudioApplication.getCurrentWorkspace().addDocument(document);
	            }
	            return 1;
	        }
        }
         if(DatabaseObjectNode.guard == 0)
         {
	        if (actionevt.getActionCode() == 130) 
	        {
	            // A null explorer means processEvent has not yet seen event type 6; the action
	            // still counts as handled.
	            if(explorer == null) return 1;
	            explorer.refreshTree(treeNode,0);
	            return 1;
	        }
         }
         if(DatabaseObjectNode.guard == 0)
         {
	         if (actionevt.getActionCode() == treemapActionCode) 
	         {
	             openTreemap(false);
	             return 1;
	         }
         }

         if(DatabaseObjectNode.guard == 0)
         {
	        if (actionevt.getActionCode() == treemapDetailActionCode) 
	        {
	            openTreemap(true);
	            return 1;
	        }
         }
        
        if(DatabaseObjectNode.guard == 0)
        {
	        if (actionevt.getActionCode() == serverPropertiesActionCode) 
	        {
	            openServerProperties();
	            return 1;
	        }
        }
       
         if(DatabaseObjectNode.guard == 0)
         {
            if( actionevt.getActionCode() == objectPropertiesActionCode) 
            {
                openObjectProperties();
                return 1;
            }
    	}
        return 0;
    }
    
    
    private void openObjectProperties()
    {
    	// Both property pages are built from this node and shown through the workspace's
    	// invokeObjectProperties.
    	ObjectPropertyPage opp = new ObjectPropertyPage(this);
    	StudioApplication.getCurrentWorkspace().invokeObjectProperties(opp);
    }

    private void openServerProperties()
    {
    	ServerPropertyPage spp = new ServerPropertyPage(this);
    	StudioApplication.getCurrentWorkspace().invokeObjectProperties(spp);
    }
    
    
    /**
     * Reuses an open treemap document found for this accessor under the key for the chosen view,
     * stringTable[29] for detail and stringTable[28] otherwise, else adds a new one.
     */
    private void openTreemap(boolean detail)
    {
    	ServerDocument doc = null;
    	if(detail)
    	{
    		doc = DatabaseSpaceDocuments.findDocument(this.getAccessor(),stringTable[29]);
    	}
    	else
    	{
    		doc = DatabaseSpaceDocuments.findDocument(this.getAccessor(),stringTable[28]);
    	}
         // Reuse happens only with guard 0; otherwise a new document is created even when one was
         // found.
         if(DatabaseObjectNode.guard == 0)
         {
	    	if(doc != null)
	    	{
	    		StudioApplication.getCurrentWorkspace().setActiveDocument(doc);
	    		return;
	    	}
         }
    	doc = new ServerDocument();          
        StudioApplication.getCurrentWorkspace().addDocument(doc);        
        // The detail view loads a page built from the accessor with argument 4; the plain view
        // loads this node with argument 2.
        if(detail)
			doc.loadObject(new ObjectPropertyPage(this.getAccessor()), 4);
        else
        	doc.loadObject(this, 2);
    }
    
    
    /**
     * Returns the event type itself when guard is nonzero, and the superclass result otherwise.
     */
    public int processEvent(NodeEvent ne) throws Exception {
        int ret = ne.getEventType();
        if(DatabaseObjectNode.guard == 0)
        {
            // Event type 6 hands over the explorer and tree node used for refreshing.
            if (ret == 6) {
                // Stored so action 130 can later call refreshTree on this tree node.
                explorer = ne.getExplorer();
                treeNode = ne.getTreeNode();
            }
            ret = super.processEvent(ne);
        }

        return ret;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error with the same message, so
     * callers need no throws clause.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // Type codes 1, 4 and 4 with keys stringTable[21], [2] and [15], the same keys getChildren
        // puts on each child for id, owner and name.
        filterProperties = new StudioNodeFilterProperty[]{
                new StudioNodeFilterProperty(1, stringTable[21], stringTable[59], stringTable[53]),
                new StudioNodeFilterProperty(4, stringTable[2], stringTable[51], stringTable[56]),
                new StudioNodeFilterProperty(4, stringTable[15], stringTable[49], stringTable[50]),
                new ExtraFilterProperty()};
    }
    
    
    
    
    /**
     * A one-char array has its lowest bit flipped; any other length is returned unchanged.
     * toCharArray yields a new array, so charsToString may change it in place.
     */
    private static char[] xorChars(String str){
    	char[] c = str.toCharArray();
    	if(c.length == 1)
    		c[0]^=0x01;
    	return c;
    }
    
    private static String charsToString(char[] c)
    {
    	for(int i=0; i<c.length;i++){
    		// The XOR key cycles every five positions; position 7, for example, uses 0x47 because
    		// 7 % 5 is 2.
    		switch(i%5)
    		{
    		case 0:
    			c[i]^=0x30;
    		break;
    		case 1:
    			c[i]^=0x6D;
    		break;
    		case 2:
    			c[i]^=0x47;
    		break;
    		case 3:
    			c[i]^=0x37;
    		break;
    		default:
    			c[i]^=0x01;
    		}
    	}
    	// Interned so equal decoded strings share one instance.
    	return new String(c).intern();
    }
    
}
