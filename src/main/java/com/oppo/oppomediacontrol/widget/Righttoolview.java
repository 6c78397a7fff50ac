/*
 * Draws a vertical strip of index labels, spaced evenly down its height, and turns a touch's y
 * position into a label index that it reports to a listener. setType picks the label array through
 * initB. repaintRightToolView can reserve a band of mheight pixels at the bottom, which drawing
 * and hit-testing then leave out. One static Timer, shared by every instance, runs MyRunnable 2000
 * ms after startTimer. That task reads the static instance field and posts setVisibility(GONE) to
 * the view. Showing the view starts the countdown, a touch down stops it, and moves and lifts
 * start it again.
 */
package com.oppo.oppomediacontrol.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.oppo.oppomediacontrol.R;
import com.oppo.oppomediacontrol.control.MediaTypeManager;

import java.util.Timer;
import java.util.TimerTask;

public class Righttoolview extends View {

	
	private static final String TAG = "Righttoolview";
	/**
	 * Labels for RIGHT_TOOL_VIEW_TYPE_FOLDER: the noFolder entries plus one extra leading entry,
	 * which onDraw draws as a folder bitmap instead of text.
	 */
	private String[] folder = {"\u2461","\u2460", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z","#" };
	private String[] noFolder = {"\u2460", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z","#" };
	/**
	 * The labels drawn and hit-tested right now; initB points this at folder or noFolder, so after
	 * construction it shares one of those arrays.
	 */
	private String[] currentLetters={"\u2461","\u2460", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z","#" };
	/**
	 * Only repaintRightToolView writes this, and only ever sets it to true.
	 */
	private boolean fgSearch = false;
	public static final int RIGHT_TOOL_VIEW_TYPE_FOLDER = 0;
	public static final int RIGHT_TOOL_VIEW_TYPE_NO_FOLDER = 1;
	private static final int DEFAULT_COLOR = 0;
	public static final String numberConstStr = "①";
	/**
	 * Static, so it is shared by all instances: touch down and move set it, and MyRunnable clears
	 * it; ACTION_CANCEL restarts the countdown only while it is false.
	 */
	public static boolean isBusy = false;
	public boolean cancelHide;

	private int type = RIGHT_TOOL_VIEW_TYPE_NO_FOLDER;
	/**
	 * Height in pixels of the bottom band left out of label layout and hit-testing while fgSearch
	 * is true.
	 */
	private int mheight;

	/**
	 * The view the static timer task hides. It is set on construction, when attached while shown and
	 * when shown, and cleared when hidden or detached so a pending task does nothing.
	 */
	private static volatile Righttoolview instance = null;
	/**
	 * Each constructor makes the new view the hide target and turns on drawing, so onDraw runs
	 * even though the view has no content of its own.
	 */
	public Righttoolview(Context context) {
		super(context);
		type = RIGHT_TOOL_VIEW_TYPE_NO_FOLDER;
		instance = this;
		this.setWillNotDraw(false);
		initB();
	}

	public Righttoolview(Context context, AttributeSet attrs) {
		super(context, attrs);
		type = RIGHT_TOOL_VIEW_TYPE_NO_FOLDER;
		instance = this;
		this.setWillNotDraw(false);
		initB();
	}

	public Righttoolview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (currentLetters == null) {
			type = RIGHT_TOOL_VIEW_TYPE_NO_FOLDER;
		}
		instance = this;
		this.setWillNotDraw(false);
		initB();
	}

	/**
	 * A type other than the two constants leaves currentLetters unchanged; no invalidate is issued
	 * here, so the new labels appear on the next redraw.
	 */
	public void setType(int type) {
		Log.i(TAG, "<setType> type = " + type);
		this.type = type;
		initB();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	

		// The night theme picks the dark background and, further down, the dark text colour and
		// folder bitmap.
		if (MediaTypeManager.isNightTheme()) {
			canvas.drawColor(getResources().getColor(
					R.color.right_tool_view_backgroud_color_black));
		} else {
			canvas.drawColor(getResources().getColor(
					R.color.right_tool_view_backgroud_color));
		}  

		paint2 = new Paint();
		if (showBkg) {
			RectF oval = new RectF(0, 0, getWidth(), getHeight());  
			paint2.setColor(getResources().getColor(
					R.color.grey_dark));
			paint2.setAntiAlias(true);  
			canvas.drawRoundRect(oval, 30, 20 ,paint);
			paint2.reset();
		}

		// Portrait and landscape lay out the same way; any other orientation value draws only the
		// background.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		int height = 0;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (fgSearch) {
				height = getHeight() - mheight;
			} else {
				height = getHeight();
			}	
			int width = getWidth();
			// Integer slot height: usable height 580 with the 29 folder labels gives 20 px each;
			// leftover pixels stay empty at the bottom.
			int singleHeight = height / currentLetters.length;

			for (int i = 0; i < currentLetters.length; i++) {
				float textSize = 0.0f;
				// Text size is three quarters of the smaller of width and slot height, computed in
				// ints: width 40 and slot 20 give 60 / 4 = 15.
				if (width < singleHeight) {
					textSize = (width * 3) / 4;
				} else {
					textSize = (singleHeight * 3) / 4;
				}
				paint.setTextSize(textSize);
				if (MediaTypeManager.isNightTheme()) {
					paint.setColor(getResources().getColor(
					R.color.right_tool_view_text_color_black));
				} else {
					paint.setColor(getResources().getColor(
					R.color.right_tool_view_text_color));
				}
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				// Centred horizontally; yPos is the text baseline at the bottom edge of slot i, so
				// slot 2 of height 20 has its baseline at 60.
				float xPos = width / 2 - paint.measureText(currentLetters[i]) / 2;
				float yPos = singleHeight * i + singleHeight;
				// The folder entry is scaled to the measured width of its glyph with the bitmap's
				// aspect ratio kept, then moved up by its own height so its bottom sits on the
				// baseline: a glyph width of 15 and a 30x20 bitmap give a 15x10 rectangle from
				// baseline-10 to the baseline.
				if (currentLetters[i].equals("\u2461")) {
					Bitmap bmp;
					if (MediaTypeManager.isNightTheme()) {
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.right_tool_view_folder_black);
					} else {
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.right_tool_view_folder);
					}
					int wSrc = bmp.getWidth();
					int hSrc = bmp.getHeight();
					Rect src = new Rect(0, 0, wSrc, hSrc);
					yPos -= ((paint.measureText(currentLetters[i])) * hSrc / wSrc);
					Rect dst = new Rect((int) xPos, (int) (yPos),
							(int) (xPos + paint.measureText(currentLetters[i])),
							(int) (yPos + (hSrc * paint.measureText(currentLetters[i])) / wSrc));
					// The paint is reset so text size and colour do not affect the bitmap; the
					// loop sets every text property again for the next label.
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setDither(true);
					canvas.drawBitmap(bmp, src, dst, paint);
				} else {
					canvas.drawText(currentLetters[i], xPos, yPos, paint);
				}
				paint.reset();	
				if (showBkg) {
					RectF oval = new RectF(0, 0, getWidth(), getHeight());  
					paint2.setColor(getResources().getColor(
							R.color.grey_dark));
					paint2.setAntiAlias(true);  
					canvas.drawRoundRect(oval, 30, 20 ,paint);
					paint2.reset();
				}
			}
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (fgSearch) {
				height = getHeight() - mheight;
			} else {
				height = getHeight();
			}	
			int width = getWidth();
			int singleHeight = height / currentLetters.length;

