/*
 * Draws and runs a drag-and-drop letter puzzle on a SurfaceView. Slot pieces are stacked in a
 * column over the left fifth of the surface, and their targets, built from the board's grid
 * bitmaps, are scattered at random without overlap across the rest. A touch picks up a column
 * piece and a move drags it with smoothed coordinates; reaching the middle of its own target snaps
 * and locks it with a sound, while releasing elsewhere starts a return animation. Puzzle state
 * lives in the PuzzleBoard given to setPuzzle, which must run before the surface reports its size
 * because surfaceChanged lays out again from it. Surface callbacks load sounds and start the
 * DrawThread, and on destroy they save the board's excluded values, release sounds and join the
 * thread.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * The hosting Activity must implement both RoundCompleteListener and PieceLockListener, because
 * initialize casts it to each and throws ClassCastException otherwise.
 */
public class PuzzleSurface extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Number of earlier drag positions mixed into each new one; pieceX and pieceY hold exactly
     * this many.
     */
    private static int smoothingPoints = 2;
    private DrawThread thread;
    private Paint paint;
    private final String logTag = "skpzgmtt";
    /**
     * Target drawables, one per grid bitmap, placed at random by layoutPieces; drawPuzzle draws
     * only those whose value the board reports as excluded.
     */
    private BitmapDrawable[] shuffledDrawables;
    /**
     * Holds the same drawable references as shuffledDrawables after layout; a locked piece is
     * snapped to its entry's bounds.
     */
    private BitmapDrawable[] originalDrawables;
    /**
     * Draggable pieces built from the slot bitmaps and first stacked in the left column.
     */
    BitmapDrawable[] pieces;
    private BitmapDrawable highlight;
    private BitmapDrawable dragShadow;
    /**
     * Per piece, the inner part of its target that the finger must enter during a drag to lock the
     * piece.
     */
    private Rect[] hitAreas;
    private int[] pieceStates;
    /**
     * Scratch rectangles that each attempt of the random layout fills again.
     */
    private Rect[] pieceBounds;
    private Point surfaceSize;
    private Rect puzzleArea;
    private Random random;
    private boolean surfaceReady;
    private volatile boolean busy = false;
    /**
     * Index of the piece under drag, or -1 when none.
     */
    int selectedPiece = -1;
    /**
     * Longer side of each target in pixels; layoutPieces may shrink it while searching and resets
     * it from getMaxPuzzleSize when done.
     */
    private int maxPieceSize = 200;
    private int pieceSize = 100;
    /**
     * Spacing per piece used only to decide whether the column must be scaled down.
     */
    private int gap = 10;
    private int minGap = 20;
    private int maxGap = 20;
    int offset = 0;
    private int moveCount = 0;
    PuzzleBoard puzzle;
    /**
     * Bounds of the selected piece when the touch went down; a failed drop animates back here.
     */
    Rect dragStartBounds = null;
    /**
     * Piece and per-step offsets of the placement animation, set by startPlacement and by the lock
     * pulse.
     */
    int currentPiece = 0;
    int stepX = 0;
    int stepY = 0;
    boolean afterRelease = true;
    GregorianCalendar now;
    GregorianCalendar releaseDate;
    private boolean initialized = false;
    private final String appKey = "YOUR_APP_ID";
    private final String apiKey = "YOUR_ZONE_ID";
    int pendingPiece = 0;
    boolean pendingRestore = false;
    boolean animating = false;

    /**
     * Last smoothed drag positions, oldest first; ACTION_DOWN fills them with the touch point.
     */
    private int[] pieceX;
    private int[] pieceY;

    private Context context;

    /**
     * Makes onPieceLocked fire only for the first lock after the view starts or a round ends;
     * onRoundWon clears it.
     */
    private boolean completionSent = false;
    /**
     * Side in pixels of the square kept free in the top-right corner during layout.
     */
    private int handleSize = 0;

    Handler handler = new Handler(new GrowBoundsCallback(this));
    Handler callbackHandler = new Handler(new ResetBoundsCallback(this));

    public PuzzleSurface(Context context) {
        super(context);
        // Layout-editor previews skip initialize, which needs system services, the host Activity
        // and a draw thread.
        if(!isInEditMode())
            initialize(context);
    }

    public PuzzleSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
            initialize(context);
    }

    public PuzzleSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode())
            initialize(context);
    }

    /**
     * Reads the default display width, with getSize above API 12 and the older getWidth below;
     * initialize uses it as a first size until surfaceChanged reports the real one.
     */
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int size;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point point = new Point();
            display.getSize(point);
            size = point.x;
        } else {
            size = display.getWidth();
        }

        return size;
    }

    /**
     * Height counterpart of getScreenWidth, with the same API split.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int size;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point point = new Point();
            display.getSize(point);
            size = point.y;
        } else {
            size = display.getHeight();
        }

        return size;
    }

    private void initialize(Context context) {
        getHolder().addCallback(this);
        this.context = context;
        thread = new DrawThread(getHolder(), context, this);
        setFocusable(true);
        surfaceReady = false;
        paint = new Paint();
        paint.setColor(Color.argb(140, 91, 152, 179));
        paint.setStrokeWidth(0.0F);
        paint.setTextSize(20.0F);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        surfaceSize = new Point();
        surfaceSize.set(getScreenWidth(context), getScreenHeight(context));
        pieceX = new int[smoothingPoints];
        pieceY = new int[smoothingPoints];
        puzzleArea = new Rect();
        // On a 1280x720 display the column is 256 wide, pieceSize becomes 204 and maxPieceSize
        // 330.
        puzzleArea.set(0, 0, surfaceSize.x/5, surfaceSize.y);
        pieceSize = puzzleArea.width()*4/5;
        maxPieceSize = getMaxPuzzleSize();
        releaseDate = new GregorianCalendar(2017, Calendar.NOVEMBER, 15);
        now = new GregorianCalendar();
        // afterRelease is true when the current time is past a fixed calendar date; setPuzzle
        // hands it to the board's setUnrestricted.
        afterRelease = now.after(releaseDate);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 47 dp converted to pixels, so 94 at density 2.0.
        handleSize = (int)(47.0F * metrics.density);

        // Both listeners come from the Activity found by unwrapping the view's context.
        try {
            winListener = (RoundCompleteListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement CallBackWinRound");
        }

        try {
            pieceListener = (PieceLockListener)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement CallBackWinRound");
        }

    }

    /**
     * Builds a new SoundPool and loads the round, right and wrong clips plus 33 letter clips;
     * surfaceCreated calls it each time because surfaceDestroyed releases the pool.
     */
    private void loadSounds() {
        initSoundPool();
        successSoundId = soundPool.load(context, R.raw.successround, 1);
        rightPositionSoundId = soundPool.load(context, R.raw.rightposition, 1);
        wrongPositionSoundId = soundPool.load(context, R.raw.wrongposition, 1);

        // Indexed by the board's grid value when a piece locks, so every grid value must lie in 0
        // to 32.
        pieceSoundIds = new int[33];
        pieceSoundIds[0] = soundPool.load(context, R.raw.a1, 1);
        pieceSoundIds[1] = soundPool.load(context, R.raw.a2, 1);
        pieceSoundIds[2] = soundPool.load(context, R.raw.a3, 1);
        pieceSoundIds[3] = soundPool.load(context, R.raw.a4, 1);
        pieceSoundIds[4] = soundPool.load(context, R.raw.a5, 1);
        pieceSoundIds[5] = soundPool.load(context, R.raw.a6, 1);
        pieceSoundIds[6] = soundPool.load(context, R.raw.a7, 1);
        pieceSoundIds[7] = soundPool.load(context, R.raw.a8, 1);
        pieceSoundIds[8] = soundPool.load(context, R.raw.a9, 1);
        pieceSoundIds[9] = soundPool.load(context, R.raw.a10, 1);
        pieceSoundIds[10] = soundPool.load(context, R.raw.a11, 1);
        pieceSoundIds[11] = soundPool.load(context, R.raw.a12, 1);
        pieceSoundIds[12] = soundPool.load(context, R.raw.a13, 1);
        pieceSoundIds[13] = soundPool.load(context, R.raw.a14, 1);
        pieceSoundIds[14] = soundPool.load(context, R.raw.a15, 1);
        pieceSoundIds[15] = soundPool.load(context, R.raw.a16, 1);
        pieceSoundIds[16] = soundPool.load(context, R.raw.a17, 1);
        pieceSoundIds[17] = soundPool.load(context, R.raw.a18, 1);
        pieceSoundIds[18] = soundPool.load(context, R.raw.a19, 1);
        pieceSoundIds[19] = soundPool.load(context, R.raw.a20, 1);
        pieceSoundIds[20] = soundPool.load(context, R.raw.a21, 1);
        pieceSoundIds[21] = soundPool.load(context, R.raw.a22, 1);
        pieceSoundIds[22] = soundPool.load(context, R.raw.a23, 1);
        pieceSoundIds[23] = soundPool.load(context, R.raw.a24, 1);
        pieceSoundIds[24] = soundPool.load(context, R.raw.a25, 1);
        pieceSoundIds[25] = soundPool.load(context, R.raw.a26, 1);
        pieceSoundIds[26] = soundPool.load(context, R.raw.a27, 1);
        pieceSoundIds[27] = soundPool.load(context, R.raw.a28, 1);
        pieceSoundIds[28] = soundPool.load(context, R.raw.a29, 1);
        pieceSoundIds[29] = soundPool.load(context, R.raw.a30, 1);
        pieceSoundIds[30] = soundPool.load(context, R.raw.a31, 1);
        pieceSoundIds[31] = soundPool.load(context, R.raw.a32, 1);
        pieceSoundIds[32] = soundPool.load(context, R.raw.a33, 1);

    }

    public interface RoundCompleteListener {
        public void onRoundCompleted();
    }

    private RoundCompleteListener winListener;

    public interface PieceLockListener {
        public void onPieceLocked();
    }

    private PieceLockListener pieceListener;

    SoundPool soundPool;
    int successSoundId;
    int rightPositionSoundId;
    int wrongPositionSoundId;
    int[] pieceSoundIds;



    Rect savedBounds;
    /**
     * Runs when the last piece locks: notifies the host, counts the round, re-arms the single
     * onPieceLocked call, then shuffles the board and lays everything out again, which replaces
     * every drawable.
     */
    private void onRoundWon() {

        winListener.onRoundCompleted();
        ++moveCount;
        completionSent = false;
        soundPool.play(successSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        puzzle.shuffleBoard();
        layoutPieces();
        highlight.setAlpha(255);
    }

    /**
     * Places targets by rejection sampling, drawing a fresh random rect for every grid bitmap
     * until none overlap, all lie right of the column and inside the surface, and none touches the
     * top-right handle square. It then cuts hit areas, copies the targets into originalDrawables
     * and stacks the slot pieces down the column.
     */
    private void layoutPieces() {

        Resources res = getResources();
        Bitmap[] slotBitmaps = puzzle.getSlotBitmaps();
        int[][] slotIndexes = puzzle.getSlotIndexes();
        int[] slotLayout = puzzle.getSlotLayout();
        Bitmap[] gridBitmaps = puzzle.getGridBitmaps();
        int[][] gridIndexes = puzzle.getGridIndexes();
        int[] gridLayout = puzzle.getGridLayout();
        int tries = 0;
        boolean overlaps = false;
        Rect handle = new Rect();
        int x;
        // The handle is a handleSize square in the top-right corner that no target may touch.
        x = surfaceSize.x - handleSize;
        handle.left = x;
        handle.right = (x+handleSize);
        handle.top = 0;
        handle.bottom = handleSize;

        do {
            for (int piece = 0; piece < gridBitmaps.length; piece++) {

                int ry;
                // At 1280x720 with handleSize 94, rx spans 256 to 949, and any rx from 856 up
                // starts ry below the handle, at 94 to 389; each nextInt bound must stay positive,
                // so the surface must be taller than maxPieceSize plus handleSize.
                int rx = random.nextInt(surfaceSize.x - puzzleArea.width() - maxPieceSize)+puzzleArea.width();
                if(rx >= surfaceSize.x-handleSize-maxPieceSize)
                    ry = random.nextInt(surfaceSize.y - maxPieceSize - handleSize) + handleSize;
                else
                    ry = random.nextInt(surfaceSize.y - maxPieceSize);

                Rect newRect = new Rect();
                newRect.left = rx;
                newRect.top = ry;

                // Place based on how the piece is oriented... if W > H.
                if (slotBitmaps[piece].getWidth() > slotBitmaps[piece].getHeight()) {
                    // The longer bitmap side becomes maxPieceSize and the other keeps the aspect
                    // ratio: a 200x100 bitmap at 330 gives a 330x165 rect.
                    newRect.right = (rx+maxPieceSize);
                    newRect.bottom = (ry + maxPieceSize * slotBitmaps[piece].getHeight() / slotBitmaps[piece].getWidth());
                } else {
                    newRect.right = (rx + maxPieceSize * slotBitmaps[piece].getWidth() / slotBitmaps[piece].getHeight());
                    newRect.bottom = (ry+maxPieceSize);
                }

                pieceBounds[piece] = newRect;
            }
            ++tries;
            // Every 72 tries put the first four pieces into the four quadrants
            if(tries%72 == 71) {
                for (int piece = 0; piece < gridBitmaps.length; piece++) {
                    int ry, rx;
                    Rect newRect;
                    // Pieces 0 to 3 each start near the top-left corner of one quadrant of the
                    // play area, offset by maxPieceSize/15 plus a small random amount; the rest
                    // stay random.
                    switch (piece) {
                        case 0:
                            rx = puzzleArea.width()+maxPieceSize/15+random.nextInt(maxPieceSize/3);
                            ry = maxPieceSize/15+random.nextInt(maxPieceSize/4);
                            break;
                        case 1:
                            rx = puzzleArea.width()+(surfaceSize.x-puzzleArea.width())/2+maxPieceSize/15+random.nextInt(maxPieceSize/3);
                            ry = maxPieceSize/15+random.nextInt(maxPieceSize/4);
                            break;
                        case 2:
                            rx = puzzleArea.width()+maxPieceSize/15+random.nextInt(maxPieceSize/3);
                            ry = surfaceSize.y/2+maxPieceSize/15+random.nextInt(maxPieceSize/4);
                            break;
                        case 3:
                            rx = puzzleArea.width()+(surfaceSize.x - puzzleArea.width())/2+maxPieceSize/15+random.nextInt(maxPieceSize/3);
                            ry = surfaceSize.y/2+maxPieceSize/15+random.nextInt(maxPieceSize/4);
                            break;
                        default:
                            rx = puzzleArea.width()+random.nextInt(surfaceSize.x - puzzleArea.width() - maxPieceSize);
                            ry = random.nextInt(surfaceSize.y - maxPieceSize);
                    }

                    newRect = new Rect();
                    newRect.left = rx;
                    newRect.top = ry;
                    if (slotBitmaps[piece].getWidth() > slotBitmaps[piece].getHeight()) {
                        newRect.right = rx+ maxPieceSize;
                        newRect.bottom = ry + maxPieceSize * slotBitmaps[piece].getHeight() / slotBitmaps[piece].getWidth();
                    } else {
                        newRect.right = rx + maxPieceSize * slotBitmaps[piece].getWidth() / slotBitmaps[piece].getHeight();
                        newRect.bottom = ry + maxPieceSize;
                    }
                    pieceBounds[piece] = newRect;
                }
            }
            // Every 73 tries shrink the pieces a little
            if(tries%73 == 72) {
                // Shrinking by an eighth, 330 to 289 for example, makes a fit likelier on crowded
                // surfaces; the smaller size lasts only until the search ends.
                maxPieceSize -= maxPieceSize/8;
            }
            boolean overlaps1 = false;
            int w = 0;

            // Checks every pair once. Rect.intersect shrinks pieceBounds[w] in place on a hit,
            // which does no harm since any hit forces another attempt that rebuilds every rect.
            // The bounds and handle checks run only when no pair overlaps.
            while(true) {
                if(w >= gridBitmaps.length-1) {
                    if(!overlaps1) {

                        for(w = 0; w < gridBitmaps.length; ++w) {
                            if(pieceBounds[w].left < puzzleArea.width() || pieceBounds[w].right > surfaceSize.x || pieceBounds[w].top < 0 || pieceBounds[w].bottom > surfaceSize.y) {
                                overlaps1 = true;
                            }
                            if(pieceBounds[w].intersect(handle))
                                overlaps1 = true;
                        }
                    }
                    overlaps = overlaps1;
                    break;
                }

                for(int i = w + 1; i < gridBitmaps.length; ++i) {
                    if(pieceBounds[w].intersect(pieceBounds[i])) {
                        overlaps1 = true;
                    }
                }

                ++w;
            }
        } while(overlaps);

        // Restores the full size so the next layout starts from it again.
        maxPieceSize = getMaxPuzzleSize();
        Log.v(logTag, "count cikl = "+tries);

        for(int piece = 0; piece < gridBitmaps.length; ++piece) {
            shuffledDrawables[piece] = new BitmapDrawable(res, gridBitmaps[piece]);
            shuffledDrawables[piece].setBounds(pieceBounds[piece].left, pieceBounds[piece].top, pieceBounds[piece].right, pieceBounds[piece].bottom);
        }

        // Each hit area is cut in two steps, and the width shrinks in between: a 330-wide target
        // loses 110 on the left, then a third of the remaining 220, 73, on the right, leaving 147.
        // Height works the same way.
        for(int col = 0; col < slotLayout[2]; ++col) {
            for(x = 0; x < slotLayout[3]; ++x) {
                int index = slotIndexes[col][x];
                Rect hitRect = shuffledDrawables[index].copyBounds();
                hitRect.left += hitRect.width()/3;
                hitRect.right -= hitRect.width()/3;
                hitRect.top += hitRect.height()/3;
                hitRect.bottom -= hitRect.height()/3;
                hitAreas[index] = hitRect;
            }
        }

        // Copies references, so originalDrawables shares the target drawables and their bounds.
        System.arraycopy(shuffledDrawables, 0, originalDrawables, 0, shuffledDrawables.length);
        int totalHeight = 0;

        for(int i = 0; i < slotBitmaps.length; ++i) {
            totalHeight += slotBitmaps[i].getWidth() > slotBitmaps[i].getHeight()?pieceSize * slotBitmaps[i].getHeight()/slotBitmaps[i].getWidth():pieceSize;
        }

        // Spreads the free height equally above, between and below the pieces.
        int emptySpace = (surfaceSize.y - totalHeight)/(slotBitmaps.length+1);
        Log.v(logTag, "emtpySpace = " + emptySpace);
        float scale = 1.0F;
        int paddedHeight = totalHeight+(slotBitmaps.length+1)*gap;
        // Scales the column down only when the pieces plus one gap per slot fill it. Three
        // 204-high pieces on a 720 surface need 612 + 40 = 652, so scale stays 1 and emptySpace is
        // 27, giving tops at 27, 258 and 489.
        if(surfaceSize.y - paddedHeight <= 0) {
            scale = (float)surfaceSize.y/paddedHeight;
            emptySpace = (int)(surfaceSize.y - totalHeight*scale)/(slotBitmaps.length+1);
        }

        int topPos = 0;

        for(x = 0; x < slotBitmaps.length; ++x) {
            pieces[x] = new BitmapDrawable(res, slotBitmaps[x]);
            boolean isFlat = false;
            int longSide = 0;
            int shortSide = 0;
            if(slotBitmaps[x].getWidth() > slotBitmaps[x].getHeight()) {
                isFlat = true;
                longSide = slotBitmaps[x].getWidth();
                shortSide = slotBitmaps[x].getHeight();
            } else {
                longSide = slotBitmaps[x].getHeight();
                shortSide = slotBitmaps[x].getWidth();
            }

            // Each piece is centred across the column, with its long side pw along its bitmap's
            // longer axis.
            int pieceTop = topPos+emptySpace;
            int pw = (int)(pieceSize*scale);
            int ph = (int)(pieceSize*shortSide/longSide*scale);
            if(isFlat) {
                topPos = pieceTop+ph;
                pieces[x].setBounds((puzzleArea.width()-pw)/2, pieceTop, (puzzleArea.width()-pw)/2+pw, topPos);
            } else {
                topPos = pieceTop+pw;
                pieces[x].setBounds((puzzleArea.width()-ph)/2, pieceTop, (puzzleArea.width()-ph)/2+ph, topPos);
            }
        }

        dragShadow = new BitmapDrawable(res, slotBitmaps[0]);
    }

    /**
     * Walks the ContextWrapper chain to the first Activity, or returns null if there is none.
     */
    private Activity getActivity() {
        Context context = getContext();

        while(context instanceof ContextWrapper) {
            if(context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * A bit under a third of the play area width: 1024/3.1 gives 330.
     */
    private int getMaxPuzzleSize() {
        return (int) ((surfaceSize.x - puzzleArea.width())/3.1);
    }

    /**
     * API 21 builder path, with audio attributes marking the clips as game sonification.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPool() {
        AudioAttributes attr = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attr)
                .build();
    }

    /**
     * Starts the return of piece found toward dragEndBounds. Setting the slot flag first stops the
     * piece from being dragged while it travels, and animating blocks every grab in ACTION_DOWN.
     * The move is split into 13 integer steps: left 500 to 30 gives stepX = -470/13 = -36. The
     * steps are kept in fields, and the task receives only this surface.
     */
    public void startPlacement(int found, Rect dragEndBounds) {
        animating = true;
        puzzle.setSlotFlag(found, true);
        Rect startBound = pieces[found].copyBounds();
        int moveTime = 13;
        stepX = (dragEndBounds.left - startBound.left)/moveTime;
        stepY = (dragEndBounds.top - startBound.top)/moveTime;
        Log.v(logTag, "beginplace left=" + dragEndBounds.left);
        Log.v(logTag, "begtinplace top=" + dragEndBounds.top);
        currentPiece = found;
        Log.v(logTag, "found = " + currentPiece);
        new Thread(new HighlightEndTask(this)).start();
    }

    /**
     * Paints in layers, each on top of the last: cleared background and tinted column, excluded
     * targets, locked pieces, highlights, free pieces, the selected piece, then the drag shadow.
     */
    protected void drawPuzzle(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(puzzleArea, paint);
        int i;


        for(i = 0; i < shuffledDrawables.length; ++i) {

            if(puzzle.isExcluded(puzzle.getGridValue(i)))
                shuffledDrawables[i].draw(canvas);
        }

        for(i = 0; i < pieces.length; ++i) {
            if(puzzle.isSlotFlag(i)) {
                pieces[i].draw(canvas);
            }


            // A piece still inside the column whose value the board allows gets the highlight, a
            // square centred on it with half-side 4/5 of the piece's half-height; a 204-high piece
            // gets a 162 square.
            if (puzzleArea.contains(pieces[i].getBounds()) && puzzle.isAllowed(puzzle.getGridValue(i))) {
                Rect temp = new Rect();
                Rect bounds = new Rect();
                bounds.set(pieces[i].getBounds());
                int add = (bounds.centerY() - bounds.top)*4/5;
                temp.left = (bounds.centerX()-add);
                temp.right = (bounds.centerX()+add);
                temp.bottom = bounds.centerY()+add;
                temp.top = (bounds.centerY()-add);
                highlight.setAlpha(255);
                highlight.setBounds(temp);
                highlight.draw(canvas);
            }
        }

        for(i = 0; i < pieces.length; ++i) {
            if(!puzzle.isSlotFlag(i)) {
                if(i != selectedPiece)
                    pieces[i].draw(canvas);
            }
        }

        // Drawing the selected piece in its own later pass keeps it above every other piece while
        // dragged.
        for(i = 0; i < pieces.length; ++i) {
            if(!puzzle.isSlotFlag(i)) {
                if(i == selectedPiece)
                    pieces[i].draw(canvas);
            }
        }
        dragShadow.draw(canvas);

    }

    @SuppressWarnings("deprecation")
    protected void createLegacySoundPool() {
        // Up to 5 streams of music, with source quality 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Picks the builder on API 21 and up and the deprecated constructor below.
     */
    protected void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createSoundPool();
        } else {
            createLegacySoundPool();
        }
    }

    /**
     * A Thread can start only once, so a fresh DrawThread is made each time; if the surface is not
     * ready yet, surfaceCreated starts it later.
     */
    public void startThread() {
        thread = new DrawThread(getHolder(), context, this);
        if(surfaceReady)
            thread.start();
    }

    public DrawThread getThread() {
        return thread;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int)e.getX();
        int y = (int)e.getY();
        int hist = e.getHistorySize();
        Rect hitPoint;
        Rect startBounds;
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedPiece = -1;
                for (int i = 0; i < pieces.length; ++i) {
                    hitPoint = pieces[i].copyBounds();
                    startBounds = pieces[i].copyBounds();
                    // Very flat pieces get a taller hit box: a 160x60 piece is tested as 160x160
                    // around its centre. The loop has no break, so with overlapping boxes the last
                    // match is selected.
                    if (hitPoint.height() * 2 < hitPoint.width())
                        hitPoint.set(hitPoint.left, hitPoint.centerY() - hitPoint.width() / 2, hitPoint.right, hitPoint.centerY() + hitPoint.width() / 2);
                    if (hitPoint.contains(x, y)) {
                        if (!puzzle.isSlotFlag(i) && !animating) {
                            selectedPiece = i;
                            dragStartBounds = startBounds;
                            // Seeding the stored points with the touch point keeps the first
                            // smoothed position from jumping.
                            for (int point = 0; point < smoothingPoints; point++) {
                                pieceX[point] = x;
                                pieceY[point] = y;
                            }
                            puzzle.onPieceMove(selectedPiece, hitPoint.left, hitPoint.top);
                        }
                    }
                }
                dragShadow.setAlpha(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // After a failed drop, startPlacement sets the slot flag, so later moves of the
                // same touch do nothing.
                if (selectedPiece >= 0 && selectedPiece < pieces.length && !puzzle.isSlotFlag(selectedPiece)) {
                    // Entering the inner area of the piece's own target locks the piece there.
                    if (hitAreas[selectedPiece].contains(x, y)) {
                        dragShadow.setAlpha(0);
                        pieces[selectedPiece].setBounds(originalDrawables[selectedPiece].copyBounds());
                        puzzle.setSlotFlag(selectedPiece, true);
                        Log.v(logTag, "setPiece Lock - " + selectedPiece);
                        // true while some piece is still not in place
                        boolean anyUnlocked = false;
                        for (int i = 0; i < pieces.length; ++i) {
                            if (!puzzle.isSlotFlag(i)) {
                                anyUnlocked = true;
                            }
                        }
                        // Plays the letter clip chosen by the piece's grid value.
                        soundPool.play(pieceSoundIds[puzzle.getGridValue(selectedPiece)], 1.0F, 1.0F, 0, 0, 1.0F);

                        savedBounds = pieces[selectedPiece].copyBounds();
                        Rect pulseBounds = pieces[selectedPiece].copyBounds();
                        int add = 3;
                        currentPiece = selectedPiece;
                        // Grows the piece 3 pixels per side per step for about 144 ms, then
                        // shrinks it the same way, sleeping 16 ms per step on the thread handling
                        // the event. The exact saved bounds are restored afterwards because the
                        // two phases may run different step counts.
                        long time = System.currentTimeMillis() + 144;

                        while (System.currentTimeMillis() < time) {
                            pulseBounds.set(pulseBounds.left - add, pulseBounds.top - add, pulseBounds.right + add, pulseBounds.bottom + add);
                            pieces[currentPiece].setBounds(pulseBounds);
                            try {
                                Thread.sleep(16);
                            } catch (InterruptedException i) {
                                i.printStackTrace();
                            }
                        }

                        time = System.currentTimeMillis() + 144;

                        while (System.currentTimeMillis() < time) {
                            pulseBounds.set(pulseBounds.left + add, pulseBounds.top + add, pulseBounds.right - add, pulseBounds.bottom - add);
                            pieces[currentPiece].setBounds(pulseBounds);
                            try {
                                Thread.sleep(16);
                            } catch (InterruptedException i) {
                                i.printStackTrace();
                            }
                        }

                        pieces[currentPiece].setBounds(savedBounds);
                        // Reports the lock position to the board as a move followed by a drop.
                        puzzle.onPieceUp(selectedPiece, pieces[selectedPiece].copyBounds().left, pieces[selectedPiece].copyBounds().top);
                        puzzle.onPieceDown(selectedPiece, pieces[selectedPiece].copyBounds().left, pieces[selectedPiece].copyBounds().top);
                        if(!completionSent) {
                            pieceListener.onPieceLocked();
                            completionSent = true;
                        }

                        // anyUnlocked was read after this lock, so false means every piece is now
                        // locked.
                        if (!anyUnlocked) {
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException i) {
                                i.printStackTrace();
                            }

                            onRoundWon();
                            selectedPiece = -1;
                        }

                        return true;
                    }

                    // The dragged piece takes the size of its target drawable, centred on the
                    // smoothed point.
                    hitPoint = shuffledDrawables[selectedPiece].copyBounds();
                    int width = hitPoint.width();
                    int height = hitPoint.height();
                    // This is a weighted average: the current point counts 1.3 and each of the
                    // smoothingPoints stored points counts 1, so the divisor is 3.3. With x at 100 and
                    // stored 80 and 90, avgX is (130+170)/3.3 = 90.
                    int xSum = (int)(x*1.3D);
                    int ySum = (int)(y*1.3D);

                    int avgX;
                    int avgY;
                    int i;
                    // Stored points are replaced from history only when the event holds more than
                    // smoothingPoints samples. Indexes 0 and 1 are the oldest samples of the batch.
                    if(hist > smoothingPoints) {
                        for(i = 0; i < smoothingPoints; ++i) {
                            pieceX[i] = (int)e.getHistoricalX(i);
                            pieceY[i] = (int)e.getHistoricalY(i);
                        }
                    }

                    // Smooth the drag position with the last touch points
                    for(i = 0; i < smoothingPoints; ++i) {
                        xSum += pieceX[i];
                        ySum += pieceY[i];
                    }


                    avgX = (int)(xSum/(smoothingPoints+1.3D));
                    avgY = (int)(ySum/(smoothingPoints+1.3D));

                    // Shifts the stored points one place older and appends the new average, so the
                    // next event mixes in this average and the one before it.
                    for(i = 0; i < smoothingPoints-1; ++i) {
                        pieceX[i] = pieceX[i+1];
                        pieceY[i] = pieceY[i+1];
                    }

                    pieceX[smoothingPoints-1] = avgX;
                    pieceY[smoothingPoints-1] = avgY;

                    hitPoint.left = avgX-width/2;
                    hitPoint.top = avgY-height/2;
                    hitPoint.right = (avgX+width/2);
                    hitPoint.bottom = (avgY+height/2);
                    // The shadow is a faint copy at the piece's previous bounds, moved half way
                    // toward the new centre: a 40-pixel move right shifts it 20.
                    dragShadow = new BitmapDrawable(getResources(), pieces[selectedPiece].getBitmap());
                    Rect shadowRect = pieces[selectedPiece].copyBounds();
                    shadowRect.offset((hitPoint.centerX() - shadowRect.centerX())/2, (hitPoint.centerY() - shadowRect.centerY())/2);
                    dragShadow.setBounds(shadowRect);
                    dragShadow.setAlpha(12);

                    pieces[selectedPiece].setBounds(hitPoint);
                    puzzle.onPieceUp(selectedPiece, hitPoint.left, hitPoint.top);
                }
                break;

            case MotionEvent.ACTION_UP:
                // On release the board gets the raw touch point, and an unlocked piece goes back
                // to where the drag began with the wrong-position sound. selectedPiece is kept
                // until the next ACTION_DOWN resets it.
                if (selectedPiece >= 0 && selectedPiece < pieces.length) {
                    puzzle.onPieceDown(selectedPiece, x, y);
                    if (!puzzle.isSlotFlag(selectedPiece)) {
                        startPlacement(selectedPiece, dragStartBounds);
                        soundPool.play(wrongPositionSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    }

                }

                dragShadow.setAlpha(0);
        }

        return true;
    }


    /**
     * Sizes every per-piece array from the board's bitmap counts, builds the highlight from its
     * overlay bitmap and does a first layout; it must run before surfaceChanged, which reads the
     * board.
     */
    public void setPuzzle(PuzzleBoard board) {
        Log.v(logTag, "setPuzzle");
        puzzle = board;
        puzzle.setUnrestricted(afterRelease);
        Bitmap[] slotBitmaps = puzzle.getSlotBitmaps();
        Bitmap[] gridBitmaps = puzzle.getGridBitmaps();
        shuffledDrawables = new BitmapDrawable[gridBitmaps.length];
        originalDrawables = new BitmapDrawable[gridBitmaps.length];
        pieceBounds = new Rect[gridBitmaps.length];
        pieces = new BitmapDrawable[slotBitmaps.length];
        hitAreas = new Rect[slotBitmaps.length];
        pieceStates = new int[gridBitmaps.length];
        random = new Random();
        highlight = new BitmapDrawable(getResources(), puzzle.getOverlayBitmap());
        layoutPieces();
    }

    /**
     * Adopts the real surface size and lays everything out from scratch. Layout puts every piece
     * back in the column, so locked pieces whose values the board excludes are then returned to
     * their targets.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v(logTag, "surfaceChanged");
        if(thread != null) {
            surfaceSize.set(width, height);
            puzzleArea.set(0, 0, surfaceSize.x / 5, surfaceSize.y);
            pieceSize = puzzleArea.width()*4/5;
            maxPieceSize = getMaxPuzzleSize();
            layoutPieces();

            for (int i = 0; i < puzzle.getSlotCols(); i++) {
                if (puzzle.isSlotFlag(i) && puzzle.isExcluded(puzzle.getGridValue(i)))
                    pieces[i].setBounds(originalDrawables[i].copyBounds());
            }
            // A pending piece that is excluded and still unlocked gets both drawables swapped for
            // the board's selected bitmaps, keeping their bounds; the request is cleared either
            // way.
            if (puzzle.isExcluded(puzzle.getGridValue(pendingPiece)) && pendingRestore && !puzzle.isSlotFlag(pendingPiece)) {
                Rect saveRect = pieces[pendingPiece].copyBounds();
                pieces[pendingPiece] = new BitmapDrawable(getResources(), puzzle.getSelectedSlotBitmap());
                pieces[pendingPiece].setBounds(saveRect);
                Rect saveRect1 = shuffledDrawables[pendingPiece].copyBounds();
                shuffledDrawables[pendingPiece] = new BitmapDrawable(getResources(), puzzle.getSelectedGridBitmap());
                shuffledDrawables[pendingPiece].setBounds(saveRect1);
            }

            pendingRestore = false;
        }
    }

    /**
     * Loads sounds each time because surfaceDestroyed releases the pool. surfaceReady is set
     * before startThread, so a thread made there starts at once.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v(logTag, "surfaceCreated");
        loadSounds();
        surfaceReady = true;
        if(thread != null) {
            thread.setRunning(true);
            thread.start();
        } else
            startThread();
    }

    /**
     * Saves the board's excluded values to private preferences and releases the sounds. It then
     * stops the draw thread and joins it, retrying after interrupts, so drawing has ended before
     * the surface goes; clearing thread makes the next surfaceCreated build a new one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(logTag, "surfaceDestroyed");
        SharedPreferences sharedPref = getContext().getSharedPreferences("general_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putStringSet("key_is_auto_open", puzzle.getExcludedValues());
        editor.apply();

        surfaceReady = false;
        soundPool.release();
        if(thread != null) {
            thread.requestStop();
            thread.stopAndWait();
            boolean retry = true;

            while(retry) {
                Log.v(logTag,"Ciklll!");
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException ex) {
                    Log.v(logTag, "Error Survace Destroed - "+ex.getMessage());
                }
            }
            thread = null;
        }
    }
}
