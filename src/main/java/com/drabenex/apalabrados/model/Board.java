/*
 * Holds a 15x15 word-game grid as a flat array of 225 tiles indexed row*15+column and derives
 * words and scores from it. getGeneratedWords walks the tiles of the current move, checks they
 * form one connected line and touch the centre or an existing tile, gathers every horizontal and
 * vertical word through them with getWord, and scores each with getWordWithLetters using the
 * premium layout from getBoardPositionType. Tiles carry flags (moveable, recently moved, valid)
 * that these methods read and write, so the valid flags are reset before each scan. Other methods
 * list all words on the board, encode it as text and place tiles.
 */
package com.drabenex.apalabrados.model;

import com.drabenex.apalabrados.LanguageDistribution;
import com.drabenex.apalabrados.datasource.dto.TurnDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Game Board
 * The Board has all the logic to determine words and scoring
 */
public class Board implements Serializable {

	/**
	 * Types:
	 * * - center square
	 * E - empty square
	 * - - no multiplier
	 * 3 - triple letter score
	 * 2 - double letter score
	 * T - triple word score
	 * D - double word score
	 */
    private Tile[] boardSpaces = new Tile[225];

    /**
     * Two words are the same when they share direction and origin, so a word reached from each of
     * its tiles is stored once; null is ignored.
     */
    private void addWordToWords(Word word, List<Word> words){
		if (word == null) return;
		
		boolean found = false;
		
		for (Word aWord : words) {
			if ( word.isVertical() == aWord.isVertical() && word.getOrigin() == aWord.getOrigin() )
				found = true;
		}
		
		if (!found)
			words.add(word);
	}
	
	/**
	 * Folds the board into one quadrant by distance from the centre (row 7, column 7) and orders
	 * the two distances so the smaller picks the column of an 8x8 triangle; e.g. 112 gives 0,0 and
	 * '*', while 2 gives xx=5, yy=7, index 61 and 'T'.
	 */
	public char getBoardPositionType(int boardPosition) {
		int x = boardPosition % 15;
		int y = boardPosition / 15;
		int xx = Math.abs(x - 8 + 1);
		int	yy = Math.abs(y - 8 + 1);
		int z = xx;
		
		if( xx > yy ){
			xx = yy;
			yy = z;
		}
		
		char[] boardTypes = {
				   '*','E','E','E','E','E','E','E',
				   '-','-','E','E','E','E','E','E',
				   '-','-','3','E','E','E','E','E',
				   '-','2','-','-','E','E','E','E',
				   'D','-','-','-','3','E','E','E',
				   '-','3','-','-','-','2','E','E',
				   '-','-','D','-','-','-','3','E',
				   '-','-','-','3','-','T','-','-'
				};
		
		int position = xx + yy * 8;

		// Tested before the read because an off-board input can fold past the 64-entry table, e.g.
		// 225 gives 7+8*8=71.
		if ( boardPosition >= 225 || boardPosition < 0 ) 
			return 'E';
		
		return boardTypes[position];
	}
	
	public String getCharInPosition(int boardPosition) {
		Tile tile = getTileInPosition(boardPosition);
		// Null for an empty or off-board square and for a tile with no letter.
		return ( tile == null || tile.getLetter() == null ) ? null : tile.getLetter(); 
	}
	
	// Gets a list of words played on the board
	public List<String> getAllPlayedWords(LanguageDistribution languageDist) {
		// Stays empty when languageDist is null; otherwise each occupied square adds its words of
		// more than one counted tile, deduplicated by direction and origin.
		List<Word> words = new ArrayList<Word>();
		
		if (languageDist != null)
			for (int i = 0; i < 225; i++) {
			
				if ( boardSpaces[i] != null ) {
					
					Word hWord = getWord(i, false, languageDist, false);
					
					if (hWord != null && hWord.getNumberOfTiles() > 1)
						addWordToWords(hWord, words);
				
					Word vWord = getWord(i, true, languageDist, false);
					
					if (vWord != null && vWord.getNumberOfTiles() > 1)
						addWordToWords(vWord, words);
				}
			}

		List<String> wordToString = new ArrayList<String>();
		for (Word word : words) {
			wordToString.add(word.getLowerCaseWord(languageDist.getLanguage()));
		}
		return wordToString;
	}
	
