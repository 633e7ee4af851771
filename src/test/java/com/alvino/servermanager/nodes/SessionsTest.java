/*
 * Tests the sessions folder node, its SQL filter and single session nodes over a server seeded
 * with sessions 11, 12 and 13. The tests set the filter.comment and filter.sid, studio.version7
 * and server.version system properties. They clear them in finally so none of them leaks into
 * later tests. Ending sessions is checked by counting the rows left in sysmaster.syssessions,
 * after DatabaseObjectNode.ACTION_DELETE on one node or the module's multi-object processor on
 * several.
 */
package com.alvino.servermanager.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alvino.DialogAnswer;
import com.alvino.Fixture;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilterProperty;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.servermanager.ServerManagerModule;
import com.alvino.servermanager.treemaps.ServerDocument;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SessionsTest {
	private static final String SESSIONS = "INSERT INTO sysmaster.syssessions VALUES (11), (12), (13)";
	private static final String LEFT = "SELECT COUNT(*) FROM sysmaster.syssessions";

	@Test
	public void sessionsNodeFiltersOnTheSavedValuesAndRefusesItsChildren() throws Throwable {
		// With a saved comment value, isFilterSet is true, because the filter's SQL text is not
		// empty.
		System.setProperty("filter.comment", "it's");
		try {
			ServerSessionNode sessions = new ServerSessionNode(new Fixture(SESSIONS).session.createAccessor());
			assertTrue(sessions.isFilterSet());
			assertNull(sessions.getChildren(false));
		} finally {
			System.clearProperty("filter.comment");
		}
	}

	@Test
	public void filterReadsNumbersAsNumbersAndJoinsConditions() {
		// Property 1 is sid. ExtraFilterProperty gives the comment condition seen in the SQL
		// below.
		StudioNodeFilterProperty[] properties = { new StudioNodeFilterProperty(1, "sid", "", ""), new ExtraFilterProperty() };
		NodeFilter filter = new NodeFilter(null, properties);
		// ' 42 ' is trimmed and read as a number, giving sid = 42. The quote in it's is doubled to
		// 'it''s', and the conditions are joined with AND.
		System.setProperty("filter.sid", " 42 ");
		System.setProperty("filter.comment", "it's");
		try {
			filter.initializeFilter();
			assertEquals("sid = 42 AND comment = 'it''s'", filter.toSqlString());
			// Text that is not a number must throw NumberFormatException from initializeFilter or
			// toSqlString, so it never reaches the SQL. Getting to the AssertionError fails the
			// test.
			System.setProperty("filter.sid", "1 OR 1=1");
			filter.initializeFilter();
			filter.toSqlString();
			throw new AssertionError("a number filter took text");
		} catch (NumberFormatException expected) {
		} finally {
			System.clearProperty("filter.sid");
			System.clearProperty("filter.comment");
		}
	}

	@Test
	public void customActionsOpenTheDocumentsAndPropertyPages() throws Throwable {
		Fixture fixture = new Fixture(SESSIONS).open();
		StudioWorkspace workspace = fixture.workspace;
		ServerSessionNode sessions = (ServerSessionNode) fixture.node(ServerSessionNode.class);
		// Five actions while studio.version7 is unset. The end of the test checks one fewer when
		// it is false.
		assertEquals(5, sessions.getCustomActions().length);
		Fixture.perform(sessions, 7199);
		ServerDocument treemap = (ServerDocument) workspace.getDocuments()[0];
		// -19 then -20 leave the treemap opened by 7199 hidden. 7201 brings it back, with three
		// documents open.
		Fixture.perform(sessions, -19);
		Fixture.perform(sessions, -20);
		assertTrue(!treemap.isVisible());
		Fixture.perform(sessions, 7201);
		assertEquals(3, workspace.getDocuments().length);
		assertTrue(treemap.isVisible());

		Fixture.perform(sessions, 7202);
		Fixture.perform(sessions, 7203);
		// After 7202 and 7203, the fourth document is the workspace's properties document.
		assertSame(workspace.getPropertiesDocument(), workspace.getDocuments()[3]);
		assertEquals(1, Fixture.perform(sessions, 130));

		System.setProperty("studio.version7", "false");
		try {
			// A new node over the same accessor, built while studio.version7 is false, offers 4
			// actions.
			assertEquals(4, new ServerSessionNode(sessions.getAccessor()).getCustomActions().length);
		} finally {
			System.clearProperty("studio.version7");
		}
	}

	@Test
	public void sessionShowsItselfAndLoadsNoPropertiesWithItsHiddenSql() throws Throwable {
		// Built from sid 12 and three strings. The caption and the tooltip are both '12 ' followed
		// by the three strings run together.
		DatabaseObjectNode session = new DatabaseObjectNode(new Fixture(SESSIONS).session.createAccessor(), 12, "informix", "host1", "batch");
		assertEquals("12 informixhost1batch", session.getCaption());
		assertEquals("12 informixhost1batch", session.getTooltip());
		assertNull(session.resolveProperty("sid"));
		assertEquals(1, session.getProperties().size());
	}

	@Test
	public void endingASessionAsksAndEndsItThroughTheAdminApi() throws Throwable {
		Fixture fixture = new Fixture(SESSIONS).open();
		DatabaseObjectNode session = new DatabaseObjectNode(fixture.session.createAccessor(), 12, "informix", "", "");
		// Answering No to the confirmation ends nothing, and all three sessions remain.
		DialogAnswer answer = DialogAnswer.answer("No");
		assertEquals(1, Fixture.perform(session, DatabaseObjectNode.ACTION_DELETE));
		answer.await();
		assertEquals(3, fixture.count(LEFT));

		// Yes confirms, then OK dismisses the report, whose text holds the session id.
		answer = DialogAnswer.answer("Yes", "OK");
		Fixture.perform(session, DatabaseObjectNode.ACTION_DELETE);
		// Only sid 12 is gone, leaving 3 - 1 = 2 rows.
		assertTrue(answer.await().contains("12"));
		assertEquals(0, fixture.count(LEFT + " WHERE sid = 12"));
		assertEquals(2, fixture.count(LEFT));
	}

	@Test
	public void anOlderServerEndsTheSessionThroughTheShell() throws Throwable {
		// DatabaseSession reads server.version in its field initializer, so the property has to be
		// set before the Fixture is made.
		System.setProperty("server.version", "10.00.UC1");
		try {
			Fixture fixture = new Fixture(SESSIONS).open();
			DialogAnswer answer = DialogAnswer.answer("Yes", "OK");
			Fixture.perform(new DatabaseObjectNode(fixture.session.createAccessor(), 13, "", "", ""), DatabaseObjectNode.ACTION_DELETE);
			assertTrue(answer.await().contains("13"));
			assertEquals(0, fixture.count(LEFT + " WHERE sid = 13"));
		} finally {
			System.clearProperty("server.version");
		}
	}

	@Test
	public void endingSeveralSessionsEndsEachOnOkAndNoneOnCancel() throws Throwable {
		Fixture fixture = new Fixture(SESSIONS).open();
		MultiObjectActionProcessor processor = new ServerManagerModule().getMultiObjectProcessor();
		StudioNode[] selected = { new DatabaseObjectNode(fixture.session.createAccessor(), 11, "", "", ""),
				new DatabaseObjectNode(fixture.session.createAccessor(), 12, "", "", "") };
		assertTrue(processor.isMultiObjectActionSupported(DatabaseObjectNode.ACTION_DELETE, selected));
		// Cancel at the first dialog ends no session, and all three rows remain.
		DialogAnswer answer = DialogAnswer.answer("Cancel");
		endAll(processor, selected);
		answer.await();
		assertEquals(3, fixture.count(LEFT));

		// One OK up front, then Yes and OK for each session. That makes five answers for two
		// sessions, which ends 11 and 12 and leaves 13.
		answer = DialogAnswer.answer("OK", "Yes", "OK", "Yes", "OK");
		endAll(processor, selected);
		answer.await();
		assertEquals(1, fixture.count(LEFT + " WHERE sid = 13"));
		assertEquals(1, fixture.count(LEFT));
	}

	/**
	 * Runs the processor on the Swing thread. Its result is dropped, and the tests check the rows
	 * instead.
	 */
	private static void endAll(final MultiObjectActionProcessor processor, final StudioNode[] selected) throws Throwable {
		Fixture.onSwing(new Callable() {
			public Object call() {
				return new Integer(processor.performMultiObjectAction(DatabaseObjectNode.ACTION_DELETE, selected));
			}
		});
	}
}
