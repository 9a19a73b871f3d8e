/*
 * Draws a circular gauge whose fill height and percentage animate when memory use changes.
 * setLevel(double,double) turns free and total memory into the used ratio rat, the percentage
 * ratInt and the megabytes freed, reMove. countLevel then starts a two-phase animation that moves
 * one pixel per onDraw. First the old fill drains, then the new fill rises from the bottom while
 * the percentage counts up. The view never redraws itself: the caller must invalidate it again and
 * again, and the view sends message 40 to the given Handler when the rise ends.
 */
package com.android.aimoxiu.widget.taskmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.android.aimoxiu.R;

public class TaskManagerFlashView extends View {
	static final byte state_none = 0;// 不处理
	static final byte state_down = 1;// 剩余空间下降
	static final byte state_up = 2;// 已用空间升起
	byte state;// 状态
	int olderLevel;// 现在的水平面
	int nowLevel;// 要到达的水平面
	int acount = 2;
	double rat;// 比例
	int countLevel;
	Bitmap bt = null;
	Bitmap btp = null;
	Bitmap btpT = null;
	Bitmap btpTop = null;
	Context context;
	/**
	 * These are the megabytes freed since the previous reading. The caller's handler reads them to
	 * build its toast.
	 */
	public static int reMove;

	public TaskManagerFlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	int ratpect;
	static int ratInt;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint pt = new Paint();
		pt.setAntiAlias(true);
		int scr_x = getScrollX(), scr_y = getScrollY();
		int wd = getWidth(), hd = getHeight();
		// A zero target is taken from rat and the view height. For example, a height of 100 and a
		// rat of 0.5 give 50.
		if (nowLevel == 0)
			nowLevel = fun(hd * rat);
		int countbm = 1;// 截取的bm的高
		switch (state) {
		case state_none:// 初始状态 剩余空间顶点
			countbm = nowLevel - countLevel;
			ratpect = ratInt;
			break;
		case state_up:// 已用空间 上升
			countLevel--;
			if (ratpect < ratInt)
				ratpect++;
			// Message 40 is sent once, on the frame where countLevel reaches zero, and tells the
			// caller the animation is over.
			if (countLevel == 0) {
				state = state_none;
				ratpect = ratInt;
				if (handler != null) {
					handler.sendEmptyMessage(40);
				}
			}
			countbm = nowLevel - countLevel;
			break;
		case state_down:// 剩余空间 下降
			// When the drain reaches the old level, the phase turns to rising and countLevel
			// restarts from nowLevel. On later frames countLevel falls to zero, so countbm =
			// nowLevel - countLevel grows up to nowLevel.
			if (olderLevel == countLevel) {// 如果扫描完成 变为向上运动
				state = state_up;
				ratpect = 0;
				countLevel = nowLevel;
			}
			countLevel++;
			if (ratpect > 0)
				ratpect--;
			countbm = olderLevel - countLevel;
			break;
		}
		if (btpT == null) {
			Drawable dw = context.getResources().getDrawable(R.drawable.taskmanager_background);
			btpT = ((BitmapDrawable) dw).getBitmap();
		}
		canvas.drawBitmap(btpT, scr_x, scr_y, null);
		if (btp == null) {
			Drawable dw = context.getResources().getDrawable(getImageIndex());
			btp = ((BitmapDrawable) dw).getBitmap();
		}
		// The fill is the lowest countbm rows of the full-level image, drawn centred and aligned
		// to the bottom, so it seems to rise or fall from the base. Nothing is drawn when countbm
		// is not positive.
		Bitmap bm = createBitmap(btp, countbm, hd);
		if (bm != null) {
			canvas.drawBitmap(bm, (wd - bm.getWidth()) / 2 + scr_x, scr_y + hd
					- bm.getHeight(), null);
		}
		if (btpTop == null) {
			Drawable dw = context.getResources().getDrawable(
					R.drawable.taskmanager_circle_min1);
			btpTop = ((BitmapDrawable) dw).getBitmap();
		}
		if (btpTop != null) {
			int hj = hd - countbm;
			// The surface marker appears only while the water line hj lies between 2/7 and 3/4 of
			// the height. With a height of 140, that is y 40 to 105.
			if (hj >= hd * 2 / 7 && hj <= hd * 3 / 4) {
				canvas.drawBitmap(btpTop,
						(wd - btpTop.getWidth()) / 2 + scr_x, scr_y + hj
								- btpTop.getHeight() / 2, null);
			}
		}
		if (bt == null) {
            Drawable dw = context.getResources().getDrawable(
                    R.drawable.taskmanager_water_top);
			bt = ((BitmapDrawable) dw).getBitmap();
		}
		canvas.drawBitmap(bt, scr_x, scr_y, null);
		pt.setTextSize(14);
		pt.setColor(Color.WHITE);
		canvas.drawText(ratpect + "%", wd / 4 + scr_x, (hd / 3 * 2), pt);
	}

	/**
	 * 截取 Bitmap 在 oldHeight 以上 newHeight 高的部分
	 * 
	 * @param src
	 *            源Bitmap
	 * @param newHeight
	 *            截取的高
	 * @param oldHeight
	 *            参照的总高
	 * @return 返回生成后的Bitmap，newHeight不大于0时返回null
	 */
	private static Bitmap createBitmap(Bitmap src, int newHeight, int oldHeight) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		if (newHeight <= 0)
			return null;
		int b = newHeight;
		if (newHeight <= 0)
			b = 1;
		else
			b = newHeight;
		Bitmap newb = Bitmap.createBitmap(w, b, Config.ARGB_8888);// 创建一个和src同宽的新位图
		Canvas cv = new Canvas(newb);
		// Drawing src moved up by oldHeight - newHeight keeps its lowest newHeight rows when src
		// is oldHeight tall. For example, 100 and 30 shift it by 70 and keep rows 70 to 99.
		cv.drawBitmap(src, 0, -(oldHeight - newHeight), null);// 上移后画入src
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		return newb;
	}

	/**
	 * 截取 Bitmap 在 oldHeight 以上 newHeight 高的部分
	 * 
	 * @param src
	 *            源Bitmap
	 * @param st
	 *            未使用
	 * @param newHeight
	 *            截取的高
	 * @param oldHeight
	 *            参照的总高
	 * @return 返回生成后的Bitmap
	 */
	private static Bitmap createBitmap(Bitmap src, Bitmap st, int newHeight,
			int oldHeight) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int b = 1;
		if (0 == newHeight)
			b = 1;
		else
			b = newHeight;
		Bitmap newb = Bitmap.createBitmap(w, b, Config.ARGB_8888);// 创建一个和src同宽的新位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, -(oldHeight - newHeight), null);// 上移后画入src
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		return newb;
	}

	/**
	 * 更改 Bitmap 显示的大小
	 * 
	 * @param src
	 *            Bitmap
	 * @param newW
	 *            需要新的宽
	 * @param newH
	 *            需要新的高
	 * @return 返回生成后的Bitmap
	 */
	private static Bitmap lessenBitmap(Bitmap src, float newW, float newH) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		float scaleW = newW / (w / 2);
		float scaleH = newH / (h / 2);
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 缩放图片动作
		matrix.postScale(scaleW, scaleH);
		if ((w <= 0))
			w = 1;
		if ((h <= 0))
			h = 1;
		return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
	}

	/**
	 * 设置 刻度
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		// The current target becomes the level the drain starts from, and countLevel restarts at
		// zero for the new phase.
		olderLevel = nowLevel;
		nowLevel = level;
		countLevel = 0;
	}

	Handler handler;

	/**
	 * 实际运动的刻度 和放到内存消耗
	 */
	public void countLevel(double freeM, double tatalM, Handler hand) {
		handler = hand;
		state = state_down;// 状态 改变 运动剩余空间
		setLevel(freeM, tatalM);// 更新刻度线
		int hd = getHeight();
		int i = fun(hd * rat);
		setLevel(i);// 更新刻度
	}

	/**
	 * 设置刻度位置
	 * 
	 * @param freeM
	 *            剩余
	 * @param tatalM
	 *            总的
	 */
	public void setLevel(double freeM, double tatalM) {
		double rat_l = freeM / tatalM;
		/**
		 * 等到要放出的容量
		 */
		double k = tatalM * (1 - rat);
		if (freeM > k && k > 0) {
			reMove = fun((freeM - k) / 1024 / 1024);
		} else {
			reMove = 0;
		}
		rat = 1 - rat_l;
		ratInt = fun(rat * 100);
		Drawable dw = context.getResources().getDrawable(getImageIndex());
		btp = ((BitmapDrawable) dw).getBitmap();
	}

	/**
	 * 返回最接近的数
	 * 
	 * @param i
	 *            浮点型
	 * @return
	 */
	int fun(double i) {
		// Non-negative values are rounded half up: 2.4 gives 2 and 2.5 gives 3.
		if (i < ((int) i) + 0.5)
			return (int) i;
		else
			return (int) (i + 0.5);
	}

	/**
	 * 设置图片
	 */
	public int getImageIndex() {
		int i = ratInt;
		return R.drawable.taskmanager_circle_full;
	}

	public boolean onLongClick(View v) {
		return performLongClick();
	}
}
