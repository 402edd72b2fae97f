/*
 * Applies a circle or rounded-rectangle mosaic to an image passed in as encoded bytes, lets the
 * user pick one of four levels, then stamps a watermark and offers saving and sharing. onCreate
 * decodes the intent extra into originalBitmap and a mutable working copy. Picking a level
 * recomputes the cell size and starts a background thread that is handed this activity, with a
 * progress bar showing. stepCount, editing and finished track the style, level and final-menu
 * screens that onClick and onKeyDown move between. Finishing copies workBitmap plus the watermark
 * into composedBitmap, which WeChat sharing reads.
 */
package com.garvefen.figurepicture;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garvefen.common.graphics.bitmap.BitmapCompressor;
import com.garvefen.figurepicture.animation.AnimationStyle;
import com.garvefen.figurepicture.animation.CustomDialog;
import com.sdgko.eriuwe.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * 
 * 马赛克图像处理核心类 在预览Activity中完成图像的处理和分享功能
 * 
 */
public class PreActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the default display in initView; the height sets the root padding and the width
	 * sets the back button's width.
	 */
	private int screenHeight;
	private int screenWidth;
	String imagePath;

	/**
	 * Size of the decoded input, taken before the border is drawn onto originalBitmap.
	 */
	int imageHeight, imageWidth; // 图像长宽
	/**
	 * Package-visible, like several fields here, so classes in this package can reach them.
	 * originalBitmap carries a white border after loading, and workBitmap is the mutable copy that
	 * workCanvas draws on. composedBitmap stays null until the finish button is pressed.
	 */
	Bitmap originalBitmap, workBitmap, composedBitmap; // 原图 临时图 最后合成完成的图
	private Bitmap watermarkBitmap; // 水印 用到的为自带图
	private Bitmap thumbBitmap; // 微信分享用到的缩略图
	Canvas workCanvas;
	Paint workPaint;

	private Thread processThread; // 图像处理线程
	ProgressBar progressBar;
	private Animation modeAnimation; // 样式以及分享菜单动画
	private Animation levelAnimation;
	private ImageView circleButton;
	private ImageView roundRectButton;
	ImageView previewView; // 预览图
	private LinearLayout menuLayout;
	private ImageView menuSaveView;
	private ImageView menuWeixinView;
	private ImageView menuWeiboView;
	private ImageView menuPengyouquanView;
	private LinearLayout levelLayout;
	private LinearLayout modeLayout;
	private RelativeLayout rootLayout;
	ImageView levelImage0, levelImage1, levelImage2, levelImage3; // 选择等级图标
	RelativeLayout finishLayout;
	private RelativeLayout backLayout;
	private RelativeLayout giveUpLayout;
	/**
	 * Shared by the save and Weibo buttons: whichever is tapped first triggers the one save, and
	 * the flag then stays false for the rest of the activity.
	 */
	private boolean firstAction = true; // 保存、微博时是否是第一次点击判断
	/**
	 * Incremented when a style or finish is chosen and decremented by the reset paths. Typical
	 * run: 1 on entry, 2 after a style, 3 after finish.
	 */
	private int stepCount = 1; // 点击步骤1 选样式 2 选马赛克 3最终菜单显示

	Handler uiHandler = new PreActivityHandler(this); // for message

	/**
	 * Before any level is tapped the cell is (4 << 1) + 4 = 12 with centre 6. Once setMosaicLevel
	 * runs it uses + 2, so level 4 then gives 10.
	 */
	int mosaicLevel = 4; // 默认马赛克等级为4
	int cellSize = (mosaicLevel << 1) + 4; // 马赛克单元格大小
	int cellCenterX = cellSize / 2; // 中心点
	int cellCenterY = cellSize / 2;

	private boolean finished = false; // 是否已完成标记
	/**
	 * True until finish is pressed. It decides whether give-up resets to style selection or leaves
	 * the activity.
	 */
	private boolean editing = true; // 编辑状态
	boolean circleMode = true;
	boolean roundRectMode = true;

	// 完成时在图像下方加一个水印图片
	private void addWatermark() {
		// The watermark goes on a mutable copy, so workBitmap itself stays unmarked.
		composedBitmap = workBitmap.copy(workBitmap.getConfig(), true);
		Canvas cv = new Canvas(composedBitmap);
		// Left-aligned and bottom-aligned: for a 900-pixel-high image and a 60-pixel watermark the
		// top edge lands at y = 840. A watermark taller than the image gets a negative y and is
		// clipped at the top.
		cv.drawBitmap(watermarkBitmap, 0, workBitmap.getHeight()
				- watermarkBitmap.getHeight(), null);
	}

	/**
	 * Created in onCreate and created again on every WeChat share.
	 */
	private IWXAPI api;

	// 增加白色边框
	private Bitmap addBorderLine(Bitmap bitmap) {
		// Draws one-pixel white lines on the four outermost rows and columns, from 0 to width-1
		// and height-1. It draws into the bitmap it is given, so the caller must pass a mutable
		// bitmap, since Canvas rejects immutable ones.
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawLine(0, 0, bitmap.getWidth() - 1, 0, paint);
		canvas.drawLine(0, bitmap.getHeight() - 1, bitmap.getWidth() - 1,
				bitmap.getHeight() - 1, paint);
		canvas.drawLine(0, 0, 0, bitmap.getHeight() - 1, paint);
		canvas.drawLine(bitmap.getWidth() - 1, 0, bitmap.getWidth() - 1,
				bitmap.getHeight() - 1, paint);
		return bitmap;
	}

	private String buildTransaction(final String type) {
		// Yields the type followed by the current time in milliseconds, or just the milliseconds
		// when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 分享图片到微信
	private void sendImgToWX(int wechatAPI) {

		api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		// A zero support level is taken to mean the app is not installed. The toast is only a
		// notice, and the request below is still built and sent.
		if (api.getWXAppSupportAPI() == 0x00) {
			Toast.makeText(this.getApplicationContext(), "未安装微信，请先安装",
					Toast.LENGTH_SHORT).show();
		}

		// composedBitmap is filled only by addWatermark. The share buttons sit in menuLayout,
		// which becomes visible only in the finish branch right after addWatermark runs.
		WXImageObject imgObj = new WXImageObject(composedBitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// Thumbnail is always 100×150 regardless of the image's aspect ratio. It is kept in a
		// field so onDestroy can recycle it.
		thumbBitmap = Bitmap.createScaledBitmap(composedBitmap, 100, 150, true);
		msg.thumbData = BitmapCompressor.compress(thumbBitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// The caller picks the destination: WXSceneSession for a chat, WXSceneTimeline for the
		// timeline.
		req.scene = wechatAPI;

		api.sendReq(req);
	}

	// 设置按钮监听
	private void setButtonListener() {
		// Must run after initView, because circleButton and roundRectButton below are only
		// assigned there.
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.giveup).setOnClickListener(this);
		findViewById(R.id.circle_level_0).setOnClickListener(this);
		findViewById(R.id.circle_level_1).setOnClickListener(this);
		findViewById(R.id.circle_level_2).setOnClickListener(this);
		findViewById(R.id.circle_level_3).setOnClickListener(this);
		findViewById(R.id.menu_save).setOnClickListener(this);
		findViewById(R.id.menu_weixin).setOnClickListener(this);
		findViewById(R.id.menu_weibo).setOnClickListener(this);
		findViewById(R.id.menu_pengyouquan).setOnClickListener(this);
		circleButton.setOnClickListener(this);
		roundRectButton.setOnClickListener(this);
	}

	private void setMosaicLevel(int level) { // 设置马赛克等级并开始生成
		progressBar.setVisibility(View.VISIBLE); // 显示进度条
		mosaicLevel = level;
		// The four level icons pass 4, 8, 12 and 16, which give cells of 10, 18, 26 and 34 pixels
		// with centres at 5, 9, 13 and 17.
		cellSize = (mosaicLevel << 1) + 2;
		cellCenterX = cellSize / 2;
		cellCenterY = cellSize / 2;
		// The cell fields are updated before the thread starts so the thread sees the new level.
		startProcessThread();
		giveUpLayout.setVisibility(View.VISIBLE);
		finishLayout.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.INVISIBLE);
		// The level cases in onClick set clickable flags first, but all four are switched off here
		// along with finish. Within this class they come back only through the give-up or back-key
		// reset.
		levelImage0.setClickable(false);
		levelImage1.setClickable(false);
		levelImage2.setClickable(false);
		levelImage3.setClickable(false);
		finishLayout.setClickable(false);
	}

	private void initView() {

		// Both animations load the same resource, but as separate objects, so the mode and level
		// layouts can each run one independently.
		modeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate1);
		levelAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate1);
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		circleButton = (ImageView) findViewById(R.id.circle);
		roundRectButton = (ImageView) findViewById(R.id.roundrect);
		previewView = (ImageView) findViewById(R.id.preview);

		modeLayout = (LinearLayout) findViewById(R.id.mode_layout);
		rootLayout = (RelativeLayout) findViewById(R.id.layout);
		// Two percent of screen height, truncated: a 1920-pixel screen gives 38 pixels on every
		// side.
		int paddingSize = (int) (screenHeight * 0.02);
		rootLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

		levelLayout = (LinearLayout) findViewById(R.id.circle_level_layout);
		levelImage0 = (ImageView) findViewById(R.id.circle_level_0);
		levelImage1 = (ImageView) findViewById(R.id.circle_level_1);
		levelImage2 = (ImageView) findViewById(R.id.circle_level_2);
		levelImage3 = (ImageView) findViewById(R.id.circle_level_3);

		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		menuSaveView = (ImageView) findViewById(R.id.menu_save);
		menuWeixinView = (ImageView) findViewById(R.id.menu_weixin);
		menuWeiboView = (ImageView) findViewById(R.id.menu_weibo);
		menuPengyouquanView = (ImageView) findViewById(R.id.menu_pengyouquan);

		giveUpLayout = (RelativeLayout) findViewById(R.id.giveup);
		finishLayout = (RelativeLayout) findViewById(R.id.finish);
		backLayout = (RelativeLayout) findViewById(R.id.back);

		ViewGroup.LayoutParams backlp = backLayout.getLayoutParams();
		backlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The params object is changed in place without calling setLayoutParams.
		backlp.width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;

	}

	private void saveBitmapAndNotify() {
		new SaveBitmapAndNotifyThread(this).start();
	}

	private void saveBitmap() {
		new SaveBitmapThread(this).start();
	}

	// 开启图像生成线程
	private void startProcessThread() {
		// A new thread is created on each level choice. Only the latest one is kept in
		// processThread, which is the one the reset paths can interrupt.
		processThread = new Thread(new DrawPatternRunnable(this));
		processThread.start();
	}

	final void shareWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// imagePath is not assigned anywhere in this class.
		sp.setImagePath(imagePath);
		Platform weibo = ShareSDK.getPlatform(this.getApplicationContext(),SinaWeibo.NAME);
		weibo.setPlatformActionListener(new ShareActionListener(this));
		weibo.share(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle: { // 1选样式
			// Moves from style selection (1) to level selection (2). The preview switches to the
			// unbordered working image.
			stepCount++;
			previewView.setImageBitmap(workBitmap);
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);

			circleMode = true;
			roundRectMode = false;

			levelImage0.setImageResource(R.drawable.circle_level_0);
			levelImage1.setImageResource(R.drawable.circle_level_1);
			levelImage2.setImageResource(R.drawable.circle_level_2);
			levelImage3.setImageResource(R.drawable.circle_level_3);
			modeLayout.clearAnimation();
			levelLayout.setAnimation(levelAnimation);

			levelAnimation.start();
			levelLayout.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.INVISIBLE);
			backLayout.setVisibility(View.INVISIBLE);
			finishLayout.setVisibility(View.VISIBLE);
			giveUpLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.roundrect: { // 1选样式
			stepCount++;
			previewView.setImageBitmap(workBitmap);
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);

			circleMode = false;
			roundRectMode = true;

			levelImage0.setImageResource(R.drawable.roundrect_level_0);
			levelImage1.setImageResource(R.drawable.roundrect_level_1);
			levelImage2.setImageResource(R.drawable.roundrect_level_2);
			levelImage3.setImageResource(R.drawable.roundrect_level_3);
			modeLayout.clearAnimation();
			levelLayout.setAnimation(levelAnimation);

			levelAnimation.start();
			levelLayout.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.INVISIBLE);
			backLayout.setVisibility(View.INVISIBLE);
			finishLayout.setVisibility(View.VISIBLE);
			giveUpLayout.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.back: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);
			finish();
			break;
		}
		case R.id.circle_level_0: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);

			levelImage0.setClickable(false);
			levelImage1.setClickable(true);
			levelImage2.setClickable(true);
			levelImage3.setClickable(true);
			// circleMode and roundRectMode are set as a mutually exclusive pair by the style
			// buttons, so only one of these icon sets is applied.
			if (circleMode) {
				levelImage0.setImageResource(R.drawable.circle_level_0_down);
				levelImage1.setImageResource(R.drawable.circle_level_1);
				levelImage2.setImageResource(R.drawable.circle_level_2);
				levelImage3.setImageResource(R.drawable.circle_level_3);
			}
			if (roundRectMode) {
				levelImage0.setImageResource(R.drawable.roundrect_level_0_down);
				levelImage1.setImageResource(R.drawable.roundrect_level_1);
				levelImage2.setImageResource(R.drawable.roundrect_level_2);
				levelImage3.setImageResource(R.drawable.roundrect_level_3);
			}
			setMosaicLevel(4);
			break;
		}
		case R.id.circle_level_1: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);

			levelImage0.setClickable(true);
			levelImage1.setClickable(false);
			levelImage2.setClickable(true);
			levelImage3.setClickable(true);
			if (circleMode) {
				levelImage0.setImageResource(R.drawable.circle_level_0);
				levelImage1.setImageResource(R.drawable.circle_level_1_down);
				levelImage2.setImageResource(R.drawable.circle_level_2);
				levelImage3.setImageResource(R.drawable.circle_level_3);
			}
			if (roundRectMode) {
				levelImage0.setImageResource(R.drawable.roundrect_level_0);
				levelImage1.setImageResource(R.drawable.roundrect_level_1_down);
				levelImage2.setImageResource(R.drawable.roundrect_level_2);
				levelImage3.setImageResource(R.drawable.roundrect_level_3);
			}
			setMosaicLevel(8);
			break;
		}
		case R.id.circle_level_2: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);

			levelImage0.setClickable(true);
			levelImage1.setClickable(true);
			levelImage2.setClickable(false);
			levelImage3.setClickable(true);
			if (circleMode) {
				levelImage0.setImageResource(R.drawable.circle_level_0);
				levelImage1.setImageResource(R.drawable.circle_level_1);
				levelImage2.setImageResource(R.drawable.circle_level_2_down);
				levelImage3.setImageResource(R.drawable.circle_level_3);
			}
			if (roundRectMode) {
				levelImage0.setImageResource(R.drawable.roundrect_level_0);
				levelImage1.setImageResource(R.drawable.roundrect_level_1);
				levelImage2.setImageResource(R.drawable.roundrect_level_2_down);
				levelImage3.setImageResource(R.drawable.roundrect_level_3);
			}
			setMosaicLevel(12);
			break;
		}
		case R.id.circle_level_3: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);

			levelImage0.setClickable(true);
			levelImage1.setClickable(true);
			levelImage2.setClickable(true);
			levelImage3.setClickable(false);
			if (circleMode) {
				levelImage0.setImageResource(R.drawable.circle_level_0);
				levelImage1.setImageResource(R.drawable.circle_level_1);
				levelImage2.setImageResource(R.drawable.circle_level_2);
				levelImage3.setImageResource(R.drawable.circle_level_3_down);
			}
			if (roundRectMode) {
				levelImage0.setImageResource(R.drawable.roundrect_level_0);
				levelImage1.setImageResource(R.drawable.roundrect_level_1);
				levelImage2.setImageResource(R.drawable.roundrect_level_2);
				levelImage3.setImageResource(R.drawable.roundrect_level_3_down);
			}
			setMosaicLevel(16);
			break;
		}
		case R.id.menu_save: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(40);
			// The first tap on either save or Weibo consumes firstAction. After that, save only
			// shows a toast.
			if (firstAction) {
				saveBitmap(); // 是第一次才可以进行
				firstAction = false;
			} else {
				Toast.makeText(this.getApplicationContext(), "已经保存过了",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		case R.id.menu_weixin: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(40);
			sendImgToWX(SendMessageToWX.Req.WXSceneSession); // 分享给微信好友
			break;
		}
		case R.id.menu_weibo: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(40);
			// The first tap saves in the background via the notifying thread instead of sharing.
			// Only a later tap reaches shareWeibo.
			if (firstAction) {
				saveBitmapAndNotify(); // 是第一次才可以进行
				firstAction = false;
			} else {
				shareWeibo();
			}
			break;
		}
		case R.id.menu_pengyouquan: {
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(40);
			sendImgToWX(SendMessageToWX.Req.WXSceneTimeline); // 分享到朋友圈
			break;
		}

		case R.id.giveup: {
			// After finish, give-up sets MainActivity.pendingFlag and closes the activity.
			if (!editing) {
				Vibrator vibrator = (Vibrator) getApplicationContext()
						.getSystemService(Service.VIBRATOR_SERVICE);
				vibrator.vibrate(20);
				MainActivity.pendingFlag = true;
				this.finish();

				editing = true;
				break;
			} else if (editing) {
				Vibrator vibrator = (Vibrator) getApplicationContext()
						.getSystemService(Service.VIBRATOR_SERVICE);
				vibrator.vibrate(20);
				// Returns from level selection (2) to style selection (1). This block matches the
				// back-key handling for step 2.
				stepCount--;

				levelLayout.clearAnimation(); // 动画运行的时候去掉
				levelLayout.setVisibility(View.GONE);
				modeLayout.setAnimation(modeAnimation);

				modeAnimation.start();
				modeLayout.setVisibility(View.VISIBLE);
				previewView.setImageBitmap(originalBitmap);
				if (processThread != null && processThread.isAlive()) {
					// interrupt only sets the thread's interrupt flag; the drawing stops early
					// only if the runnable checks it.
					processThread.interrupt();
				}
				progressBar.setVisibility(View.INVISIBLE);
				levelImage0.setClickable(true);
				levelImage1.setClickable(true);
				levelImage2.setClickable(true);
				levelImage3.setClickable(true);
				finishLayout.setClickable(true);
				// Discards any partial mosaic by starting again from originalBitmap. That bitmap
				// already has the white border drawn, unlike the first working copy, which was
				// made before the border was added.
				workBitmap = originalBitmap.copy(originalBitmap.getConfig(),
						true);
				workCanvas = new Canvas(workBitmap);
				giveUpLayout.setVisibility(View.GONE);
				finishLayout.setVisibility(View.GONE);
				backLayout.setVisibility(View.VISIBLE);
				levelLayout.setVisibility(View.INVISIBLE);
				modeLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.finish: {
			// Moves to the final menu (3). Setting editing to false makes give-up leave the
			// activity from here on.
			stepCount++;
			Vibrator vibrator = (Vibrator) getApplicationContext()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(20);
			levelLayout.clearAnimation(); // 动画运行的时候去掉
			addWatermark();
			finished = true;
			finishLayout.setVisibility(View.INVISIBLE);
			editing = false;
			levelLayout.setVisibility(View.GONE);
			menuLayout.setAnimation(modeAnimation);
			modeAnimation.start();
			menuLayout.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sharesdk初始化
		ShareSDK.initSDK(this);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		// Window features must be requested before setContentView, which is why this comes before
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.preview);

		initView();
		setButtonListener();
		// Runs after initView because it needs no views, while onCreate's preview step below needs
		// previewView from initView.
		loadImageFromIntent();
		if (originalBitmap != null) { // 如果图像加载成功且不空
			previewView.setImageBitmap(originalBitmap);
		}
	}

	private void loadImageFromIntent() {
		// A missing "bitmap" extra gives null here. Bytes that cannot be decoded make
		// decodeByteArray return null.
		byte[] byteData = this.getIntent().getByteArrayExtra("bitmap"); // 得到图像数据
		originalBitmap = BitmapFactory.decodeByteArray(byteData, 0,
				byteData.length);
		imageHeight = originalBitmap.getHeight();
		imageWidth = originalBitmap.getWidth();
		// The working copy is made before the border is drawn, so the first mosaic starts from the
		// unbordered image.
		workBitmap = originalBitmap
				.copy(originalBitmap.getConfig(), true); // 最终图
		watermarkBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.shuiyin);
		workCanvas = new Canvas(workBitmap);
		workPaint = new Paint();

		// 增加边框
		originalBitmap = originalBitmap.copy(originalBitmap.getConfig(),true);
		originalBitmap = addBorderLine(originalBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These three are set during onCreate. composedBitmap and thumbBitmap exist only after
		// finishing and sharing, hence the null checks.
		originalBitmap.recycle();
		workBitmap.recycle();
		watermarkBitmap.recycle();
		if (composedBitmap != null)
			composedBitmap.recycle();
		if (thumbBitmap != null)
			thumbBitmap.recycle();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The three checks are separate ifs, not else-if. At step 2 the counter drops to 1 at
			// the end, but the step-1 check has already run, so one back press never both resets
			// and closes.
			if (stepCount == 1) {
				finish();
			}
			if (stepCount == 2) {
				levelLayout.clearAnimation(); // 动画运行的时候去掉

				levelLayout.setVisibility(View.GONE);
				modeLayout.setAnimation(modeAnimation);
				modeAnimation.start();
				modeLayout.setVisibility(View.VISIBLE);
				previewView.setImageBitmap(originalBitmap);
				if (processThread != null && processThread.isAlive()) {
					processThread.interrupt();
				}
				progressBar.setVisibility(View.INVISIBLE);
				levelImage0.setClickable(true);
				levelImage1.setClickable(true);
				levelImage2.setClickable(true);
				levelImage3.setClickable(true);
				finishLayout.setClickable(true); 
				workBitmap = originalBitmap.copy(originalBitmap.getConfig(),
						true);
				workCanvas = new Canvas(workBitmap);
				giveUpLayout.setVisibility(View.GONE);
				finishLayout.setVisibility(View.GONE);
				backLayout.setVisibility(View.VISIBLE);
				levelLayout.setVisibility(View.INVISIBLE);
				modeLayout.setVisibility(View.VISIBLE);
				stepCount--;
			}
			// Once finished, back shows a confirmation dialog: the positive button's listener
			// closes the activity and the negative one dismisses the dialog.
			if (finished) { // 走就提示
				CustomDialog dialog = CustomDialog.getInstance(PreActivity.this);
				dialog.setTitleText("不要走！").setTitleColor("#FFFFFF")
						.setDividerColor("#11000000").setMessage("其实我想走！")
						.setMessageColor("#FFFFFF")
						.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
						.setCancelOnTouchOutside(true)
						.setDuration(700)
						.setAnimatorProvider(AnimationStyle.Slit)
						.setPositiveButton("残忍里去")
						.setNegativeButton("再玩会儿")
						.setCustomLayout(R.layout.custom_view,
								getApplicationContext())
						.setPositiveButtonListener(new FinishClickListener(this))
						.setNegativeButtonListener(new DismissClickListener(this, dialog))
						.show();
			}
		}
		// The activity never reports the key as consumed, whichever branch ran.
		return false;
	}

	/**
	 * These lifecycle overrides only forward to the framework.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
