/*
 * Draws a circle and three hands from the last time it was given. setTime stores the values and
 * asks for a redraw, and onDraw turns them into angles.
 */
package net.zalravo.app.UiView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Analog clock face with hour, minute and second hands. setTime may be called from any thread.
 */
public class SimpleAnalogClock extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int hour, minute, second;

    public SimpleAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The face is centred, and its radius is 90% of half the smaller side.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 30);
        canvas.drawCircle(cx, cy, r, paint);
        // The hour hand moves 30 degrees per hour plus the minute fraction, so at 3:30 it sits at
        // (3 + 0.5) * 30 = 105 degrees. The minute hand moves 6 degrees per minute.
        drawHand(canvas, cx, cy, r * 0.5f, r / 15, (hour % 12 + minute / 60f) * 30);
        drawHand(canvas, cx, cy, r * 0.75f, r / 25, (minute + second / 60f) * 6);
        drawHand(canvas, cx, cy, r * 0.85f, r / 60, second * 6);
    }

    private void drawHand(Canvas canvas, float cx, float cy, float length, float width, float degrees) {
        double angle = Math.toRadians(degrees);
        paint.setStrokeWidth(width);
        // Angles run clockwise from twelve. The cosine term is subtracted because screen y grows
        // downward, so 90 degrees points right.
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), paint);
    }
}
