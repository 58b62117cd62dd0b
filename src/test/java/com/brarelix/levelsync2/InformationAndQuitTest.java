/*
 * Checks the main screen's information button and the quit confirmation, which the close button
 * and the system back key both raise once a level is connected. In that dialog the negative button
 * quits: it drops the connection state to 0, finishes the main screen and kills the process. The
 * positive button leaves the level connected in state 3.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class InformationAndQuitTest extends LevelTest {

	@Test
	public void informationOpensAndItsButtonClosesIt() {
		ConnectionActivity main = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		main.findViewById(R.id.button_information).performClick();
		// The information screen is started with an intent, and that same intent is used to build
		// it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());

		InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next).setup().get();
		info.findViewById(R.id.button_back).performClick();

		assertTrue(info.isFinishing());
	}

	@Test
	public void closeAsksAndYesStopsTheLinkAndEndsTheProcess() throws Exception {
		connect("DWL3000");
		app.findViewById(R.id.button_close).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to quit?", shadowOf(ask).getMessage());

		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main looper so that any work the dialog's button posted has finished before the
		// checks.
		idle();

		assertEquals(0, ConnectionActivity.state);
		assertTrue(app.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyAsksAndNoStays() throws Exception {
		connect("DWL3000");
		app.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to quit?", shadowOf(ask).getMessage());

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertFalse(app.isFinishing());
		// 3 is the connected state that tapConnectAndPickTheLevel waits for, so the connection is
		// untouched.
		assertEquals(3, ConnectionActivity.state);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
