/*
 * Opens the host workspace with the server-manager module on a server holding one created schema,
 * then checks the explorer root. The root has five children, and the databases folder lists stores
 * along with the catalog's two databases. The module nodes that answer no children or an empty
 * list are checked too. Expanding the server node runs on the Swing thread: the error dialog it
 * raises is answered OK, its text must name NullPointerException, and no child is added.
 */
package com.alvino.servermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvino.DialogAnswer;
import com.alvino.Fixture;
import com.alvino.ifxstudio.host.HostNode;
import com.alvino.servermanager.nodes.DatabaseListNode;
import com.alvino.servermanager.nodes.DatabaseSpaceNode;
import com.alvino.servermanager.nodes.ServerNode;
import com.alvino.servermanager.nodes.ServerSessionNode;

import java.util.concurrent.Callable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class ServerManagerModuleTest {

	@Test
	public void explorerShowsTheModuleNodesWithTheirLicensedChildrenRefused() throws Throwable {
		final Fixture fixture = new Fixture("CREATE SCHEMA stores").open();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) fixture.workspace.getActiveExplorer().getModel().getRoot();
		assertEquals(5, root.getChildCount());
		assertEquals(HostNode.DATABASES, ((HostNode) fixture.node(HostNode.class)).getType());
		assertEquals(3, fixture.node(DatabaseSpaceNode.class).getChildren(false).length); // stores, sysadmin, sysmaster

		// The sessions node answers null, not an empty array like the database list below.
		assertNull(fixture.node(ServerSessionNode.class).getChildren(false));
		assertEquals(0, fixture.node(DatabaseListNode.class).getChildren(false).length);
		// Index 1 depends on the module's node order, and the instanceof check guards that
		// assumption.
		final DefaultMutableTreeNode serverNode = (DefaultMutableTreeNode) root.getChildAt(1);
		assertTrue(serverNode.getUserObject() instanceof ServerNode);
		// The answer is set up before the expand that raises the dialog. await() then gives back
		// the text the test searches.
		DialogAnswer error = DialogAnswer.answer("OK");
		Fixture.onSwing(new Callable() {
			public Object call() {
				fixture.workspace.getActiveExplorer().expand(serverNode);
				return null;
			}
		});
		assertTrue(error.await().contains("NullPointerException"));
		assertEquals(0, serverNode.getChildCount());
	}
}
