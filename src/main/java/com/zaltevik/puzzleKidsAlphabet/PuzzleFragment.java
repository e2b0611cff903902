package com.zaltevik.puzzleKidsAlphabet;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

public class PuzzleFragment extends a.e.a.h {
    private PuzzleSurface puzzleSurface;
    private static int alphabetSize = 33;
    private Set<String> usedIndices;
    private View rootView;
    ImageView backgroundView;
    private void fillIndices() {
        for(int i = 0; i < alphabetSize; i++) {
            usedIndices.add(Integer.toString(i));
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragmentlayout, container, false);
        return rootView;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        puzzleSurface = ((PuzzleSurface) rootView.findViewById(R.id.puzzleSurfaceView));
        puzzleSurface.setZOrderOnTop(true);
        puzzleSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
        alphabetSize = 33;

        usedIndices = new HashSet<String>();

        fillIndices();

        PuzzleBoard board = new PuzzleBoard(this.t(), MainActivity.packageName, usedIndices);
        puzzleSurface.setPuzzle(board);
        backgroundView = (ImageView) y().findViewById(R.id.imageViewBackground);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        f(true);
    }
}
