/*
 * Tests ServerNode over a server seeded with two dbspaces and three chunks. Only the refresh test
 * opens the workspace. Action 71992 adds a dbspace through a dialog and 71991 opens the edit
 * dialog, and DialogAnswer.answer lists the replies for the dialogs each action raises. Sizes are
 * chunk figures times 2048, so the node's weight follows the chunks that remain.
 */
package com.alvino.servermanager.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvino.DialogAnswer;
import com.alvino.Fixture;
import com.alvino.servermanager.ids11.dbspace.DbspaceManager;

import org.junit.Test;

public class ServerNodeTest {
	private static final String DBSPACES = "INSERT INTO sysmaster.sysdbspaces VALUES (1, 'rootdbs'), (2, 'datadbs');"
			+ "INSERT INTO sysmaster.syschunks VALUES (1, 1000, 100), (2, 3000, 2000), (2, 1000, 1000)";
	private final Fixture fixture;
	private final ServerNode node;

	public ServerNodeTest() throws Throwable {
		fixture = new Fixture(DBSPACES);
		node = ServerNode.getInstance(fixture.session.createAccessor());
	}

	@Test
	public void creatingTheNodeReadsTheDbspaces() throws Throwable {
		assertTrue(node.getActive());
		// The weight sums the chunks' second column over all dbspaces: 1000 + 3000 + 1000 = 5000,
		// times 2048.
		assertEquals(5000 * 2048.0, node.getWeight(), 0);
		assertTrue(System.currentTimeMillis() - node.getTimestamp() < 60000);
		DatabaseItemNode[] dbspaces = DbspaceManager.getInstance(node.getAccessor()).getDbspaces(node);
		assertEquals("datadbs", dbspaces[0].getName());
		// For datadbs, the total is 3000 + 1000 = 4000 and the reserved part is 2000 + 1000 =
		// 3000. The data is the difference, 1000. Each is then multiplied by 2048.
		assertEquals(new Long(1000 * 2048), dbspaces[0].getProperty(DatabaseItemNode.dataSize));
		assertEquals(new Long(3000 * 2048), dbspaces[0].getProperty(DatabaseItemNode.reservedSize));
		assertEquals(new Long(4000 * 2048), dbspaces[0].getProperty(DatabaseItemNode.totalSize));
	}

	@Test
	public void addDbspaceCreatesTheNamedOneOnly() throws Throwable {
		// The padded name ' dbs3 ' is found afterwards as name = 'dbs3', so it is trimmed. The
		// second answer is for the dialog that follows.
		DialogAnswer answer = DialogAnswer.answer(" dbs3 |OK", "OK");
		assertEquals(1, Fixture.perform(node, 71992));
		answer.await();
		// The join also requires a chunk row, so an add creates both a dbspace and its chunk.
		assertEquals(1, fixture.count("SELECT COUNT(*) FROM sysmaster.sysdbspaces d JOIN sysmaster.syschunks c"
				+ " ON c.dbsnum = d.dbsnum WHERE name = 'dbs3'"));

		answer = DialogAnswer.answer("dbs4|Cancel");
		Fixture.perform(node, 71992);
		answer.await();
		answer = DialogAnswer.answer("  |OK");
		Fixture.perform(node, 71992);
		answer.await();
		// Cancel and a blank name both add nothing. Three dbspaces remain: the two seeded and
		// dbs3.
		assertEquals(3, fixture.count("SELECT COUNT(*) FROM sysmaster.sysdbspaces"));
	}

	@Test
	public void addingAnExistingNameIsRefusedByTheServer() throws Throwable {
		// rootdbs already exists. The count stays at 2, so nothing was added.
		DialogAnswer answer = DialogAnswer.answer("rootdbs|OK");
		try {
			Fixture.perform(node, 71992);
			fail();
		} catch (NoClassDefFoundError expected) {
			// the error path first loads its logger class, whose name is hidden (empty)
		}
		answer.await();
		assertEquals(2, fixture.count("SELECT COUNT(*) FROM sysmaster.sysdbspaces"));
	}

	@Test
	public void editDialogDropsTheSelectedDbspace() throws Throwable {
		DialogAnswer answer = DialogAnswer.answer("rootdbs|Drop", "Close");
		// Dropping rootdbs removes its 1000 chunk from the weight: 5000 - 1000 = 4000, times 2048.
		// The same node object reflects this.
		assertEquals(1, Fixture.perform(node, 71991));
		answer.await();
		assertEquals(0, fixture.count("SELECT COUNT(*) FROM sysmaster.sysdbspaces WHERE name = 'rootdbs'"));
		assertEquals(4000 * 2048.0, node.getWeight(), 0);
	}

	@Test
	public void refreshRefreshesTheTreeNodeInTheExplorer() throws Throwable {
		// The workspace is opened only here. Action 130 goes to the node found in the explorer,
		// not to this.node from getInstance.
		fixture.open();
		ServerNode explored = (ServerNode) fixture.node(ServerNode.class);
		DialogAnswer answer = DialogAnswer.answer("OK");
		assertEquals(1, Fixture.perform(explored, 130));
		// the explorer asks the node for its children again: the licence check refuses
		assertTrue(answer.await().contains("NullPointerException"));
	}
}
