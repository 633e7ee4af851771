/*
 * Carries the settings of one table reorganisation as package-visible fields that classes in this
 * package read and write directly. These include the source database object and its metadata, row
 * count, storage numbers, name and text fields, and column and key lists. The constructor gives
 * fill factor and percent free a default of 32. It sets defaultText from a suffix that the static
 * initializer builds once, when the class loads.
 */
package com.alvino.tablereorg;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;

public class ReorgTableDefinition
{

    public ReorgTableDefinition()
    {
        // Both storage percentages start at 32 until a caller overwrites them.
        fillFactor = 32;
        pctFree = 32;
        // The JVM runs the static initializer before any constructor, so defaultSuffix is already
        // set here.
        defaultText = defaultSuffix;
    }

    DatabaseObject dbObject;
    TETableMetaData metaData;
    int rowCount;
    int fillFactor;
    int pctFree;
    StorageOptions storageOptions;
    String schemaName;
    String tablespaceName;
    String ownerName;
    String dataTablespace;
    String indexTablespace;
    String lobTablespace;
    String partitionName;
    String constraintName;
    String triggerName;
    String sequenceName;
    String viewName;
    String synonymName;
    String comment;
    String newName;
    String oldName;
    String sqlText;
    String extentSize;
    String lockMode;
    String tempName;
    String backupName;
    String logName;
    String columnNames[];
    TEIndex index;
    String keyName;
    String keyColumns[];
    String defaultText;
    String sortOrder;
    String filterText;
    String groupText;
    String hintText;
    String statusText;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    private static String defaultSuffix;

    /**
     * Builds defaultSuffix by XORing each character of the literal with a key picked by its
     * position. The result is interned so that every instance shares one string. The loop
     * alternates on checkEnd: true means test for the end, false means transform one character and
     * advance.
     */
    static 
    {
        char chars[] = "".toCharArray();
        int length = chars.length;
        int position = 0;
        boolean checkEnd;
        // A one-character array starts by transforming, while any other length starts with the end
        // test, so an empty array ends at once.
        if(length == 1)
        {
            checkEnd = false;
        } else
        {
            checkEnd = true; 
        }
        do
        {
            if(checkEnd)
            {
                if(length <= position)                {
                    defaultSuffix = (new String(chars)).intern();
                	break;
                } else {
                	checkEnd = false;
                }
            	
            } else
            {
                char key;
                // Keys repeat every five positions; for example, position 6 gives 6 % 5 = 1 and
                // uses the same key as position 1.
                switch(position % 5)
                {
                default:
                    key = '\031';
                	break;

                case 0:
                    key = '\006';
                    break;

                case 1:
                    key = '!';
                    break;

                case 2:
                    key = '\b';
                    break;

                case 3:
                    key = 'K';
                    break;
                }
                chars[position] = (char)(chars[position] ^ key);
                position++;
                checkEnd = true;
            }
        } while(true);
    }
}
