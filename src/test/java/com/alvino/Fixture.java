/*
 * Builds the world each test works in: a DatabaseSession on a server whose URL
 * ServerReplacement.start() answers, seeded with the test's SQL, and, once open() is called, the
 * host's workspace with the server-manager module. node() looks up a module node among the
 * explorer root's children, and count() reads a COUNT query. All Swing work goes through
 * invokeAndWait, so the test thread blocks until the Event Dispatch Thread has run it. onSwing
 * carries a result or a throwable back to the test thread, and perform builds on it to fire a
 * node's custom action. Call open() before node(), since workspace stays null until then.
 */
package com.alvino;

import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.host.Studio;
import com.alvino.servermanager.ServerManagerModule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import serverstub.ServerReplacement;

/**
 * A new server replacement with the test's data, and the example host on it.
 */
public class Fixture {
	public final DatabaseSession session;
	/**
	 * Null until open() runs. It is set on the Swing thread and read by node() on the test thread.
	 */
	public StudioWorkspace workspace;

	public Fixture(String data) throws Exception {
		// start() is called again for every Fixture, so each test gets its own session and
		// accessors.
		session = new DatabaseSession(ServerReplacement.start());
		// Tests pass several semicolon-separated statements in one string here, all given to a
		// single Statement.execute.
		execute(data);
	}

	public void execute(String sql) throws SQLException {
		// Each call makes a new accessor, and the stub's accessor opens its own connection lazily.
		// The statement is closed, but that connection is left open.
		Statement statement = session.createAccessor().getConnection().createStatement();
		statement.execute(sql);
		statement.close();
	}

	/** Opens the example host's workspace on the server, with the module's nodes. */
	public Fixture open() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				workspace = Studio.open(session, new ServerManagerModule());
			}
		});
		// Flushing after open lets the events the workspace queued while opening run before the
		// test reads the tree.
		flush();
		return this;
	}

	/** The node of that class among the server's children in the explorer. */
	public StudioNode node(Class type) {
		// Only the root's direct children are searched, and the first whose user object is an
		// instance of type wins. Deeper nodes are never reached.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) workspace.getActiveExplorer().getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			Object node = ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
			if (type.isInstance(node))
				return (StudioNode) node;
		}
		throw new AssertionError("no " + type);
	}

	public int count(String sql) throws SQLException {
		ResultSet rs = session.createAccessor().executeResults(sql);
		// Expects a query with a row, such as SELECT COUNT(*), and reads the first column of that
		// row.
		rs.next();
		return rs.getInt(1);
	}

	/** Runs the node's custom action on the Swing thread, as the host's menu does. */
	public static int perform(final StudioNode node, final int actionCode) throws Throwable {
		return ((Integer) onSwing(new Callable() {
			public Object call() {
				// The int result is boxed so that it can cross back from the Swing thread through
				// onSwing.
				return new Integer(node.performCustomAction(new CustomActionEvent(node, actionCode)));
			}
		})).intValue();
	}

	/** Runs the call on the Swing thread and answers its result; rethrows what it throws. */
	public static Object onSwing(final Callable call) throws Throwable {
		// Slot 0 holds the result and slot 1 what call threw. The anonymous Runnable can't assign
		// a local, only the contents of a final array.
		final Object[] outcome = new Object[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					outcome[0] = call.call();
				} catch (Throwable ex) {
					// Catching Throwable lets errors such as NoClassDefFoundError or
					// AssertionError reach the test thread instead of the Event Dispatch Thread's
					// handler.
					outcome[1] = ex;
				}
			}
		});
		// A throwable is rethrown as it is, not wrapped, so tests can catch its exact type. A call
		// that returned null just yields null.
		if (outcome[1] != null)
			throw (Throwable) outcome[1];
		return outcome[0];
	}

	/** Waits until the Swing thread has run what is queued. */
	public static void flush() throws Exception {
		// The empty task runs only after everything queued before it, because the Event Dispatch
		// Thread runs its queue in order. Tasks that those tasks queue may still be pending.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
