package com.zendetro.tuner2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zendetro.tuner2.R;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressView extends View {
	private static final String TAG = "tuner2.ProgressView";
	public static final int DEFAULT_STROKE = 7;

	private Paint mPaintSweep;
	private int offsetTop = 0;
	private int offsetLeft = 0;
	private int ringRadius = 0;

	private Timer animationTimer = null;
	/**
	 * Whether the animation was running when the view was detached, so attaching restarts it.
	 */
	private boolean resumeAnimation = false;

	private int animateInterval = 10;

	/**
	 * Runs on the Timer thread, so it must use postInvalidate rather than invalidate.
	 */
	private class AnimateTask extends TimerTask {
		public void run() {
			postInvalidate();
		}
	}

	public void startAnimation() {
		// A call while the animation runs does nothing; after stopAnimation a new Timer starts.
		if (animationTimer != null)
			return;
		animationTimer = new Timer();

		// Repeats every 10 ms. At 9 degrees per frame, one turn takes 40 frames, about 400 ms.
		animationTimer.schedule(new AnimateTask(), 0, animateInterval);
	}

	public void stopAnimation() {
		if (animationTimer != null)
			animationTimer.cancel();
		animationTimer = null;
		resumeAnimation = false;
	}

	public ProgressView(final Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressView);

		// get two colors, the sweep fades from the first to the second
		int lightColor = a.getColor(R.styleable.ProgressView_lightColor, Color.WHITE);
		int darkColor = a.getColor(R.styleable.ProgressView_darkColor, Color.TRANSPARENT);

		// The gradient is centred on 0,0, which becomes the ring's centre after translate, so
		// rotating the canvas spins the fade.
		int[] colors = new int[] { lightColor, darkColor };
		// We want a sweep gradient
		Shader sweepGradient = new SweepGradient(0, 0, colors, null);

		mPaintSweep = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSweep.setShader(sweepGradient);
		mPaintSweep.setStyle(Paint.Style.STROKE);

		int stroke = a.getInteger(R.styleable.ProgressView_strokeSize, DEFAULT_STROKE);
		mPaintSweep.setStrokeWidth(stroke);

		if (a.getBoolean(R.styleable.ProgressView_animate, true)) {
			startAnimation();
		}

		a.recycle();

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Moves 9 degrees counter-clockwise per frame.
		degreesRotation += DEGREES_ROTATION;
		if (degreesRotation <= -360)
			degreesRotation = 0;

		// save/restore keeps the translate and rotate from affecting later drawing on this canvas.
		canvas.save();
		canvas.translate(offsetLeft, offsetTop);

		// 0,0 is center of circle, the offsets make the circle the center of
		// view, and dont go beyond right or bottom edges
		canvas.rotate(degreesRotation);

		canvas.drawCircle(0, 0, ringRadius, mPaintSweep);
		canvas.restore();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeAnimation)
			startAnimation();
	}

	/**
	 * Detaching stops the Timer thread; attaching again restarts a running animation.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		boolean running = animationTimer != null;
		stopAnimation();
		resumeAnimation = running;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Uses the smaller side. For example, 200x120 gives size 120, centre (60,60) and radius
		// 30, so the ring fits inside the view.
		int size = getMeasuredHeight() < getMeasuredWidth() ? getMeasuredHeight()
				: getMeasuredWidth();

		offsetTop = (int) (size * 0.5);
		offsetLeft = (int) (size * 0.5);
		ringRadius = (int) (offsetLeft * 0.5);
	}

	private static final int DEGREES_ROTATION = -9;
	private int degreesRotation = 0;

}
