/*
 * Represents one numbered database object in an explorer tree, carrying an id, name, description
 * and comment, and fills its property map lazily from four queries run through the accessor. The
 * constructor seeds two server-derived properties, and resolveProperty runs loadProperties when a
 * key is missing and nothing has been loaded yet; setLoaded lets callers force or suppress that
 * reload. The delete action asks for confirmation, then either releases a held session lock or
 * calls a shell terminate operation, and afterwards notifies the workspace and refreshes the
 * properties document. A static block builds every key constant, the strings table, the icons and
 * the shared delete action before any instance exists. Most methods take a different path when the
 * static guard is non-zero.
 */
package com.alvino.servermanager.nodes;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.servermanager.PropertiesDocument;
import com.alvino.servermanager.IconLoader2;
import com.alvino.servermanager.ids11.session.SessionLock;
import com.alvino.shellop.ShellOperations;
import com.alvino.sqlexplorer.ui.ExplorerUiState;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class DatabaseObjectNode
extends BasicDatabaseObject {
    /**
     * Property-map keys assigned once in the static block; loadProperties writes under idKey,
     * nameKey, pathKey, widthKey, elapsedKey, titleKey, ownerKey, typeKey, statusKey, remarkKey,
     * sizeKey, countKey, rowsKey, indexKey and versionKey, and the remaining keys are not read
     * anywhere in this class.
     */
    public static final String idKey;
    public static final String nameKey;
    public static final String remarkKey;
    public static final String pathKey;
    public static final String sizeKey;
    public static final String statusKey;
    public static final String titleKey;
    public static final String ownerKey;
    public static final String typeKey;
    public static final String countKey;
    public static final String rowsKey;
    public static final String createdKey;
    public static final String versionKey;
    public static final String indexKey;
    public static final String flagKey;
    public static final String sourceKey;
    public static final String modeKey;
    public static final String stateKey;
    public static final String lengthKey;
    public static final String userKey;
    public static final String scopeKey;
    public static final String levelKey;
    public static final String priorityKey;
    public static final String groupKey;
    public static final String tagKey;
    public static final String labelKey;
    public static final String hostKey;
    public static final String portKey;
    public static final String schemaKey;
    public static final String tableKey;
    public static final String viewKey;
    public static final String dateKey;
    public static final String keyKey;
    public static final String valueKey;
    public static final String nodeKey;
    public static final String totalKey;
    public static final String offsetKey;
    public static final String widthKey;
    public static final String heightKey;
    public static final String depthKey;
    public static final String limitKey;
    /**
     * Action code of the delete action; it is accepted by isActionEnabled and isActionSupported
     * together with 130 and 132, and it is the only code performCustomAction acts on.
     */
    public static final int ACTION_DELETE = 102891;
    /**
     * Set to true only at the end of a loadProperties run that got through all four queries; while
     * it is false, resolveProperty reloads on any missing key.
     */
    private boolean loaded = false;
    public int id = 0;
    public String name = "";
    public String description = "";
    /**
     * getIcon returns secondaryIcon for state 2 and defaultIcon for every other value.
     */
    static Icon defaultIcon;
    static Icon secondaryIcon;
    private static Icon actionIcon;
    /**
     * One instance shared by every node and by MultiObjectNode; it is built at the end of the
     * static block.
     */
    public static StudioAction deleteAction;
    /**
     * Each node gets its own array, but it holds the shared static action; the static block has
     * already run when this initializer executes, so deleteAction is set by then.
     */
    private StudioAction customActions[] = new StudioAction[]{deleteAction};
    public String comment;
    public static final String elapsedKey;
    /**
     * Cache for getDocumentClass(132), filled at most once by loading a class by name.
     */
    static Class documentClass;
    // a non-zero value switches the methods of this class to their alternate flow
    public static int guard;
    /**
     * Table of 24 texts used by index throughout the class: dialog messages, query prefixes and
     * suffixes, property keys and action texts.
     */
    private static String[] strings;

    /**
     * Passes nulls to the superclass and skips the property seeding, so id stays 0 and name and
     * description stay empty; MultiObjectNode relies on this constructor implicitly.
     */
    protected DatabaseObjectNode() {
        super(null, null, null);
    }

    /**
     * The label given to the superclass is built exactly like getCaption, so both start out equal;
     * for id 7, name "a" and description "b" it begins "7 ab", with no separator between name and
     * description. The accessor must be non-null and have a session, otherwise
     * accessor.getSession() throws NullPointerException. The new 40-slot HashMap replaces any map
     * the superclass set up, and then two properties combining the server name and a login
     * parameter are stored.
     */
    public DatabaseObjectNode(DatabaseAccessor accessor, int objectId, String objectName, String objectDescription, String objectComment) {
        super(accessor, "", new StringBuffer().append("").append(objectId).append(" ").append(objectName).append("").append(objectDescription).append(strings[4]).append(objectComment).toString());
        this.id = objectId;
        this.name = objectName;
        this.description = objectDescription;
        this.comment = objectComment;
        this.properties = new HashMap(40);
        this.putProperty(strings[8], new StringBuffer().append(strings[10]).append(accessor.getSession().getServerName()).append(strings[6]).append(accessor.getSession().getLoginParameters().getParameterValue(strings[11])).toString());
        this.putProperty(strings[7], new StringBuffer().append(strings[9]).append(accessor.getSession().getServerName()).toString());
        // Under a non-zero guard each construction also increments a shared counter in
        // ExplorerUiState.
        if (guard != 0) {
            ++ExplorerUiState.counter;
        }
    }

    public String getSpecification() {
        return this.getCaption();
    }

    /**
     * Rebuilt from the current fields on every call, so once loadProperties overwrites comment
     * with the loaded title the caption changes too; a null comment is appended as the text
     * "null".
     */
    public String getCaption() {
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append(this.id).append(" ").append(this.name).append("").append(this.description).append(strings[4]).append(this.comment);
        return stringBuffer.toString();
    }

    public String getTypeDescription() {
        return strings[20];
    }

    public int getID() {
        return this.id;
    }

    /**
     * With guard zero, true for a null or empty description; otherwise true when the length is
     * odd, and a null description then throws.
     */
    public boolean isDescriptionEmpty() {
        if (guard != 0) {
            return (this.description.length() & 1) != 0;
        }
        return this.description == null || this.description.length() <= 0;
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Same text as the caption, preceded by the prefix from strings[12].
     */
    public String getTooltip() {
        return new StringBuffer().append(strings[12]).append(this.getID()).append(" ").append(this.name).append("").append(this.description).append(strings[4]).append(this.comment).toString();
    }

    public Icon getIcon(int n) {
        if (n == 2) {
            return secondaryIcon;
        }
        return defaultIcon;
    }

    public StudioAction[] getCustomActions() {
        return this.customActions;
    }

    /**
     * With guard zero only 130, 132 and ACTION_DELETE are enabled; otherwise any odd code is, so
     * 102891 stays enabled while 130 and 132, being even, become disabled.
     */
    public boolean isActionEnabled(int actionCode) {
        if (guard == 0) {
            switch (actionCode) {
                case 130:
                case 132:
                case ACTION_DELETE:
                    return true;
                default:
                    return false;
            }
        }
        return (actionCode & 1) != 0;
    }

    /**
     * Returns 1 whenever delete was requested, whether the user declined, it failed or it
     * succeeded, and 0 for any other code when guard is zero; under a non-zero guard the code
     * comes back unchanged and nothing runs.
     */
    public int performCustomAction(CustomActionEvent customActionEvent) {
        int actionCode = customActionEvent.getActionCode();
        if (guard == 0) {
            if (actionCode == ACTION_DELETE) {
                JFrame currentFrame = StudioApplication.getCurrentFrame();
                int answer = NarrowOptionPane.showConfirmDialog(currentFrame, strings[2], JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    try {
                        // When the session lock for this accessor is held, it is released for this
                        // id; otherwise the terminate call runs with the id and 5, and a false
                        // result ends here with 1, without the success message or any
                        // notification.
                        SessionLock sessionLock = new SessionLock(this.getAccessor());
                        if (sessionLock.isHeld()) {
                            sessionLock.release(String.valueOf(this.getID()));
                        } else if (!ShellOperations.terminate(this, String.valueOf(this.id), 5)) {
                            return 1;
                        }
                        NarrowOptionPane.showMessageDialog(currentFrame, new StringBuffer().append(strings[3]).append(this.id).append(strings[0]).toString());
                    }
                    catch (Exception exception) {
                        // Any exception from the lock or the terminate step is shown with its
                        // message, and the method returns before the workspace is notified.
                        NarrowOptionPane.showErrorDialog(currentFrame, new StringBuffer().append(strings[1]).append(exception.getMessage()).toString());
                        return 1;
                    }
                    // Only after success does the workspace hear that this object changed (change
                    // type 2); the properties document then gets action 130, the same refresh
                    // MultiObjectNode performs after a bulk delete.
                    StudioWorkspace studioWorkspace = customActionEvent.getWorkspace();
                    if (studioWorkspace != null) {
                        studioWorkspace.multipleObjectsChanged(new DatabaseObject[]{this}, customActionEvent.getSource(), 2);
                    }
                    StudioDocument studioDocument = StudioApplication.getCurrentWorkspace().getPropertiesDocument();
                    if (studioDocument instanceof PropertiesDocument) {
                        studioDocument.performAction(130);
                    }
                }
                return 1;
            }
            actionCode = 0;
        }
        return actionCode;
    }

    /**
     * Only document kind 132 has a class; it is loaded from the name in strings[5] on first use
     * and cached, while under a non-zero guard no loading happens and the cached value, possibly
     * null, is returned.
     */
    public Class getDocumentClass(int n) {
        if (n == 132) {
            if (guard == 0 && documentClass == null) {
                documentClass = DatabaseObjectNode.loadClass(strings[5]);
            }
            return documentClass;
        }
        return null;
    }

    /**
     * Plain lookup that never triggers loading, unlike resolveProperty.
     */
    public Object getProperty(Object object) {
        return super.getProperty(object);
    }

    public HashMap getProperties() {
        return this.properties;
    }

    /**
     * With guard zero, the two keys in strings[13] and strings[14] always resolve to null. A
     * missing key triggers a full load only while loaded is false; a failed load leaves it false,
     * so later misses retry, while after a successful load a missing key just returns null.
     */
    public Object resolveProperty(Object object) {
        if (guard == 0) {
            if (strings[13].equals(object) || strings[14].equals(object)) {
                return null;
            }
            if (!this.loaded && super.getProperty(object) == null) {
                this.loadProperties();
            }
        }
        return super.getProperty(object);
    }

    /**
     * Passing false makes the next missing key reload everything; passing true suppresses loading.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Runs four queries in fixed order, each built from a prefix in strings plus this id, and
     * stores their columns in the superclass map. Every row of a result set is read, so later rows
     * overwrite the values of earlier ones. On SQLException the trace is printed, the current set
     * is closed, loaded stays false and any properties already stored remain.
     */
    public void loadProperties() {
        ResultSet resultSet = null;
        try {
            String query = new StringBuffer().append(strings[17]).append(this.getID()).toString();
            resultSet = this.getAccessor().executeResults(query);
            // Rows are read until next() is false, then the set is closed and the next query is
            // built; under a non-zero guard the loop leaves after the first row without closing
            // the set or changing query, so the same query runs again below.
            while (true) {
                if (resultSet.next()) {
                    int objectId = resultSet.getInt(1);
                    String objectName = DatabaseObjectNode.trimOrEmpty(resultSet.getString(2));
                    String path = DatabaseObjectNode.trimOrEmpty(resultSet.getString(3));
                    // Column 4 is taken as an unsigned 32-bit number, so -1 becomes 4294967295.
                    // Elapsed is the column-5 date in seconds since the epoch minus that value: a
                    // date 1000000 seconds after the epoch with 400 in column 4 gives 999600. A
                    // null date throws NullPointerException, which the SQLException handler does
                    // not catch.
                    long offsetSeconds = resultSet.getLong(4) & 0xFFFFFFFFL;
                    long elapsed = resultSet.getDate(5).getTime() / 1000L - offsetSeconds;
                    super.properties.put(elapsedKey, new Long(elapsed));
                    super.properties.put(idKey, new Integer(objectId));
                    super.properties.put(nameKey, objectName);
                    super.properties.put(pathKey, path);
                    super.properties.put(widthKey, new Integer(resultSet.getInt(6)));
                    if (guard != 0) {
                        break;
                    }
                    continue;
                }
                resultSet.close();
                // The second query also has the suffix from strings[15] after the id.
                query = new StringBuffer().append(strings[19]).append(this.getID()).append(strings[15]).toString();
                break;
            }
            resultSet = this.getAccessor().executeResults(query);
            while (true) {
                if (resultSet.next()) {
                    String title = DatabaseObjectNode.trimOrEmpty(resultSet.getString(1));
                    // The trimmed title also replaces the comment field, which changes the caption
                    // and tooltip from then on.
                    this.comment = title;
                    String owner = DatabaseObjectNode.trimOrEmpty(resultSet.getString(2));
                    String type = DatabaseObjectNode.trimOrEmpty(resultSet.getString(3));
                    int status = resultSet.getInt(4);
                    // Unlike the other text columns, the remark is stored untrimmed and may be
                    // null, which HashMap accepts.
                    String remark = resultSet.getString(5);
                    super.properties.put(titleKey, title);
                    super.properties.put(ownerKey, owner);
                    super.properties.put(typeKey, type);
                    super.properties.put(statusKey, new Integer(status));
                    super.properties.put(remarkKey, remark);
                    if (guard != 0) {
                        break;
                    }
                    continue;
                }
                resultSet.close();
                query = new StringBuffer().append(strings[16]).append(this.getID()).toString();
                break;
            }
            resultSet = this.getAccessor().executeResults(query);
            while (true) {
                if (resultSet.next()) {
                    // Columns 1 and 2 are read and discarded; only column 3 is stored, as the
                    // size.
                    resultSet.getInt(1);
                    resultSet.getInt(2);
                    int size = resultSet.getInt(3);
                    super.properties.put(sizeKey, new Integer(size));
                    if (guard != 0) {
                        break;
                    }
                    continue;
                }
                resultSet.close();
                // These four counters are reset to 0 after the third query, whatever rows it
                // returned.
                super.properties.put(countKey, new Integer(0));
                super.properties.put(rowsKey, new Integer(0));
                super.properties.put(indexKey, new Integer(0));
                super.properties.put(versionKey, new Integer(0));
                query = new StringBuffer().append(strings[18]).append(this.getID()).toString();
                break;
            }
            resultSet = this.getAccessor().executeResults(query);
            // Every row of the fourth query stores its columns as Double values taken from the low
            // 32 bits as unsigned, so -2 is stored as 4294967294.0, and a later row overwrites
            // columns of the same name. Under a non-zero guard the method returns at the first
            // column without closing the set or setting loaded.
            while (resultSet.next()) {
                int columnCount = resultSet.getMetaData().getColumnCount();
                // every column from the second on is stored under its trimmed name
                for (int column = 2; column <= columnCount; ++column) {
                    String columnName = resultSet.getMetaData().getColumnName(column);
                    double value = resultSet.getLong(column) & 0xFFFFFFFFL;
                    if (guard != 0) {
                        return;
                    }
                    if (columnName != null) {
                        columnName = columnName.trim();
                    }
                    super.properties.put(columnName, new Double(value));
                }
            }
            resultSet.close();
            // The only place loaded becomes true.
            this.loaded = true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            }
            catch (SQLException closeException) {
            }
        }
    }

    /**
     * Same rule as isActionEnabled, so every supported action is also enabled.
     */
    public boolean isActionSupported(int actionCode) {
        if (guard == 0) {
            switch (actionCode) {
                case 130:
                case 132:
                case ACTION_DELETE:
                    return true;
                default:
                    return false;
            }
        }
        return (actionCode & 1) != 0;
    }

    /**
     * With guard zero, null becomes an empty string and anything else is trimmed; under a non-zero
     * guard the value is returned unchanged, null included.
     */
    protected static String trimOrEmpty(String value) {
        if (guard == 0) {
            if (value == null) {
                return "";
            }
            return value.trim();
        }
        return value;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a class that cannot
     * be found reaches callers of getDocumentClass as an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    // first step of decoding the string constants
    private static char[] decodeChars(String text) {
        // Arrays of any length other than one come back untouched; a single character is XORed
        // with a fixed value, and the loop body runs only once.
        char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] = (char) (chars[0] ^ 0x73);
        return chars;
    }

    // second step of decoding the string constants
    private static String decodeString(char[] chars) {
        // Each character is XORed in place with one of five keys picked by its index modulo 5, and
        // the result is interned so equal texts share one instance.
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }
        return new String(chars).intern();
    }

    static {
        // Order matters here: the keys come first, then the table is published as strings, then
        // the icons, and last the delete action, which reads strings[21] to strings[23] and
        // actionIcon and so needs both set.
        String[] values = new String[24];
        countKey = decodeString(decodeChars(""));
        remarkKey = decodeString(decodeChars(""));
        groupKey = decodeString(decodeChars(""));
        flagKey = decodeString(decodeChars(""));
        pathKey = decodeString(decodeChars(""));
        sizeKey = decodeString(decodeChars(""));
        titleKey = decodeString(decodeChars(""));
        modeKey = decodeString(decodeChars(""));
        createdKey = decodeString(decodeChars(""));
        dateKey = decodeString(decodeChars(""));
        stateKey = decodeString(decodeChars(""));
        depthKey = decodeString(decodeChars(""));
        keyKey = decodeString(decodeChars(""));
        widthKey = decodeString(decodeChars(""));
        versionKey = decodeString(decodeChars(""));
        levelKey = decodeString(decodeChars(""));
        priorityKey = decodeString(decodeChars(""));
        tableKey = decodeString(decodeChars(""));
        limitKey = decodeString(decodeChars(""));
        valueKey = decodeString(decodeChars(""));
        indexKey = decodeString(decodeChars(""));
        userKey = decodeString(decodeChars(""));
        totalKey = decodeString(decodeChars(""));
        sourceKey = decodeString(decodeChars(""));
        statusKey = decodeString(decodeChars(""));
        scopeKey = decodeString(decodeChars(""));
        nameKey = decodeString(decodeChars(""));
        heightKey = decodeString(decodeChars(""));
        nodeKey = decodeString(decodeChars(""));
        idKey = decodeString(decodeChars(""));
        schemaKey = decodeString(decodeChars(""));
        portKey = decodeString(decodeChars(""));
        viewKey = decodeString(decodeChars(""));
        offsetKey = decodeString(decodeChars(""));
        typeKey = decodeString(decodeChars(""));
        tagKey = decodeString(decodeChars(""));
        labelKey = decodeString(decodeChars(""));
        elapsedKey = decodeString(decodeChars(""));
        rowsKey = decodeString(decodeChars(""));
        hostKey = decodeString(decodeChars(""));
        lengthKey = decodeString(decodeChars(""));
        ownerKey = decodeString(decodeChars(""));
        values[0] = decodeString(decodeChars(""));
        values[1] = decodeString(decodeChars(""));
        values[2] = decodeString(decodeChars(""));
        values[3] = decodeString(decodeChars(""));
        values[4] = decodeString(decodeChars(""));
        values[5] = decodeString(decodeChars(""));
        values[6] = decodeString(decodeChars(""));
        values[7] = decodeString(decodeChars(""));
        values[8] = decodeString(decodeChars(""));
        values[9] = decodeString(decodeChars(""));
        values[10] = decodeString(decodeChars(""));
        values[11] = decodeString(decodeChars(""));
        values[12] = decodeString(decodeChars(""));
        values[13] = decodeString(decodeChars(""));
        values[14] = decodeString(decodeChars(""));
        values[15] = decodeString(decodeChars(""));
        values[16] = decodeString(decodeChars(""));
        values[17] = decodeString(decodeChars(""));
        values[18] = decodeString(decodeChars(""));
        values[19] = decodeString(decodeChars(""));
        values[20] = decodeString(decodeChars(""));
        values[21] = decodeString(decodeChars(""));
        values[22] = decodeString(decodeChars(""));
        values[23] = decodeString(decodeChars(""));
        strings = values;
        defaultIcon = IconLoader2.loadIcon(decodeString(decodeChars("")));
        secondaryIcon = IconLoader2.loadIcon(decodeString(decodeChars("")));
        actionIcon = IconLoader.getIcon(decodeString(decodeChars("")));
        // The shared delete action combines the code, three texts from the table, the action icon
        // and the Alt+K shortcut.
        deleteAction = new StudioAction(ACTION_DELETE, strings[21], strings[23], strings[22], actionIcon, KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.ALT_MASK));
    }
}
