/*
 * Checks the upgrade prompt that the app shows for Pro features: its message, its comparison
 * picture, its price button, and where its buttons lead. The prompt's negative button opens the
 * store and its positive button only closes the prompt. The store-app link is tried first, and the
 * web page is used when nothing handles it.
 */
package com.brarelix.levelsync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpgradePromptTest extends LevelTest {

	static final String MARKET = "market://details?id=com.brarelix.levelsyncpro2";
	static final String WEB = "http://play.google.com/store/apps/details?id=com.brarelix.levelsyncpro2";

	@Test
	public void dualShowsThePromptAndYesOpensTheStore() throws Exception {
		connect("DWL3000");
		// Clears the intents queued by connecting, so only the prompt's own intents show up below.
		shadowOf(app).clearNextStartedActivities();
		app.findViewById(R.id.ImageView02).performClick();

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade to the Pro version?", shadowOf(prompt).getMessage());
		ImageView picture = (ImageView) shadowOf(prompt).getView();
		assertEquals(R.drawable.comparison, shadowOf(picture.getDrawable()).getCreatedFromResId());
		Button yes = prompt.getButton(DialogInterface.BUTTON_NEGATIVE);
		Spanned price = (Spanned) yes.getText();
		assertEquals("U.P.: USD59.90   Now: USD49.90", price.toString());
		StrikethroughSpan struck = price.getSpans(0, price.length(), StrikethroughSpan.class)[0];
		// The strikethrough covers only the list price, not the offer.
		assertEquals("U.P.: USD59.90", price.subSequence(price.getSpanStart(struck), price.getSpanEnd(struck)).toString());

		yes.performClick();
		idle();
		assertEquals(Uri.parse(MARKET), shadowOf(app).getNextStartedActivity().getData());
		assertNull("the dual screen stays behind the prompt", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void everyProControlPromptsAndNoOnlyCloses() {
		Activity main = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
		Activity single = Robolectric.buildActivity(SingleActivity.class).setup().get();
		// Each pair is a screen (0 for the connection screen, 1 for the single meter) and the id
		// of a Pro control on it.
		int[][] controls = { { 0, R.id.imageView2 }, { 1, R.id.ImageView_hold }, { 1, R.id.ImageView05 },
				{ 1, R.id.button_screenshot }, { 1, R.id.imageView_enlarge } };
		for (int[] control : controls) {
			Activity screen = control[0] == 0 ? main : single;
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			screen.findViewById(control[1]).performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			// Each click must raise a fresh, showing dialog rather than leave the previous one as
			// the latest.
			assertTrue(prompt != before && prompt.isShowing());
			assertEquals("Upgrade to the Pro version?", shadowOf(prompt).getMessage());

			// The positive button is no: it closes the prompt and starts nothing.
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(prompt.isShowing());
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
		// Declining leaves every Pro switch off.
		assertFalse(SingleActivity.single_hold_on || SingleActivity.single_alt_on || SingleActivity.single_enlarge_on);
	}

	@Test
	public void withoutAStoreAppYesOpensTheWebPage() {
		Robolectric.buildActivity(ConnectionActivity.class).setup();
		Activity single = Robolectric.buildActivity(SingleActivity.class).setup().get();
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that nothing resolves, so the store link fails and only the registered browser can take
		// the web link.
		shadowOf(single.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(single.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);

		single.findViewById(R.id.ImageView05).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		// The web link, started from the single screen, shows that the fallback was taken.
		assertEquals(Uri.parse(WEB), shadowOf(single).getNextStartedActivity().getData());
	}
}
