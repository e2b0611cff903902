/*
 * When run, sends empty messages to the surface's callback handler about every 16 ms for 220 ms,
 * then one message with arg1 1. After that it clears the current piece's slot flag, the selection
 * and the animating flag.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.os.Message;

// Blinks the current piece for a short time, then resets it
class HighlightEndTask implements Runnable {

	final PuzzleSurface surface;
	
	HighlightEndTask(PuzzleSurface surface) {
		this.surface = surface;
	}
	
	public void run() {
		
		// With 16 ms waits, this window gives roughly 14 messages.
		final long endTime = System.currentTimeMillis() + 220 ;
		
		while (System.currentTimeMillis() < endTime) {
			
			try {
				synchronized (this) {
					surface.callbackHandler.sendEmptyMessage(1); 
					this.wait(16);		
				}
			} catch (Exception e) {
    				
    				continue;
			} 
		}
		
		// Clean up after blinking
		Message message = new Message();
    			
		message.arg1 = 1;
    				
		surface.callbackHandler.sendMessage(message);

		// These updates run as soon as the last message is queued, not after the handler has
		// processed it.
		surface.puzzle.setSlotFlag(surface.currentPiece, false);
                
                surface.selectedPiece = -1;
    
		surface.animating = false ;
	}
}
