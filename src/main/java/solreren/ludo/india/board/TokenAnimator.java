/*
 * Steps a token cell by cell on a 150 ms Handler tick and sorts out tokens that end up sharing a
 * cell. startTokenMove stores the token, position code, count and listener in the static fields
 * and posts stepRunnable. Each tick calls advanceStep and then places the token: positionToken
 * handles loop codes 1 to 52 and placeAtHomeSlot handles home codes from 101 up. The tick after
 * the last move reports onStep and onMoveFinished. launchFromHome puts a token on its colour's
 * start cell and passes the tokens there to animateMove, which either stacks them with stackTokens
 * or animates the others back along the track with animateAlongPath. placeToken sets a position
 * directly through the same static fields, so it and a running move act on one shared token, step
 * and listener.
 */
package solreren.ludo.india.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;

import solreren.ludo.india.R;

/**
 * Moves Ludo tokens on a RelativeLayout board by rewriting layout margins and playing property
 * animations. Horizontal positions are multiples of TurnState.cellSize. Vertical positions are
 * TurnState.boardTop plus a multiple of TurnState.cellSize. All move state is static, so
 * only one stepped move runs at a time, and a second startTokenMove overwrites the token, step and
 * counters of the first.
 */
public class TokenAnimator {
    private static String logTag = "GAME VIEW";

    /**
     * Loop positions that animateMove checks with ArrayUtils.contains. When the landing cell is
     * one of these eight, the tokens already on it are stacked, whatever their colours, instead of
     * being sent back. The values are 1 to 52 loop codes as positionToken lays them out, so they
     * must change together with that mapping.
     */
    private static int safeSpots[] = {1, 9, 14, 22, 27, 35, 40, 48};
    /**
     * Token moved by the tick and by placeAtHomeSlot. startTokenMove and placeToken both overwrite
     * it, so the tick always moves whichever token was stored last.
     */
    private static ImageView token;
    /**
     * Current position code of the stored token. advanceStep keeps it in 1 to 52 on the loop and
     * moves it to 101, 201, 301 or 401 once the colour reaches its turn-off cell. From there it
     * counts up to slot 6 of that colour's home column; values of 70 or more are read as home
     * codes.
     */
    private static int step;
    /**
     * Start cell of the token launched by launchFromHome: 1, 14, 27 or 40 by colour. It is written
     * before that launch's animations start and read only in their end callback, so every launch
     * in flight shares this one value.
     */
    private static int startPosition;
    /**
     * Receiver of the step, finish and turn-over callbacks for the move set up last.
     * placeAtHomeSlot reads it when a token reaches slot 6, so it must be set before any call that
     * can reach that case.
     */
    private static MoveListener listener;
    /**
     * Handler that schedules the ticks. startTokenMove makes a new one each time with the
     * no-argument constructor, which binds it to the calling thread's Looper, so startTokenMove
     * has to run on a thread that has one, such as the UI thread.
     */
    private static Handler handler;
    /**
     * Ticks still to run. The tick decrements it before testing, so a move of n steps advances n
     * times and reports on tick n + 1.
     */
    private static int remainingSteps;
    /**
     * Colour code of the stored token from colorOf: 1 for the red ids, 2 green, 3 blue, 4 yellow,
     * 0 for anything else. advanceStep uses it to pick the turn-off cell, and placeAtHomeSlot uses
     * it to pick the home column.
     */
    private static int colorIndex;

