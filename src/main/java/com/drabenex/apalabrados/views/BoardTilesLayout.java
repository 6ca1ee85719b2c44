/*
 * Lays out tile views on a grid of rows by columns, keeping a matrix of which view holds each
 * square and mirroring every add and remove into an optional Board. Every placement goes through
 * dropTile(view, row, column), which stores the square in the child's LayoutParams and calls
 * addView; the hierarchy callbacks then update the matrix and the board, so a view is moved by
 * removing it before re-adding it. Drops at a screen point look for a nearby free square,
 * freeSquare pushes a run of tiles aside, and shuffleTiles scatters every child to random squares
 * with a slide.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.R;
import com.drabenex.apalabrados.SoundPlayer;
import com.drabenex.apalabrados.SoundPlayer_;
import com.drabenex.apalabrados.model.Board;
import com.drabenex.apalabrados.model.Tile;
import com.drabenex.apalabrados.model.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardTilesLayout extends BoardLayout implements ViewGroup.OnHierarchyChangeListener {
	
	/**
	 * Indexed [row][column]; null marks a free square. The hierarchy callbacks keep it in step
	 * with the children, and onLayout places children from it.
	 */
	private View [][] matrix;
	private SoundPlayer mSoundPlayer;
	
	private Board board = null;
	/**
	 * While set, shuffleTiles does nothing; a slide animation ending clears it.
	 */
	private boolean shuffling;
	
	public boolean isShuffling() {
		return shuffling;
	}

	public BoardTilesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The matrix is sized from rows and columns, so the superclass constructor must already
		// have set them.
		matrix = new View[rows][columns];
		
		for (int i=0; i<rows; ++i) {
			for (int j=0; j<columns; ++j) {
				matrix[i][j] = null;
			}
		}
		
		// Makes every addView and removeView, including removeAllViews, reach the callbacks that
		// sync the matrix and the board.
		this.setOnHierarchyChangeListener(this);
		
		mSoundPlayer = SoundPlayer_.getInstance_(context);
	}

	/**
	 * Other params types fail this check, so addView converts them through
	 * generateLayoutParams(ViewGroup.LayoutParams), which keeps only width and height and leaves
	 * row and column at 0.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Puts the tile in the first free square.
	 * @param view
	 */
	public void dropTile(View view) {
		for (int i=0; i<rows; ++i) {
			for (int j=0; j<columns; ++j) {
				if (matrix[i][j] == null) {
					dropTile(view, i, j);
					// Pushing both counters past their limits ends both loops after the first
					// drop; a full grid adds nothing.
					i=rows;
					j=columns;
				}
			}
		}
	}
	
	public boolean dropTile(View view, float x, float y) {
		int [] coords = new int[2];
		this.getLocationInWindow(coords);
		
		// Fractional row and column, where the fraction is the spot inside the square; e.g. height
		// 600 over 15 rows gives 40 px squares, so a point 130 px below the top is row 3.25.
		float row = (y-coords[1])/ (this.getHeight()/rows);
		float column = (x-coords[0])/ (this.getWidth()/columns);
		
		boolean outOfBoard = row < 0 || row >= rows || column < 0 || column >= columns;
		
		if (!outOfBoard) {
			if (matrix[(int)row][(int)column] != null) {
				int[] rMod = {1, 0, -1, 0};
				int[] cMod = {0, -1, 0, 1};
				int NUM_DIR = 8;
				
				// which third of the square was hit, vertically and horizontally
				int rowOffset;
				if (row - Math.floor(row) < 1/3.0)
					rowOffset = -1;
				else if (row - Math.floor(row) < 2/3.0)
					rowOffset = 0;
				else
					rowOffset = 1;
				
				int columnOffset;
				if (column - Math.floor(column) < 1/3.0)
					columnOffset = -1;
				else if (column - Math.floor(column) < 2/3.0)
					columnOffset = 0;
				else
					columnOffset = 1;
				
				// Turns the hit third into a start offset 0 to 7: bottom third gives 0, 1, 2 from
				// left to right, middle right gives 3, middle left or centre 7, top third 6, 5, 4;
				// e.g. row 3.9, column 5.1 gives 0.
				int direction = (rowOffset == 1) ? columnOffset + 1 : 0;
				if (rowOffset == 0) {direction = (columnOffset == 1) ? 3 : 7;}
				if (rowOffset == -1) {direction = 5 - columnOffset;}
				
				// search the surrounding rings of squares for a free one
				int step = 1;
				while (step < rows && ((0 > row) || (row >= rows) || (0 > column) || (column >= columns) || (matrix[(int)Math.floor(row)][(int)Math.floor(column)] != null))) {
					int stepsInDirection = 0;
					
					// Each round makes step*8 moves in four sides of step*2 (down, left, up, right
					// per rMod and cMod), stopping at the first in-board free square; bounds are
					// tested before the matrix is indexed.
					int numFrontierSquares = step * NUM_DIR;
					row += columnOffset;
					column += rowOffset;	// move to the first frontier square
					
					while ((stepsInDirection < numFrontierSquares) && ((0 > row) || (row >= rows) || (0 > column) || (column >= columns) || (matrix[(int)Math.floor(row)][(int)Math.floor(column)] != null))) {
						// The direction*step offset picks where the walk starts; e.g. step 1,
						// direction 3 starts on side 1 (3/2), and idx 8 wraps back to side 0.
						int idx = (direction * step + stepsInDirection) % numFrontierSquares;
						int side = idx / (step * 2);
						row += rMod[side];
						column += cMod[side];
						stepsInDirection++;
					}
					
					step += 1;
				}
			}			
			
			// Also reached when every round ran out without finding a free square.
			if ((0 > row) || (row >= rows) || (0 > column) || (column >= columns) || (matrix[(int)row][(int)column] != null))
				return false;
			return dropTile(view, (int)row, (int)column);
		} else
			return false;
		
	}
	
	/**
	 * Does no bounds or occupancy check: the square must be in range and free, and the view must
	 * have no parent, or addView throws. Always returns true.
	 */
	public boolean dropTile(View view, int row, int column) {
		matrix[row][column] = view;
		
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
		params.row = row;
		params.column = column;
		
		this.addView(view, params);
		
		return true;
	}

	/**
	 * Opens the square under window point (x, y) by shifting its tile, and the run of tiles beside
	 * it, one linear step towards a free square on the side that was touched, trying the other
	 * side if that fails.
	 */
	public void freeSquare(float x, float y) {
		int [] coords = new int[2];
		this.getLocationInWindow(coords);
		
		int row = (int) Math.floor(y-coords[1]) / (this.getHeight() / rows);
		int column = (int) Math.floor(x-coords[0]) / (this.getWidth() / columns);
		
		// Row-major linear index; a step of ±1 crosses row ends, so a row's last square is
		// followed by the next row's first.
		int idx = row * columns + column;
		
		// The column test rejects points left or right of the board that could still give an
		// in-range index.
		if ((idx >= 0) && (idx < rows*columns) && (column >= 0) && (column < columns)) {
			if (matrix[row][column] != null) {
				int tileWidth = this.getWidth() / columns;
				
				int direction = (x - coords[0] - column * tileWidth > tileWidth/2) ? 1 : -1;
				
				if (!moveTile(idx, direction))
					moveTile(idx, -direction);
			}
		}
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		LayoutParams s = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return s;
	}

	@Override
	public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new RelativeLayout.LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	
	public View getChildAt(int row, int column) {
		try {
			return matrix[row][column];
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Recurses along direction to the first free square and returns false, moving nothing, if the
	 * index leaves the board first. On the way back each tile moves one step, starting next to the
	 * free square, so every target is already empty.
	 */
	private boolean moveTile(int idx, int direction) {
		if ((idx >= 0) && (idx < rows*columns)) {
			View v = getChildAt(idx/columns, idx % columns);
			
			if (v == null)
				return true;
			else {
				if (moveTile(idx + direction, direction)) {
					int row = (idx + direction)/columns;
					int column = (idx + direction) % columns;
					// Removing first clears the old square through onChildViewRemoved, which reads
					// the old params, and frees the view to be added again.
					this.removeView(v);
					dropTile(v, row, column);
					mSoundPlayer.playTileSlide();
					return true;
				} else
					return false;
			}
		}
		
		return false;
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		// Every child must be a TileView with this class's LayoutParams, or these casts throw.
		LayoutParams params = (LayoutParams) child.getLayoutParams();

		matrix[params.row][params.column] = child;
		Tile tile = ((TileView)child).getTile();
		// Without a board the tile gets position -1.
		if (board != null)
			board.replaceTileInPosition(params.row, params.column, tile);
		else
			tile.setBoardPosition(-1);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {

		LayoutParams params = (LayoutParams) child.getLayoutParams();

		matrix[params.row][params.column] = null;
		if (board != null)
			board.replaceTileInPosition(params.row, params.column, null);
	}

	/**
	 * Layout parameters for each child view, holding its row and column.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int column;

		public int row;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * Reads row and column from XML, defaulting to 0; the TypedArray is recycled even if a
		 * read throws.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.BoardTilesLayout_LayoutParams);
			try {
				// styleable index 1 is the row, index 0 the column
				row = a.getInt(1, 0);
				column = a.getInt(0, 0);
			} finally {
				a.recycle();
			}
		}
	}

	public int getTileWidth() {
		return this.getWidth() / columns;
	}
	
	public int getTileHeight() {
		return this.getHeight() / rows;
	}

	/**
	 * Cuts the squares from the first to the last tile of the words out of a capture of the
	 * board, where the board starts at left, top, and scales the cut to width x height.
	 */
	public Bitmap takeWordsSnapshot(Bitmap capture, Word[] words, int width, int height, int top, int left) {
		int minRow = rows, minColumn = columns, maxRow = -1, maxColumn = -1;
		for (Word word : words) {
			// Uses only each word's first and last positions; e.g. with 15 columns, positions 16
			// and 19 give row 1, columns 1 to 4, a cut 4 tiles by 1. words must not be empty, or
			// the cut size goes negative.
			for (int position : new int[] { word.getOrigin(), word.getLastPosition() }) {
				minRow = Math.min(minRow, position / columns);
				maxRow = Math.max(maxRow, position / columns);
				minColumn = Math.min(minColumn, position % columns);
				maxColumn = Math.max(maxColumn, position % columns);
			}
		}
		// Offsets are capture pixels, so left and top must locate the board's top-left corner in
		// the capture.
		Bitmap cut = Bitmap.createBitmap(capture, left + minColumn * getTileWidth(), top + minRow * getTileHeight(),
				(maxColumn - minColumn + 1) * getTileWidth(), (maxRow - minRow + 1) * getTileHeight());
		return Bitmap.createScaledBitmap(cut, width, height, true);
	}
	
	/**
	 * Returns the first number free squares as row-major linear indices; if fewer are free, the
	 * remaining entries stay 0.
	 */
	public int[] getFreeSquarePositions(int number) {
		int []freePositions = new int[number];
		
		int counter = 0;
		int i = 0;
		while ((counter < number) && (i < rows)) {
			int j = 0;
			while ((counter < number) && (j < columns)) {
				if (matrix[i][j] == null) {
					freePositions[counter] = i * columns + j;
					counter++;
				}
				j++;
			}
			i++;
		}
		
		return freePositions;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The overlap band comes out of the height before it is split into rows; e.g. 600 px, 15
		// rows, overlap 0.2: band floor(40*0.2) = 8, row pitch (600-8)/15 = 39.
		int width = (r - l) / columns;
		int overlapHeight = (int) Math.floor(((((b - t) / rows ) * overlap)));
		int height = ((b - t) - overlapHeight) / rows;

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				View child = matrix[i][j];
				if (child != null) {
					LayoutParams params = (LayoutParams) child.getLayoutParams();
					child.layout(params.column * width, params.row * height, (params.column + 1) * width, (params.row + 1) * height + overlapHeight + 1);
					// Each child reaches overlapHeight+1 px into the row below; bringing children
					// forward in row-major order draws lower rows over that overlap.
					child.bringToFront();
				}
			}
		}
	}

	public void setBoard(Board board) {
		this.board = board;
	}
	
	/**
	 * Needs a board; checks the first 225 positions and stops at the first moveable tile.
	 */
	public boolean hasMovingTiles() {
		boolean found = false;
		
		int i = 0;
		while ((!found) && (i < 225)) {
			Tile t = board.getTileInPosition(i);
			
			if (t != null)
				found = t.isMoveable();
			
			i++;
		}
		
		return found;
	}
	
	public void shuffleTiles() {
		if (!shuffling) {
			shuffling = true;
			
			// All square indices in random order; the i-th tile takes the i-th, so no two tiles
			// share a square.
			List<Integer> shuffledTiles = new ArrayList<Integer>();
			
			for (int i=0; i<rows*columns; ++i)
				shuffledTiles.add(i);
			
			Collections.shuffle(shuffledTiles);
			
			List<View> tiles = new ArrayList<View>();
			for (int i=0, count = this.getChildCount(); i<count; i++) {
				try {
					View child = this.getChildAt(i);
					tiles.add(child);
				} catch(Exception e) {}
			}
			if (tiles.isEmpty()) {
				shuffling = false;
				return;
			}
			// The removal callbacks clear the matrix and board, so every square is free for the
			// re-drops; children keep their old params.
			this.removeAllViews();
			
			BoardTilesLayout.LayoutParams params;
			int i = 0;
			for (View child : tiles) {
				params = (LayoutParams) child.getLayoutParams();
				int row = shuffledTiles.get(i) / columns;
				int column = shuffledTiles.get(i) % columns;
				
				// Starts the tile offset by the column difference and slides it back horizontally;
				// e.g. old column 2, new column 5, tile width 40 starts 120 px to the left.
				TranslateAnimation animation = new TranslateAnimation(getTileWidth()*(params.column - column), 0, 0, 0);
				animation.setDuration(200);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						shuffling = true;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						shuffling = false;
					}
				});
				
				dropTile(child, row, column);
				child.startAnimation(animation);
				
				i++;
				if (i >= shuffledTiles.size())
					break;
			}
			
		}
	}
}