			for (int i = 0; i < currentLetters.length; i++) {
				float textSize = 0.0f;
				if (width < singleHeight) {
					textSize = (width * 3) / 4;
				} else {
					textSize = (singleHeight * 3) / 4;
				}
				paint.setTextSize(textSize);
				if (MediaTypeManager.isNightTheme()) {
					paint.setColor(getResources().getColor(
					R.color.right_tool_view_text_color_black));
				} else {
					paint.setColor(getResources().getColor(
					R.color.right_tool_view_text_color));
				}
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setAntiAlias(true);
				float xPos = width / 2 - paint.measureText(currentLetters[i]) / 2;
				float yPos = singleHeight * i + singleHeight;
				if (currentLetters[i].equals("\u2461")) {
					Bitmap bmp;
					if (MediaTypeManager.isNightTheme()) {
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.right_tool_view_folder_black);
					} else {
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.right_tool_view_folder);
					}
					int wSrc = bmp.getWidth();
					int hSrc = bmp.getHeight();
					Rect src = new Rect(0, 0, wSrc, hSrc);
					yPos -= ((paint.measureText(currentLetters[i])) * hSrc / wSrc);
					Rect dst = new Rect((int) xPos, (int) (yPos),
							(int) (xPos + paint.measureText(currentLetters[i])),
							(int) (yPos + (hSrc * paint.measureText(currentLetters[i])) / wSrc));
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setDither(true);
					canvas.drawBitmap(bmp, src, dst, paint);
				} else {
					canvas.drawText(currentLetters[i], xPos, yPos, paint);
				}
				paint.reset();	
				if (showBkg) {
					RectF oval = new RectF(0, 0, getWidth(), getHeight());  
					paint2.setColor(getResources().getColor(
							R.color.grey_dark));
					paint2.setAntiAlias(true);  
					canvas.drawRoundRect(oval, 30, 20 ,paint);
					paint2.reset();
				}
			}
		}

		this.setBackground(getResources().getDrawable(
				R.drawable.right_tool_view_bg));
	}

	Paint paint = new Paint();
	Paint paint2 = new Paint();
	boolean showBkg = false;

	/**
	 * Index of the label last reported, or -1 for none; the listener fires only when the slot
	 * under the finger differs from this.
	 */
	int choose = -1;

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing the view starts the 2000 ms countdown and makes this view the target; any other
		// visibility clears the target, so a pending task finds nothing to hide.
		if (visibility == View.VISIBLE) {
			startTimer();
			instance = this;
		} else {
			instance = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching cleared the target, so a view attached again while visible takes it back.
		if (getVisibility() == View.VISIBLE) {
			instance = this;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing only when this view is still the target stops an older detached view from
		// cancelling the hiding of a newer one.
		if (instance == this) {
			instance = null;
		}
	}
	/**
	 * With fg_search true, stores the band height and turns the band on; with false it only
	 * redraws, keeping any band set before.
	 */
	public void repaintRightToolView(int height, boolean fg_search) {
		if (fg_search) {
			Log.i(TAG , "the fg_search is true and the search height is " +height );
			fgSearch = fg_search;
			mheight = height;
			invalidate();
		} else {
			invalidate();
		}
	}

	// 触摸事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标

		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;

		// Index = y as a fraction of the usable height times the label count: usable 580, 29
		// labels, y 75 gives 3.75, cast to 3. The int cast truncates toward zero, so y just above
		// the view maps to 0.
		final int c = (int) (y / (getHeight() - (fgSearch ? mheight : 0)) * currentLetters.length);// 点击y坐标所占总高度的比例*currentLetters数组的长度就等于点击currentLetters中的个数.
		// An index equal to the length passes this test but is dropped by the range checks below;
		// larger ones return false before any timer call.
		if (c > currentLetters.length) {
			Log.e("righttool", "the index is out of normal");
			return false;
		}
		switch (action) {
		// Down stops the countdown so the strip stays up while the finger rests on it.
		case MotionEvent.ACTION_DOWN:
			cancelHide = true;
			isBusy = true;
			if (oldChoose != c) {
				if (listener != null) {
					if (c >= 0 && c < currentLetters.length) {
						listener.onTouchingLetterChanged(currentLetters[c]);
						choose = c;
						invalidate();
					}
				}
			}
			stopTimer();
			break;

		case MotionEvent.ACTION_MOVE:
			isBusy = true;
			if (oldChoose != c) {
				if (listener != null) {
					if (c >= 0 && c < currentLetters.length) {
						listener.onTouchingLetterChanged(currentLetters[c]);
						choose = c;
						invalidate();
					}
				}
			}
			// Every move restarts the countdown, so the 2000 ms run from the last move.
			startTimer();
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the selection lets the next down on the same slot report that label again.
			choose = -1;	
			invalidate();
			if (getVisibility() == View.VISIBLE) {
				startTimer();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// isBusy stays true after a down or move until MyRunnable runs, so a cancel after
			// touching leaves the countdown as it was.
			if (!isBusy) {
				if (getVisibility() == View.VISIBLE) {
					startTimer();
				}	
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 *在字母发生改变的时候接收回调的接口
	 */
	OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/**
	 * 设置当前字母发生改变时候接收回调的接口
	 * @param onTouchingLetterChangedListener
	 */
	 public void setOnTouchingLetterChangedListener(
			 OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		 this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	 }

     /**
      *当前字母变化的时候触发的接口
      */
	 public interface OnTouchingLetterChangedListener {
		 public void onTouchingLetterChanged(String s);
	 }
	 
	 static Timer mTimer = new Timer();
	 static MyRunnable mRunnable = new MyRunnable();

	 /**
	  * A cancelled Timer cannot schedule again, so it is dropped here and startTimer builds a new
	  * one.
	  */
	 static void stopTimer() {
		 if (mTimer != null) {
			 mTimer.cancel();
			 mTimer = null;
		 }
	 }

	 /**
	  * Cancels any pending countdown and schedules a new MyRunnable on a new Timer; a TimerTask
	  * can be scheduled only once, so a new task is needed each time.
	  */
	 static void startTimer() {
		 try{
			 if (mTimer != null) {
				 mTimer.cancel();
			 }
			 mTimer = new Timer();
			 mRunnable = new MyRunnable();
			 mTimer.schedule(mRunnable, 2000);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

	/**
	 * Called from the constructors and setType; it swaps the label array currentLetters refers to.
	 */
	private void initB() {
		switch (type) {
		case RIGHT_TOOL_VIEW_TYPE_FOLDER:
			currentLetters = folder;
			break;
		case RIGHT_TOOL_VIEW_TYPE_NO_FOLDER:
			currentLetters = noFolder;
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the Timer's own thread and posts the hide to the view's message queue, so the
	 * visibility change happens on the view's thread.
	 */
	static class MyRunnable extends TimerTask {
		@Override
		public void run() {
			final Righttoolview view = instance;
			if (view != null && view.getVisibility() == View.VISIBLE) {
				isBusy = false;
				if (!isBusy) {	
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							// instance is read again when the posted action runs, so a view hidden
							// or detached during the 10 ms delay is skipped.
							Righttoolview current = instance;
							if (current != null) {
								current.setVisibility(View.GONE);
							}
						}
					} , 10);

				}
				Log.d(TAG , " onScrollStateChanged set right tool to gone");
			}
		}
	}
}