	public TurnDTO getGeneratedWords(LanguageDistribution languageDistribution, boolean wordPreview){
		
		// Clears valid on moveable tiles; getWord marks every tile it spans valid, so a later
		// played tile still invalid below was not reached from an earlier one.
		resetTilesValidation();

        List<Word> generated = new ArrayList<Word>();
		List<Tile> playedTiles = new ArrayList<Tile>();
		boolean validatedForCenter = false;
		boolean singlePlay = true;
		boolean isPlayedWordValid = true;
		
		int previousRow = -1;
		int previousColumn = -1;
		
		boolean foundPrimaryWord = false;
		
		for (int i = 0; i < 225; i++) {
			Tile tile = boardSpaces[i];
			// Played tiles are the moveable ones in preview and the recently moved ones otherwise,
			// visited in ascending position.
			if (tile != null && ((wordPreview && tile.isMoveable()) || (!wordPreview && tile.isRecentlyMoved()))) {
				playedTiles.add(tile);
				
				int actualRow = tile.getBoardPosition() / 15;
				int actualColumn = tile.getBoardPosition() % 15;
				
				// After the first tile, a tile fails if no earlier word span covered it (a gap) or
				// it shares neither row nor column with the tiles so far.
				if ( !singlePlay && (!tile.isValid() || (actualRow != previousRow && actualColumn != previousColumn)) ){
					isPlayedWordValid = false;
				} else {
					
					if (singlePlay) {
						previousRow    = tile.getBoardPosition() / 15;
						previousColumn = tile.getBoardPosition() % 15;
					} else {
						// A row or column that stops matching becomes -1, e.g. tiles at 16 and 31
						// keep column 1 and drop row, so later tiles must stay in column 1.
						previousRow    = previousRow    == actualRow    ? previousRow    : -1;
						previousColumn = previousColumn == actualColumn ? previousColumn : -1;
					}
					
					// 112 is the centre square.
					if (tile.getBoardPosition() == 112) {
						validatedForCenter = true;
					}
					
					if (!validatedForCenter) {
						// Otherwise a played tile next to a non-moveable tile satisfies the
						// placement rule.
						validatedForCenter = hasAdjacentsTile(tile);
					}
					
					Word hWord = getWord(i, false, languageDistribution, wordPreview);
					if (hWord != null){
						addWordToWords(hWord, generated);
						foundPrimaryWord |= hWord.isPrimary();
					}					
					
					Word vWord = getWord(i, true, languageDistribution, wordPreview);
					if (vWord != null) {
						addWordToWords(vWord, generated);
						foundPrimaryWord |= vWord.isPrimary();
					}
					
					singlePlay = false;
				}	
			}
		}
		
		Word largest = null;
		int totalPoints = 0;
		
		if (generated.size() == 0 && playedTiles.size() == 0) {
			// Code 4 when no tile of the move was found, with no tiles and no points.
			return new TurnDTO(4, generated.toArray(new Word[generated.size()]), null, 0);
		}
		
		// Code 5 keeps the words and tiles but zero points; the centre-or-neighbour rule is
		// enforced only in preview.
		if (!isPlayedWordValid || (wordPreview && !validatedForCenter)) {
			return new TurnDTO(5, generated.toArray(new Word[generated.size()]), 
				                playedTiles.toArray(new Tile[playedTiles.size()]), 0);
		}
		
		for (Word w : generated) {
			totalPoints = totalPoints + w.getPoints();
		}
		
		// No word held two played tiles, so the longest word, the first one on ties, becomes
		// primary.
		if (!foundPrimaryWord) {
			for (Word w : generated) {
				if (largest==null || w.getNumberOfTiles() > largest.getNumberOfTiles())
					largest = w;					
			}
			
			if (largest != null)
				largest.setPrimary(true);
		}
		
		return new TurnDTO(3, generated.toArray(new Word[generated.size()]),
                playedTiles.toArray(new Tile[playedTiles.size()]), totalPoints);
	}
	
