/*
 * Draws a circular dial and lets the user set its sweep by dragging inside the circle. onMeasure
 * takes the ring radius from the smaller view side and stores the view centre. onTouchEvent turns
 * each touch position into a sweep angle clamped to maxSweepAngle. onDraw paints the ring, the
 * active sector, the background and an indicator around that centre using the angle. The listener
 * gets the sweep as a fraction of maxSweepAngle while dragging and on release, and
 * setProgressValue sets the same angle from code.
 */
package com.pelnotra.audioplayers.Equalizer.Extera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MaxVideoCircleBar extends View {

	/**
	 * Ring radius in pixels, set in onMeasure to half the smaller measured side.
	 */
	private int sideOfRing = 0;
	/**
	 * Together with height, holds the view centre (half the measured size), not the view size.
	 */
	private float width = 0;
	private float height = 0;

	private Rect rectRing = new Rect();
	private RectF rectForPath = new RectF();
	private Rect rectBackground = new Rect();

	/**
	 * Evaluated while sideOfRing is still 0 and never reassigned, so margin is 0 and the touch
	 * radius equals sideOfRing.
	 */
	private int margin = sideOfRing * 0;

	/**
	 * True while a drag that began inside the circle is in progress; onDraw then adds the pressed
	 * drawables.
	 */
	private boolean isCalculateDraw = false;

	private Path path = new Path();

	// drawables
	private Drawable ivRingNormal = null;
	private Drawable ivRingActive = null;
	private Drawable ivBackground = null;
	private Drawable ivCalculateDraw = null;
	private Drawable ivSelectedNormal = null;
	private Drawable ivSelectedPressed = null;


	private OnCircleBarRotatingListener circleBarRotatingListener = null;

	private int startAngle = 130;
	private int maxSweepAngle = 290;
	/**
	 * Sweep in degrees measured from startAngle; touch and setProgressValue keep it within
	 * 0..maxSweepAngle.
	 */
	private float angle = 360;
	public float curAngle = 0;

	private boolean isPositionOne = false;
	private boolean isPositionTwo = false;

	public MaxVideoCircleBar(Context context) {
		this(context, null);
	}

	public MaxVideoCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Software rendering keeps canvas.clipPath in onDraw working on hardware-accelerated
		// windows.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Distance from the view centre to the touch point.
	 */
	private float getHopy(float x, float y) {
		float result = (float) (Math.sqrt(Math.pow(x - width, 2) + Math.pow(y - height, 2)));
		return result;
	}

	/**
	 * Returns the point on the ring edge at the given angle, relative to the centre, where angles
	 * grow clockwise because y points down.
	 */
	private PointF getPointF(double degrees) {
		double radian = Math.toRadians(degrees);
		return new PointF((float) (sideOfRing * Math.cos(radian)),
				(float) (sideOfRing * Math.sin(radian)));
	}

	/**
	 * Returns the angle between the horizontal and the centre-to-touch line, always 0..90; callers
	 * pick the quadrant.
	 */
	private float getDegrees(float x, float y) {
		float result = (float) (Math.toDegrees(Math.asin((Math.abs(y - height)) / getHopy(x, y))));
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// From here on, the origin is the centre, so the rects set in onMeasure are centred on it.
		canvas.translate(width, height);

		if (ivRingNormal != null && !rectRing.isEmpty()) {
			canvas.save();
			ivRingNormal.setBounds(rectRing);
			ivRingNormal.draw(canvas);
			canvas.restore();
		}

		if (ivRingActive != null && !rectRing.isEmpty()) {
			
			// clip the active ring to the sector swept from startAngle by angle
			
			ivRingActive.setBounds(rectRing);
			canvas.save();
			path.reset();
			// The arc plus the two radii form a closed pie sector, so only that slice of
			// ivRingActive shows.
			path.addArc(rectForPath, startAngle, angle);
			path.moveTo(0, 0);
			PointF startPoint = getPointF(startAngle);
			path.lineTo(startPoint.x, startPoint.y);
			PointF endPoint = getPointF(startAngle + angle);
			path.lineTo(endPoint.x, endPoint.y);
			path.close();
			canvas.clipPath(path);
			ivRingActive.setBounds(rectRing);
			ivRingActive.draw(canvas);

			canvas.restore();
		}

		if (ivBackground != null && !rectBackground.isEmpty()) {
			canvas.save();
			ivBackground.setBounds(rectBackground);
			ivBackground.draw(canvas);
			canvas.restore();
		}
		if (ivSelectedNormal != null && !rectBackground.isEmpty()) {
			canvas.save();
			ivSelectedNormal.setBounds(rectBackground);
			// Turns the indicator with the sweep, offset back by 8 degrees.
			canvas.rotate(angle - 8);
			ivSelectedNormal.draw(canvas);
			canvas.restore();
		}
		// Pressed layers are drawn over the normal ones only during a drag.
		if (isCalculateDraw) {
			if (ivCalculateDraw != null && !rectBackground.isEmpty()) {
				canvas.save();
				ivCalculateDraw.setBounds(rectBackground);
				ivCalculateDraw.draw(canvas);
				canvas.restore();
			}
			if (ivSelectedPressed != null && !rectBackground.isEmpty()) {
				canvas.save();
				ivSelectedPressed.setBounds(rectBackground);
				canvas.rotate(angle - 8);
				ivSelectedPressed.draw(canvas);
				canvas.restore();
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int minimumWidth = getSuggestedMinimumWidth();
		final int minimumHeight = getSuggestedMinimumHeight();
		int width = getDefaultSize(minimumWidth, widthMeasureSpec);
		int height = getDefaultSize(minimumHeight, heightMeasureSpec);
		int distance = Math.min(width, height);

		setMeasuredDimension(width, height);
		// For a 400x300 view, distance is 300, the radius is 150 and the centre is (200,150).
		sideOfRing = distance / 2;
		this.width = width / 2;
		this.height = height / 2;

		rectRing.set(-sideOfRing, -sideOfRing, sideOfRing, sideOfRing);
		rectForPath.set(rectRing);
		rectBackground.set(-sideOfRing + margin, -sideOfRing + margin, sideOfRing - margin, sideOfRing
				- margin);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the press lands strictly inside the circle.
			if (getHopy(x, y) < sideOfRing - margin) {
				isCalculateDraw = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isCalculateDraw) {
				// Moving outside the circle ends the drag until the next ACTION_DOWN.
				if (getHopy(x, y) > sideOfRing - margin) {

					isCalculateDraw = false;
					System.out.println("555  ======>>>>>>>>> " + curAngle);
				} else if (getHopy(x, y) < sideOfRing - margin) {
					isCalculateDraw = true;
					// Each branch maps one quadrant to the sweep from startAngle. With startAngle
					// 130, a touch up-right at 45 degrees sits at 315 degrees, giving 360-130-45 =
					// 185. Points exactly on an axis match no branch and keep the previous
					// curAngle.
					if (x > width && y < height && !isPositionOne) {
						curAngle = 360 - startAngle - getDegrees(x, y);
						System.out.println("111  ======>>>>>>>>> " + curAngle);
					} else if (x < width && y < height && !isPositionOne && !isPositionTwo) {
						curAngle = (180 - startAngle) + getDegrees(x, y);
						System.out.println("222  ======>>>>>>>>> " + curAngle);
					} else if (x > width && y > height && !isPositionOne && !isPositionTwo) {
						curAngle = (360 - startAngle) + getDegrees(x, y);
						System.out.println("x  =>> " + x + " =>> " + width + "y  =>> " + y + " =>> " + height + "isPositionOne  =>> " + isPositionOne + " isPositionTwo =>> " + isPositionTwo);
					} else if (x < width && y > height && !isPositionTwo) {
						curAngle = (180 - startAngle) - getDegrees(x, y);
						System.out.println("444  ======>>>>>>>>> " + curAngle);
					}

					// Clamps and reports the fraction; 185 with maxSweepAngle 290 gives about
					// 0.638.
					angle = curAngle;
					if (angle > maxSweepAngle)
						angle = maxSweepAngle;
					if (angle < 0)
						angle = 0;
					if (circleBarRotatingListener != null) {
						circleBarRotatingListener.selected(angle / maxSweepAngle);
					}
					invalidate();
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			isPositionOne = false;
			isPositionTwo = false;
			isCalculateDraw = false;
			if (circleBarRotatingListener != null) {
				circleBarRotatingListener.onRelease(angle / maxSweepAngle);
			}
			invalidate();
			break;
		// Cancel leaves the drag state and angle as they were.
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	public void setMaxSweepAngle(int maxSweepAngle) {
		this.maxSweepAngle = maxSweepAngle;
		invalidate();
	}

	public void setProgressBackgroundResId(int resId) {
		ivBackground = getResources().getDrawable(resId);
		invalidate();
	}

	public void setSelectedNormalIndResId(int resId) {
		ivSelectedNormal = getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnCircleBarRotatingListener(OnCircleBarRotatingListener l) {
		this.circleBarRotatingListener = l;
	}

	public void setSelectedPressedIndResId(int resId) {
		ivSelectedPressed = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgressRingNormalResId(int resId) {
		ivRingNormal = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgressRingActiveResId(int resId) {
		ivRingActive = getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgressValue(float progress) {
		// The negated tests also catch NaN, which becomes 1.
		if (!(progress <= 1))
			progress = 1;
		if (!(progress >= 0))
			progress = 0;
		angle = maxSweepAngle * progress;
		invalidate();
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}
}
