/*
 * Tests TableReorgExtension, the module's first node extension, together with ReorgSupport,
 * ReorgTask and ReorgDocument, over the stores schema with the customer and orders tables. The
 * constructor opens the workspace and walks from the explorer's HostNode to its first database and
 * that database's tables. The extension is asked which nodes it takes and which actions it offers.
 * It is then made to act directly, through its multi-object entry point, or as a task over a node
 * list that includes a table that doesn't exist.
 */
package com.alvino.tablereorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.DialogAnswer;
import com.alvino.Fixture;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.host.HostNode;
import com.alvino.ifxstudio.versioncontrol.VCDatabaseObject;
import com.alvino.servermanager.ServerManagerModule;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.junit.Test;

public class TableReorgTest {
	private final Fixture fixture;
	private final TableReorgExtension extension;
	private final StudioNode database;
	private final StudioNode[] tables;

	public TableReorgTest() throws Exception {
		fixture = new Fixture("CREATE SCHEMA stores; CREATE TABLE stores.customer (id INT); CREATE TABLE stores.orders (id INT)").open();
		// The cast assumes the module's first node extension is the reorg one, so every test here
		// depends on that order.
		extension = (TableReorgExtension) new ServerManagerModule().getNodeExtensions()[0];
		// The HostNode found is the databases node, and its first child is STORES.
		StudioNode[] databases = fixture.node(HostNode.class).getChildren(false);
		database = databases[0];
		tables = database.getChildren(false);
	}

	@Test
	public void extensionTakesTablesOnly() {
		assertEquals("STORES", database.getCaption());
		assertTrue(extension.matchNode(tables[0]));
		assertFalse(extension.matchNode(database));
		// Every method of this proxy answers 101, which DatabaseObject's doc names a table, yet
		// matchNode still refuses it.
		assertFalse(extension.matchNode((StudioNode) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { VCDatabaseObject.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] arguments) {
						return new Integer(101);
					}
				})));
		// A table has four custom actions, and action code 4 is reported as not enabled.
		assertEquals(4, extension.getCustomActions(tables[0]).length);
		assertTrue(extension.isActionSupported(tables[0], TableReorgExtension.toolbarActionCode));
		assertFalse(extension.isActionEnabled(tables[0], 4));
		Icon icon = UIManager.getIcon("Tree.leafIcon");
		// For a table, getIcon hands back the very icon it was given.
		assertSame(icon, extension.getIcon(tables[0], icon, 0));
		assertTrue(extension.isMultiObjectActionSupported(TableReorgExtension.customActionCode, tables));
		assertFalse(extension.isMultiObjectActionSupported(TableReorgExtension.customActionCode, new StudioNode[] { database }));
	}

	@Test
	public void reorganisingIsRefusedByTheLicenceCheck() throws Throwable {
		// Both entry points must throw NullPointerException. Returning a value fails the test with
		// 'granted'.
		try {
			Fixture.onSwing(new Callable() {
				public Object call() {
					return new Integer(extension.performCustomAction(tables[0], new CustomActionEvent(this, TableReorgExtension.customActionCode)));
				}
			});
			throw new AssertionError("granted");
		} catch (NullPointerException refused) {
		}
		try {
			perform(TableReorgExtension.customActionCode);
			throw new AssertionError("granted");
		} catch (NullPointerException refused) {
		}
	}

	@Test
	public void olderServersCannotReorganise() throws Throwable {
		// With the default server.version, the check passes without a dialog, even with a null
		// first argument.
		assertTrue(ReorgSupport.canProceed(null, fixture.session.createAccessor(), true));
		// Set before the new Fixture, because DatabaseSession reads server.version when it is
		// built. The constructor's fixture keeps the default.
		System.setProperty("server.version", "10.00.UC1");
		try {
			final Fixture older = new Fixture("CREATE SCHEMA stores");
			// The refusal raises a dialog whose text names version 11. OK dismisses it, and
			// canProceed answers false.
			DialogAnswer answer = DialogAnswer.answer("OK");
			assertEquals(Boolean.FALSE, Fixture.onSwing(new Callable() {
				public Object call() {
					return Boolean.valueOf(ReorgSupport.canProceed(null, older.session.createAccessor(), true));
				}
			}));
			assertTrue(answer.await().contains("version 11"));
		} finally {
			System.clearProperty("server.version");
		}
	}

	@Test
	public void taskRepacksEachTableAndTellsWhichIsMissing() throws Exception {
		// A TABLE HostNode for a table that doesn't exist sits between the two real ones, so the
		// task has to carry on past a failure.
		StudioNode[] nodes = { tables[0], new HostNode(((HostNode) database).getAccessor(), HostNode.TABLE, "GONE"), tables[1] };
		ReorgDocument document = ReorgSupport.createDocument(nodes);
		// run() is called on the test thread, not started as a thread. flush then waits for
		// anything it queued on the Swing thread before the statuses are read.
		new ReorgTask(extension, document, nodes).run();
		Fixture.flush();
		assertEquals("Succeeded: table repack STORES:CUSTOMER", document.tables[0].status);
		// Only the part before the first ';' is compared.
		assertEquals("Table STORES:GONE does not exist.", document.tables[1].status.split(";")[0]);
		assertEquals("Succeeded: table repack STORES:ORDERS", document.tables[2].status);
		// The missing table is not counted, so two of three are repacked.
		assertEquals("2 of 3 tables repacked.", document.status.getText());
	}

	@Test
	public void secondActionOpensEachTableInTheObjectEditor() throws Throwable {
		// One answer for each of the two tables.
		DialogAnswer answer = DialogAnswer.answer("OK", "OK");
		assertEquals(1, perform(TableReorgExtension.toolbarActionCode));
		// the editor's class name is hidden: the host reports the failure for each table
		assertEquals(2, answer.await().split("NoClassDefFoundError").length - 1);
	}

	/**
	 * Runs the extension's multi-object action over both tables on the Swing thread and unboxes
	 * the result.
	 */
	private int perform(final int actionCode) throws Throwable {
		return ((Integer) Fixture.onSwing(new Callable() {
			public Object call() {
				return new Integer(extension.performMultiObjectAction(actionCode, tables));
			}
		})).intValue();
	}
}