	public Tile getTileInPosition(int position) {
		// Off-board positions give null instead of an exception, which hasAdjacentsTile relies on.
		return ( position >= 0 && position < 225 ) ? boardSpaces[position] : null; 
	}
	
	// used for both vertical and horizontal word searches
	private Word getWord(int position, boolean vertical, LanguageDistribution languageDist, boolean wordPreview) {
		
		// Both limits start at position and widen while neighbouring squares are occupied, giving
		// the first and last square of the run.
		int lowLim  = position;
		int highLim = position;
		int increment = 1;
		
		if (vertical) {
			increment = 15;
		}
		
		if ( vertical ) {
			//vertical
			while (position - 15 >= 0 && boardSpaces[position - 15] != null ) {
				lowLim -= 15;
				position = lowLim;
			}
			
			position = highLim;
			while( (position % 15 == ((position+15)%15)) && (position+15<225) && (boardSpaces[position+15]!=null) ){
				position += 15;
				highLim = position;
			}

		} else {
			//horizontal
			while ((position > 0) && (position - 1)/15 == position/15 && boardSpaces[position - 1] != null) {
				// The (position-1)/15 test stops the left walk at the row start so it cannot wrap
				// to the row above.
				lowLim--;
				position = lowLim;
			}
			
			position = highLim;
			// The row test stops the walk at the row end, e.g. from 14 it halts because 15/15 is
			// 1, which also keeps 224 from reading index 225.
			while ( (position/15 == (position+1)/15) && boardSpaces[position+1]!= null ){
				position ++;
				highLim = position;
			}
		}

		// 1 letter words don't count
		if (lowLim == highLim)
			return null;
		
		// Squares in the run, e.g. a vertical run from 20 to 65 gives 45/15+1 = 4.
		int distance = ( ( highLim - lowLim) / increment ) + 1;
		
		List<Tile>  tiles        = new ArrayList<Tile>();
		int         primaryModif = 0;
		
		for (int i = 0; i < distance; i++) {
			
			position = ( i * increment ) + lowLim;
			Tile t = boardSpaces[position];
			// The valid mark is what getGeneratedWords reads to detect gaps between played tiles.
			t.setValid(true);

			// Counts tiles of the current move in this span.
			if ((wordPreview && t.isMoveable()) || (!wordPreview && t.isRecentlyMoved())){
				primaryModif++;
			}
			
			// outside preview mode, moveable tiles are left out of the word's letters
			if(!wordPreview && t.isMoveable())
				continue;
			
			tiles.add(t);
		}
				
		Word word = getWordWithLetters(tiles, lowLim, vertical, languageDist, wordPreview);
		
		word.setVertical(vertical);
		word.setOrigin(lowLim);
		if (tiles.size() > 0)
			word.setLastPosition( tiles.get(tiles.size() - 1).getBoardPosition());
		word.setNumberOfTiles( tiles.size() );
		// Primary needs at least two tiles of the move, so a cross word formed by one played tile
		// is not primary.
		word.setPrimary(primaryModif > 1);
		
		return word;
	}
	
