/*
 * Robolectric tests of PuzzleBoard on its own, built from the app's resources. Each test excludes
 * the indices "0" up to the count it gives, reshuffles, and reads the slots' letters, flags and
 * bitmaps. The alpha at a bitmap's centre tells a faded slot picture from a full one.
 */
package com.zaltevik.puzzleKidsAlphabet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** The rules of a round's draw, beneath the puzzle surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleBoardTest {

    /**
     * Excludes the indices 0 to excludedCount - 1 as strings, so board(33) excludes every letter
     * from 0 to 32.
     */
    private static PuzzleBoard board(int excludedCount) {
        Set<String> excluded = new HashSet<>();
        for (int i = 0; i < excludedCount; i++)
            excluded.add(Integer.toString(i));
        Context context = RuntimeEnvironment.getApplication();
        return new PuzzleBoard(context.getResources(), context.getPackageName(), excluded);
    }

    private static int centreAlpha(android.graphics.Bitmap bitmap) {
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void eachDrawIsFourDistinctLettersWithTheirPictures() {
        // With all 33 letters excluded, none of thirty draws may flag a slot or fade its picture.
        PuzzleBoard board = board(33);
        for (int round = 0; round < 30; round++) {
            board.shuffleBoard();
            Set<Integer> letters = new HashSet<>();
            for (int i = 0; i < 4; i++) {
                int letter = board.getGridValue(i);
                assertTrue(letter >= 0 && letter <= 32);
                letters.add(letter);
                assertFalse(board.isSlotFlag(i));
                assertNotNull(board.getGridBitmaps()[i]);
                assertEquals(255, centreAlpha(board.getSlotBitmaps()[i]));
            }
            assertEquals(4, letters.size());
        }
    }

    @Test
    public void anUnrestrictedDrawKeepsOneAllowedLetterFlaggedAndFadedARestrictedOneNone() {
        // Four indices are excluded; in each unrestricted draw at most one slot holds an allowed
        // letter, and only that slot is flagged, with its picture at alpha 51 while the
        // selected-slot bitmap stays opaque.
        PuzzleBoard board = board(4);
        int roundsWithAllowed = 0;
        for (int round = 0; round < 20; round++) {
            board.shuffleBoard();
            int allowed = 0;
            for (int i = 0; i < 4; i++) {
                boolean isAllowed = board.isAllowed(board.getGridValue(i));
                assertEquals(isAllowed, board.isSlotFlag(i));
                assertEquals(isAllowed ? 51 : 255, centreAlpha(board.getSlotBitmaps()[i]));
                if (isAllowed) {
                    allowed++;
                    assertEquals(255, centreAlpha(board.getSelectedSlotBitmap()));
                }
            }
            assertTrue(allowed <= 1);
            roundsWithAllowed += allowed;
        }
        // At least one of the 20 draws must contain an allowed letter.
        assertTrue(roundsWithAllowed > 0);

        // A restricted draw picks only excluded indices, here 0 to 3, and flags none of them.
        board.setUnrestricted(false);
        board.shuffleBoard();
        for (int i = 0; i < 4; i++) {
            assertTrue(board.isExcluded(board.getGridValue(i)));
            assertFalse(board.isSlotFlag(i));
        }
    }

    @Test
    public void sampleSizeIsTheSmallerRatioOrOneWhenTheImageFits() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1200;
        options.outHeight = 2400;
        // 1200x2400 against 600x600 gives ratios 2 and 4, and the smaller one, 2, is returned.
        assertEquals(2, PuzzleBoard.calculateInSampleSize(options, 600, 600));
        options.outWidth = 500;
        options.outHeight = 600;
        // 500x600 already fits in 600x600, so the sample size is 1.
        assertEquals(1, PuzzleBoard.calculateInSampleSize(options, 600, 600));
    }
}
