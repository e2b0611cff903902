/*
 * Render thread that redraws the puzzle until it is stopped. While the running flag is set, each
 * pass locks the surface canvas, has PuzzleSurface draw onto it and posts the frame, with no delay
 * between passes. The constructor already sets the flag, so start() begins drawing at once.
 * stopAndWait clears the flag and blocks until the loop exits.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {

    private SurfaceHolder holder;
    /**
     * Volatile, so a stop request made on another thread is seen by the loop's next check.
     */
    private volatile boolean running = false;
    private boolean paused = false;

    private Object lock;
    private PuzzleSurface puzzleSurface;
    public boolean enabled = false;
    private final String tag = "skpzgmtt";

    private Context context;

    private int frameRate = 1;
    private int frameSkip = 1;

    public DrawThread(SurfaceHolder holder, Context context, PuzzleSurface puzzleSurface) {
        this.holder = holder;
        this.puzzleSurface = puzzleSurface;
        this.context = context;
        lock = new Object();
        running = true;
    }
    public void stopAndWait(){
        running = false;
        try {
            // Returns once the frame in progress is posted and run ends; an interrupt ends the
            // wait early and is swallowed.
            join();
        }
        catch(InterruptedException e) {
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
    public void requestStop() { this.running = false; }

    @Override
    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas(null);
                if (canvas != null) {
                    puzzleSurface.drawPuzzle(canvas);
                }
            } finally {
                // In finally, so a locked canvas is posted even if drawPuzzle throws; a null
                // canvas, returned when the surface is not ready, is never unlocked.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }

    }
}
