/*
 * Builds images of the game board to share. initialize must be called first with the context and
 * views. takeSnapshot then measures the board view, captures the board bitmap and draws it into a
 * larger frame whose header shows the logo and two score boxes with star badges and player names;
 * it also produces a 90x90 words image. Layout values live in static fields that configFrame
 * writes and setBitmapFrame and stampHeader read, so configFrame has to run before every frame;
 * stampHeader also moves scoreRectX forward. Results stay in static fields until recycleBitmaps.
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.TypedValue;

import com.drabenex.apalabrados.model.Game;
import com.drabenex.apalabrados.model.Word;
import com.drabenex.apalabrados.views.BoardTilesLayout;
import com.drabenex.apalabrados.views.FlexLayout;
import com.drabenex.apalabrados.views.StarShape;
import com.drabenex.apalabrados.views.TextShape;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.CredentialsManager_;

public class WordsSnapshotHelper {
	private static Bitmap wordsSnapshot;
	private static Bitmap boardSnapshot;
	private static Context _context;
	private static FlexLayout _flexView;
	private static BoardTilesLayout _boardView;
	
	private static Bitmap logo;
	private static Paint whitePaint, bluePaint, textPaint;
	private static int boardWidth, boardHeight, imgMargin, imgWidth, imgHeight;
	private static int drawableHeaderHeight, headerMargin, scoreRectX,
			scoreRectY, scoreRectWidth, scoreRectHeight;
	private static float scoreRoundAngle;
	private static int starSize, starMargin, logoWidth, logoX;

	public static void initialize(Context context, FlexLayout flexView, BoardTilesLayout boardView){
		_context = context;
		_flexView = flexView;
		_boardView = boardView;
	}
	
	public static Bitmap getBoardSnapshot() {
		return boardSnapshot;
	}
	
	public static Bitmap getSmallBoardSnapshot() {
		return resizeBitmap(boardSnapshot, 90, 90);
	}

	public static Bitmap getWordsSnapshot() {
		return wordsSnapshot;
	}
	
	public static void takeSnapshot(Word[] words, Game game) {
		try {
			configFrame(_boardView);
			boardSnapshot = _flexView.getBoardBitmap();
			// Size is judged on the raw capture before framing: a capture at least 400 wide gets
			// its framed image scaled to 400x400, smaller ones keep the frame size.
			boolean isSmall = boardSnapshot.getWidth() < 400;
			
			if(words != null){
				// The words image is cut from the unframed capture, using the flex view margins,
				// before boardSnapshot is replaced by the framed copy.
				wordsSnapshot = _boardView.takeWordsSnapshot(boardSnapshot, words, 90, 90, _flexView.getTopMargin(), _flexView.getLeftMargin());
				boardSnapshot = setBitmapFrame(boardSnapshot, game);
				boardSnapshot = !isSmall ? resizeBitmap(boardSnapshot, 400, 400) : boardSnapshot;
			}			
			else{
				boardSnapshot = setBitmapFrame(boardSnapshot, game);
				boardSnapshot = !isSmall ? resizeBitmap(boardSnapshot, 400, 400) : boardSnapshot;
				// With no words, the 90x90 image is just a thumbnail of the framed and resized
				// board.
				wordsSnapshot = resizeBitmap(boardSnapshot, 90, 90);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void recycleBitmaps() {
		// Both bitmaps are set to null after recycling so the getters return null rather than
		// unusable bitmaps.
		if (boardSnapshot != null && !boardSnapshot.isRecycled())
			boardSnapshot.recycle();
		boardSnapshot = null;

		if (wordsSnapshot != null && !wordsSnapshot.isRecycled())
			wordsSnapshot.recycle();
		wordsSnapshot = null;
	}
	
	private static void configFrame(BoardTilesLayout boardView) {

		float fontSizeSP = 10;
		// Text is 10sp, or 18sp on tablets; corner radius and stroke shrink on mdpi and ldpi
		// screens, with ldpi getting a zero-width stroke.
		if (Device.isTablet())
			fontSizeSP = 18;
		scoreRoundAngle = 12.5f;

		float scoreStrokeWidth = 2;

		if (Device.isMDPI()) {
			scoreRoundAngle = 8;
			scoreStrokeWidth = 0.5f;
		} else if (Device.isLDPI()) {
			scoreRoundAngle = 5f;
			scoreStrokeWidth = 0;
		}

		whitePaint = new Paint();
		// An RGB value with no alpha byte gives alpha 0, so setAlpha(255) afterwards is what makes
		// the fill opaque; the blue paint relies on the same step.
		whitePaint.setColor(0xFFFFFF);
		whitePaint.setAntiAlias(true);
		whitePaint.setAlpha(255);
		whitePaint.setStyle(Paint.Style.FILL);

		bluePaint = new Paint();
		bluePaint.setColor(0x3F7491);
		bluePaint.setAntiAlias(true);
		bluePaint.setAlpha(255);
		bluePaint.setStyle(Paint.Style.STROKE);
		bluePaint.setStrokeWidth(scoreStrokeWidth);

		// Textpaint
		textPaint = new Paint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// sp becomes pixels through the display metrics; at a scaled density of 2, 10sp gives
		// 20px.
		int fontSizePX = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, fontSizeSP, _context.getResources()
						.getDisplayMetrics());
		textPaint.setTextSize(fontSizePX);

		boardWidth = boardView.getWidth();
		boardHeight = boardView.getHeight();

		// The margin is one tile high: the image adds one margin left and right, two above the
		// board for the header and one below.
		imgMargin = boardView.getTileHeight();
		imgWidth = boardView.getWidth() + imgMargin * 2;
		imgHeight = boardView.getHeight() + imgMargin * 3;

		// The header margin is 9% of the two-tile header: a 40px tile gives an 80px header, a
		// margin of round(7.2)=7 and a drawable height of 80-14=66.
		headerMargin = Math.round(imgMargin * 2 * 9.0f / 100.0f);
		drawableHeaderHeight = imgMargin * 2 - headerMargin * 2;

		logo = loadLogo();

		// Header layout values are computed only when the logo decodes; otherwise stampHeader
		// draws nothing and the frame has no header.
		if (logo != null) {
			logoX = headerMargin * 2;

			// The logo keeps its aspect ratio at the header's drawable height: a 300x100 logo at
			// height 66 becomes 198 wide.
			logoWidth = (int) (logo.getWidth() * drawableHeaderHeight / logo
					.getHeight());

			starMargin = headerMargin * 2;
			starSize = drawableHeaderHeight - headerMargin * 2;
			scoreRectHeight = starSize - starMargin;
			// Continuing the example with a 600px board, imgWidth is 680, the box width is
			// (680-212)/2-21=213, the box starts at x=226 and y=21, and it is 52-14=38 high.
			scoreRectWidth = (imgWidth - (logoX + logoWidth)) / 2
					- headerMargin * 3;
			scoreRectX = logoX + logoWidth + headerMargin * 2;
			scoreRectY = starMargin * 3 / 2;
		}
	}

	private static Bitmap loadLogo() {
		return BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.horizontal_logo);
	}

	private static void recycleLogo(Bitmap logo) {
		if (logo != null && !logo.isRecycled())
			logo.recycle();
	}
	
	private static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
		try {
			// If scaling throws, the input bitmap is returned as it is.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	private static String getOpponentName(Game game) {
		String facebookName = game.getOpponent().getFacebookName();
		// A non-empty Facebook name is shortened by User.shortenSurname; otherwise the username is
		// shown.
		return facebookName != null && !facebookName.equals("") ? User.shortenSurname(facebookName)
				: game.getOpponent().getUsername();
	}
	
	private static Bitmap setBitmapFrame(Bitmap bitmap, Game game) {
		// The board sits centred in the capture, so the crop offset is half the extra size: a
		// 640px capture around a 600px board starts at 20.
		int startXBoard = (bitmap.getWidth()-boardWidth)/2;
		int startYBoard = (bitmap.getHeight()- boardHeight)/2;
		// The top-left pixel of the capture becomes the background colour for the whole frame.
		int marginColor = bitmap.getPixel(0, 0);

		try {
			System.out.println("Free memory before: " + Runtime.getRuntime().freeMemory());

			Bitmap bmp = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(marginColor);

			Rect src = new Rect(startXBoard, startYBoard, boardWidth + startXBoard, boardHeight + startYBoard);
			// The board is drawn one margin in from the left and two margins down, which leaves
			// the header band above it.
			Rect des = new Rect(imgMargin, imgMargin*2, boardWidth + imgMargin, boardHeight + imgMargin*2);

			Paint paint = new Paint();
			canvas.drawBitmap(bitmap, src, des, paint);

			CredentialsManager credentialsManager = CredentialsManager_
					.getInstance_(WordsSnapshotHelper._context);

			stampHeader(canvas, credentialsManager.getUsername(),
					game.getUserPoints(), getOpponentName(game),
					game.getOpponentPoints());			

			System.out.println("Free memory after: " + Runtime.getRuntime().freeMemory());
			return bmp;
			
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the unframed capture is returned, so callers still get a board image.
			return bitmap;
		}

	}
	
	private static void stampHeader(Canvas canvas, String username,
			int userScore, String oponentName, int oponentScore) {

		if (logo != null) {

			Bitmap headerDrawable = resizeBitmap(logo, logoWidth,
					drawableHeaderHeight);
			canvas.drawBitmap(headerDrawable, logoX, headerMargin, new Paint());
			// The logo is recycled right after drawing; configFrame decodes it again for the next
			// snapshot.
			recycleLogo(logo);
			
			Bitmap userStar = createStarBitmap(Color.rgb(63, 116, 145), Color.rgb(31, 74, 102), starSize,
					starSize, userScore);
			Bitmap opponentStar = createStarBitmap(Color.rgb(63, 116, 145), Color.rgb(31, 74, 102), starSize,
					starSize, oponentScore);

			// Rectangulo
			Rect rectScore1 = new Rect(scoreRectX, scoreRectY, scoreRectX
					+ scoreRectWidth, scoreRectY + scoreRectHeight);

			RectF userRect = new RectF(rectScore1);

			canvas.drawRoundRect(userRect, scoreRoundAngle, scoreRoundAngle,
					whitePaint);
			canvas.drawRoundRect(userRect, scoreRoundAngle, scoreRoundAngle,
					bluePaint);

			// Star user score
			int startXStar = scoreRectX + scoreRectWidth - starSize + 2;
			canvas.drawBitmap(userStar, startXStar, starMargin, new Paint());

			// user name
			int startXName = startXStar - scoreRectX;
			String usernameString = getFitString(username,
					(startXName - 2), textPaint);
			Rect textRect = new Rect();
			textPaint.getTextBounds(usernameString, 0,
					usernameString.length(), textRect);
			
			// The name is centred in that space by subtracting the text bounds' centre, and
			// centred vertically in the box the same way using centerY.
			int startTextName = scoreRectX + startXName/2 - textRect.centerX();			

			canvas.drawText(usernameString, startTextName,
					scoreRectY + scoreRectHeight/2 - textRect.centerY(), textPaint);

			// Opponent
			// Rectangulo
			scoreRectX = scoreRectX + scoreRectWidth + headerMargin * 2;

			Rect rectScore2 = new Rect(scoreRectX, scoreRectY, scoreRectX
					+ scoreRectWidth, scoreRectY + scoreRectHeight);

			RectF opponentRect = new RectF(rectScore2);

			canvas.drawRoundRect(opponentRect, scoreRoundAngle,
					scoreRoundAngle, whitePaint);
			canvas.drawRoundRect(opponentRect, scoreRoundAngle,
					scoreRoundAngle, bluePaint);

			// Opponent star score
			startXStar = scoreRectX - 2;
			canvas.drawBitmap(opponentStar, startXStar, starMargin, new Paint());

			// Opponent name
			startXName = (scoreRectX + scoreRectWidth)
					- (starSize + startXStar);
			String oponentNameString = getFitString(oponentName,
					(startXName - 2), textPaint);
			textPaint.getTextBounds(oponentNameString, 0, oponentNameString
					.length(), textRect);
			
			startTextName = starSize + startXStar + startXName/2 - textRect.centerX();

			canvas.drawText(oponentNameString, startTextName,
					scoreRectY + scoreRectHeight/2 - textRect.centerY(), textPaint);
		}
	}
	
	private static String getFitString(String string, int width, Paint paint) {
		Rect textBounds = new Rect();
		String stringFit = string;
		paint.getTextBounds(stringFit, 0, stringFit.length(), textBounds);
		// Si se sale de los limites acortar la cadena.
		if (textBounds.width() > width) {
			// breakText counts how many characters fit in the width, and the last three of them
			// give way to "...": if 12 fit, the first 9 are kept.
			int cantChars = paint.breakText(string, true, width, null);
			stringFit = string.substring(0, cantChars - 3) + "...";
		}
		return stringFit;
	}
	
	private static Bitmap createStarBitmap(int color, int colorGradient,
			int width, int height, int textValue) {

		int pointsStar;
		pointsStar = 16;

		// Draw star bitmap
		StarShape starShape = new StarShape(pointsStar);
		ShapeDrawable starDrawable = new ShapeDrawable(starShape);
		// The vertical gradient runs over the first 20px and CLAMP keeps the second colour below
		// that.
		starDrawable.getPaint().setShader(
				new LinearGradient(0, 0, 0, 20, color, colorGradient,
						Shader.TileMode.CLAMP));
		starDrawable.getPaint().setShadowLayer(1.0f, 1.0f,
				1.0f, 0xCC000000);
		starDrawable.getPaint().setStyle(Paint.Style.FILL);
		starDrawable.getPaint().setAntiAlias(true);

		// Draw text bitmap
		TextShape textShape = new TextShape(String.valueOf(textValue));
		ShapeDrawable textDrawable = new ShapeDrawable(textShape);
		textDrawable.getPaint().setTextAlign(Paint.Align.CENTER);
		textDrawable.getPaint().setTypeface(Typeface.SANS_SERIF);
		textDrawable.getPaint().setColor(Color.WHITE);
		textDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		textDrawable.getPaint().setAntiAlias(true);

		int text_height = textDrawable.getBounds().bottom
				- textDrawable.getBounds().top;
		int text_width = textDrawable.getBounds().right
				- textDrawable.getBounds().left;
		int star_height = starDrawable.getBounds().bottom
				- starDrawable.getBounds().top;
		int star_width = starDrawable.getBounds().right
				- starDrawable.getBounds().left;
		int text_top = star_height / 2 - text_height / 2;
		int text_left = star_width / 2 - text_width / 2;

		LayerDrawable compound = new LayerDrawable(new Drawable[] {
				starDrawable, textDrawable });
		compound.setLayerInset(1, text_left, text_top, text_width, text_height);

		int tile_width = width;
		int tile_height = height;

		Bitmap bitmap = Bitmap.createBitmap(tile_width, tile_height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		// The star and then the score text are drawn straight onto the width-by-height bitmap by
		// their shapes, so the text ends up on top.
		starShape.draw(canvas, starDrawable.getPaint(), tile_width, tile_height);
		textShape.draw(canvas, textDrawable.getPaint(), tile_width, tile_height);

		return bitmap;
	}
}
