/*
 * Draws a single die face on a SurfaceView: a white square outline sized from the view's width,
 * then solid pips for the current value. setDiceValue stores the value and queues a redraw, and
 * onDraw picks the pip layout from it, using a 25 dp inset for corner pips and a 10 dp radius for
 * every pip.
 */
package solreren.ludo.india.snl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DiceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Starts at 0; like any value outside 1 to 6, it matches no case and leaves only the outline.
     */
    private int diceValue = 0;

    public DiceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Pixels from the horizontal physical dpi over 160, rounded: at 240 xdpi, 25 dp is 37.5,
     * rounded to 38 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round((displayMetrics.xdpi / 160) * dp);
        return px;
    }

    public void setDiceValue(int value) {
        diceValue = value;
        // postInvalidate can be called off the UI thread; the new face appears on the next onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Only the width is used, so the face is square with a 10 px margin whatever the view's
        // height.
        float left = 10, top = 10, bottom = getWidth() - 10, right = getWidth() - 10;
        RectF r = new RectF(left, top, right, bottom);
        canvas.drawRect(r, paint);
        // The outline uses STROKE; switching to FILL makes the pips solid.
        paint.setStyle(Paint.Style.FILL);
        switch (diceValue) {
            case 1:
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, dpToPx(10), paint);
                break;
            // Two pips on the top-left to bottom-right diagonal.
            case 2:
                canvas.drawCircle(dpToPx(25), dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                break;
            // The same diagonal plus the centre.
            case 3:
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, dpToPx(10), paint);
                canvas.drawCircle(dpToPx(25), dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                break;
            // The four corners, each 25 dp in from both edges.
            case 4:
                canvas.drawCircle(dpToPx(25), dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), dpToPx(25), dpToPx(10), paint);
                break;
            // The four corners plus the centre.
            case 5:
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, dpToPx(10), paint);
                canvas.drawCircle(dpToPx(25), dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), dpToPx(25), dpToPx(10), paint);
                break;
            // The four corners plus the middle of the left and right edges.
            case 6:
                canvas.drawCircle(dpToPx(25), getWidth() / 2, dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), getWidth() / 2, dpToPx(10), paint);
                canvas.drawCircle(dpToPx(25), dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), getWidth() - dpToPx(25), dpToPx(10), paint);
                canvas.drawCircle(getWidth() - dpToPx(25), dpToPx(25), dpToPx(10), paint);
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Clears the will-not-draw flag SurfaceView sets, so onDraw runs; postInvalidate queues
        // the first face.
        setWillNotDraw(false);
        Canvas canvas = getHolder().lockCanvas();
        postInvalidate();
        getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
