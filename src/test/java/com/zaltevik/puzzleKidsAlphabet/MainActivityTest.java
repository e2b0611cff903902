/*
 * Robolectric tests that drive MainActivity end to end. Each test starts the activity through
 * launch, which can first seed the stored launch count, and play tests give the puzzle surface the
 * create and changed callbacks that a window would give, through createSurface. Touches are sent
 * as MotionEvents through touch and lock, and private fields of the surface and activity are read
 * by reflection to check layout and state. BillingClient's static buyer-pays switch and any
 * surface that is still created would outlive a test, so the @After method resets the switch and
 * destroys the surfaces.
 */
package com.zaltevik.puzzleKidsAlphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;

/** One test for each thing the app does, run from MainActivity as the app joins its parts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Surfaces whose created callbacks have fired and that are not yet destroyed; destroySurfaces
     * ends their draw threads after each test.
     */
    private final List<PuzzleSurface> created = new ArrayList<>();
    /**
     * Controller of the latest launch; portraitAsksForLandscapeAgain pushes a configuration change
     * through it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void destroySurfaces() {
        // A paid purchase switched on in one test must not carry into the next one.
        BillingClient.setBuyerPays(false);
        // Iterates over a copy because destroySurface removes each surface from created.
        for (PuzzleSurface surface : new ArrayList<>(created))
            destroySurface(surface);
    }

    @Test
    public void startShowsTheFragmentAndSettingsButtonCountsTheLaunchAndConnectsBilling() {
        MainActivity activity = launch(0);
        ViewGroup layout = activity.findViewById(R.id.layoutsurface);

        assertNotNull(layout.findViewById(R.id.puzzleSurfaceView));
        assertNotNull(settingsButton(activity));
        // No count was stored before this first launch, yet the activity leaves 2 in count_start.
        assertEquals(2, prefs().getInt("count_start", 0));
        // The ad-free sku's details are already in the map when setup() returns.
        assertTrue(activity.skuDetailsMap.containsKey(PurchaseManager.getInstance().getSkuId()));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Masking checks only the immersive-sticky bit; other UI flags may be set as well.
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Test
    public void aRoundLocksPiecesGlidesAWrongOneBackAndStartsAgain() throws Exception {
        MainActivity activity = launch(0);
        PuzzleSurface surface = createSurface(activity);
        // The shadow records every sound resource played, for the checks below.
        ShadowSoundPool sounds = shadowOf(surface.soundPool);

        // copyBounds takes a copy because the drawable's own bounds object moves with the drag;
        // piece 3 is never dragged, so its live bounds can be read directly.
        Rect home = surface.pieces[0].copyBounds();
        Rect elsewhere = surface.pieces[3].getBounds();
        // Dropping piece 0 on piece 3's spot instead of on its own target is a wrong placement.
        touch(surface, MotionEvent.ACTION_DOWN, home.centerX(), home.centerY());
        touch(surface, MotionEvent.ACTION_MOVE, elsewhere.centerX(), elsewhere.centerY());
        touch(surface, MotionEvent.ACTION_UP, elsewhere.centerX(), elsewhere.centerY());
        // Polls for up to 3 seconds until animating clears; idling the main looper afterwards runs
        // whatever the glide posted back.
        for (long end = System.currentTimeMillis() + 3000; surface.animating && System.currentTimeMillis() < end; )
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home, surface.pieces[0].getBounds());
        // The piece went back unlocked, so slot flag 0 stays false.
        assertFalse(surface.puzzle.isSlotFlag(0));
        assertTrue(sounds.wasResourcePlayed(R.raw.wrongposition));

        // Records this round's letters so that the new draw after the last lock can be told apart
        // from them.
        int[] letters = letters(surface);
        for (int i = 0; i < 3; i++) {
            lock(surface, i);
            assertEquals(targets(surface)[i].getBounds(), surface.pieces[i].getBounds());
            // Each correct lock plays the sound named after that slot's letter, as letterSound
            // derives it.
            assertTrue(sounds.wasResourcePlayed(letterSound(letters[i])));
        }
        // The fourth lock completes the round: the success sound plays, screenCount reaches 1 and
        // a fresh draw replaces the letters.
        lock(surface, 3);
        assertTrue(sounds.wasResourcePlayed(R.raw.successround));
        assertEquals(1, (int) ReflectionHelpers.getField(activity, "screenCount"));
        assertFalse(Arrays.equals(letters, letters(surface)));
        assertFalse(surface.puzzle.isSlotFlag(3));

        // A drag that the system cancels leaves its piece; a touch on empty space then moves nothing.
        Rect[] hitAreas = ReflectionHelpers.getField(surface, "hitAreas");
        // Taken after the new draw, because the reshuffle has moved the pieces.
        home = surface.pieces[0].copyBounds();
        touch(surface, MotionEvent.ACTION_DOWN, home.centerX(), home.centerY());
        touch(surface, MotionEvent.ACTION_MOVE, hitAreas[1].centerX(), hitAreas[1].centerY());
        touch(surface, MotionEvent.ACTION_CANCEL, hitAreas[1].centerX(), hitAreas[1].centerY());
        Rect left = surface.pieces[0].copyBounds();
        touch(surface, MotionEvent.ACTION_DOWN, 1, 1);
        touch(surface, MotionEvent.ACTION_MOVE, hitAreas[0].centerX(), hitAreas[0].centerY());
        assertEquals(left, surface.pieces[0].getBounds());
    }

    @Test
    public void surfaceDrawsLaysOutForItsSizeAndSavesTheLettersWhenDestroyed() throws Exception {
        MainActivity activity = launch(0);
        PuzzleSurface surface = createSurface(activity);
        // surfaceCreated has started the surface's own draw thread.
        assertTrue(surface.getThread().isAlive());

        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // lockCanvas hands out a canvas over the 200x200 bitmap, so a frame drawn by this second
        // DrawThread can be read back.
        SurfaceHolder bitmapHolder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(frame);
            }
        };
        DrawThread drawThread = new DrawThread(bitmapHolder, activity, surface);
        drawThread.start();
        // Gives the thread 200 ms to draw at least one frame before it is stopped and joined.
        Thread.sleep(200);
        drawThread.stopAndWait();
        // The pixel at (5,5) must have alpha 140, neither the new bitmap's 0 nor opaque 255.
        assertEquals(140, Color.alpha(frame.getPixel(5, 5)));

        // Piece 0 is locked before the resize, so the check below shows that a locked piece
        // follows its target into the new layout.
        lock(surface, 0);
        holder(surface).emitSurfaceChanged(PixelFormat.TRANSPARENT, 500, 300);
        // The settings corner is 47 dp in pixels, truncated; at density 1.0 that is 47 px, so the
        // corner spans x 453 to 500 and y 0 to 47.
        int handle = (int) (47 * activity.getResources().getDisplayMetrics().density);
        Rect corner = new Rect(500 - handle, 0, 500, handle);
        // Every target must fit in the 500x300 surface right of x = 100 and stay clear of that
        // corner.
        for (BitmapDrawable target : targets(surface)) {
            Rect bounds = target.getBounds();
            assertTrue(bounds.toString(), bounds.left >= 100 && bounds.right <= 500 && bounds.top >= 0 && bounds.bottom <= 300);
            assertFalse(Rect.intersects(bounds, corner));
        }
        assertEquals(targets(surface)[0].getBounds(), surface.pieces[0].getBounds());
        // Unlocked piece 1 stays in the strip from x 0 to 100 that the targets leave free.
        assertTrue(new Rect(0, 0, 100, 300).contains(surface.pieces[1].getBounds()));

        Thread drawing = surface.getThread();
        destroySurface(surface);
        // isAlive is checked at once, so surfaceDestroyed must wait for the draw thread to end
        // before it returns.
        assertFalse(drawing.isAlive());
        Set<String> saved = prefs().getStringSet("key_is_auto_open", null);
        // On destroy the surface saves 33 strings under key_is_auto_open, one of them "32", which
        // matches the letter range 0 to 32 that PuzzleBoardTest checks.
        assertEquals(33, saved.size());
        assertTrue(saved.contains("32"));
    }

    @Test
    public void settingsButtonShowsTheDialogOnceWhichHidesAdFreeOnceAdFreeAndCancels() {
        MainActivity activity = launch(0);
        settingsButton(activity).performClick();
        idle();
        // The second click comes while the first dialog is up and must not open another, so only
        // one dialog is shown in total.
        settingsButton(activity).performClick();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The flag is still false, so the ad-free row is shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linearlayout_adfree).getVisibility());

        // The negative button dismisses the dialog.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // Sets the shared flag directly; the dialog built next reads it and hides the row.
        PurchaseManager.getInstance().setAdFree(true);
        Dialog adFree = openSettings(activity);
        assertEquals(View.GONE, adFree.findViewById(R.id.linearlayout_adfree).getVisibility());
    }

    @Test
    public void adFreeIsBoughtOnlyWhenPaidHidesTheBannerAndStaysOwned() {
        // A seeded count of 2 makes this a later launch, so the banner is built and shown.
        MainActivity activity = launch(2);
        PurchaseManager purchases = PurchaseManager.getInstance();
        // With buyerPays false the purchase flow answers as cancelled, so the flag and the banner
        // stay as they were.
        openSettings(activity).findViewById(R.id.btnAdFree).performClick();
        assertFalse(purchases.isAdFree());
        assertEquals(View.VISIBLE, activity.bannerView.getVisibility());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click shows the need_internet toast, and because the buyer
        // pays the purchase still completes.
        shadowOf(network).setActiveNetworkInfo(null);
        BillingClient.setBuyerPays(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAdFree).performClick();
        assertTrue(purchases.isAdFree());
        // The completed purchase hides the banner at once.
        assertEquals(View.GONE, activity.bannerView.getVisibility());
        assertEquals(activity.getString(R.string.need_internet), ShadowToast.getTextOfLatestToast());

        BillingClient.setBuyerPays(false);
        // The paid sku is still reported as owned on the next launch even with buyerPays false, so
        // this launch is ad-free and never builds a banner.
        MainActivity next = launch(0);
        assertTrue(purchases.isAdFree());
        assertNull(next.bannerView);
    }

    @Test
    public void rateDialogShowsOnTheFifthLaunchAndYesOrNoStopIt() {
        // A stored count of 4 gives no rate dialog; the next launch reads the count that this one
        // stored and shows it.
        assertNull(rateDialog(launch(4)));
        DialogFragment fifth = rateDialog(launch(0));
        ((AlertDialog) fifth.getDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("show_rate_dialog", true));
        // Once it is off, even a count of 11 shows no dialog.
        assertNull(rateDialog(launch(11)));

        // Switches the dialog back on to test Yes; a count of 17 brings it up again.
        prefs().edit().putBoolean("show_rate_dialog", true).commit();
        MainActivity activity = launch(17);
        ((AlertDialog) rateDialog(activity).getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Yes opens the app's own store page and also switches show_rate_dialog off.
        assertStoreOpened(activity, "details?id=com.zaltevik.puzzleKidsAlphabet");
        assertFalse(prefs().getBoolean("show_rate_dialog", true));

        // The settings Rate button reaches the same page through RateClickListener and onRateYes.
        openSettings(activity).findViewById(R.id.btnRateMe).performClick();
        assertStoreOpened(activity, "details?id=com.zaltevik.puzzleKidsAlphabet");
    }

    @Test
    public void ourAppsOpensTheMakersStorePage() {
        MainActivity activity = launch(0);
        // Goes through OurAppClickListener.
        openSettings(activity).findViewById(R.id.btnOurApp).performClick();
        assertStoreOpened(activity, "store/apps/developer");
    }

    @Test
    public void adsShowFromTheSecondLaunchAfterTheFirstRound() throws Exception {
        // A first launch adds no banner and leaves the ad container empty, even after a full round
        // and a destroy.
        MainActivity first = launch(0);
        PuzzleSurface firstSurface = createSurface(first);
        playRound(firstSurface);
        destroySurface(firstSurface);
        assertNull(first.bannerView);
        assertEquals(0, ((LinearLayout) first.findViewById(R.id.linearLayout)).getChildCount());

        // The second launch in this test: the stored count carries over, so ads are now due.
        MainActivity second = launch(0);
        PuzzleSurface surface = createSurface(second);
        lock(surface, 0);
        // Advances the paused main looper by 5 s, so delayed work posted after the first lock runs
        // before the round ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 1; i < 4; i++)
            lock(surface, i);
        LinearLayout adContainer = second.findViewById(R.id.linearLayout);
        // Ending the round on this launch puts the banner in as the container's first child.
        assertSame(second.bannerView, adContainer.getChildAt(0));

        lock(surface, 0);
        InterstitialAd interstitial = ReflectionHelpers.getField(second, "interstitialAd");
        // The interstitial has loaded by the start of the next round.
        assertTrue(interstitial.isLoaded());
        // With nextInt fixed at 29, ending this round must use up the loaded interstitial, so
        // isLoaded is false afterwards.
        second.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 29;
            }
        };
        for (int i = 1; i < 4; i++)
            lock(surface, i);
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void portraitAsksForLandscapeAgain() {
        MainActivity activity = launch(0);
        // Clearing the request first means the assertion only passes if the activity asks for
        // landscape again when the change comes.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** Starts MainActivity; a count above 0 is stored first as the launch count it reads. */
    private MainActivity launch(int count) {
        // With 0 the stored count is left alone, so several launch(0) calls in one test go on
        // counting.
        if (count > 0)
            prefs().edit().putInt("count_start", count).commit();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out and sized.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static SharedPreferences prefs() {
        // The file name and mode the activity uses, so values written here are the ones it reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("general_pref", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper; dialogs and fragment transactions only
        // appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSurfaceView.FakeSurfaceHolder holder(PuzzleSurface surface) {
        // Robolectric's fake holder gathers the callbacks the surface registered and lets a test
        // fire them.
        return shadowOf(surface).getFakeSurfaceHolder();
    }

    /** What a phone's window does when the surface appears. */
    private PuzzleSurface createSurface(MainActivity activity) {
        PuzzleSurface surface = activity.findViewById(R.id.puzzleSurfaceView);
        for (SurfaceHolder.Callback callback : holder(surface).getCallbacks())
            callback.surfaceCreated(holder(surface));
        // Reports the view's own laid-out size, so the surface lays out for the real window size.
        holder(surface).emitSurfaceChanged(PixelFormat.TRANSPARENT, surface.getWidth(), surface.getHeight());
        created.add(surface);
        return surface;
    }

    private void destroySurface(PuzzleSurface surface) {
        for (SurfaceHolder.Callback callback : holder(surface).getCallbacks())
            callback.surfaceDestroyed(holder(surface));
        created.remove(surface);
    }

    private static ImageButton settingsButton(MainActivity activity) {
        ViewGroup layout = activity.findViewById(R.id.layoutsurface);
        // The settings button is taken to be the first ImageButton among the layout's direct
        // children; null when there is none.
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i) instanceof ImageButton)
                return (ImageButton) layout.getChildAt(i);
        return null;
    }

    private static Dialog openSettings(MainActivity activity) {
        settingsButton(activity).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static DialogFragment rateDialog(MainActivity activity) {
        // Found by its fragment tag; null when the activity did not show the rate dialog.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dlgRateApp");
    }

    private static void assertStoreOpened(MainActivity activity, String page) {
        // Takes the next intent from the shadow's queue, so each call checks one newly started
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI string doubles as the failure message.
        assertTrue(intent.getDataString(), intent.getDataString().contains(page));
    }

    private static BitmapDrawable[] targets(PuzzleSurface surface) {
        // The targets are the surface's private originalDrawables, read by reflection.
        return ReflectionHelpers.getField(surface, "originalDrawables");
    }

    private static int[] letters(PuzzleSurface surface) {
        // The grid values of slots 0 to 3 are the letter indices of the current draw.
        int[] letters = new int[4];
        for (int i = 0; i < 4; i++)
            letters[i] = surface.puzzle.getGridValue(i);
        return letters;
    }

    private static int letterSound(int gridValue) {
        Context context = RuntimeEnvironment.getApplication();
        // Letter sounds are raw resources named from the grid value plus one, so grid value 0 maps
        // to a1 and 32 to a33.
        return context.getResources().getIdentifier("a" + (gridValue + 1), "raw", context.getPackageName());
    }

    private static void touch(PuzzleSurface surface, int action, int x, int y) {
        // A single-pointer event at (x, y) with zero times and meta state, recycled after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        surface.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags piece i from the column into its target's hit area. */
    private static void lock(PuzzleSurface surface, int i) {
        // The drag starts at the centre of the piece's current bounds and ends with a move and an
        // up at the centre of hit area i.
        Rect piece = surface.pieces[i].getBounds();
        Rect[] hitAreas = ReflectionHelpers.getField(surface, "hitAreas");
        touch(surface, MotionEvent.ACTION_DOWN, piece.centerX(), piece.centerY());
        touch(surface, MotionEvent.ACTION_MOVE, hitAreas[i].centerX(), hitAreas[i].centerY());
        touch(surface, MotionEvent.ACTION_UP, hitAreas[i].centerX(), hitAreas[i].centerY());
    }

    private static void playRound(PuzzleSurface surface) {
        // Locks the four pieces in order, which completes a round.
        for (int i = 0; i < 4; i++)
            lock(surface, i);
    }
}