    /**
     * One tick of a stepped move; it reschedules itself every 150 ms until the count runs out.
     * Worked example for a red token with st 10 and steps 3: ticks 1 to 3 move it to 11, 12 and
     * 13, and tick 4 finds remainingSteps at -1. That tick reports onStep with 13 and then
     * onMoveFinished, about 600 ms after startTokenMove. With steps 0 the first tick reports at
     * once, and the token stays where resetToken put it.
     */
    private static Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before the test, so the tick that sees -1 is the one after
            // the last move, and it only reports.
            remainingSteps--;
            if (remainingSteps >= 0) {
                // advanceStep updates the shared step before either branch below reads it, so the
                // wrap from 52 to 1 and the turn into a home column both apply on this same tick.
                advanceStep();
                // A sound plays on each tick that moves the token; the final reporting tick plays
                // none.
                SoundManager.player.play(3, 1);
                // Loop codes stop at 52 and home codes start at 101, so 70 only separates the two
                // ranges. Codes below it go through positionToken; codes above it go through the
                // colour-specific layout in placeAtHomeSlot, which is also where slot 6 triggers
                // onTurnOver.
                if (step < 70) {
                    stepForward(token);   //steping forward on track
                } else {
                    placeAtHomeSlot(token);    //moving token into home-four cell
                }
                // Each moving tick posts the next one itself, 150 ms later, so the chain ends only
                // through the else branch below.
                handler.postDelayed(stepRunnable, 150);
            } else {
                // onStep gets the final position code before onMoveFinished runs. Neither is
                // called on the ticks that move the token, so a listener learns the result only
                // once per move.
                listener.onStep(token, colorIndex,step);
                Log.d(logTag, "run: listener " + 80);
                listener.onMoveFinished();
            }
        }
    };

    /**
     * Returns the one active token among the four, or null when none or more than one is active.
     * isActive decides, so a token counts only when it is both visible and clickable. For example,
     * if only three is visible and clickable, the third branch returns it. If two and four both
     * are, every branch fails and the result is null.
     */
    public static ImageView findMovableToken(ImageView one, ImageView two, ImageView three, ImageView four) {
        ImageView token = null;
        //when there is one active token
        if (isActive(one) && !isActive(two) && !isActive(three) && !isActive(four))
            token = one;
        else if (!isActive(one) && isActive(two) && !isActive(three) && !isActive(four))
            token = two;
        else if (!isActive(one) && !isActive(two) && isActive(three) && !isActive(four))
            token = three;
        else if (!isActive(one) && !isActive(two) && !isActive(three) && isActive(four))
            token = four;
        return token;
    }

    /**
     * Starts a stepped move of steps cells for t from position code st and returns at once, before
     * any cell is moved. resetToken first snaps t back to full cell size at st, which undoes any
     * shrink left by stackTokens. The first tick is then posted 150 ms out, and the tick chain
     * does the rest and reports to l when done.
     */
    public static void startTokenMove(ImageView t, int st, int steps, MoveListener l) {
        // Each move reports to the board that started it; placeAtHomeSlot and the tick use this
        // stored listener.
        listener = l;
        remainingSteps = steps;
        step = st;
        handler = new Handler();
        token = t;
        // colorIndex must be set before the first tick, because advanceStep reads it to find where
        // t leaves the loop for its home column.
        colorIndex = colorOf(t);
        // The token is shown exactly at st, at full cell size, before the first tick moves it. A
        // position code that positionToken does not list leaves its margins where they were.
        TokenAnimator.resetToken(t,st);
        handler.postDelayed(stepRunnable, 150);
    }

    /**
     * Puts a token straight onto a position, sized and placed as a move that ends there leaves it.
     * A final home cell reports onTurnOver to l, as such a move does.
     */
    public static void placeToken(ImageView t, int position, MoveListener l) {
        // These are the same statics the tick reads, so a call made while a stepped move is still
        // ticking also changes what that move's next tick works on.
        listener = l;
        token = t;
        colorIndex = colorOf(t);
        step = position;
        // Uses the same 70 split as the tick. Loop codes go through positionToken and home codes
        // through placeAtHomeSlot, so only a slot 6 code reaches onTurnOver here.
        if (step < 70) {
            stepForward(t);
        } else {
            placeAtHomeSlot(t);
        }
    }

    /**
     * Handles the tokens already on the cell that active has just reached; unactives is the list
     * of tokens sharing startPos. Nothing happens unless the list holds at least two. A cell
     * listed in safeSpots, or two same-colour entries at the front of the list, stacks the whole
     * list on the cell. Otherwise animateOthers sends each listed token other than active back
     * along the track.
     */
    public static void animateMove(ImageView active, int startPos, ArrayList<ImageView> unactives, MoveListener l) {
        if (unactives.size() > 1) {
            // The safeSpots test comes first, so on those eight cells even tokens of different
            // colours are stacked rather than sent back.
            if (ArrayUtils.contains(safeSpots, startPos)) {   // tokens on a safe spot share the cell
                TokenAnimator.stackTokens(startPos, unactives);
            }
            else if (isSameTeamPair(active, unactives)) {    // tokens of the same team are stacked
                TokenAnimator.stackTokens(startPos, unactives);
            } else {      // remaining tokens are animated back along the path
                // animateOthers removes active from unactives, so the caller's list is changed
                // when this branch runs.
                animateOthers(active, startPos, unactives,l);
            }
        }
    }

    /**
     * Picks the pattern by list size. More than three uses the first four entries; three and two
     * use their own layouts; zero or one leaves every token as it is. The startPosition parameter
     * hides the static field of the same name, so the cell used here is always the argument.
     */
    public static void stackTokens(int startPosition, ArrayList<ImageView> views) {
        if (views.size() > 3)
            stackFourTokens(views.get(0), views.get(1), views.get(2), views.get(3), startPosition);
        else if (views.size() == 3)
            stackThreeTokens(views.get(0), views.get(1), views.get(2), startPosition);
        else if (views.size() == 2)
            stackTwoTokens(views.get(0), views.get(1), startPosition);
    }

    /**
     * Sends token back from loop position upStart toward its colour's start cell. Below API 21 it
     * slides straight there, shrinks to nothing, snaps back to its layout position and grows
     * again, and calls onTokenArrived after the snap. From API 21 it follows a Path through each
     * corner of the track walked backwards, with a duration summed per segment. In both branches
     * only X, Y and scale are animated; the layout margins are not touched.
     */
    private static void animateAlongPath(final ImageView token, final int upStart, MoveListener l) {
        // Built up by the switch cases below: 375 ms for a five-cell straight, 150 ms for a
        // two-cell end, 75 ms for a diagonal corner hop and 800 ms for the last run into the start
        // cell.
        int duration = 0;
        final MoveListener callback = l;
        // Target X and Y for the older-API slide. They stay 0, 0 for a token whose id belongs to
        // none of the four colours.
        final float[] newleftAndTop = {0, 0};
        Path path = null;
        // The Path form of ObjectAnimator.ofFloat needs API 21, so older devices get a straight
        // slide to the start cell instead of following the track.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int id = colorOf(token);
            // The targets are the start cells 1, 14, 27 and 40 exactly as positionToken places
            // them.
            if (id == 1) {
                newleftAndTop[0] = TurnState.cellSize;
                newleftAndTop[1] = TurnState.boardTop + TurnState.cellSize * 6;
            } else if (id == 2) {
                newleftAndTop[0] = TurnState.cellSize * 8;
                newleftAndTop[1] = TurnState.boardTop + TurnState.cellSize;
            } else if (id == 3) {
                newleftAndTop[0] = TurnState.cellSize * 13;
                newleftAndTop[1] = TurnState.boardTop + TurnState.cellSize * 8;
            } else if (id == 4) {
                newleftAndTop[0] = TurnState.cellSize * 6;
                newleftAndTop[1] = TurnState.boardTop + TurnState.cellSize * 13;
            }

            // X and Y are the view's left and top plus its translation, so animating them moves
            // what is drawn without changing the margins.
            ObjectAnimator moveX = ObjectAnimator.ofFloat(token, "X", newleftAndTop[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(token, "Y", newleftAndTop[1]);
            AnimatorSet moveSet1 = new AnimatorSet();
            moveSet1.playTogether(moveX, moveY);

            moveSet1.setDuration(800);
            moveSet1.setInterpolator(new AccelerateDecelerateInterpolator());
            moveSet1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the 800 ms slide the token shrinks to zero scale with a bounce over
                    // 300 ms. While it is at zero scale, the snap back below cannot be seen.
                    ObjectAnimator scaleDown = ObjectAnimator.ofFloat(token, "scaleX", 0f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(token, "scaleY", 0f);
                    AnimatorSet scaleDown2 = new AnimatorSet();
                    scaleDown2.setInterpolator(new BounceInterpolator());
                    scaleDown2.setDuration(300);
                    scaleDown2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Animating X and Y to getLeft and getTop brings the translation back
                            // to zero over 100 ms. The token then shows wherever its unchanged
                            // layout margins put it.
                            ObjectAnimator moveX = ObjectAnimator.ofFloat(token, "X", token.getLeft());
                            ObjectAnimator moveY = ObjectAnimator.ofFloat(token, "Y", token.getTop());
                            AnimatorSet moveSet1 = new AnimatorSet();
                            moveSet1.playTogether(moveX, moveY);
                            moveSet1.setDuration(100);
                            moveSet1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // onTokenArrived runs while the token is still at zero scale,
                                    // before the 450 ms bounce back to full size starts.
                                    callback.onTokenArrived(token);
                                    ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(token, "scaleX", 1f);
                                    ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(token, "scaleY", 1f);
                                    AnimatorSet scaleUp = new AnimatorSet();
                                    scaleUp.setInterpolator(new BounceInterpolator());
                                    scaleUp.setDuration(450);
                                    scaleUp.playTogether(scaleUpX, scaleUpY);
                                    scaleUp.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                        }
                                    });
                                    scaleUp.start();
                                }
                            });
                            moveSet1.start();
                        }
                    });
                    scaleDown2.playTogether(scaleDown, scaleDownY);
                    scaleDown2.start();
                }
            });
            moveSet1.start();

        } //API less than 21 animation end
        else {
            // From API 21 the path starts at the token's layout position. It gets one lineTo per
            // corner between upStart and the colour's start cell.
            int id = colorOf(token);
            path = new Path();
            PointF start = new PointF(token.getLeft(), token.getTop());
            path.moveTo(start.x, start.y);

            // each case walks the track backwards, falling through until the token's start cell
            if (id == 1) {   //red section
                // Red's start cell is 1, so its chain covers 52 down to 1 without wrapping. Worked
                // example for upStart 9: the 7 to 11 group adds 375 ms and cell 6, case 6 adds 75
                // ms and cell 5, and the 1 to 5 group adds 800 ms and cell 1. The result is a 1250
                // ms path from the current cell through cells 6 and 5 to cell 1.
                switch (upStart) {
                    case 51:
                    case 52:
                        duration += 150;
                        // Each lineTo lands on the last cell of a straight run, taken in backward
                        // order. This one is cell 50, reached from 51 or 52.
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 8);
                    case 45:
                        // The 75 ms segments are the diagonal hops between arms of the cross, here
                        // from cell 45 at column 5, row 8 to cell 44 at column 6, row 9.
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // The last segment ends on cell 1, red's start, and carries the longest
                        // share, 800 ms. The break ends the fall-through here.
                        duration += 800;
                        path.lineTo(TurnState.cellSize, TurnState.boardTop + TurnState.cellSize * 6);
                        break;
                }
            } // red end segment

            else if (id == 2) {     // green segment
                // Values above 52 have 52 subtracted, so 53 matches case 1. Green starts at 14, so
                // its chain begins at 13 and wraps through 52 down to 14. For upStart 3 the path
                // visits cells 52, 50, 45, 44, 39, 37, 32, 31, 26, 24, 19, 18 and 14, for a total
                // of 3350 ms.
                switch (upStart > 52 ? upStart - 52 : upStart) {
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        // For green, the 1 to 5 group does not stop at cell 1. It carries on to
                        // cell 52 at column 0, row 6, because green's path keeps going backwards
                        // past red's start.
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // Green's chain ends with 800 ms into cell 14 at column 8, row 1, the same
                        // cell launchFromHome uses for green.
                        duration += 800;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize);
                        break;
                }   // switch case green token enclosed
            } // green part enclosed
            else if (id == 3) {   //blue token segment
                // Blue starts at 27, so its chain begins at 26 and wraps through 52. It ends with
                // 800 ms into cell 27 at column 13, row 8.
                switch (upStart > 52 ? upStart - 52 : upStart) {
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 14);
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 800;
                        path.lineTo(TurnState.cellSize * 13, TurnState.boardTop + TurnState.cellSize * 8);
                        break;
                }   // blue token switch end
            } // blue part end

            else if (id == 4) {  //yellow token
                // Yellow starts at 40, so its chain begins at 39 and ends on cell 40 at column 6,
                // row 13. For example, upStart 41 matches the last group directly and yields a
                // single 800 ms segment to cell 40.
                switch (upStart > 52 ? upStart - 52 : upStart) {
                    case 38:
                    case 39:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 9);
                    case 32:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 8);
                    case 25:
                    case 26:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 14, TurnState.boardTop + TurnState.cellSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 9, TurnState.boardTop + TurnState.cellSize * 6);
                    case 19:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop + TurnState.cellSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 8, TurnState.boardTop);
                    case 12:
                    case 13:
                        duration += 150;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 5);
                    case 6:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        duration += 375;
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 6);
                    case 51:
                    case 52:
                        duration += 150;
                        path.lineTo(0.0f, TurnState.boardTop + TurnState.cellSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        duration += 375;
                        path.lineTo(TurnState.cellSize * 5, TurnState.boardTop + TurnState.cellSize * 8);
                    case 45:
                        duration += 75;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        duration += 800;
                        path.lineTo(TurnState.cellSize * 6, TurnState.boardTop + TurnState.cellSize * 13);
                        break;
                }
            }  //yellow enclosed
            ValueAnimator animator = null;
            // The surrounding else branch only runs on API 21 or later, so this check always
            // passes there, and animator is set before it is used.
            if (Build.VERSION.SDK_INT > 20) {
                animator = ObjectAnimator.ofFloat(token, "x", "y", path);
            }
            // The duration is the sum built by the switch. An upStart that no case lists leaves it
            // at 0, and the path then holds only its start point.
            animator.setDuration(duration);
            animator.setStartDelay(30);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // When the path ends, the token pops to 1.3 times its size and back over 400
                    // ms. At the same time, moveSet brings X and Y back to the layout position
                    // over 400 ms, so the margins decide where the token finally rests.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(token, "scaleX", 1.3f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(token, "scaleY", 1.3f);
                    AnimatorSet scaleUp = new AnimatorSet();
                    scaleUp.setInterpolator(new AccelerateInterpolator());
                    scaleUp.setDuration(200);
                    scaleUp.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(token, "scaleX", 1f);
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(token, "scaleY", 1f);
                            AnimatorSet scaleDown = new AnimatorSet();
                            scaleDown.setInterpolator(new DecelerateInterpolator());
                            scaleDown.setDuration(200);
                            scaleDown.playTogether(scaleDownX, scaleDownY);
                            scaleDown.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                            scaleDown.start();
                        }
                    });
                    scaleUp.playTogether(scaleX, scaleY);
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(token, "X", token.getLeft());
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(token, "Y", token.getTop());
                    AnimatorSet moveSet = new AnimatorSet();
                    moveSet.playTogether(moveX, moveY);
                    moveSet.setDuration(400);
                    moveSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    });
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(scaleUp, moveSet);
                    set.setStartDelay(30);
                    set.start();
                }
            });
            animator.start();
            // onTokenArrived is called right after start, while the path is still waiting out its
            // 30 ms delay. The older-API branch calls it only after the snap back.
            callback.onTokenArrived(token);
        }
    }

    /**
     * Shrinks both tokens to three quarters size, places them on cell ps, then shifts the second
     * by the leftover quarter right and down so both show. With TurnState.cellSize = 40 the
     * tokens become 30 wide and the second moves 10 right and 10 down.
     */
    public static void stackTwoTokens(ImageView one, ImageView two, int ps) {
        // 30 / 40 is three quarters with integer rounding. For example, cellSize 41 gives 1230 /
        // 40 = 30.
        one.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        one.getLayoutParams().width = TurnState.cellSize * 30 / 40;
        two.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        two.getLayoutParams().width = TurnState.cellSize * 30 / 40;

        // The sizes are written into the params first, so positionToken's setLayoutParams applies
        // size and base margins together. The offsets for two are added only after its
        // positionToken call, because that call would otherwise overwrite them.
        positionToken(one, ps);
        positionToken(two, ps);

        one.setLayoutParams((RelativeLayout.LayoutParams) one.getLayoutParams());

        RelativeLayout.LayoutParams token2 = (RelativeLayout.LayoutParams) two.getLayoutParams();
        // The offset is cellSize minus the rounded three quarters, so token two's far edge lands
        // on the cell's edge. With cellSize 41 the offset is 41 - 30 = 11, and 11 + 30 = 41.
        token2.leftMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);
        token2.topMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);

        two.setLayoutParams(token2);
    }

    /**
     * Three tokens at three-quarter size. One sits at the cell's base corner; two moves right by
     * cellSize minus seven eighths of it and down by the quarter; three moves right by the quarter
     * only. With cellSize 40, two lands 5 right and 10 down, and three 10 right.
     */
    public static void stackThreeTokens(ImageView one, ImageView two, ImageView three, int ps) {
        one.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        one.getLayoutParams().width = TurnState.cellSize * 30 / 40;
        two.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        two.getLayoutParams().width = TurnState.cellSize * 30 / 40;
        three.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        three.getLayoutParams().width = TurnState.cellSize * 30 / 40;

        // Each token gets the cell's base margins first; the offsets below are then added on top
        // of that base.
        positionToken(one, ps);
        positionToken(two, ps);
        positionToken(three, ps);

        one.setLayoutParams((RelativeLayout.LayoutParams) one.getLayoutParams());

        RelativeLayout.LayoutParams token2 = (RelativeLayout.LayoutParams) two.getLayoutParams();
        // The seven-eighths term gives a smaller horizontal shift than three's quarter: with
        // cellSize 40 it is 40 - 35 = 5 against 10. So two sits between one and three across the
        // cell.
        token2.leftMargin += TurnState.cellSize - (TurnState.cellSize * 7 / 8);
        token2.topMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);

        two.setLayoutParams(token2);

        RelativeLayout.LayoutParams token3 = (RelativeLayout.LayoutParams) three.getLayoutParams();
        // Three moves right only, so its top margin stays on the base row shared with one.
        token3.leftMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);

        three.setLayoutParams(token3);
    }

    /**
     * Four tokens form a two-by-two pattern: one at the base, two right and down, three right,
     * four down. Each offset is cellSize minus three quarters of it.
     */
    public static void stackFourTokens(ImageView one, ImageView two, ImageView three, ImageView four, int ps) {
        one.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        one.getLayoutParams().width = TurnState.cellSize * 30 / 40;
        two.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        two.getLayoutParams().width = TurnState.cellSize * 30 / 40;
        three.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        three.getLayoutParams().width = TurnState.cellSize * 30 / 40;
        four.getLayoutParams().height = TurnState.cellSize * 30 / 40;
        four.getLayoutParams().width = TurnState.cellSize * 30 / 40;

        // All four start from the same base margins, and the offsets below are added to them. With
        // cellSize 40 every offset is 10, giving left/top shifts of 0/0, 10/10, 10/0 and 0/10 for
        // one to four.
        positionToken(one, ps);
        positionToken(two, ps);
        positionToken(three, ps);
        positionToken(four, ps);

        one.setLayoutParams((RelativeLayout.LayoutParams) one.getLayoutParams());

        RelativeLayout.LayoutParams token4 = (RelativeLayout.LayoutParams) four.getLayoutParams();
        token4.topMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);

        four.setLayoutParams(token4);

        RelativeLayout.LayoutParams token2 = (RelativeLayout.LayoutParams) two.getLayoutParams();
        token2.leftMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);
        token2.topMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);

        two.setLayoutParams(token2);

        RelativeLayout.LayoutParams token3 = (RelativeLayout.LayoutParams) three.getLayoutParams();
        token3.leftMargin += TurnState.cellSize - (TurnState.cellSize * 3 / 4);

        three.setLayoutParams(token3);
    }

    /**
     * Brings token out to its colour's start cell and then deals with the tokens on that cell. It
     * calls l.onMoveFinished before any animation and picks the start cell and startPosition by
     * colour. It then runs a 400 ms pop (to 1.3 times size and back) alongside a 400 ms slide of X
     * and Y. Only when the pop ends are the new margins committed and animateMove called with
     * views, so stacking or sending back happens after the token is drawn in place.
     */
    public static void launchFromHome(final ImageView token, final ArrayList<ImageView> views, final MoveListener l) {
        int newX = 0;
        int newY = 0;
        // The new margins are written into this params object now, but setLayoutParams is only
        // called in the final callback.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) token.getLayoutParams();

        Log.d(logTag, "run: listener " + 382);
        // onMoveFinished fires at once, so the listener sees the launch as finished before the
        // token has moved.
        l.onMoveFinished();

        int id = colorOf(token);
        // The start cells match positionToken codes 1, 14, 27 and 40. A token of no known colour
        // keeps newX and newY at 0 and leaves startPosition as the last launch set it.
        if (id == 1) {
            newX = TurnState.cellSize;
            newY = TurnState.boardTop + TurnState.cellSize * 6;
            startPosition = 1;
        } else if (id == 2) {
            newX = TurnState.cellSize * 8;
            newY = TurnState.boardTop + TurnState.cellSize;
            startPosition = 14;
        } else if (id == 3) {
            newX = TurnState.cellSize * 13;
            newY = TurnState.boardTop + TurnState.cellSize * 8;
            startPosition = 27;
        } else if (id == 4) {
            newX = TurnState.cellSize * 6;
            newY = TurnState.boardTop + TurnState.cellSize * 13;
            startPosition = 40;
        }
        params.leftMargin = newX;
        params.topMargin = newY;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(token, "scaleX", 1.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(token, "scaleY", 1.3f);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new AccelerateInterpolator());
        scaleUp.setDuration(200);
        scaleUp.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(token, "scaleX", 1f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(token, "scaleY", 1f);
                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.setInterpolator(new DecelerateInterpolator());
                scaleDown.setDuration(200);
                scaleDown.playTogether(scaleDownX, scaleDownY);
                scaleDown.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Once the pop is over, a sound plays, the margins are committed and
                        // animateMove runs. animateMove receives the static startPosition as it
                        // stands at this moment, not as it was when the launch began.
                        SoundManager.player.play(5,1);
                        token.setLayoutParams(params);
                        animateMove(token, startPosition, views, l);
                    }
                });
                scaleDown.start();
            }
        });
        scaleUp.playTogether(scaleX, scaleY);
        scaleUp.start();

        // The slide starts together with the pop and lasts the same 400 ms as the pop's 200 + 200
        // ms. The token therefore reaches the start cell at about the time the margins are
        // committed.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(token, "X", newX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(token, "Y", newY);
        AnimatorSet moveSet1 = new AnimatorSet();
        moveSet1.playTogether(moveX, moveY);
        moveSet1.setInterpolator(new AccelerateDecelerateInterpolator());
        moveSet1.setDuration(400);
        moveSet1.start();
    }

    /**
     * A token counts as active only when it is VISIBLE and clickable. An invisible or gone view is
     * inactive even if clickable, and a visible but non-clickable one is inactive too.
     */
    public static boolean isActive(ImageView token) {
        return (token.getVisibility() == View.VISIBLE && token.isClickable());
    }

    /**
     * True when entries 0 and 1 of trCells carry ids from the same colour group. Entry 1 is read
     * whenever the list is not empty, and animateMove only calls this with more than one entry.
     */
    private static boolean isSameTeamPair(final ImageView token, final ArrayList<ImageView> trCells) {
        if (trCells.size() > 0) {
            // The colour group of entry 1 picks the branch, and entry 0 must be in the same group.
            // An id outside all four groups falls through every branch to false.
            int id = trCells.get(1).getId();
            if (id == R.id.fragment_red1 || id == R.id.fragment_red2 || id == R.id.fragment_red3 || id == R.id.fragment_red4) {
                if (trCells.get(0).getId() == R.id.fragment_red1 || trCells.get(0).getId() == R.id.fragment_red2 || trCells.get(0).getId() == R.id.fragment_red3 || trCells.get(0).getId() == R.id.fragment_red4) {

                    return true;
                }
            } else if (id == R.id.fragment_green1 || id == R.id.fragment_green2 || id == R.id.fragment_green3 || id == R.id.fragment_green4) {
                if (trCells.get(0).getId() == R.id.fragment_green1 || trCells.get(0).getId() == R.id.fragment_green2 || trCells.get(0).getId() == R.id.fragment_green3 || trCells.get(0).getId() == R.id.fragment_green4) {

                    return true;
                }
            } else if (id == R.id.fragment_blue1 || id == R.id.fragment_blue2 || id == R.id.fragment_blue3 || id == R.id.fragment_blue4) {
                if (trCells.get(0).getId() == R.id.fragment_blue1 || trCells.get(0).getId() == R.id.fragment_blue2 || trCells.get(0).getId() == R.id.fragment_blue3 || trCells.get(0).getId() == R.id.fragment_blue4) {

                    return true;
                }
            } else if (id == R.id.fragment_yellow1 || id == R.id.fragment_yellow2 || id == R.id.fragment_yellow3 || id == R.id.fragment_yellow4) {
                if (trCells.get(0).getId() == R.id.fragment_yellow1 || trCells.get(0).getId() == R.id.fragment_yellow2 || trCells.get(0).getId() == R.id.fragment_yellow3 || trCells.get(0).getId() == R.id.fragment_yellow4) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Restores full cell size and places view on position. The sizes go into the params before
     * positionToken, so its setLayoutParams commits size and margins together. A position code
     * positionToken does not list keeps the old margins but still gets the new size.
     */
    public static void resetToken(ImageView view, int position) {
        view.getLayoutParams().height = TurnState.cellSize;
        view.getLayoutParams().width = TurnState.cellSize;
        view.setLayoutParams((RelativeLayout.LayoutParams) view.getLayoutParams());
        positionToken(view, position);
    }

    /**
     * Sends every token in unactive except active back along its path from startPos. Each gets its
     * own animateAlongPath call, and all start at once. The list is changed in place, since active
     * is removed from it.
     */
    private static void animateOthers(ImageView active, int startPos, ArrayList<ImageView> unactive, final MoveListener l) {
        if (unactive.size() == 0) {
            return;
        }
        // remove(Object) drops the first element equal to active. If active is not in the list,
        // nothing is removed and every entry is animated.
        unactive.remove(active);
        for (int i = 0; i < unactive.size(); i++) {
            animateAlongPath(unactive.get(i), startPos, l);
        }
    }

    /**
     * The token parameter hides the static field, but step here is the static one. The argument is
     * therefore placed at the shared step code.
     */
    private static void stepForward(ImageView token) {
        positionToken(token, step);

    }

    /**
     * Places token in its colour's home column, using the shared step and colorIndex. The step
     * minus 100 times the colour code gives the slot: 1 to 5 along the column, 6 the centre. Slot
     * 6 shrinks the token to half a cell, puts it at a spot near the centre chosen by its id, and
     * calls onTurnOver on the stored listener. Any other slot or colour code leaves the margins as
     * they were before the final setLayoutParams.
     */
    private static void placeAtHomeSlot(ImageView token) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) token.getLayoutParams();

        switch (colorIndex) {
            case 1:
                switch (step - 100) {
                    // Slots 1 to 5 use the same margins positionToken gives for 101 to 105,
                    // running right along row 7 from column 1.
                    case 1:
                        params.leftMargin = TurnState.cellSize;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 2:
                        params.leftMargin = TurnState.cellSize * 2;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 3:
                        params.leftMargin = TurnState.cellSize * 3;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 4:
                        params.leftMargin = TurnState.cellSize * 4;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 5:
                        params.leftMargin = TurnState.cellSize * 5;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 6:
                        if (token.getId() == R.id.fragment_red1) {
                            // Half-size finished tokens are placed around TurnState.boardWidth / 2,
                            // each id at its own offset so the four do not overlap.
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            // With cellSize 40 and boardWidth 600 this gives leftMargin 240 and
                            // topMargin boardTop + 290. red2 and red3 sit 20 below and 20 above
                            // that at the same left, and red4 sits 20 to the right of red1.
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize / 4);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_red2) {
                            token.setVisibility(View.VISIBLE);
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) + ((TurnState.cellSize / 2) / 2);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_red3) {
                            token.setVisibility(View.VISIBLE);
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2);
                            param.topMargin = (TurnState.boardTop + (TurnState.boardWidth / 2) + ((TurnState.cellSize / 2) / 2)) - ((TurnState.cellSize * 2) / 2);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_red4) {
                            token.setVisibility(View.VISIBLE);
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2)) + (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - ((TurnState.cellSize / 2) / 2);
                            token.setLayoutParams(param);
                        }
                        // onTurnOver goes to the listener stored by the last startTokenMove or
                        // placeToken. During a stepped move it runs inside the tick, before that
                        // tick posts the next one.
                        listener.onTurnOver();
                        break;
                } // switch ends  red token
                break;
            case 2:
                switch (step - 200) {
                    // Green's slots 1 to 5 match positionToken's 201 to 205, running down column 7
                    // from row 1.
                    case 1:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize;
                        break;
                    case 2:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 2;
                        break;
                    case 3:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 3;
                        break;
                    case 4:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 4;
                        break;
                    case 5:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 5;
                        break;
                    case 6:
                        if (token.getId() == R.id.fragment_green1) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            // With cellSize 40 and boardWidth 600 the green tokens land at left
                            // 270, 290, 310 and 310. Their top is boardTop + 240, except green4 at
                            // boardTop + 260, so they form a group above the centre.
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize / 4) - (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_green2) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize / 4);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_green3) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) - (TurnState.cellSize / 4)) + (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_green4) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) - (TurnState.cellSize / 4)) + (TurnState.cellSize / 2);
                            param.topMargin = (TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize * 3 / 2)) + (TurnState.cellSize / 2);
                            token.setLayoutParams(param);
                        }
                        listener.onTurnOver();
                        break;
                } // switch end green token
                break;
            case 3:
                switch (step - 300) {
                    // Blue's slots 1 to 5 match positionToken's 301 to 305, running left along row
                    // 7 from column 13.
                    case 1:
                        params.leftMargin = TurnState.cellSize * 13;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 2:
                        params.leftMargin = TurnState.cellSize * 12;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 3:
                        params.leftMargin = TurnState.cellSize * 11;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 4:
                        params.leftMargin = TurnState.cellSize * 10;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 5:
                        params.leftMargin = TurnState.cellSize * 9;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                        break;
                    case 6:
                        if (token.getId() == R.id.fragment_blue1) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            // With cellSize 40 and boardWidth 600: blue1 lands at 310, boardTop +
                            // 270; blue2 at 340, boardTop + 290; blue3 at 340, boardTop + 310;
                            // blue4 at 320, boardTop + 290. The group sits right of the centre.
                            param.leftMargin = ((TurnState.boardWidth / 2) + (TurnState.cellSize * 3 / 4)) - (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + ((TurnState.boardWidth / 2) - (TurnState.cellSize / 4)) - (TurnState.cellSize / 2);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_blue2) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) + (TurnState.cellSize * 3 / 2)) - (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize / 4);
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_blue3) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) + (TurnState.cellSize * 3 / 2)) - (TurnState.cellSize / 2);
                            param.topMargin = (TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize / 4) + (TurnState.cellSize / 2));
                            token.setLayoutParams(param);
                        } else if (token.getId() == R.id.fragment_blue4) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) + (TurnState.cellSize * 3 / 2)) - (TurnState.cellSize * 2 / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) - (TurnState.cellSize / 4);
                            token.setLayoutParams(param);
                        }
                        listener.onTurnOver();
                        break;
                } // switch blue token end
                break;
            case 4:
                switch (step - 400) {
                    // Yellow's slots 1 to 5 match positionToken's 401 to 405, running up column 7
                    // from row 13.
                    case 1:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 13;
                        break;
                    case 2:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 12;
                        break;
                    case 3:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 11;
                        break;
                    case 4:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 10;
                        break;
                    case 5:
                        params.leftMargin = TurnState.cellSize * 7;
                        params.topMargin = TurnState.boardTop + TurnState.cellSize * 9;
                        break;
                    case 6:
                        // Each yellow id is tested in its own if rather than an else chain; a view
                        // has a single id, so at most one block runs. With cellSize 40 and
                        // boardWidth 600, yellow1 to yellow3 land at left 270, 290 and 310 on
                        // boardTop + 340, and yellow4 at 290, boardTop + 320, below the centre.
                        if (token.getId() == R.id.fragment_yellow1) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize / 4) - (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) + ((TurnState.cellSize * 3) / 2) - (TurnState.cellSize / 2);
                            token.setLayoutParams(param);
                        }
                        if (token.getId() == R.id.fragment_yellow2) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize / 4);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) + ((TurnState.cellSize * 3) / 2) - (TurnState.cellSize / 2);
                            token.setLayoutParams(param);
                        }
                        if (token.getId() == R.id.fragment_yellow3) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = ((TurnState.boardWidth / 2) - (TurnState.cellSize / 4)) + (TurnState.cellSize / 2);
                            param.topMargin = TurnState.boardTop + (TurnState.boardWidth / 2) + ((TurnState.cellSize * 3) / 2) - (TurnState.cellSize / 2);
                            token.setLayoutParams(param);
                        }
                        if (token.getId() == R.id.fragment_yellow4) {
                            token.getLayoutParams().height = TurnState.cellSize / 2;
                            token.getLayoutParams().width = TurnState.cellSize / 2;

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) token.getLayoutParams();
                            param.leftMargin = (TurnState.boardWidth / 2) - (TurnState.cellSize / 4);
                            param.topMargin = (TurnState.boardTop + (TurnState.boardWidth / 2) + ((TurnState.cellSize * 3) / 2) - (TurnState.cellSize * 2 / 2));
                            token.setLayoutParams(param);
                        }
                        listener.onTurnOver();
                        break;
                } // switch yellow token end
                break;
        }
        // params and the slot 6 param are the same layout params object of token, so this final
        // call recommits whatever the matching case wrote.
        token.setLayoutParams(params);
    }

    /**
     * Maps a token's view id to a colour code by its resource group: any of the four red ids gives
     * 1, green 2, blue 3, yellow 4, and any other id 0. The callers have no branch for 0.
     */
    private static int colorOf(ImageView token) {
        int id = token.getId();
        int index = 0;
        if (id == R.id.fragment_red1 || id == R.id.fragment_red2 || id == R.id.fragment_red3 || id == R.id.fragment_red4) {
            index = 1;
        } else if (id == R.id.fragment_green1 || id == R.id.fragment_green2 || id == R.id.fragment_green3 || id == R.id.fragment_green4) {
            index = 2;
        } else if (id == R.id.fragment_blue1 || id == R.id.fragment_blue2 || id == R.id.fragment_blue3 || id == R.id.fragment_blue4) {
            index = 3;
        } else if (id == R.id.fragment_yellow1 || id == R.id.fragment_yellow2 || id == R.id.fragment_yellow3 || id == R.id.fragment_yellow4) {
            index = 4;
        }
        return index;
    }

    /**
     * Moves the shared step one cell forward. The loop wraps from 52 to 1; then, if the colour's
     * turn-off cell is reached, step jumps to that colour's first home code instead. Red turns off
     * on reaching 52, green 13, blue 26, yellow 39. Home codes simply count up, for example 101 to
     * 102, because neither test matches them. For green at 12, the new 13 becomes 201, placed at
     * column 7, row 1. The method always returns true.
     */
    private static boolean advanceStep() {
        step++;
        if (step == 53) {    // wrap around the 52-cell track
            step = step - 52;
        }
        switch (colorIndex) {
            case 1:
                // Red's test runs after the wrap, so a red token moving on from 51 goes straight
                // to 101 and never stands on 52 during a stepped move.
                if (step == 52) {
                    step = 101;
                }
                break;
            case 2:
                if (step == 13) {
                    step = 201;
                }
                break;
            case 3:
                if (step == 26) {
                    step = 301;
                }
                break;
            case 4:
                if (step == 39) {
                    step = 401;
                }
                break;
        }
        return true;
    }


    /**
     * Writes the margins for one position code and commits them. Rows and columns run 0 to 14. The
     * loop goes 1 to 5 along row 6, 6 to 11 up column 6, 12 and 13 across row 0, 14 to 18 down
     * column 8, 19 to 24 along row 6, 25 and 26 down column 14, 27 to 31 back along row 8, 32 to
     * 37 down column 8, 38 and 39 across row 14, 40 to 44 up column 6, 45 to 50 back along row 8,
     * and 51 and 52 up column 0.
     */
    public static void positionToken(ImageView token, int step) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) token.getLayoutParams();

        switch (step) {
            // Cell 1 is column 1, row 6. With TurnState.cellSize = 40 that is leftMargin 40 and
            // topMargin TurnState.boardTop + 240.
            case 1:
                params.leftMargin = TurnState.cellSize;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 2:
                params.leftMargin = TurnState.cellSize * 2;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 3:
                params.leftMargin = TurnState.cellSize * 3;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 4:
                params.leftMargin = TurnState.cellSize * 4;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 5:
                params.leftMargin = TurnState.cellSize * 5;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            // Code 6 is a diagonal step from cell 5 at column 5, row 6 to column 6, row 5. The
            // four arm changes, at 6, 19, 32 and 45, are the hops that animateAlongPath times at
            // 75 ms.
            case 6:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 5;
                break;
            case 7:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 4;
                break;
            case 8:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 3;
                break;
            case 9:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 2;
                break;
            case 10:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize;
                break;
            case 11:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop;
                break;
            case 12:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop;
                break;
            case 13:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop;
                break;
            case 14:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize;
                break;
            case 15:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 2;
                break;
            case 16:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 3;
                break;
            case 17:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 4;
                break;
            case 18:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 5;
                break;
            case 19:
                params.leftMargin = TurnState.cellSize * 9;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 20:
                params.leftMargin = TurnState.cellSize * 10;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 21:
                params.leftMargin = TurnState.cellSize * 11;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 22:
                params.leftMargin = TurnState.cellSize * 12;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 23:
                params.leftMargin = TurnState.cellSize * 13;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 24:
                params.leftMargin = TurnState.cellSize * 14;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            case 25:
                params.leftMargin = TurnState.cellSize * 14;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 26:
                params.leftMargin = TurnState.cellSize * 14;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 27:
                params.leftMargin = TurnState.cellSize * 13;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 28:
                params.leftMargin = TurnState.cellSize * 12;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 29:
                params.leftMargin = TurnState.cellSize * 11;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 30:
                params.leftMargin = TurnState.cellSize * 10;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 31:
                params.leftMargin = TurnState.cellSize * 9;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 32:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 9;
                break;
            case 33:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 10;
                break;
            case 34:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 11;
                break;
            case 35:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 12;
                break;
            case 36:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 13;
                break;
            case 37:
                params.leftMargin = TurnState.cellSize * 8;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 14;
                break;
            case 38:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 14;
                break;
            case 39:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 14;
                break;
            case 40:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 13;
                break;
            case 41:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 12;
                break;
            case 42:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 11;
                break;
            case 43:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 10;
                break;
            case 44:
                params.leftMargin = TurnState.cellSize * 6;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 9;
                break;
            case 45:
                params.leftMargin = TurnState.cellSize * 5;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 46:
                params.leftMargin = TurnState.cellSize * 4;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 47:
                params.leftMargin = TurnState.cellSize * 3;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 48:
                params.leftMargin = TurnState.cellSize * 2;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 49:
                params.leftMargin = TurnState.cellSize;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 50:
                params.leftMargin = 0;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 8;
                break;
            case 51:
                params.leftMargin = 0;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 52:
                params.leftMargin = 0;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 6;
                break;
            // Home codes: 101 to 105 run right along row 7 from column 1, 201 to 205 down column 7
            // from row 1, 301 to 305 left along row 7 from column 13, and 401 to 405 up column 7
            // from row 13. Slot 6 of each colour is laid out by placeAtHomeSlot, not here.
            case 101:
                params.leftMargin = TurnState.cellSize;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 102:
                params.leftMargin = TurnState.cellSize * 2;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 103:
                params.leftMargin = TurnState.cellSize * 3;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 104:
                params.leftMargin = TurnState.cellSize * 4;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 105:
                params.leftMargin = TurnState.cellSize * 5;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 201:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize;
                break;
            case 202:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 2;
                break;
            case 203:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 3;
                break;
            case 204:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 4;
                break;
            case 205:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 5;
                break;
            case 301:
                params.leftMargin = TurnState.cellSize * 13;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 302:
                params.leftMargin = TurnState.cellSize * 12;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 303:
                params.leftMargin = TurnState.cellSize * 11;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 304:
                params.leftMargin = TurnState.cellSize * 10;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 305:
                params.leftMargin = TurnState.cellSize * 9;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 7;
                break;
            case 401:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 13;
                break;
            case 402:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 12;
                break;
            case 403:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 11;
                break;
            case 404:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 10;
                break;
            case 405:
                params.leftMargin = TurnState.cellSize * 7;
                params.topMargin = TurnState.boardTop + TurnState.cellSize * 9;
                break;
        } // switch ends
        // setLayoutParams runs even when no case matched, so an unlisted code still requests a
        // layout, with the margins left as they were.
        token.setLayoutParams(params);
    }

    /**
     * Callbacks from these moves to their caller. onMoveFinished comes from the last tick of a
     * stepped move and from the start of launchFromHome. onTokenArrived comes from
     * animateAlongPath, onTurnOver from placeAtHomeSlot slot 6, and onStep from the last tick.
     */
    public interface MoveListener {
        void onMoveFinished();

        void onTokenArrived(ImageView token);

        void onTurnOver();

        /**
         * colorId is the colorOf code, and position is the step code after the final move. For
         * example, a green token two cells into its home column reports 202.
         */
        void onStep(ImageView token, int colorId, int position);
    }
}
