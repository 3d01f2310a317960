/*
 * Draws a ten-by-ten snakes-and-ladders board on a SurfaceView: grid lines, cell numbers snaking
 * from 100 at the top left to 1 at the bottom left, a coloured two-rail band per link, and one
 * disc per player. drawGrid sets boardRect and cellSize, and every later drawing step and cellX
 * and cellY read them. Callers move the discs with setPlayerPositions, which stores both board
 * numbers and queues a redraw.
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

import java.util.HashMap;
import java.util.Map;

public class BoardView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Board square, rebuilt on each drawGrid: 10 px in from the edges, using the view's width for
     * both sides so it stays square whatever the height.
     */
    private RectF boardRect;
    /**
     * Key is the start cell; its Link gives the end cell and the colour drawn between them.
     */
    private final HashMap<Integer, Link> links;
    /**
     * Pixel width of one cell; 0 until the first drawGrid, so cellX and cellY return 0 before
     * then.
     */
    private float cellSize = 0;
    /**
     * Board numbers 1 to 100 of the two discs; both start on cell 1.
     */
    private int player1Position = 1;
    private int player2Position = 1;


    public BoardView(Context context, HashMap<Integer, Link> snakes, HashMap<Integer, Integer> ladders) {
        super(context);
        getHolder().addCallback(this);
        // The map is kept by reference, so later changes to it show on the next redraw.
        this.links = snakes;
    }

    private void drawGrid(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(20);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        boardRect = new RectF(10, 10, getWidth() - 10, getWidth() - 10);
        canvas.drawRect(boardRect, paint);
        // With a 500 px wide view the board spans 480 px and each cell 48 px.
        cellSize = (boardRect.right - boardRect.left) / 10;
        // Since the board is square and left equals top, each offset serves both as a vertical
        // line's x and a horizontal line's y; drawRect already gave the outer edges.
        for (float x = boardRect.left + cellSize; x < boardRect.right; x += cellSize) {
            canvas.drawLine(x, boardRect.top, x, boardRect.bottom, paint);
            canvas.drawLine(boardRect.left, x, boardRect.right, x, paint);
        }
    }

    private void drawLink(Canvas canvas, int i, int j, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(dpToPx(1));
        paint.setStyle(Paint.Style.FILL);
        int temp;
        // Putting the lower cell number first makes (x1, y1) the lower end on screen, which the
        // rung loops rely on when stepping toward (x2, y2).
        if (i > j) {
            temp = i;
            i = j;
            j = temp;
        }
        // Both ends sit 20 px right of and 20 px above the cell's lower-left point, keeping the
        // band off the grid lines.
        float x1 = cellX(i) + 20;
        float y1 = cellY(i) - 20;
        float x2 = cellX(j) + 20;
        float y2 = cellY(j) - 20;
        // Two rails 25 px apart, at x+5 and x+30.
        canvas.drawLine(x1 + 5, y1, x2 + 5, y2, paint);
        canvas.drawLine(x1 + 30, y1, x2 + 30, y2, paint);
        // With y1 at or below y2, m < 0 means the upper end is to the right and m > 0 that it is
        // to the left; cells in one row give m = 0, no branch matches and only the rails are
        // drawn.
        float m = (y1 - y2) / (x1 - x2);
        float y, x;
        // Tested first because equal x makes m infinite or NaN; rungs go every 5 px upward,
        // stopping 10 px short of each end.
        if (x1 == x2) {
            y = y1 - 10;
            while (y > y2 + 10) {
                canvas.drawLine(x1 + 5, y - 1, x1 + 30, y - 1, paint);
                y -= 5;
            }
        } else if (m < 0) {
            x = x1 + 5;
            while (x < x2 - 5) {
                y = y1 + (x - x1) * m;
                canvas.drawLine(x + 5, y, x + 30, y, paint);
                x += 5;
            }
        } else if (m > 0) {
            x = x1 - 5;
            while (x > x2 + 5) {
                y = y1 + (x - x1) * m;
                canvas.drawLine(x + 5, y, x + 30, y, paint);
                x -= 5;
            }
        }
    }

    private void drawLinks(Canvas canvas) {
        for (Map.Entry<Integer, Link> entry : links.entrySet()) {
            drawLink(canvas, entry.getKey(), entry.getValue().target, entry.getValue().color);
        }
    }

    private void drawBackdrop(Canvas canvas) {
    }

    /**
     * Writes 100 down to 1 in serpentine order: a row is walked one way, the number ending in 1 is
     * drawn, the next number goes directly below it and the walk reverses.
     */
    private void setCounting(Canvas canvas) {
        Paint counting = new Paint();
        counting.setTextSize(dpToPx(13));
        counting.setFakeBoldText(true);
        counting.setColor(Color.WHITE);
        counting.setStyle(Paint.Style.FILL);
        float x, y;
        int rows = 10;
        int i = 100;
        // Text starts in the top-left cell, at mid-cell in x and five-sixths of a cell down in y.
        x = cellSize / 2;
        y = (cellSize * 10) / 12;
        float dx = cellSize;
        float dy = cellSize;
        while (i > 0) {
            canvas.drawText(String.valueOf(i), x, y, counting);
            // Trace: 91 lands in the rightmost column, rows drops to 9 and y moves down a row, 90
            // is drawn under 91, and the odd row count then steps x leftward through 89 to 81.
            if (i % 10 == 1) {
                rows--;
                y += dy;
                i--;
                // 1 is the last number, so nothing is drawn below it.
                if (i == 0) {
                    break;
                }

                canvas.drawText(String.valueOf(i), x, y, counting);
            }
            // Even row counts walk right and odd ones left; rows starts at 10, so the top row runs
            // 100 to 91 rightward.
            if (rows % 2 == 0) {
                x += dx;
            } else {
                x -= dx;
            }
            i--;
        }
    }

    /**
     * Player 1 is a blue disc and player 2 a red one, 6 dp in radius, set 35 and 70 px right of
     * the cell's point so two discs on one cell sit side by side.
     */
    private void setPlayers(Canvas canvas) {
        Paint counting = new Paint();
        counting.setColor(Color.BLUE);
        counting.setStrokeWidth(2);
        counting.setAntiAlias(true);
        counting.setStyle(Paint.Style.FILL);
        float x1, y1;
        x1 = cellX(player1Position);
        y1 = cellY(player1Position);
        float radius = dpToPx(6);
        float cx = x1 + 35;
        float cy = y1 - 15;
        canvas.drawCircle(cx, cy, radius, counting);
        Paint counting2 = new Paint();
        counting2.setColor(Color.RED);
        counting2.setStrokeWidth(dpToPx(2));
        counting2.setAntiAlias(true);
        counting2.setStyle(Paint.Style.FILL);
        float x2, y2;
        x2 = cellX(player2Position);
        y2 = cellY(player2Position);
        radius = dpToPx(6);
        cx = x2 + 70;
        cy = y2 - 15;
        canvas.drawCircle(cx, cy, radius, counting2);
    }

    /**
     * From 10 up the row is 10 - position/10; even rows count columns left to right, odd rows
     * right to left, and below 10 the number is its own column. With 48 px cells, 15 is in odd row
     * 9, column 11-5 = 6, x = 5*48 = 240; 23 is in even row 8, x = 2*48 = 96. A multiple of ten
     * lands at an end column: 20 gives column 1, 10 gives column 10.
     */
    public int cellX(int position) {
        int row = 10 - position / 10;
        if (position >= 10) {
            if (row % 2 == 0) {
                position %= 10;
                position = (position == 0) ? 1 : position;
            } else {
                position = ((position % 10) == 0) ? 10 : 11 - (position % 10);
            }

        }
        return (int) ((position - 1) * cellSize);
    }

    /**
     * postInvalidate queues onDraw on the UI thread, so this can be called from another thread.
     */
    public void setPlayerPositions(int p1Position, int p2Position) {
        this.player1Position = p1Position;
        this.player2Position = p2Position;
        postInvalidate();
    }


    /**
     * Returns the y of the row's lower edge; a multiple of ten belongs to the row below what
     * position/10 gives. With 48 px cells, 23 gives row 8 and y = 384, 20 gives row 9 and y = 432,
     * 100 gives row 1 and y = 48.
     */
    public int cellY(int position) {
        int row = 10 - position / 10;
        if (position >= 10) {
            if (row % 2 == 0) {
                row = (position % 10 == 0) ? row + 1 : row;
            } else {
                row = ((position % 10) == 0) ? row + 1 : row;
            }
        }
        return (int) (row * cellSize);
    }


    /**
     * Scales by the horizontal physical dpi over 160, rounded: at 320 xdpi, 6 dp is 12 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round((displayMetrics.xdpi / 160) * dp);
        return px;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Discs are drawn last so they lie over the numbers and links.
        drawGrid(canvas);
        setCounting(canvas);
        drawLinks(canvas);
        drawBackdrop(canvas);
        setPlayers(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // SurfaceView skips onDraw by default; clearing the will-not-draw flag lets the board
        // drawing run, and postInvalidate queues the first pass.
        setWillNotDraw(false);
        Canvas canvas = getHolder().lockCanvas();
        postInvalidate();
        getHolder().unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
