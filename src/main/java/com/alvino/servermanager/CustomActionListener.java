/*
 * Deletes the first selected explorer node. On each action event it reads the host's current
 * selection, takes the first element as a DatabaseObjectNode and sends it a delete custom action
 * whose source is the workspace's active explorer.
 */
package com.alvino.servermanager;

import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.servermanager.nodes.DatabaseObjectNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class CustomActionListener implements ActionListener {
    private final NodeSelectionHost parent;

    CustomActionListener(NodeSelectionHost parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent ev) {
        List nodes = NodeSelectionHost.getSelectionSource(parent).getSelectedNodes();
        Object target = nodes.isEmpty() ? null : nodes.get(0);

        // The early return on an empty selection happens only when ReportFlags.bypass is false.
        // When bypass is true, target stays null for an empty list.
        if (!ReportFlags.bypass) {
            if (nodes.size() <= 0)
                return;
            target = nodes.get(0);
        }

        DatabaseObjectNode cn = (DatabaseObjectNode) target;
        cn.performCustomAction(new CustomActionEvent(StudioApplication.getCurrentWorkspace().getActiveExplorer(),
                DatabaseObjectNode.ACTION_DELETE));
    }
}
