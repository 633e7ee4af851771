/*
 * Adds a table reorganisation action to the studio explorer for database objects whose type is
 * 101, for single nodes and for multi-node selections. The static initializer takes two codes from
 * ActionPool and builds the actions and their arrays. The constructor can swap in the longer
 * action list. For the custom code, a single node opens the object editor, and a selection gets a
 * new ReorgDocument filled by a ReorgTask on its own thread; both paths run only after
 * ReorgSupport.canProceed agrees. The toolbar code passes the nodes to NodeActionHandler. Most
 * methods branch on ReorgConfig.flowFlag and take shorter paths when it is true.
 */
package com.alvino.tablereorg;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.versioncontrol.VCDatabaseObject;
import com.alvino.servermanager.IconLoader2;
import com.alvino.servermanager.ServerManagerModule;
import com.alvino.servermanager.utils.NodeChecks;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class TableReorgExtension
    implements NodeExtension, MultiObjectActionProcessor
{

    /**
     * toolbarAction is static, so every new instance sets the same shared flag again.
     */
    public TableReorgExtension()
    {
        toolbarAction.setForToolbar(false);
        // customActions is static, so this switch affects every instance and both getCustomActions
        // and getMultiObjectActions.
        if(ServerStudioUtils.isVersion7FeaturesEnabled())
            customActions = extraActions;
    }

    /**
     * With the flag false, version-controlled objects are rejected before the DatabaseObject test,
     * and only a DatabaseObject of type 101 matches. With the flag true, the result is whether the
     * node is a VCDatabaseObject.
     */
    public boolean matchNode(StudioNode studionode)
    {
        boolean flag = ReorgConfig.flowFlag;
        boolean matched = studionode instanceof VCDatabaseObject;
        if(!flag)
        {
            if(matched)
                return false;
            matched = studionode instanceof DatabaseObject;
        }
        if(!flag)
        {
            if(matched)
                switch(((DatabaseObject)studionode).getType())
                {
                case 101:
                    return true;
                }
            matched = false;
        }
        return matched;
    }

    public StudioAction[] getCustomActions(StudioNode studionode)
    {
        return customActions;
    }

    /**
     * With the flag false, either code maps to 1 and returns true, and any other code returns
     * false. With the flag true, the raw code's low bit decides: 3 returns true and 4 returns
     * false.
     */
    public boolean isActionSupported(StudioNode studionode, int actionCode)
    {
        boolean flag = ReorgConfig.flowFlag;
        int code = actionCode;
        if(!flag)
            if(code == customActionCode || code == toolbarActionCode) {
            	code = 1;
            }else {
            	return false;
            }
        return (code & 1) != 0;
    }

    public boolean isActionEnabled(StudioNode studionode, int actionCode)
    {
        return isActionSupported(studionode, actionCode);
    }

    public Icon getIcon(StudioNode studionode, Icon icon, int iconID)
    {
        return icon;
    }

    /**
     * Returns 1 when the event's code is one this extension handles and 0 otherwise. Failures
     * after a match still return 1.
     */
    public int performCustomAction(StudioNode studionode, CustomActionEvent customactionevent)
    {
        boolean flag = ReorgConfig.flowFlag;
        int actionCode = customactionevent.getActionCode();
        int expectedCode = customActionCode;
        if(!flag)
        {
            if(actionCode == expectedCode)
            {
                StudioWorkspace studioworkspace = customactionevent.getWorkspace();
                if(studioworkspace != null)
                {
                    DatabaseObject databaseobject = (DatabaseObject)studionode;
                    ((Map)StudioApplication.getProperty(encodedStrings[2])).put(ServerManagerModule.instance, databaseobject.getAccessor());
                    // The key is a fixed prefix joined with the module instance's string form.
                    StudioAction studioaction = (StudioAction)StudioApplication.getProperty((new StringBuffer()).append(encodedStrings[1]).append(ServerManagerModule.instance.toString()).toString());
                    try
                    {
                        // Calling getCode acts as a presence check: if the lookup returned null,
                        // the exception is caught and the event is reported as handled without
                        // opening anything.
                        studioaction.getCode();
                    }
                    catch(Exception exception)
                    {
                        return 1;
                    }
                    if(!ReorgSupport.canProceed(studioworkspace.getFrame(), databaseobject.getAccessor(), true))
                    {
                        return 1;
                    }
                    // The editor opens only when NodeChecks allows it, but the result is 1 either
                    // way.
                    if(NodeChecks.canOpenEditor(studionode))
                    {
                        studioworkspace.invokeObjectEditor(studionode, customactionevent.getActionCode());
                        return 1;
                    }
                    return 1;
                } else
                {
                    return 1;
                }
            }
            // Falls through to test the same event against the toolbar code.
            actionCode = customactionevent.getActionCode();
            expectedCode = toolbarActionCode;
        }
        if(actionCode == expectedCode) {
            NodeActionHandler.handle(new StudioNode[] {
                    studionode
                });
            return 1;
        }
        return 0;
    }

    /**
     * Returns the editor document class for a matching code and null for any other. With the flag
     * false, either code matches, and the class named by the first decoded string is loaded on
     * first use and cached in the static documentClass. With the flag true, only the custom code
     * matches, and the cached field is returned as it stands, which may be null.
     */
    public Class getDocumentClass(int actionCode)
    {
        boolean flag = ReorgConfig.flowFlag;
        int expectedCode = customActionCode;
        if(!flag && actionCode != expectedCode)
        {
            expectedCode = toolbarActionCode;
        }
        if(actionCode != expectedCode)
        {
            return null;
        }
        Class cls = documentClass;
        if(!flag)
        {
            if(cls == null)
            {
                cls = loadClass(encodedStrings[0]);
                documentClass = cls;
            }
        }
        return cls;
    }

    public StudioAction[] getMultiObjectActions()
    {
        return customActions;
    }

    public boolean isMultiObjectActionEnabled(int actionCode, StudioNode nodes[])
    {
        return isMultiObjectActionSupported(actionCode, nodes);
    }

    /**
     * With the flag false, every node must be a DatabaseObject of type 101: an array whose types
     * are 101 then 102 fails at index 1, and an empty array returns true. With the flag true, the
     * action code is used as the starting index. The result is then the DatabaseObject test of
     * that single node, or true if the index is past the end.
     */
    public boolean isMultiObjectActionSupported(int actionCode, StudioNode nodes[])
    {
        boolean flag = ReorgConfig.flowFlag;
        int start = actionCode;
        if(!flag)
        {
            if(start != customActionCode && start != toolbarActionCode)
                return false;
            start = 0;
        }
        for(int index = start; index < nodes.length; index++)
        {
            boolean isDatabaseObject = nodes[index] instanceof DatabaseObject;
            if(flag)
                return isDatabaseObject;
            if(!isDatabaseObject)
                return false;
            if(((DatabaseObject)nodes[index]).getType() != 101)
                return false;
        }
        return true;
    }

    public int performMultiObjectAction(int actionCode, StudioNode nodes[])
    {
        boolean flag = ReorgConfig.flowFlag;
        int expectedCode = customActionCode;
        if(!flag)
        {
            // Only nodes[0] supplies the accessor that is registered and checked, but every node
            // goes into the document and the task.
            if(actionCode == expectedCode && nodes != null && nodes.length > 0)
            {
                StudioWorkspace studioworkspace = StudioApplication.getCurrentWorkspace();
                if(studioworkspace != null)
                {
                    DatabaseObject databaseobject = (DatabaseObject)nodes[0];
                    ((Map)StudioApplication.getProperty(encodedStrings[2])).put(ServerManagerModule.instance, databaseobject.getAccessor());
                    StudioAction studioaction = (StudioAction)StudioApplication.getProperty((new StringBuffer()).append(encodedStrings[1]).append(ServerManagerModule.instance.toString()).toString());
                    try
                    {
                        studioaction.getCode();
                    }
                    catch(Exception exception)
                    {
                        return 1;
                    }
                    if(ReorgSupport.canProceed(studioworkspace.getFrame(), databaseobject.getAccessor(), true))
                    {
                        ReorgDocument document = ReorgSupport.createDocument(nodes);
                        studioworkspace.addDocument(document);
                        // The status is set before the thread starts, so the document already
                        // shows it while ReorgTask runs.
                        document.syncStatus(encodedStrings[3]);
                        (new Thread(new ReorgTask(this, document, nodes))).start();
                        return 1;
                    }
                    return 1;
                } else
                {
                    // Without a current workspace this path returns 0, whereas the single-node
                    // path returns 1.
                    return 0;
                }
            }
            expectedCode = toolbarActionCode;
        }

        if(actionCode == expectedCode)
        {
            NodeActionHandler.handle(nodes);
            return 1;
        }else {
        	return 0;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * need no catch clause.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    protected static Icon primaryIcon;
    protected static Icon secondaryIcon;
    private static Icon defaultIcon;
    /**
     * Assigned once by ActionPool.newCode in the static initializer, and public so other classes
     * can compare event codes against them.
     */
    public static int customActionCode;
    public static int toolbarActionCode;
    protected static StudioAction mainAction;
    private static StudioAction secondaryAction;
    private static StudioAction toolbarAction;
    private static StudioAction separatorAction;
    private static StudioAction customActions[];
    private static StudioAction extraActions[];
    static Class documentClass;
    /**
     * Decoded once when the class loads. Indices 0 to 3 serve the action methods, and 4 to 11 are
     * passed to the StudioAction constructors.
     */
    private static String encodedStrings[] = {
    	decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    	decodeString(decodeChars("")), decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    	decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /**
     * Static initializers run in textual order, so encodedStrings is filled before the actions
     * below read it.
     */
    static 
    {
        primaryIcon = IconLoader2.loadIcon(decodeString(decodeChars("")));
        secondaryIcon = IconLoader2.loadIcon(decodeString(decodeChars("")));
        defaultIcon = IconLoader.getIcon(decodeString(decodeChars("")));
        customActionCode = ActionPool.newCode();
        toolbarActionCode = ActionPool.newCode();
        // All four actions share the Alt+Z keystroke; only the code, texts and icon differ.
        mainAction = new StudioAction(customActionCode, encodedStrings[10], encodedStrings[9], encodedStrings[7], primaryIcon, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK));
        secondaryAction = new StudioAction(customActionCode, encodedStrings[4], encodedStrings[9], encodedStrings[7], primaryIcon, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK));
        toolbarAction = new StudioAction(toolbarActionCode, encodedStrings[8], encodedStrings[11], encodedStrings[7], secondaryIcon, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK));
        // Uses the fixed code 4 rather than a code from the pool.
        separatorAction = new StudioAction(4, encodedStrings[5], encodedStrings[6], encodedStrings[7], primaryIcon, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK));
        customActions = (new StudioAction[] {
        	mainAction
        });
        // The extended list ends with the shared ActionPool.separator.
        extraActions = (new StudioAction[] {
        	separatorAction, secondaryAction, toolbarAction, ActionPool.separator
        });
    }

    /**
     * Arrays of two or more characters are returned unchanged, a single character is XORed with
     * 0x57, and an empty array is returned as it is. The array comes from toCharArray, so the
     * literal itself is not modified.
     */
    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length >= 2) {
        	return chars;
        } else {
            if(chars.length != 0)
                chars[0] ^= 0x57;
            return chars;
        }
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char chars[]) {
        // Same alternating loop as elsewhere: checkEnd true tests for the end, false transforms
        // one character; a one-character array transforms before its first end test.
        int length = chars.length;
        int index = 0;
        boolean checkEnd;
        if(length == 1) {
            checkEnd = false;
        } else {
            checkEnd = true;
        }
        do {
            if(checkEnd) {
                if(length <= index) {
                	// Interning makes equal results share one String instance.
                	return (new String(chars)).intern();
                }
                checkEnd = false;
            } else {
                char key;
                // Index 7 gives 7 % 5 = 2 and so uses the key for case 2.
                switch(index % 5)
                {
                default:
                    key = 'W';
                    break;

                case 0:
                    key = '\013';
                    break;

                case 1:
                    key = '=';
                    break;

                case 2:
                    key = 'G';
                    break;

                case 3:
                    key = 'M';
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
                index++;
                checkEnd = true;
            }
        } while(true);
    }

}
