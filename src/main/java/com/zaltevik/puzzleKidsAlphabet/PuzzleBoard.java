/*
 * Builds one round of the puzzle. shuffleBoard picks random values from 0 to 32 and loads the
 * matching piece and marked drawables, scaled down toward 600 pixels. It then records the index
 * grids, the values and a flag for each slot, and fades the slot image of each value that is not
 * excluded. The constructor allocates every array before it calls shuffleBoard, which writes into
 * them, so that order must hold. The layout sizes and origin are static and shared by all boards.
 * The getters return the internal arrays themselves, so callers see later shuffles.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class PuzzleBoard {
	
	// Board dimensions
	protected static int slotCols = 4, slotRows = 1, gridCols = 4, gridRows = 1;

	// Origin of the board
	protected static int originX, originY;
	

	// Image loading support
	private static int targetHeight = 600, targetWidth = 600;
		
	// Faded outlines
	private Bitmap fadedBitmap;
		
	// Resources
	private Resources resources;
	private String packageName;
        
        /**
         * A drawable name is a prefix plus the value, so value 7 looks up h7 for the grid and m7
         * for the slot.
         */
        protected static String pieceImagePrefix = "h";
        protected static String markedImagePrefix = "m";
	
	// List of values to restrict
	private Set<String> excludedValues;
	
	// Board contents
	private int gridValues[];
	private Bitmap gridBitmaps[];
	
	private int gridIndexes[][];
	private int slotIndexes[][];

	/**
	 * Set to true in shuffleBoard for each slot whose value is not excluded; HighlightEndTask
	 * clears it through setSlotFlag.
	 */
	private boolean slotFlags[];
	
	// Visuals and randomizer
	private Bitmap overlayBitmap;
	private Bitmap selectedSlotBitmap;
	private Bitmap selectedGridBitmap;
	private Bitmap slotBitmaps[];
	private Bitmap spareBitmaps[];
	private Random random;
		
	private boolean initialized = true;
	private final String token = "skpzgmtt";
        private boolean unrestricted = true;
	
	/**
	 * The set is kept by reference, so later changes to the caller's set change what isAllowed and
	 * isExcluded return.
	 */
	public PuzzleBoard(Resources resources, String packageName, Set<String> excludedValues) {
		
		// Save references
		this.resources = resources;
		this.packageName = packageName;
		this.excludedValues = new HashSet<String>();
		
		this.excludedValues = excludedValues;
		
		// Create grid arrays with randomly selected pieces
		gridBitmaps = new Bitmap[gridCols * gridRows];
		
		slotBitmaps = new Bitmap[slotCols * slotRows];
		slotFlags = new boolean[slotCols * slotRows];
		slotIndexes = new int[slotCols][slotRows];
				
		gridIndexes = new int[gridCols][gridRows];
		gridValues = new int[gridCols];
		
		// Create helper objects
		random = new Random();
		
		spareBitmaps = new Bitmap[3];
		
		shuffleBoard();
		
	}
	
	public Set<String> getExcludedValues() {
		return excludedValues;
	}

        public void onPieceDown(int pieceIndex, int x, int y) {
	}

        /**
         * Indexes outside the slot range are ignored, and isSlotFlag returns false for them.
         */
        public void setSlotFlag(int index, boolean flag) {
		if ((index >= 0) && (index < slotFlags.length)) {
			slotFlags[index] = flag;
		}
	}

        public void setUnrestricted(boolean unrestricted) {
                this.unrestricted = unrestricted;
        }

	/**
	 * Set entries must be decimal strings, because the value is converted with String.valueOf, so
	 * 7 matches the entry 7.
	 */
	public boolean isAllowed(int piece) {
		return !excludedValues.contains(String.valueOf(piece));
	}

        public void onPieceMove(int pieceIndex, int x, int y) {
	}

	public boolean isExcluded(int piece) {
		return excludedValues.contains(String.valueOf(piece));
	}

	public int[] getSlotLayout() {
		return new int[] { PuzzleBoard.originX, PuzzleBoard.originY, PuzzleBoard.slotCols, PuzzleBoard.slotRows } ;
	}

        public int getGridValue(int pieceIndex) {
		return gridValues[pieceIndex];
	}

        public void onPieceUp(int pieceIndex, int x, int y) {
	}

	public Bitmap[] getGridBitmaps() {
		return gridBitmaps;
	}

        public boolean isSlotFlag(int index) {
		if ((index >= 0) && (index < slotFlags.length)) {
			return slotFlags[index];
		} else {
			return false;
		}
	}

        public int[] getGridLayout() {
		return new int[] { originX, originY, gridCols, gridRows } ;
	}

	public int[][] getGridIndexes() {
		return gridIndexes;
	}

	public int[][] getSlotIndexes() {
		return slotIndexes;
	}

	public Bitmap[] getSlotBitmaps() {
		return slotBitmaps;
	}

	public Bitmap getOverlayBitmap() {
		return overlayBitmap;
	}
	
	public Bitmap getSelectedGridBitmap() {
		return selectedGridBitmap;
	}
	
	public Bitmap getSelectedSlotBitmap() {
		return selectedSlotBitmap;
	}
	
	
	public int getSlotCols() {
		return slotCols;
	}
	
	
	/**
	 * Each cell gets random.nextInt(33), so values run from 0 to 32, and the draw repeats until
	 * the value differs from every earlier cell.
	 */
	public void shuffleBoard() {
		
		int newValues[] = new int[gridCols * gridRows];
                boolean isAnyAllowed = !unrestricted;
		
		for (int r = 0, i = 0; r < gridCols; r++) {
			
			for (int c = 0; c < gridRows; c++) {
						
				boolean existsIdentical;
				
				// Choose a random value, preventing duplicates
				do {
					// Choose a random value from possible values
					newValues[i] = random.nextInt(33);
					
                                        // isAnyAllowed starts as the opposite of unrestricted and
                                        // becomes true once a non-excluded value is kept. From
                                        // then on, a non-excluded draw is replaced by further
                                        // draws until an excluded value comes up. With the default
                                        // unrestricted true, this leaves at most one non-excluded
                                        // value per shuffle; with false, it leaves none.
                                        if (isAnyAllowed && isAllowed(newValues[i])) {
						// Generate until non-allowed is found
                                                do {
                                                        newValues[i] = random.nextInt(33);
                                                } while (!excludedValues.contains(String.valueOf(newValues[i])));	
					}
					
					// Check for duplicates
					existsIdentical = false;
					
					for (int k = 0; k < i; k++) {
						if (newValues[k] == newValues[i]) {
							existsIdentical = true;
						}
					}
				} while (existsIdentical);
                                
                                
                                if (isAllowed(newValues[i])) {
                                        isAnyAllowed = true;
                                }

				// Only the first slotCols*slotRows cells get bitmaps, indexes and flags; with the
				// default 4 by 1 sizes, that is every cell.
				if (i < (slotCols * slotRows)) {
					int markedPiece = resources.getIdentifier(markedImagePrefix + newValues[i], "drawable", packageName);
					int normalPiece = resources.getIdentifier(pieceImagePrefix + newValues[i], "drawable", packageName);
					
					
					// Load and fade bitmap parts
					slotBitmaps[i] = PuzzleBoard.decodeSampledBitmap(resources, markedPiece, targetWidth, targetHeight);
					gridBitmaps[i] = PuzzleBoard.decodeSampledBitmap(resources, normalPiece, targetWidth, targetHeight);
					
					gridIndexes[r][c] = i;
					slotIndexes[r][c] = i;
					gridValues[r] = newValues[i];
					
					if (isExcluded(newValues[i])) {
						slotFlags[i] = false;
					} else {
						slotFlags[i] = true;
						// These keep the unfaded images of the last non-excluded cell, taken
						// before the slot image is replaced by its faded copy.
						selectedSlotBitmap = slotBitmaps[i];
						selectedGridBitmap = gridBitmaps[i];
					
						// A factor of 0.8 leaves 20 percent of the alpha, so an opaque pixel with
						// alpha 255 ends at 51.
						slotBitmaps[i] = fadeBitmap(slotBitmaps[i], 0.8D);

					}
				}
				
				i++;
			}
		}

	}

	
	/**
	 * Example: an 1800 by 1000 image with 600 by 600 requested gives ratios 3 and round(1.67)=2,
	 * so the factor is 2 and the decode is 900 by 500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, long reqWidth, long reqHeight) {
		// Smaller of the two size ratios, or 1 if the image already fits
		int inSampleSize; 
		
		// Raw height and width of image
		int height = options.outHeight;
		int width = options.outWidth;
	    
		if (height > reqHeight || width > reqWidth) {
	    
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
	    
		} else {
	    
			inSampleSize = 1;
	    
		}
		
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(Resources res, int resource, long reqWidth, long reqHeight) {
	    
		// First decode with inJustDecodeBounds=true, check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    
		// The first decode only fills outWidth and outHeight without allocating pixels, and
		// calculateInSampleSize needs those before the real decode.
		options.inJustDecodeBounds = true;
	    
		BitmapFactory.decodeResource(res, resource, options);

		// Calculate inSampleSize
		options.inSampleSize = PuzzleBoard.calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
	    
		return BitmapFactory.decodeResource(res, resource, options);
	}
        
        /**
         * The gray level is the integer mean of red, green and blue, so (200,100,30) gives 110.
         * The new alpha is a times (1 - factor), clamped at 0 and truncated to an int.
         */
        private static int fadePixel(int p, double factor) {
		// Turns the pixel gray and reduces its alpha by the given factor
		int r = Color.red(p);
		int g = Color.green(p);
		int b = Color.blue(p);
		int a = Color.alpha(p);   
	
		int intensity = (r + g + b) / 3;
		
		return Color.argb((int) Math.max((a - factor * a), 0),
                        	  intensity,
                        	  intensity,
                        	  intensity);
	}
    
	/**
	 * Reads every pixel into an int array, fades them into a second array and writes that to a new
	 * ARGB_8888 bitmap of the same size, leaving the source as it was. The result is also stored
	 * in fadedBitmap, which each call overwrites.
	 */
	private Bitmap fadeBitmap(Bitmap bitmap, double factor) {
		// Turns the entire bitmap gray and more transparent
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int pixelCount = width * height;
	    
		fadedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		int[] pixelArray = new int[pixelCount],
	          resultArray = new int[pixelCount];

		bitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);
	    
		fadePixels(pixelArray, resultArray, factor);

		fadedBitmap.setPixels(resultArray, 0, width, 0, 0, width, height);
	    
		return fadedBitmap;
	}
    
	/**
	 * targetArray must be at least as long as sourceArray; fadeBitmap makes both width times
	 * height.
	 */
	private void fadePixels(int[] sourceArray, int[] targetArray, double factor) {
		// Fades an array of pixels into the target array

		for (int i = 0; i < sourceArray.length; i++) {
			targetArray[i] = fadePixel(sourceArray[i], factor);
		}
	}    
	
}
