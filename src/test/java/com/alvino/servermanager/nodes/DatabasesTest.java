/*
 * Tests DatabaseSpaceNode and DatabaseListNode against a server with two created schemas plus the
 * catalog's two databases. JUnit makes a new instance for each test method, so the constructor
 * gives every test a fresh server and an opened workspace, and takes the space node from the
 * explorer. Actions run through Fixture.perform on the Swing thread, and the tests expect most of
 * them to answer 1.
 */
package com.alvino.servermanager.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.Fixture;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.host.HostNode;
import com.alvino.servermanager.treemaps.ServerDocument;

import javax.swing.tree.TreePath;

import org.junit.Test;

public class DatabasesTest {
	// with the catalog's sysadmin and sysmaster: four databases
	private static final String DATABASES = "CREATE SCHEMA stores; CREATE TABLE stores.customer (id INT); CREATE SCHEMA sales";
	private final Fixture fixture;
	private final DatabaseSpaceNode space;

	public DatabasesTest() throws Exception {
		fixture = new Fixture(DATABASES).open();
		space = (DatabaseSpaceNode) fixture.node(DatabaseSpaceNode.class);
	}

	@Test
	public void databaseListIsRefusedAndItsTotalsWorkOnTheEmptyList() {
		DatabaseListNode list = (DatabaseListNode) fixture.node(DatabaseListNode.class);
		// Even with refresh asked for, the list answers an empty array rather than null.
		assertEquals(0, list.getChildren(true).length);
		// The totals load over the empty list without failing: the size text is 0 B and there are
		// no distinct values.
		list.loadNodeDetails();
		assertEquals("0 B", list.getTotalSizeText());
		assertEquals(0, list.getDistinctPropertyValues().length);
	}

	@Test
	public void spaceNodeForwardsTheFolderActionAndShowsItsProperties() throws Throwable {
		assertEquals(1018, space.getCustomActions()[0].getCode());
		assertEquals(4, space.getChildren(false).length);
		// The schema is added without the node knowing about it. Action 1018 has to reload, since
		// the child count goes from 4 to 5.
		fixture.execute("CREATE SCHEMA inventory");
		assertEquals(1, Fixture.perform(space, 1018));
		assertEquals(5, space.getChildren(false).length);

		assertEquals(1, Fixture.perform(space, DatabaseSpaceNode.ACTION_OPEN_PRIMARY));
		// A NodeEvent of type 7 with null arguments answers 1, and afterwards the properties
		// document is first among the workspace's documents.
		assertEquals(1, space.processEvent(new NodeEvent(7, null, null)));
		assertSame(fixture.workspace.getPropertiesDocument(), fixture.workspace.getDocuments()[0]);
	}

	@Test
	public void spaceDocumentOpensOnceWithTheDatabaseSizesLoaded() throws Throwable {
		// The action is performed twice and only one document is counted, so the second call
		// reuses the open ServerDocument.
		Fixture.perform(space, DatabaseSpaceNode.ACTION_SPACE_DOCUMENT);
		Fixture.perform(space, DatabaseSpaceNode.ACTION_SPACE_DOCUMENT);
		StudioDocument[] documents = fixture.workspace.getDocuments();
		assertEquals(1, documents.length);
		assertTrue(documents[0] instanceof ServerDocument);
		// the page size is read; the per-database SQL is hidden, so each database gets the error value
		assertEquals("", space.getProperty("STORES"));
	}

	@Test
	public void overANodeWithoutADefaultActionItStillOpensItsDocument() throws Throwable {
		// This space node is built directly over one database's HostNode instead of being taken
		// from the explorer. The action still answers 1 and opens a ServerDocument.
		DatabaseSpaceNode database = new DatabaseSpaceNode(new HostNode(space.getAccessor(), HostNode.DATABASE, "STORES"));
		assertEquals(1, Fixture.perform(database, DatabaseSpaceNode.ACTION_SPACE_DOCUMENT));
		assertTrue(fixture.workspace.getDocuments()[0] instanceof ServerDocument);
	}

	@Test
	public void addedToTheTreeItExpandsWithTheDatabases() {
		// the login parameter's name and value are hidden: they match, so the node expands
		assertTrue(fixture.workspace.getActiveExplorer().isExpanded(new TreePath(space.treeNode.getPath())));
		// treeNode is the explorer's node for space. Its children were added while open() ran,
		// without the test expanding anything.
		assertEquals(4, space.treeNode.getChildCount());
	}
}
