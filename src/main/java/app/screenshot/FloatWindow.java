/*
 * Shows a web page over the current activity in two app-level windows added through its
 * WindowManager: a top bar built from NaviBarView and, below it, a translucent overlay holding a
 * BrowserView. One shared instance comes from getInstance. Each show method sets tacticMode and a
 * spot, then calls prepareViews, which builds the views on first use or detaches and reattaches
 * existing ones and scales the web view in from a pivot beside the "window" float. The shrink
 * button scales it out and HideAnimationListener detaches the overlay, while close and
 * releaseViews destroy everything. The static webView and state are shared with the listeners and
 * the static result hooks.
 */
package app.screenshot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.floating.FloatWindowManager;
import app.floatview.FloatView;
import app.floatview.WindowFloatView;
import app.photo.ui.BrowserView;
import app.photo.ui.NaviBarView;
import app.sdk.ResourceIds;
import app.sdk.SdkManager;
import app.util.CommonUtils;
import app.util.DisplayUtil;
import app.util.ResourceIdMapper;

import org.jar.bloc.model.NavigationInfo;

import java.util.ArrayList;
import java.util.Map;

public class FloatWindow implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Bound once, by the first getInstance call. Later calls with another activity keep this one
	 * until destroyInstance clears the instance.
	 */
	Activity activity;
	/**
	 * Relays browser events into this window: a close request, a progress flag that mutes voice
	 * when it is 1, and enabling of the history buttons.
	 */
	public class BrowserCallbackImpl implements BrowserView.BrowserCallback {

		@Override
		public void onClose() {
			close();
		}

		@Override
		public void onProgress(int progress) {
			// Kept in the static state field so that a later scaleIn or scaleOut knows whether to
			// mute or restore voice.
			state = progress;
			if (progress == 1) {
				closeVoice();
			} else {
				reopenVoice();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			backButton.setEnabled(false);
			forwardButton.setEnabled(false);
		}

		@Override
		public void onPageFinished(WebView view, String url, boolean isReload) {
			backButton.setEnabled(webView.canGoBack());
			forwardButton.setEnabled(webView.canGoForward());
		}

		@Override
		public void onLoadStart() {
			// A reload or a failed load starts over: the history buttons wait for its end, as in
			// onPageStarted.
			backButton.setEnabled(false);
			forwardButton.setEnabled(false);
		}

	}

	private static FloatWindow instance;

	private FloatWindow(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 1 means voice is muted while the page is shown. The back and forward buttons and close reset
	 * it to 0.
	 */
	private static int state;
	NaviBarView naviView;
	FrameLayout overlay;//透明层
	private LayoutParams naviParams;
	private LayoutParams overlayParams;
	private FrameLayout.LayoutParams webParams;
	/**
	 * Measured height of the bar. It is used as the overlay's y offset and is subtracted from the
	 * pivot Y, because web view coordinates start below the bar.
	 */
	private int naviHeight = 0;
	WindowManager windowManager;
	/**
	 * Set by prepareViews and showWithArgs. Cleared by close or at the end of the hide animation.
	 */
	static boolean showing;//是否正在显示
	private Handler handler = new Handler();

	private boolean tacticMode = false;//当前是否是"攻略模式"

	/**
	 * Creates the shared window on the first call. Later calls return it unchanged and ignore
	 * their argument.
	 */
	public static FloatWindow getInstance(Activity activity) {
		if (instance == null) {
			synchronized (FloatWindow.class) {
				if (instance == null) {
					instance = new FloatWindow(activity);
				}
			}
		}
		return instance;
	}

	/**
	 *  打开
	 */
	public void prepareViews() {

		showing = true;
		// Builds everything when either view is missing (first use or after releaseViews).
		// Otherwise it takes the reattach-and-animate path.
		if (naviView == null || overlay == null) {

			CommonUtils.notifyEntranceStatus(0);
			SdkManager.setEntranceLabel(activity, "window");

			windowManager = activity.getWindowManager();

			// Long side over short side, whatever the orientation. For example, 2340x1080 gives
			// 2.17, which is above 1.78 and so selects a 90dp margin; 1920x1080 gives about 1.777
			// and selects 40dp.
			float aspectRatio = (float) Math.max(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity))
					/ (float) Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
			boolean wide = aspectRatio > 1.78;
			int naviMargin = wide ? 90 : 40;

			naviView = new NaviBarView(activity);

			LinearLayout backBar = naviView.findViewById(
				ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.NAVI_LAYOUT)
			);
			LinearLayout.LayoutParams naviViewParams = (LinearLayout.LayoutParams) backBar.getLayoutParams();
			naviViewParams.setMargins(DisplayUtil.dipToPx(activity, naviMargin), 0,
					DisplayUtil.dipToPx(activity, naviMargin), 0);
			backBar.setLayoutParams(naviViewParams);
			// A (0, 0) spec is UNSPECIFIED, so the bar reports its natural height before it is
			// attached to any window.
			naviView.measure(0, 0);
			naviHeight = naviView.getMeasuredHeight();
			// The bar window spans the full width and wraps its height. It never takes focus, and
			// touches outside it reach the windows beneath.
			naviParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION
					, LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE
					, PixelFormat.TRANSPARENT);
			naviParams.gravity = Gravity.TOP;
			setFullscreenFlags(naviView);

			windowManager.addView(naviView, naviParams);

			// The overlay fills the rest of the screen and starts at y = naviHeight. For example,
			// a 1080-pixel height with a 120-pixel bar gives a 960-pixel overlay at y 120.
			int overlayHeight = ScreenUtil.getScreenHeight(activity) - naviHeight;
			overlay = new FrameLayout(activity);
			overlay.setBackgroundColor(Color.parseColor("#55000000"));
			overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, overlayHeight, 0, naviHeight,
					WindowManager.LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_HARDWARE_ACCELERATED | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE
					, PixelFormat.TRANSPARENT);
			overlayParams.gravity = Gravity.TOP;
			attachOverlay();

			webView = new BrowserView(activity);
			webView.setIBrowserCallback(new BrowserCallbackImpl());
			webParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// Insets the page by the same side margin as the bar, plus 5dp at the top and 30dp at
			// the bottom.
			webParams.setMargins(DisplayUtil.dipToPx(activity, naviMargin), DisplayUtil.dipToPx(activity, 5), DisplayUtil.dipToPx(activity, naviMargin), DisplayUtil.dipToPx(activity, 30));

			overlay.addView(webView, webParams);

			alphaBar = naviView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.ALPHA_SEEK_BAR));
			alphaBar.setOnSeekBarChangeListener(this);

			shrinkButton = naviView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.SHRINK_BUTTON));
			shrinkButton.setOnClickListener(this);
			// INVISIBLE rather than GONE keeps the button's space in the bar, so the other
			// controls don't shift between modes.
			if (tacticMode) {
				shrinkButton.setVisibility(View.VISIBLE);
			} else {
				shrinkButton.setVisibility(View.INVISIBLE);
			}
			ShotUtils.expandTouchArea(shrinkButton, 20, 20, 20, 20);

			closeButton = naviView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.CLOSE_BUTTON));
			closeButton.setOnClickListener(this);
			ShotUtils.expandTouchArea(closeButton, 20, 20, 20, 20);

			backButton = naviView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.BACK_BUTTON));
			backButton.setOnClickListener(this);
			ShotUtils.expandTouchArea(backButton, 20, 20, 20, 20);

			forwardButton = naviView.findViewById(ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.FORWARD_BUTTON));
			forwardButton.setOnClickListener(this);
			ShotUtils.expandTouchArea(forwardButton, 20, 20, 20, 20);

		} else {
			// Reapplied because the calling show method may have just changed tacticMode.
			if (tacticMode) {
				shrinkButton.setVisibility(View.VISIBLE);
			} else {
				shrinkButton.setVisibility(View.INVISIBLE);
			}

			// Below KitKat the views are only hidden. From KitKat they are removed so that
			// showWindow re-adds them on top. Failures are logged and the show continues.
			if (naviView.getParent() != null || overlay.getParent() != null) {
				try {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						naviView.setVisibility(View.GONE);
						overlay.setVisibility(View.GONE);
					} else {
						windowManager.removeView(naviView);
						windowManager.removeView(overlay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Transparent background and zero scale, so the scale-in starts from nothing.
				// ShowAnimationListener restores the dim when it finishes.
				overlay.setBackgroundColor(Color.parseColor("#00000000"));
				webView.setScaleX(0f);
				webView.setScaleY(0f);
				webView.invalidate();


			}
			showWindow();
		}
	}

	/**
	 * 显示
	 */
	private void showWindow() {

		SdkManager.setEntranceLabel(activity, "window");

		// 添加到窗口A
		try {
			// The bar is re-added hidden and only revealed at the end of the scale-in.
			if (naviView.getParent() == null) {
				naviView.setVisibility(View.GONE);
				windowManager.addView(naviView, naviParams);
			}
			if (overlay.getParent() == null) {
				attachOverlay();
			}
			// Below KitKat the overlay was hidden rather than removed, so it only needs to be made
			// visible again.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				overlay.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 执行窗口A展开的动画逻辑
		scaleIn(webView, new ShowAnimationListener(this));
	}

	private void closeVoice() {
		SdkManager.setVoiceClosed(true);
	}

	private void reopenVoice() {
		SdkManager.setVoiceClosed(false);
	}

	/**
	 * Static so the activity can forward results without holding the instance. Does nothing once
	 * the web view has been released.
	 */
	public static void onNewIntent(Intent intent, int requestCode, int resultCode, Intent data) {
		if (webView != null) {
			webView.handleFileResult(intent, requestCode, resultCode, data);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 窗口A展开的动画逻辑
	 * @param view 执行动画的目标视图
	 * @param listener 展开窗口A的视图的监听器
	 */
	private void scaleIn(final View view, final Animator.AnimatorListener listener) {
		// A page that reported progress 1 keeps voice muted each time the window reappears.
		if (state == 1) {
			closeVoice();
		}
		if (view == null) {
			return;
		}

		FloatWindowManager.FloatLayout layout = FloatWindowManager.getInstance(activity).getLayout("window");
		FloatView floatView = FloatWindowManager.getInstance(activity).getFloat("window");
		// The pivot goes to the right edge only when the "window" float is a WindowFloatView on
		// the right side.
		boolean isRight = floatView != null && floatView instanceof WindowFloatView
				&& ((WindowFloatView) floatView).isRightSide();

		// pivotX is the longer screen side when the float is on the right, otherwise 0. pivotY is
		// half the shorter side minus the bar height, or the float layout's offsetY minus the bar
		// height. For example, a 1080 short side and a 120 bar give 420.
		int pivotX = isRight ? Math.max(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) : 0;
		int pivotY = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) / 2 - naviHeight;

		if (layout != null) {
			pivotY = layout.offsetY - naviHeight;
		}

		// On KitKat exactly, nothing is animated: the listener's start and end run directly with a
		// null animator, around a jump to full scale.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

			if (listener != null) {
				listener.onAnimationStart(null);
			}
			webView.setScaleX(1f);
			webView.setScaleY(1f);
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
			return;
		}

		// Both axes grow together from 0 to 1 over 250 ms at a linear rate.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

		view.setPivotX(pivotX);
		view.setPivotY(pivotY);

		AnimatorSet set = new AnimatorSet();
		set.play(scaleX).with(scaleY);
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(250);
		set.addListener(listener);
		set.start();
	}

	/**
	 * 执行窗口A收起的动画
	 * @param view
	 *            执行动画的目标对象,比如webView等
	 */
	private void scaleOut(final View view) {
		// Undoes the mute applied by scaleIn, so voice plays while the window is hidden.
		if (state == 1) {
			reopenVoice();
		}
		if (view == null) {
			return;
		}

		FloatWindowManager.FloatLayout layout = FloatWindowManager.getInstance(activity).getLayout("window");
		FloatView floatView = FloatWindowManager.getInstance(activity).getFloat("window");
		boolean isRight = floatView != null && floatView instanceof WindowFloatView
				&& ((WindowFloatView) floatView).isRightSide();

		int pivotX = isRight ? Math.max(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) : 0;
		int pivotY = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) / 2 - naviHeight;

		if (layout != null) {
			pivotY = layout.offsetY - naviHeight;
		}

		// Mirrors scaleIn with the same pivot. HideAnimationListener detaches the overlay when it
		// ends.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

		view.setPivotX(pivotX);
		view.setPivotY(pivotY);

		AnimatorSet set = new AnimatorSet();
		set.play(scaleX).with(scaleY);
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(250);
		set.addListener(new HideAnimationListener(this));
		set.start();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Ids are resolved through ResourceIdMapper at runtime, so they are compared with if-else
		// rather than switch.
		if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.CLOSE_BUTTON)) {
			// When confirmLeave returns true the window closes at once. Otherwise
			// DialogClickListener, handed to it, closes it from the dialog.
			if (webView.confirmLeave(new DialogClickListener(this))) {
				close();
			}
		} else if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.SHRINK_BUTTON)) {

			CommonUtils.reportEvent("float_shrink", "1");
			try {
				// Only the bar is removed here. The overlay stays attached until the scale-out
				// ends.
				windowManager.removeView(naviView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			overlay.setBackgroundColor(Color.parseColor("#00000000"));

			scaleOut(webView);
		} else if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.BACK_BUTTON)) {
			if (webView.canGoBack()) {
				// Clears the mute flag before navigating. onProgress sets it again for the new
				// page.
				state = 0;
				webView.goBack();
			}
		} else if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.FORWARD_BUTTON)) {
			if (webView.canGoForward()) {
				state = 0;
				webView.goForward();
			}
		}
	}

	/**
	 * State and the voice setting are reset before the views are released, and the "window" float
	 * shows again. showing is cleared last.
	 */
	public void close() {
		// Voice is restored before the views are destroyed, so the shared mute setting never stays
		// on after the window is gone.
		state = 0;
		reopenVoice();
		CommonUtils.notifyEntranceStatus(1);

		releaseViews();

		SdkManager.logEvent(activity, "window");
		showing = false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Below 5 the alpha is held at 0.05 with background alpha 12, so the page never disappears
		// fully. Otherwise alpha is progress / 100; for example, 60 gives 0.6 and a background
		// alpha of 153.
		naviView.setNaviAlpha(progress);
		float alpha;
		if (progress < 5) {
			alpha = 0.05f;
			overlay.setAlpha(alpha);
			overlay.getBackground().setAlpha(12);
		} else {
			alpha = progress / 100f;
			overlay.setAlpha(alpha);
			overlay.getBackground().setAlpha((int) (255f * alpha));
		}
		webView.setAlpha(alpha);

		// At 80 or below the overlay becomes untouchable, so taps pass through to the activity
		// underneath. Above 80 it takes touches again. Both cases drop FLAG_NOT_FOCUSABLE.
		overlayParams.flags = progress <= 80 ? (LayoutParams.FLAG_HARDWARE_ACCELERATED | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCHABLE) : (LayoutParams.FLAG_HARDWARE_ACCELERATED | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL);
		windowManager.updateViewLayout(overlay, overlayParams);// 透传指点生效点击
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 释放视图资源
	 */
	public void releaseViews() {
		// Destroys the web view and detaches both windows. Errors from already-detached views are
		// swallowed. Nulling the fields makes the next prepareViews rebuild from scratch.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		if (windowManager != null) {
			if (naviView != null) {
				naviView.removeAllViews();
				try {
					windowManager.removeView(naviView);
				} catch (Exception e) {
				}
				naviView = null;
			}

			if (overlay != null) {
				overlay.removeAllViews();
				try {
					windowManager.removeView(overlay);
				} catch (Exception e) {
				}
				overlay = null;
			}
		}
	}

	/**
	 * Versions between Honeycomb and KitKat use a raw visibility value. KitKat and later hide both
	 * system bars in sticky immersive mode.
	 */
	protected void setFullscreenFlags(View target) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			target.setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			target.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Static so the animation listeners and the static result hooks can reach the page.
	 */
	static BrowserView webView;

	private ImageView closeButton;
	private ImageView backButton;
	private ImageView forwardButton;
	SeekBar alphaBar;
	private ImageView shrinkButton;

	/**
	 * Resets the flags on each attach, so a pass-through setting left by the seek bar doesn't
	 * carry over into a new show.
	 */
	private void attachOverlay() {
		overlayParams.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED
				| LayoutParams.FLAG_FULLSCREEN
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE
				;

		setFullscreenFlags(overlay);
		// Reapplies the fullscreen flags whenever the system bars reappear.
		overlay.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
		windowManager.addView(overlay, overlayParams);
		// 添加后允许透明层获取焦点
		overlayParams.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED
				| LayoutParams.FLAG_FULLSCREEN
				| LayoutParams.FLAG_NOT_TOUCH_MODAL
				;
		windowManager.updateViewLayout(overlay, overlayParams);
	}

	/**
	 * Like the other show methods, it sets tacticMode and the spot first, because prepareViews
	 * reads tacticMode to show or hide the shrink button.
	 */
	public void showBbsAward(Context context, boolean isLink, Map<String,
			Object> gameParams, String url, Map<String, String> route
			, String userId, String bindUId, Map<String, String> devices
			, ArrayList<Integer> items, NavigationInfo commonCallback, boolean isInit) {
		tacticMode = false;
		ShotUtils.setSpot(activity, "bbsaward");
		prepareViews();
		if (webView != null) {
			webView.openMessages(context, isLink, gameParams, url, route
				, userId, bindUId, devices
				, items, commonCallback, isInit)
			;
		}
	}


	/**
	 * Reattaches the existing views without rebuilding them (builds them when none exist yet) and
	 * leaves tacticMode as it is. The picker opens when the scale-in starts.
	 */
	public void showWithArgs(final int type, final String... args) {
		// On first use prepareViews only builds and attaches the views, so the parent checks below
		// find them attached and just the scale-in runs here.
		if (naviView == null || overlay == null) {
			prepareViews();
		}
		showing = true;
		SdkManager.setEntranceLabel(activity, "window");

		// 添加到窗口A
		try {
			if (naviView.getParent() == null) {
				naviView.setVisibility(View.GONE);
				windowManager.addView(naviView, naviParams);
			}
			if (overlay.getParent() == null) {
				attachOverlay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 执行窗口A展开的动画逻辑
		scaleIn(webView, new ShowWithArgsListener(this, type, args));
	}

	public void showClub(Context context, boolean isLink,
											 Map<String, Object> gameParams
			, String url, Map<String, String> route
			, String userId, String bindUId, Map<String, String> devices
			, ArrayList<Integer> items, NavigationInfo commonCallback,
											 boolean isInit) {
		tacticMode = false;
		ShotUtils.setSpot(activity, "club");
		prepareViews();
		if (webView != null) {
			webView.openOrders(
					context, isLink, gameParams
					, url
					, route, userId
					, bindUId, devices
					, items, commonCallback, isInit
			);
		}
	}

	public void showCreateZone(Context context, boolean isLink,
														 Map<String, Object> gameParams
			, String url, Map<String, String> route
			, String userId, String bindUId, Map<String, String> devices
			, ArrayList<Integer> items, NavigationInfo commonCallback,
														 boolean isInit) {
		tacticMode = false;
		ShotUtils.setSpot(activity, "createzone");
		prepareViews();
		if (webView != null) {
			webView.openSettings(
					context, isLink, gameParams
					, url
					, route, userId
					, bindUId, devices
					, items, commonCallback, isInit
			);
		}
	}

	public void showWeb(Context context, String buyStyle,
											 String buyCharge
			, String buyUrl, boolean isLink
			, boolean landscape, boolean check
			, Map<String, Object> gameParams, String url
			, Map<String, String> route
			, String userId, String bindUId
			, Map<String, String> devices, ArrayList<Integer> items
			, NavigationInfo commonCallback
			, boolean isInit) {
		// Only the "tactic" style shows the shrink button.
		tacticMode = "tactic".equals(buyStyle);
		ShotUtils.setSpot(activity, buyStyle);
		prepareViews();
		if (webView != null) {
			webView.openAction(
					context, buyStyle
					, buyCharge, buyUrl, isLink
					, landscape, check, gameParams, url
					, route, userId, bindUId
					, devices, items, commonCallback
					, isInit
			);
		}
	}

	public void showBbs(Context context, String msgId,
											 boolean isLink
			, Map<String, Object> gameParams, String url
			, Map<String, String> route
			, String userId, String bindUId, Map<String, String> devices
			, ArrayList<Integer> items, NavigationInfo commonCallback
			, boolean isInit) {
		tacticMode = false;
		ShotUtils.setSpot(activity, "bbs");
		prepareViews();
		if (webView != null) {
			webView.openShare(
					context, msgId, isLink
					, gameParams, url
					, route, userId
					, bindUId, devices
					, items, commonCallback, isInit
			);
		}
	}

	/**
	 * Returns 0 when no web view exists.
	 */
	public int getImageCount() {
		if (webView != null) {
			return webView.getImageCount();
		}
		return 0;
	}

	public void showMatch(Context context, boolean isLink
			, Map<String, Object> gameParams, String url
			, Map<String, String> route
			, String userId, String bindUId
			, Map<String, String> devices, ArrayList<Integer> items
			, NavigationInfo commonCallback
			, boolean isInit) {
		tacticMode = false;
		ShotUtils.setSpot(activity, "match");
		prepareViews();
		if (webView != null) {
			webView.openFeedback(
					context, isLink, gameParams
					, url
					, route, userId
					, bindUId, devices
					, items, commonCallback
					, isInit
			);
		}
	}

	/**
	 * Dropping the instance lets the next getInstance bind a new activity.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance.releaseViews();
		}
		instance = null;
	}

	public void showSpread(Context context, boolean isLink,
										 boolean skipMainHostName, Map<String, Object> gameParams
			, String url, Map<String, String> route
			, String userId, String bindUId
			, Map<String, String> devices, ArrayList<Integer> items
			, NavigationInfo commonCallback, boolean isInit) {
		tacticMode = false;
		ShotUtils.setSpot(activity, "spread");
		prepareViews();
		if (webView != null) {
			webView.openCommunity(context, isLink, skipMainHostName, gameParams, url, route, userId, bindUId, devices, items, commonCallback, isInit);
		}
	}

	public void showTactic(Context context, boolean isLink
			, Map<String, Object> gameParams, String url
			, Map<String, String> route, String userId
			, String bindUId, Map<String, String> devices
			, ArrayList<Integer> items
			, NavigationInfo commonCallback, boolean isInit) {
		// Tactic mode shows the shrink button, so this page can be hidden and later shown again
		// without being rebuilt.
		tacticMode = true;
		ShotUtils.setSpot(activity, "tactic");
		prepareViews();
		if (webView != null) {
			webView.openProfile(context, isLink, gameParams, url
				, route, userId, bindUId
				, devices, items, commonCallback, isInit)
			;
		}
	}
}
