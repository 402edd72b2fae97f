/*
 * Full-screen dialog inflated from one layout and configured through chainable setters that fill
 * in the title, message, icon, custom content and buttons. The title and message panels are hidden
 * when given null text. Each button becomes visible only once its text is set, and both are hidden
 * again on dismiss. When the dialog is shown, DialogShowListener reveals the panel and runs the
 * entrance animation from animatorProvider, with its duration optionally overridden by
 * setDuration. A click on the outer main layout dismisses the dialog when cancelOnTouchOutside is
 * true.
 */
package com.garvefen.figurepicture.animation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdgko.eriuwe.R;

public class CustomDialog extends Dialog implements DialogInterface {
	private static volatile CustomDialog instance = null;
	/**
	 * Holds the last orientation seen by getInstance; when the orientation changes, the stored
	 * instance is cleared before a new one is made.
	 */
	private static int orientation = 1;

	private RelativeLayout mainLayout;
	LinearLayout parentPanel;
	private LinearLayout topPanel;
	private LinearLayout contentPanel;
	private FrameLayout customPanel;
	private TextView titleView;
	private TextView messageView;
	private ImageView iconView;
	private View titleDivider;
	private Button positiveButton;
	private Button negativeButton;
	private View dialogView;

	private final String titleColor = "#FFFFFFFF";
	private final String dividerColor = "#11000000";
	private final String messageColor = "#FFFFFFFF";
	private final String buttonColor = "#FFE74C3C";
	AnimationStyle animatorProvider = null;
	/**
	 * -1 keeps the animator's own duration; any other value is applied as its absolute value, so
	 * -500 gives 500 ms.
	 */
	private int animDuration = -1;


	/**
	 * Read by DialogCancelClickListener; setCancelOnTouchOutside keeps it in step with the
	 * Dialog's own outside-touch setting.
	 */
	boolean cancelOnTouchOutside = true;

	public CustomDialog(Context context, int themeResId) {
		super(context, themeResId);
		initViews(context);
	}

	/**
	 * Creates a new dialog with the dialog_untran theme on every call and stores it in instance.
	 */
	public static CustomDialog getInstance(Context context) {
		int o = context.getResources().getConfiguration().orientation;
		if(orientation != o){
			orientation = o;
			instance = null;
		}
		instance = new CustomDialog(context, R.style.dialog_untran);
		return instance;
	}

	/**
	 * Null hides the panel; any non-null value, even empty text, shows it.
	 */
	private void setViewVisible(View target, Object val){
		if(val == null){
			target.setVisibility(View.GONE);
		}else{
			target.setVisibility(View.VISIBLE);
		}
	}

	private void initViews(Context context){
		dialogView = View.inflate(context, R.layout.dialog_layout, null);
		parentPanel = (LinearLayout) dialogView.findViewById(R.id.parentPanel);
		mainLayout = (RelativeLayout) dialogView.findViewById(R.id.main);
		topPanel = (LinearLayout) dialogView.findViewById(R.id.topPanel);
		contentPanel = (LinearLayout) dialogView.findViewById(R.id.contentPanel);
		customPanel = (FrameLayout) dialogView.findViewById(R.id.customPanel);
		titleView = (TextView) dialogView.findViewById(R.id.alertTitle);
		messageView = (TextView) dialogView.findViewById(R.id.message);
		iconView = (ImageView) dialogView.findViewById(R.id.icon);
		titleDivider = dialogView.findViewById(R.id.titleDivider);
		positiveButton = (Button) dialogView.findViewById(R.id.button1);
		negativeButton = (Button) dialogView.findViewById(R.id.button2);

		setContentView(dialogView);
		// Both listeners hold this dialog, so the show animation and the outside-click dismissal
		// can reach its package-visible fields.
		setOnShowListener(new DialogShowListener(this));
		mainLayout.setOnClickListener(new DialogCancelClickListener(this));
	}

	/**
	 * A provider must be set through setAnimatorProvider before the dialog is shown, because type
	 * is dereferenced directly here.
	 */
	void startAnimation(AnimationStyle type) {
		BaseAnimator animator = type.getAnimator();
		if(animDuration != -1){
			animator.setDuration(Math.abs(animDuration));
		}
		// The animation runs on mainLayout, the full-screen root, so its pivot ends up at the
		// screen centre.
		animator.start(mainLayout);
	}


	public CustomDialog setDuration(int duration){
		animDuration = duration;
		return this;
	}

	public CustomDialog setCustomLayout(int layoutResID, Context context){
		View v = View.inflate(context, layoutResID, null);
		// Any earlier custom view is removed first, so the panel holds at most one custom child.
		if(customPanel.getChildCount() > 0){
			customPanel.removeAllViews();
		}
		customPanel.addView(v);
		return this;
	}

	public CustomDialog setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		return this;
	}

	public CustomDialog setPositiveButtonListener(View.OnClickListener listener){
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public CustomDialog setAnimatorProvider(AnimationStyle animatorProvider) {
		this.animatorProvider = animatorProvider;
		return this;
	}

	public CustomDialog setTitleText(CharSequence titleText) {
		setViewVisible(topPanel, titleText);
		titleView.setText(titleText);
		return this;
	}

	public CustomDialog setDividerColor(String val) {
		// Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
		// colour given without a leading '#'.
		titleDivider.setBackgroundColor(Color.parseColor(val));
		return this;
	}

	/**
	 * Sets both the field read by the outer-layout click handler and the Dialog's own
	 * outside-touch flag, so the two paths agree.
	 */
	public CustomDialog setCancelOnTouchOutside(boolean val) {
		cancelOnTouchOutside = val;
		setCanceledOnTouchOutside(val);
		return this;
	}

	public CustomDialog setNegativeButtonListener(View.OnClickListener negativeButtonListener) {
		negativeButton.setOnClickListener(negativeButtonListener);
		return this;
	}

	public CustomDialog setMessage(CharSequence messageText) {
		setViewVisible(contentPanel, messageText);
		messageView.setText(messageText);
		return this;
	}

	public CustomDialog setTitleColor(String val){
		titleView.setTextColor(Color.parseColor(val));
		return this;
	}

	public CustomDialog setPositiveButton(CharSequence text){
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		return this;
	}

	public CustomDialog setMessageColor(String val){
		messageView.setTextColor(Color.parseColor(val));
		return this;
	}

	public CustomDialog setNegativeButton(CharSequence text){
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		return this;
	}

	/**
	 * The buttons are hidden after dismissal, so a reused dialog shows only the buttons whose text
	 * is set again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
	}

	/**
	 * Stretching the window to match its parent in both directions lets mainLayout cover the whole
	 * screen and catch clicks outside the panel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void show() {
		super.show();
	}
}