	/**
	 * Premiums apply only to tiles of the current move: letter multipliers scale that tile, word
	 * multipliers multiply together, e.g. two 'D' squares give x4.
	 */
	private Word getWordWithLetters(List<Tile> tiles, int origin, boolean vertical, LanguageDistribution languageDistribution, boolean wordPreview) {
		int points        = 0;
		int wordMultiplier = 1;
		int aux;
		String charStr;

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < tiles.size(); i++) {
			
			int boardPosition = tiles.get(i).getBoardPosition();
			
			charStr = tiles.get(i).getLetter();
			stringBuilder.append(charStr);

			int letterMultiplier = 1;

			if ( (wordPreview && boardSpaces[boardPosition].isMoveable()) || (!wordPreview && boardSpaces[boardPosition].isRecentlyMoved()) ) {
				switch(getBoardPositionType(boardPosition)){
					case 'T':
						wordMultiplier = wordMultiplier * 3;
						break;
						
					case 'D':
						wordMultiplier = wordMultiplier * 2;
						break;
						
					case '2':
						letterMultiplier = 2;
						break;
						
					case '3':
						letterMultiplier = 3;
						break;
				}
			}			
			
			// Wildcard tiles and letters with no score in the distribution add no points.
			if( !boardSpaces[boardPosition].isWildcard &&
				languageDistribution.getScoreFor(charStr)!=null ) {
				
				aux = languageDistribution.getScoreFor(charStr);
				points = points + ( aux * letterMultiplier );
			}
		}

        Word word = new Word(stringBuilder.toString());
        // E.g. letters worth 1 and 3, the second on '3', under one 'D': (1+9)*2 = 20.
        word.setPoints(points * wordMultiplier);

		return word;
	}	
	
	/**
	 * Only a non-moveable neighbour counts; the column checks keep a row-edge tile from seeing the
	 * far end of the adjacent row, and off-board top or bottom give null.
	 */
	private boolean hasAdjacentsTile(Tile tile) {
		int position  = tile.getBoardPosition();
		Tile top    = getTileInPosition(position - 15);
		Tile bottom = getTileInPosition(position + 15);
		Tile left   = getTileInPosition(position - 1);
		Tile right  = getTileInPosition(position + 1);
		
		if (top != null && !top.isMoveable()) 
			return true;
		
		if (bottom != null && !bottom.isMoveable())	
			return true;
		
		if (position % 15 > 0 && left != null && !left.isMoveable())
			return true;
		
		if (position % 15 < 14 && right != null && !right.isMoveable())
			return true;
		
		return false;
	}
	
	public void replaceTileInPosition(int row, int column, Tile t ) {
		replaceTileInPosition( row*15+column, t );
	}
	
	/**
	 * Off-board positions are ignored; null clears the square, otherwise the tile's own position
	 * is updated to match.
	 */
	public void replaceTileInPosition(int position, Tile t ) {
		if( position >= 0 && position < 225 ) {
			boardSpaces[position] = t;
			if( t!=null )
				t.setBoardPosition(position);
		}
	}
	
	public void resetTilesValidation(){
		for(int i = 0; i < boardSpaces.length; i++){
			Tile tile = boardSpaces[i];
			if(tile != null && tile.isMoveable())
				tile.setValid(false);
		}
	}
	
	public void setBoardTiles( ArrayList<Tile> boardTiles ){
		
		// Each tile goes to the position it already stores; squares not in the list keep what they
		// held.
		for(Tile tile : boardTiles)
			boardSpaces[tile.getBoardPosition()] = tile;
	}
	
	/**
	 * Builds comma-separated letter|index pairs in index order, e.g. A at 112 and B at 113 give
	 * "A|112,B|113".
	 */
	public String getEncodedBoard() {
		String encodedBoard = "";
		
		boolean wasTileAdded = false;
		
		for (int i = 0; i < boardSpaces.length; i++) {
			String tile = getCharInPosition(i);
			if(tile != null) {
				// The first pair has no leading comma.
				if(!wasTileAdded) {
					encodedBoard = String.format("%s|%d", tile, i);
					wasTileAdded = true;
				} else {
					encodedBoard += String.format(",%s|%d", tile, i);
				}
			}
		}
		return encodedBoard;
	}
	
	@Override
	public String toString(){
		StringBuilder str = new StringBuilder();
		
		for (int i = 0; i < 225; i++) {
			if (i%15 == 0)
				str.append("\n");
			
			// One line per row, empty squares shown as '-'.
			str.append(String.format("%s ", (boardSpaces[i] != null) ? boardSpaces[i].getLetter() : '-' ));
		}
		
		return str.toString();
	}
}
