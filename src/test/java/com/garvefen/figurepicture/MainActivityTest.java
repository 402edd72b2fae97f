/*
 * Robolectric tests that drive MainActivity's add button through the gallery pick, CropActivity
 * and PreActivity. Native graphics mode is used so bitmaps hold real pixels. Results are fed back
 * with receiveResult, and started intents are read off the shadow's queues, so each test must
 * consume or clear them in order. Gestures are built from raw MotionEvents, and the main looper is
 * idled so that posted work runs. A small ContentProvider plays the media gallery.
 */
package com.garvefen.figurepicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.sdgko.eriuwe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	@Test
	public void startsWithAddButtonShown() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add).getVisibility());
	}

	/** A picture, red on the left half and blue on the right, as a picked file:// uri. */
	private static Uri pickedImage(int width, int height) throws Exception {
		// With red on the left and blue on the right, a centred square crop keeps red near its
		// left edge and blue near its right.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		for (int x = width / 2; x < width; x++)
			for (int y = 0; y < height; y++)
				bitmap.setPixel(x, y, Color.BLUE);
		// The file name is the same on every call, so a later picture overwrites the earlier one.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	private static void touch(View view, int action, long time, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, t, fromX, fromY);
		// A single move of (50, 30). The idle afterwards lets anything posted on ACTION_UP run
		// before the matrix is read.
		touch(view, MotionEvent.ACTION_MOVE, t + 20, toX, toY);
		touch(view, MotionEvent.ACTION_UP, t + 40, toX, toY);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void doubleTap(ClipImageView view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, t, x, y);
		touch(view, MotionEvent.ACTION_UP, t + 30, x, y);
		// Two taps 100 ms apart at the view centre. The three-second idle lets any posted zoom
		// animation finish.
		touch(view, MotionEvent.ACTION_DOWN, t + 100, x, y);
		touch(view, MotionEvent.ACTION_UP, t + 130, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static float translateX(ClipImageView view) {
		float[] values = new float[9];
		// This reads only MTRANS_X of displayMatrix, so a drag must show up there and not in
		// scaleMatrix.
		view.displayMatrix.getValues(values);
		return values[2];
	}

	@Test
	public void pickCropAndOpenPreview() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadowMain = shadowOf(main);
		main.findViewById(R.id.add).performClick();
		ShadowActivity.IntentForResult pick = shadowMain.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// receiveResult hands MainActivity the result of the pick request, as if the gallery had
		// answered with this file uri.
		shadowMain.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedImage(200, 120)));
		ShadowActivity.IntentForResult crop = shadowMain.getNextStartedActivityForResult();
		assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());

		CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
		// Idling runs the first layout, which fits the image and sets the scale fields before
		// anything reads them.
		shadowOf(Looper.getMainLooper()).idle();
		ClipImageView clip = (ClipImageView) cropActivity.findViewById(R.id.clip);
		float startX = translateX(clip);
		drag(clip, 100, 100, 150, 130);
		// At the fitted scale the horizontal drag moves the image by exactly the finger distance
		// of 50.
		assertEquals(startX + 50, translateX(clip), 0.01f);
		drag(clip, 150, 130, 100, 100);

		doubleTap(clip);
		// Each double tap moves one step along minScale, midScale, maxScale and then wraps to
		// minScale. getScale reads the combined matrix, so the fit scale is included.
		assertEquals(clip.midScale, clip.getScale(), 0.001f);
		doubleTap(clip);
		assertEquals(clip.maxScale, clip.getScale(), 0.001f);
		doubleTap(clip);
		assertEquals(clip.minScale, clip.getScale(), 0.001f);

		// Confirm writes the crop and sets the result. Passing that result back to MainActivity
		// makes it start PreActivity.
		cropActivity.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
		Intent cropResult = shadowOf(cropActivity).getResultIntent();
		shadowMain.receiveResult(crop.intent, Activity.RESULT_OK, cropResult);

		Intent preview = shadowMain.getNextStartedActivity();
		PreActivity pre = Robolectric.buildActivity(PreActivity.class, preview).setup().get();
		Bitmap shown = ((BitmapDrawable) pre.previewView.getDrawable()).getBitmap();
		// The cut must be square and centred, so it is red near its left edge and blue near its
		// right. Sampling 5 pixels in avoids the edge columns.
		assertEquals(shown.getWidth(), shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(5, shown.getHeight() / 2));
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 5, shown.getHeight() / 2));
	}

	@Test
	public void cancelledPickOrCropStartsNothing() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadowMain = shadowOf(main);
		main.findViewById(R.id.add).performClick();
		Intent firstPick = shadowMain.getNextStartedActivityForResult().intent;
		// getNextStartedActivityForResult leaves the intent in the plain started list. Without
		// this clear, the null check below would find the pick intent.
		shadowMain.clearNextStartedActivities();
		// A cancelled result carries a null intent, which MainActivity has to accept.
		shadowMain.receiveResult(firstPick, Activity.RESULT_CANCELED, null);
		assertNull(shadowMain.getNextStartedActivity());

		main.findViewById(R.id.add).performClick();
		Intent pick = shadowMain.getNextStartedActivityForResult().intent;
		shadowMain.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage(200, 120)));
		Intent crop = shadowMain.getNextStartedActivityForResult().intent;
		shadowMain.clearNextStartedActivities();
		shadowMain.receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertNull(shadowMain.getNextStartedActivity());
	}

	/** A gallery that, like MediaStore, answers with the asked columns, or with all of them in its own order. */
	public static class Gallery extends ContentProvider {
		/**
		 * These are static because Robolectric creates the provider itself. The test sets path and
		 * reads back the cursor through the class.
		 */
		static String path;
		static MatrixCursor cursor;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A null projection gets all three columns. Only the data column is filled, and when
			// path is null every value in the row is null.
			String[] columns = projection != null ? projection : new String[] {"_id", "title", MediaStore.Images.Media.DATA};
			cursor = new MatrixCursor(columns);
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : columns)
				row.add(column.equals(MediaStore.Images.Media.DATA) ? path : null);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void galleryPickWithOrWithoutPathStartsCropAndClosesCursor() throws Exception {
		// Registers Gallery under the authority gallery, which matches the content uri used below.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadowMain = shadowOf(main);
		// The second round leaves the data column null. CropActivity must still start, and the
		// queried cursor must still be closed.
		for (String path : new String[] {pickedImage(200, 120).getPath(), null}) {
			Gallery.path = path;
			main.findViewById(R.id.add).performClick();
			Intent pick = shadowMain.getNextStartedActivityForResult().intent;
			shadowMain.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
			Intent crop = shadowMain.getNextStartedActivityForResult().intent;
			assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
			// cursor holds the one made by the latest query, so this checks the cursor of the
			// current round.
			assertTrue(Gallery.cursor.isClosed());
		}
	}

	private static ClipImageView cropView(Uri image) {
		// Starts CropActivity directly with a file uri under the uri extra, without going through
		// MainActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("uri", image);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (ClipImageView) crop.findViewById(R.id.clip);
	}

	@Test
	public void largeImageLoadsAtMostThumbnailSize() throws Exception {
		ClipImageView clip = cropView(pickedImage(2100, 300));
		// A 2100-pixel width needs inSampleSize 4 to get under 1024, which gives 525.
		assertEquals(525, clip.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void pinchStaysBetweenMinAndMaxScale() throws Exception {
		ClipImageView clip = cropView(pickedImage(200, 120));
		// Calls onScale directly with a fixed factor, so no touch events are needed. A factor of
		// 100 must clamp to maxScale, and 0.001 to minScale.
		clip.touchListener.onScale(pinch(clip, 100f));
		assertEquals(clip.maxScale, clip.getScale(), 0.001f);
		clip.touchListener.onScale(pinch(clip, 0.001f));
		assertEquals(clip.minScale, clip.getScale(), 0.001f);
	}

	private static ScaleGestureDetector pinch(ClipImageView view, final float factor) {
		// This detector never receives events; only its scale factor is overridden.
		return new ScaleGestureDetector(view.getContext(), view.touchListener) {
			@Override
			public float getScaleFactor() {
				return factor;
			}
		};
	}
}
