/*
 * Robolectric tests for PreActivity's editing flow. A test picks a mosaic style and level, waits
 * for the drawing to finish, then presses finish to add the watermark and open the share menu.
 * Drawing and saving complete asynchronously, so waitFor sleeps in real time and idles the main
 * looper until a condition holds. The tests read PreActivity's fields directly and check
 * MainActivity's static pendingFlag and finishOnStart.
 */
package com.garvefen.figurepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvefen.figurepicture.animation.CustomDialog;
import com.sdgko.eriuwe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreActivityTest {
	/** A 120x80 picture: red left half, green right half, yellow bottom rows; no black. */
	private static PreActivity start() {
		Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 80; y++)
				bitmap.setPixel(x, y, y >= 70 ? Color.YELLOW : x < 60 ? Color.RED : Color.GREEN);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreActivity.class)
				.putExtra("bitmap", bytes.toByteArray());
		return Robolectric.buildActivity(PreActivity.class, intent).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The limit is ten seconds of wall-clock time. Each pass sleeps 10 ms and then idles the
		// main looper so that results posted from other threads run.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void click(PreActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after each click lets posted work, such as visibility changes, finish before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int visibility(PreActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Circle style, the first level, waits for the drawing to end. */
	private static PreActivity drawn() throws InterruptedException {
		PreActivity activity = start();
		click(activity, R.id.circle);
		// There is no idle here, so the progress bar can still be seen while drawing is under way.
		activity.findViewById(R.id.circle_level_0).performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.progressBar1));
		waitFor(() -> visibility(activity, R.id.progressBar1) != View.VISIBLE);
		return activity;
	}

	private static PreActivity finished() throws InterruptedException {
		PreActivity activity = drawn();
		click(activity, R.id.finish);
		return activity;
	}

	private static void pressBack(PreActivity activity) {
		// onKeyDown is called directly, so only PreActivity's own back handling is exercised.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(PreActivity activity) {
		return ((BitmapDrawable) activity.previewView.getDrawable()).getBitmap();
	}

	@Test
	public void chooseStyleShowsLevelRow() {
		PreActivity activity = start();
		assertEquals(View.VISIBLE, visibility(activity, R.id.mode_layout));
		click(activity, R.id.roundrect);
		assertEquals(View.VISIBLE, visibility(activity, R.id.circle_level_layout));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.mode_layout));
		assertEquals(View.INVISIBLE, visibility(activity, R.id.back));
		assertEquals(View.VISIBLE, visibility(activity, R.id.giveup));
		assertEquals(View.VISIBLE, visibility(activity, R.id.finish));
		// circleMode false means the round-rect style was chosen.
		assertFalse(activity.circleMode);
	}

	@Test
	public void levelDrawsCircleMosaic() throws InterruptedException {
		PreActivity activity = drawn();
		Bitmap shown = shown(activity);
		// Level 0 gives cells of 10 px centred at 5, with dots of radius 4 on black.
		assertEquals(Color.BLACK, shown.getPixel(0, 0));
		// (5, 5) is the centre of a cell over the red half, and (65, 5) the centre of one over the
		// green half.
		assertEquals(Color.RED, shown.getPixel(5, 5));
		assertEquals(Color.GREEN, shown.getPixel(65, 5));
		// (60, 40) is the corner shared by the cells centred at x 55 and 65 and y 35 and 45. It is
		// about 7.07 from each centre, which is outside every dot of radius 4.
		assertEquals(Color.BLACK, shown.getPixel(60, 40));
		assertTrue(activity.findViewById(R.id.circle_level_1).isClickable());
		assertTrue(activity.finishLayout.isClickable());
	}

	@Test
	public void giveUpReturnsToStyleRowThenClosesAfterFinish() throws InterruptedException {
		PreActivity activity = drawn();
		click(activity, R.id.giveup);
		assertEquals(View.VISIBLE, visibility(activity, R.id.mode_layout));
		assertEquals(View.VISIBLE, visibility(activity, R.id.back));
		// Giving up before finish shows the same original bitmap object again, not a copy.
		assertSame(activity.originalBitmap, shown(activity));
		assertFalse(activity.isFinishing());

		// After finish, give up closes the activity and sets MainActivity.pendingFlag instead.
		PreActivity done = finished();
		click(done, R.id.giveup);
		assertTrue(done.isFinishing());
		assertTrue(MainActivity.pendingFlag);
	}

	@Test
	public void finishAddsWatermarkAndShowsMenu() throws InterruptedException {
		PreActivity activity = finished();
		assertEquals(View.VISIBLE, visibility(activity, R.id.menu_layout));
		// The watermark must sit flush in the bottom-left corner: its last row on the image's last
		// row, and its first row one watermark height above.
		Bitmap watermark = BitmapFactory.decodeResource(activity.getResources(), R.drawable.shuiyin);
		Bitmap composed = activity.composedBitmap;
		int h = composed.getHeight();
		assertEquals(watermark.getPixel(0, watermark.getHeight() - 1), composed.getPixel(0, h - 1));
		assertEquals(watermark.getPixel(0, 0), composed.getPixel(0, h - watermark.getHeight()));
		// Only composedBitmap gets the watermark; workBitmap keeps the plain mosaic.
		assertNotEquals(composed.getPixel(0, h - 1), activity.workBitmap.getPixel(0, h - 1));
	}

	@Test
	public void backButtonAndBackKeySteps() {
		PreActivity first = start();
		// Three fresh activities are used. At the style row, both the back button and the back key
		// close the activity. Back while choosing a level returns to the style row instead.
		click(first, R.id.back);
		assertTrue(first.isFinishing());

		PreActivity activity = start();
		pressBack(activity);
		assertTrue(activity.isFinishing());

		PreActivity editing = start();
		click(editing, R.id.circle);
		pressBack(editing);
		assertFalse(editing.isFinishing());
		assertEquals(View.VISIBLE, visibility(editing, R.id.mode_layout));
		assertEquals(View.VISIBLE, visibility(editing, R.id.back));
	}

	private static CustomDialog leaveDialog(PreActivity activity) {
		pressBack(activity);
		// getLatestDialog gives the most recent dialog, so each call checks the one just shown.
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backKeyAfterFinishShowsLeaveDialog() throws InterruptedException {
		PreActivity activity = finished();
		CustomDialog dialog = leaveDialog(activity);
		View main = dialog.findViewById(R.id.main);
		// The entry animation starts from alpha 0 and ends at 1.
		assertTrue(main.getAlpha() < 0.5f);
		// idleFor advances the looper clock by two seconds, which is enough for the entry
		// animation to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1f, main.getAlpha(), 0.01f);
		assertEquals("不要走！", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("其实我想走！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		Button negative = (Button) dialog.findViewById(R.id.button2);
		assertEquals(View.VISIBLE, negative.getVisibility());
		negative.performClick();
		assertFalse(dialog.isShowing());

		dialog = leaveDialog(activity);
		// Tapping the dialog's main view also dismisses it.
		dialog.findViewById(R.id.main).performClick();
		assertFalse(dialog.isShowing());

		dialog = leaveDialog(activity);
		Button positive = (Button) dialog.findViewById(R.id.button1);
		assertEquals("残忍里去", positive.getText().toString());
		positive.performClick();
		assertTrue(activity.isFinishing());
		// Leaving through the dialog sets finishOnStart. A new MainActivity then finishes on start
		// and clears the flag.
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main2.isFinishing());
		assertFalse(MainActivity.finishOnStart);
	}

	@Test
	public void saveWritesPngOnce() throws InterruptedException {
		PreActivity activity = finished();
		click(activity, R.id.menu_save);
		String saved = activity.getString(R.string.save_address);
		// Saving completes asynchronously, and its toast text marks the end.
		waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		Bitmap file = BitmapFactory.decodeFile(activity.imagePath);
		assertEquals(activity.composedBitmap.getWidth(), file.getWidth());
		assertEquals(activity.composedBitmap.getHeight(), file.getHeight());
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// Once imagePath is saved, a second save only shows a toast.
		click(activity, R.id.menu_save);
		assertEquals("已经保存过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboSavesThenSharesTheSavedFile() throws InterruptedException {
		PreActivity activity = finished();
		click(activity, R.id.menu_weibo);
		// The share first saves the image, then Platform.share decodes imagePath and reports
		// success.
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.save_address)));
		// With the saved file deleted, the second share must end in the toast 111.
		assertTrue(new File(activity.imagePath).delete());
		click(activity, R.id.menu_weibo);
		assertEquals("111", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatWithoutTheAppToastsAndSendsNothing() throws InterruptedException {
		PreActivity activity = finished();
		click(activity, R.id.menu_weixin);
		assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
		click(activity, R.id.menu_pengyouquan);
		// Two toasts in total shows that each button toasted once and nothing else did.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
		// When the app is missing, neither an activity start nor a media-scan broadcast is sent.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}
}
