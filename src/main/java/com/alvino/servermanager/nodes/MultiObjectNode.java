/*
 * Adds the platform's multi-object action interface to the database node so that a selection of
 * nodes can be deleted in one step. Enablement and support hold only when every selected node
 * agrees. Performing delete reduces ObjectNode selections to their distinct database objects,
 * hands them to a MultiObjectDialog and then refreshes the properties document.
 */
package com.alvino.servermanager.nodes;

import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.servermanager.PropertiesDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class MultiObjectNode
extends DatabaseObjectNode
implements MultiObjectActionProcessor {
    public StudioAction[] getMultiObjectActions() {
        return new StudioAction[]{DatabaseObjectNode.deleteAction};
    }

    /**
     * An empty selection counts as enabled; under a non-zero guard the first node's answer alone
     * decides.
     */
    public boolean isMultiObjectActionEnabled(int actionCode, StudioNode[] nodes) {
        for (int index = 0; index < nodes.length; ++index) {
            boolean enabled = nodes[index].isActionEnabled(actionCode);
            if (guard != 0) {
                return enabled;
            }
            if (!enabled) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same all-must-agree rule as enablement, with the same guard behaviour.
     */
    public boolean isMultiObjectActionSupported(int actionCode, StudioNode[] nodes) {
        for (int index = 0; index < nodes.length; ++index) {
            boolean supported = nodes[index].isActionSupported(actionCode);
            if (guard != 0) {
                return supported;
            }
            if (!supported) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 for every code when guard is zero, even codes other than delete, which do nothing;
     * under a non-zero guard the code comes back unchanged with no action taken.
     */
    public int performMultiObjectAction(int actionCode, StudioNode[] nodes) {
        if (guard != 0) {
            return actionCode;
        }
        if (actionCode == DatabaseObjectNode.ACTION_DELETE) {
            // Reduction happens only when the first node is an ObjectNode; a later node of another
            // type throws ClassCastException, which is logged, and that node is skipped. Ids are
            // compared as strings, so nodes over ids 4, 4 and 9 leave two objects.
            if (nodes.length > 0 && nodes[0] instanceof ObjectNode) {
                // collect each database object only once, keyed by its id
                Collection collection = new HashSet();
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < nodes.length; ++i) {
                    try {
                        DatabaseObjectNode databaseObjectNode = ((ObjectNode) nodes[i]).getDatabaseObject();
                        if (!collection.contains(String.valueOf(databaseObjectNode.getID()))) {
                            arrayList.add(databaseObjectNode);
                            collection.add(String.valueOf(databaseObjectNode.getID()));
                        }
                    }
                    catch (Exception exception) {
                        SSLogger.getLogger(this.getClass()).error(exception);
                    }
                }
                nodes = (StudioNode[]) arrayList.toArray(new StudioNode[0]);
            }
            // When the first node is not an ObjectNode, the dialog receives the selection as
            // given; afterwards the properties document gets action 130, as after a single delete.
            new MultiObjectDialog(nodes, actionCode, 0).setVisible(true);
            StudioDocument studioDocument = StudioApplication.getCurrentWorkspace().getPropertiesDocument();
            if (studioDocument instanceof PropertiesDocument) {
                studioDocument.performAction(130);
            }
        }
        return 0;
    }
}
