/*
 * Fragment that shows the puzzle surface and gives it a board that uses every letter index. After
 * its view is inflated, onActivityCreated makes the surface transparent and draws it above the
 * window. It then fills usedIndices with the strings "0" to "32" and builds a PuzzleBoard from the
 * resources, the package name and that set. setRetainInstance keeps the instance across
 * configuration changes.
 */
package com.zaltevik.puzzleKidsAlphabet;

import android.app.Fragment;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

public class PuzzleFragment extends Fragment {
    private PuzzleSurface puzzleSurface;
    /**
     * Static, and set back to 33 in onActivityCreated before fillIndices reads it.
     */
    private static int alphabetSize = 33;
    private Set<String> usedIndices;
    private View rootView;
    ImageView backgroundView;
    private void fillIndices() {
        for(int i = 0; i < alphabetSize; i++) {
            // Indices are stored as decimal strings; with size 33 the set holds "0" through "32".
            usedIndices.add(Integer.toString(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragmentlayout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        puzzleSurface = rootView.findViewById(R.id.puzzleSurfaceView);
        // Drawing on top with a transparent pixel format lets the background image in the same
        // layout show through the parts the surface leaves clear.
        puzzleSurface.setZOrderOnTop(true);
        puzzleSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        alphabetSize = 33;

        usedIndices = new HashSet<String>();

        fillIndices();

        // Reads MainActivity.packageName, so the activity's onCreate must run first.
        PuzzleBoard board = new PuzzleBoard(this.getResources(), MainActivity.packageName, usedIndices);
        puzzleSurface.setPuzzle(board);
        backgroundView = getView().findViewById(R.id.imageViewBackground);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
