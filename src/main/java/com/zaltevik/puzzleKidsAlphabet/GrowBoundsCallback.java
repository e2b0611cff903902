/*
 * Handles a message for the surface's current piece by growing its bounds 3 pixels on each side
 * or, when arg1 is 1, putting back the surface's saved bounds.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

class GrowBoundsCallback implements Handler.Callback {

	final PuzzleSurface surface;
	
	GrowBoundsCallback(PuzzleSurface surface) {
		this.surface = surface;
	}
	/**
	 * Growth builds up because each call reads the current bounds: (10,10,50,50) becomes
	 * (7,7,53,53), then (4,4,56,56).
	 */
	public boolean handleMessage(Message message) {
                // Get the current boundaries that I can work with
		Rect bounds = this.surface.pieces[this.surface.currentPiece].copyBounds();
    			
		// Expand by the given coordinates
		bounds.set(bounds.left - 3, bounds.top - 3, bounds.right + 3, bounds.bottom + 3);
    			
		// The saved rectangle replaces the grown one, so a single arg1 1 message undoes all
		// earlier growth at once.
		if (message.arg1 == 1) {
			bounds = this.surface.savedBounds;
		}
    			
		this.surface.pieces[this.surface.currentPiece].setBounds(bounds);

                return true;
		
	}
}
