/*
 * Handles a message for the surface's current piece by shifting its bounds by the surface's stepX
 * and stepY or, when arg1 is 1, putting back the bounds recorded at drag start.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

class ResetBoundsCallback implements Handler.Callback {

	final PuzzleSurface surface;
	
	ResetBoundsCallback(PuzzleSurface surface) {
		this.surface = surface;
	}
	
	public boolean handleMessage(Message message) {
                
		// Get the current boundaries that we can work with
		Rect bounds = this.surface.pieces[this.surface.currentPiece].copyBounds();
		 		
		// Example: (0,0,40,40) with a step of (5,-2) becomes (5,-2,45,38).
		bounds.offset(this.surface.stepX, this.surface.stepY);
    			
		if (message.arg1 == 1) {
			bounds = this.surface.dragStartBounds;
		}
    			
		this.surface.pieces[this.surface.currentPiece].setBounds(bounds);
                return true;
	}

}
