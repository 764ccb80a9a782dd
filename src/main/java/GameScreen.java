/*
 * Runs the play screen of a Chinese chess puzzle. It draws a themed background, the 9-by-10 board,
 * animated characters and overlays, and turns key presses into cursor moves, piece selection, undo
 * and menu choices. A four-value gameState (idle, result animation, in-game menu, end dialog)
 * steers both paint and onKey. The player moves side-0 pieces; movePiece then hands the board to a
 * GameThread through publishBoard, and paintBoard later polls the thread's reply and applies it.
 * position.changed records whose turn it is, boardGrid mirrors position as a square-to-piece
 * lookup, and update advances the timers and ends the game once piece 0 or 16 is captured.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Screen, so the host drives it through update, paint and onKey; BoardState and
 * GameTexts supply the piece tables and texts used below.
 */
public class GameScreen
		implements
			Screen,
			BoardState,
			CommandListener,
			GameTexts
{
	/**
	 * Top-left of the board image. Square (x, y) is drawn at boardX + 2 + 21*(x-1), boardY + 2 +
	 * 21*(y-1), so square (1,10) lands at pixel (27, 216).
	 */
	private int boardX = 25;
	private int boardY = 25;
	private int sceneHeight;
	protected Image backgroundImage;
	/**
	 * Indexed through BoardState.pieceImageIndex; loadImages puts red artwork in slots 0..6 and
	 * black artwork in slots 7..13.
	 */
	protected Image[] pieceImages = new Image[14];
	/**
	 * Six selection-marker frames, cycled by paintBoard one frame per paint.
	 */
	protected Image[] selectImages = new Image[6];
	/**
	 * Four pointer slots cycled by paintBoard; loadImages fills slot 3 with the slot 1 image.
	 */
	protected Image[] pointerImages = new Image[4];
	/**
	 * Index 0..31 of the piece being moved, or 32 when nothing is selected, the same value
	 * boardGrid uses for an empty square.
	 */
	protected int selectedPiece;
	/**
	 * Square-to-piece lookup indexed [x][y] and rebuilt from position by rebuildBoardGrid; 32
	 * marks an empty square. Playable squares are x 1..9 and y 1..10, and column 0 collects every
	 * captured piece because a capture sets its posX to 0.
	 */
	protected int[][] boardGrid = new int[11][12];
	/**
	 * Set when an opponent reply lands and cleared by an undo or reset; both the 悔棋 label and the
	 * right soft key depend on it.
	 */
	private boolean undoAvailable = false;
	protected PositionPoint cursor;
	private int selectFrame;
	private int pointerFrame;
	/**
	 * Square the selected piece stood on when it was chosen; the selection marker stays there
	 * while the cursor moves to a target.
	 */
	protected PositionPoint selectedPos;
	protected PositionPoint lastPos;
	/**
	 * Live game state that publishBoard shares with GameThread; its changed flag is false while
	 * side 0, the player, is to move, and true while the thread's reply is awaited.
	 */
	protected Board position;
	/**
	 * Static together with savedBoard, so a game survives a trip to the settings or help screen:
	 * onKey stores the board and cursor there, and setupBoard restores them while hasSavedGame is
	 * true.
	 */
	private static PositionPoint savedCursor;
	private static Board savedBoard;
	/**
	 * Snapshot that movePiece takes just before each player move; the undo key copies it back,
	 * taking back both that move and the reply.
	 */
	private static Board undoBoard;
	protected GameThread gameThread;
	/**
	 * Holds one of the four state constants below; paint and onKey both switch on it.
	 */
	private byte gameState;
	private final byte stateIdle = 0;//待机状态
	private final byte stateResultAnim = 1;//结果动画状态
	private final byte stateMainMenu = 2;//主菜单
	private final byte stateDialog = 3;//对话框
	private boolean playerWon;
	/**
	 * Theme 0, 1 or 2; it picks the fill colour, tip texts, role images and result texts, and with
	 * any other value the Graphics colour stays as it was.
	 */
	public static int colorTheme = 0;
	private Image tileImage;
	private int[] tileDivisors = {6, 7};
	private Image menuItemBg;
	private Image menuCursorImage;
	private Image menuConnector;
	private Image winImage;
	private Image loseImage;
	private String[] mainMenuItems = {"继续游戏", "设置", "帮助", "返回主菜单"};
	private String[] endMenuItems = {"新的残局", "返回主菜单"};
	private String[] retryMenuItems = {"重新破解", "新的残局", "返回主菜单"};
	private int menuMarginX = 25;
	private int menuMarginY = 30;
	public static final int menuPanelHeight = 170;
	/**
	 * Frame counter advanced by update and wrapped once it passes 100000; the character frames
	 * alternate every three ticks.
	 */
	private int tickCount = 0;
	/**
	 * Set to tickCount / 3; taken modulo 3 it moves the menu cursor by -2, 0 or +2 pixels.
	 */
	private int blinkFrame = 0;
	/**
	 * Index into mainMenuItems that wraps between 0 and 3; dialogIndex, below, is clamped rather
	 * than wrapped.
	 */
	private int menuIndex;
	private int dialogIndex = 0;
	/**
	 * Set by setupBoard when a fresh game starts, and cleared when the game ends or the player
	 * goes back to the main menu. setupBoard checks it to decide whether to restore the static
	 * saved board.
	 */
	public static boolean hasSavedGame;
	public static boolean tipsEnabled = true;
	/**
	 * Record passed to saveManager on a win; it is assigned outside this class and must be
	 * non-null by the time onWin runs.
	 */
	public static GameRecord gameResult;
	//人物
	private Image[] characterImages;
	private Image[] roleImages;
	private int characterX = 45;
	private int roleX;
	/**
	 * 0 shows no tip; 1..3 pick the row of the current theme's tip table and the role pose in
	 * drawCharacters.
	 */
	private int tipIndex = 0;
	private boolean tipVisible = false;
	private Random random;
	private String[][] currentTips;
	/**
	 * Counts updates while the result is shown; paint divides it by 2 to get the animation step.
	 */
	private int resultAnimTick;

	/**
	 * Places the right-hand role 90 pixels in from the right edge. paint dereferences gameThread
	 * and the images, so reset and loadImages must run before the first paint.
	 */
	protected GameScreen()
	{
		roleX = UiHelper.screen.screenWidth - 90;
		sceneHeight = 240;
	}

	@Override
	public void paint(Graphics g)
	{
		// Draw order: background, then board and cursor (paintBoard, which also applies any
		// pending reply), then characters, then the overlay for the current state.
		drawBackground(g);
		paintBoard(g);
		drawCharacters(g, colorTheme);
		switch (gameState)
		{
			case stateIdle :
				// A visible tip is drawn over the scene; in this state any key press only
				// dismisses it.
				if (tipsEnabled && tipVisible)
				{
					drawTips(g, colorTheme);
				}
				UiHelper.drawOutlinedText("菜单", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0, g);
				// The undo label appears only while an undo snapshot is usable.
				if (undoAvailable)
				{
					UiHelper.drawOutlinedText("悔棋", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1,
							UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0, g);
				}
				break;
			case stateResultAnim :
				// resultAnimTick advances once per update and counts in steps of two ticks. Steps
				// 1..7 show the result text. Steps 8..10 drop the image's bottom edge to y 0, 25
				// and 50. From step 11 the image rests at 75 and is hidden on every fourth step.
				if (resultAnimTick/2 > 0 && resultAnimTick /2 <= 7)
				{
					drawResultPanel(g);
				}
				else if (resultAnimTick/2 > 7 && resultAnimTick /2< 11)
				{
					if (playerWon)
					{
						g.drawImage(winImage, UiHelper.screen.screenWidth / 2, 25 * ((resultAnimTick /2) - 8), Graphics.BOTTOM | Graphics.HCENTER);
					}
					else
					{
						g.drawImage(loseImage, UiHelper.screen.screenWidth / 2, 25 * ((resultAnimTick /2) - 8), Graphics.BOTTOM | Graphics.HCENTER);
					}
				}
				else
				{
					if(resultAnimTick/2 % 4 != 0)
					{
						if (playerWon)
						{
							g.drawImage(winImage, UiHelper.screen.screenWidth / 2, 75, Graphics.BOTTOM | Graphics.HCENTER);
						}
						else
						{
							g.drawImage(loseImage, UiHelper.screen.screenWidth / 2, 75, Graphics.BOTTOM | Graphics.HCENTER);
						}
					}
				}
				UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0, g);
				break;
			case stateMainMenu :
				drawMainMenu(g);
				UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0, g);
				break;
			case stateDialog :
				drawMenuPanel(g);
				UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0, g);
				break;
		}
	}


	/**
	 * Draws the end dialog: endMenuItems after a win, retryMenuItems after a loss, with the cursor
	 * on dialogIndex. The panel starts at y 30 and is 170 - 60 - 20 + 40 = 130 pixels tall. Item
	 * backgrounds start at y 45 and step by the height of the background image, while labels step
	 * by a fixed 30 pixels.
	 */
	private void drawMenuPanel(Graphics g)
	{
		if (colorTheme == 0)
			g.setColor(255, 168, 1);
		else if (colorTheme == 1)
			g.setColor(236, 2, 160);
		else if (colorTheme == 2)
			g.setColor(0, 103, 220);
		g.fillRect(menuMarginX, menuMarginY,UiHelper.screen.screenWidth - menuMarginX * 2, menuPanelHeight - 2 * menuMarginY - 20 + 40);
		g.setColor(0);
		g.drawRect(menuMarginX, menuMarginY, UiHelper.screen.screenWidth - menuMarginX * 2, menuPanelHeight - 2 * menuMarginY - 20 + 40);

		if(playerWon)
		{	

			int startY = menuMarginY + 15;
			for (int i = 0; i < endMenuItems.length; i++)
			{
				g.drawImage(menuItemBg, UiHelper.screen.screenWidth / 2, startY + menuItemBg.getHeight() * i,
						Graphics.TOP | Graphics.HCENTER);
			}

			// The cursor shifts by -2, 0 or +2 pixels as blinkFrame advances, one step every three
			// ticks, which makes it wobble sideways.
			if (blinkFrame % 3 == 0)
			{
				g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2 - 2, startY + menuItemBg.getHeight() * dialogIndex,
						Graphics.TOP | Graphics.HCENTER);
			}
			else if (blinkFrame % 3 == 1)
			{
				g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2, startY + menuItemBg.getHeight() * dialogIndex,
						Graphics.TOP | Graphics.HCENTER);
			}
			else if (blinkFrame % 3 == 2)
			{
				g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2 + 2, startY + menuItemBg.getHeight() * dialogIndex,
						Graphics.TOP | Graphics.HCENTER);
			}

			// Draws one left and one right connector between each two consecutive items, so n
			// items get n-1 pairs.
			for (int i = 0; i < endMenuItems.length - 1; i++)
			{
				g.drawImage(menuConnector, menuMarginX + 31 + 15, startY + 12 + 10 + menuItemBg.getHeight() * i,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(menuConnector, menuMarginX - 10 + 15 + menuItemBg.getWidth(), startY + 12 + 10
						+ menuItemBg.getHeight() * i, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(0);
			for (int i = 0; i < endMenuItems.length; i++)
			{
				g.drawString(endMenuItems[i], UiHelper.screen.screenWidth / 2, startY + 3 + i * 30, Graphics.TOP | Graphics.HCENTER);
			}
		}
		else
		{
			int startY = menuMarginY + 15;
			for (int i = 0; i < retryMenuItems.length; i++)
			{
				g.drawImage(menuItemBg, UiHelper.screen.screenWidth / 2, startY + menuItemBg.getHeight() * i,
						Graphics.TOP | Graphics.HCENTER);
			}

			if (blinkFrame % 3 == 0)
			{
				g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2 - 2, startY + menuItemBg.getHeight() * dialogIndex,
						Graphics.TOP | Graphics.HCENTER);
			}
			else if (blinkFrame % 3 == 1)
			{
				g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2, startY + menuItemBg.getHeight() * dialogIndex,
						Graphics.TOP | Graphics.HCENTER);
			}
			else if (blinkFrame % 3 == 2)
			{
				g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2 + 2, startY + menuItemBg.getHeight() * dialogIndex,
						Graphics.TOP | Graphics.HCENTER);
			}

			for (int i = 0; i < retryMenuItems.length - 1; i++)
			{
				g.drawImage(menuConnector, menuMarginX + 31 + 15, startY + 12 + 10 + menuItemBg.getHeight() * i,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(menuConnector, menuMarginX - 10 + 15 + menuItemBg.getWidth(), startY + 12 + 10
						+ menuItemBg.getHeight() * i, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(0);
			for (int i = 0; i < retryMenuItems.length; i++)
			{
				g.drawString(retryMenuItems[i], UiHelper.screen.screenWidth / 2, startY + 3 + i * 30, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Fills the theme colour, then tiles tileImage 6 across by 7 down. Both step sizes use
	 * tileDivisors[0]; for example, a 240x320 screen gives steps of 41 and 54 pixels.
	 */
	private void drawBackground(Graphics g)
	{
		if (colorTheme == 0)
			g.setColor(255, 168, 1);
		else if (colorTheme == 1)
			g.setColor(236, 2, 160);
		else if (colorTheme == 2)
			g.setColor(0, 103, 220);
		g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
		for (int i = 0; i < 7; i++)
		{
			for (int j = 0; j < 6; j++)
			{
				g.drawImage(tileImage, 4 + j * (UiHelper.screen.screenWidth / tileDivisors[0] + 1), 6 + i
						* (UiHelper.screen.screenHeight / tileDivisors[0] + 1), Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Shows row tipIndex-1 of the theme's text table inside a rounded panel near the bottom of the
	 * screen. Theme 1 gets a panel four lines high and the other themes two, and rows are spaced
	 * fontHeight+1 apart.
	 */
	private void drawTips(Graphics g, int id)
	{
		if (tipIndex == 0)
		{
			return;
		}
		else if (id == 0)
		{
			currentTips = GameTexts.shortCallsC;
			drawRoundedPanel(g, 60, UiHelper.screen.screenHeight - 2 * UiHelper.fontHeight - 52, 2 * UiHelper.fontHeight);
			g.setColor(0);
			for (int i = 0; i < currentTips[tipIndex - 1].length; i++)
			{
				g.drawString(currentTips[tipIndex - 1][i], 71, 8 + UiHelper.screen.screenHeight - 2* UiHelper.fontHeight - 52 + i
						* (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (id == 1)
		{
			currentTips = GameTexts.poemLines;

			drawRoundedPanel(g, 50, UiHelper.screen.screenHeight - 4 * UiHelper.fontHeight - 52, 4 * UiHelper.fontHeight);
			g.setColor(0);
			for (int i = 0; i < currentTips[tipIndex - 1].length; i++)
			{
				g.drawString(currentTips[tipIndex - 1][i], 60, 5 + UiHelper.screen.screenHeight - 4
						* UiHelper.fontHeight - 52 + i * (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (id == 2)
		{
			currentTips = GameTexts.tacticLines;
			drawRoundedPanel(g, 60, UiHelper.screen.screenHeight - 2 * UiHelper.fontHeight - 52, 2 * UiHelper.fontHeight);
			g.setColor(0);
			for (int i = 0; i < currentTips[tipIndex - 1].length; i++)
			{
				g.drawString(currentTips[tipIndex - 1][i], 72, 8 + UiHelper.screen.screenHeight -2*UiHelper.fontHeight - 52 + i
						* (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the left character, alternating its two frames every three ticks, and a right-hand
	 * role whose frame depends on the theme and on tipIndex. Only tipIndex 0 animates the role;
	 * the tip poses stay still.
	 */
	private void drawCharacters(Graphics g, int id)
	{
		if (tickCount / 3 % 2 == 0)
		{
			g.drawImage(characterImages[0], characterX, UiHelper.screen.screenHeight,Graphics.BOTTOM| Graphics.LEFT);
		}
		else
		{
			g.drawImage(characterImages[1], characterX, UiHelper.screen.screenHeight,Graphics.BOTTOM| Graphics.LEFT);
		}

		if (id == 0)
		{
			if (tipIndex == 0)
			{
				if (tickCount / 3 % 2 == 0)
				{
					g.drawImage(roleImages[0], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				}
				else
				{
					g.drawImage(roleImages[3], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				}
			}
			else if (tipIndex == 1)
			{
				g.drawImage(roleImages[2], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			else if (tipIndex == 2)
			{
				g.drawImage(roleImages[1], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			else if (tipIndex == 3)
			{
				g.drawImage(roleImages[2], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		else if (id == 1)
		{
			if (tipIndex == 0)
			{
				if (tickCount / 3 % 2 == 0)
				{
					g.drawImage(roleImages[0], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				}
				else
				{
					g.drawImage(roleImages[3], roleX - 1, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
				}
			}
			else if (tipIndex == 1)
			{
				g.drawImage(roleImages[2], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			else if (tipIndex == 2)
			{
				g.drawImage(roleImages[1], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			else if (tipIndex == 3)
			{
				g.drawImage(roleImages[1], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		else if (id == 2)
		{
			if (tipIndex == 0)
			{
				if (tickCount / 3 % 2 == 0)
				{
					// Both theme 2 idle frames are anchored at the top, at the height of frame 2,
					// so they share a top edge instead of the bottom edge.
					g.drawImage(roleImages[2], roleX, UiHelper.screen.screenHeight - roleImages[2].getHeight(),Graphics.TOP|Graphics.LEFT);
				}
				else
				{
					g.drawImage(roleImages[3], roleX, UiHelper.screen.screenHeight - roleImages[2].getHeight(),Graphics.TOP|Graphics.LEFT);
				}
			}
			else if (tipIndex == 1)
			{
				g.drawImage(roleImages[0], roleX, UiHelper.screen.screenHeight,Graphics.LEFT| Graphics.BOTTOM);
			}
			else if (tipIndex == 2)
			{
				g.drawImage(roleImages[1], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			else if (tipIndex == 3)
			{
				g.drawImage(roleImages[0], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the board image and each piece found in columns and rows 1..10 of boardGrid; column 0,
	 * where captured pieces sit, is never drawn.
	 */
	protected void drawBoard(Graphics g)
	{
		g.drawImage(backgroundImage, boardX, boardY, Graphics.TOP | Graphics.LEFT);
		for (int j = 1; j < 11; j++)
			for (int i = 1; i < 11; i++)
				if (boardGrid[i][j] != 32)
				{
					g.drawImage(pieceImages[BoardState.pieceImageIndex[boardGrid[i][j]]],
							boardX + 2 + 21 * (i - 1), boardY + 2 + 21 * (j - 1), Graphics.TOP | Graphics.LEFT);
				}
	}

	/**
	 * Starts a fresh board with the cursor at (1,10), or resumes the statically saved board and
	 * cursor when hasSavedGame is set. The selection and last-position markers are reset each
	 * time, and boardGrid is rebuilt to match the chosen board.
	 */
	public void setupBoard()
	{
		selectedPos = new PositionPoint(0, 0);
		lastPos = new PositionPoint(0, 0);
		if (!hasSavedGame)
		{
			hasSavedGame = true;
			cursor = new PositionPoint(1, 10);
			position = new Board();
		}
		else
		{
			cursor = savedCursor;
			position = savedBoard;
		}
		rebuildBoardGrid();
		selectedPiece = 32;
	}

	/**
	 * Clearing every cell to 32 first is needed, because squares left by a moved or captured piece
	 * would otherwise keep its old index. Pieces with posX 0 all land in column 0, which the
	 * cursor cannot reach.
	 */
	public void rebuildBoardGrid()
	{
		for (int i = 0; i < 11; i++)
			for (int j = 0; j < 12; j++)
				boardGrid[i][j] = 32;
		for (int i = 0; i < 32; i++)
			boardGrid[position.cells[i].posX][position.cells[i].posY] = i;
	}

	/**
	 * Dispatches on gameState; each state reads only its own keys and ignores the rest.
	 */
	public void onKey(int key)
	{
		switch (gameState)
		{
			case stateIdle :
				if (tipsEnabled && tipVisible)
				{
					tipVisible = false;
					tipIndex = 0;
				}
				else
				{
					switch (key)
					{
						// The right and left soft keys match the labels drawn at bottom right (悔棋)
						// and bottom left (菜单). Digit keys 2, 4, 5, 6 and 8 double the arrow and
						// fire keys.
						case UiHelper.KEY_RIGHT_SOFT :
							// Restores position from undoBoard, the snapshot taken before the
							// player's last move; only one undo is allowed per reply.
							if (undoAvailable)
							{
								position.copyValuesFrom(undoBoard);
								undoAvailable = false;
								rebuildBoardGrid();
							}
							break;
						case UiHelper.KEY_LEFT_SOFT :
							gameState =stateMainMenu;
							break;
						case UiHelper.KEY_FIRE :
						case UiHelper.KEY_5 :
							// With a piece selected, fire moves it to the cursor when canMovePiece
							// allows it and otherwise drops the selection. With no piece selected,
							// fire picks the piece under the cursor, but only while side 0 is to
							// move.
							if (selectedPiece != 32)
							{
								if (canMovePiece(selectedPiece, cursor.posX, cursor.posY))
								{
									finishMove(cursor.posX, cursor.posY);
								}
								else
								{
									selectedPiece = 32;
								}
							}
							else if (selectedPiece == 32 && !position.changed)
							{
								selectPiece(boardGrid[cursor.posX][cursor.posY]);
							}
							break;
						case UiHelper.KEY_RIGHT :
						case UiHelper.KEY_6 :
							// The cursor is clamped to x 1..9 and y 1..10, the playable squares.
							if (cursor.posX < 9)
							{
								cursor.posX = cursor.posX + 1;
							}
							break;
						case UiHelper.KEY_LEFT :
						case UiHelper.KEY_4 :
							if (cursor.posX > 1)
							{
								cursor.posX = cursor.posX - 1;
							}
							break;
						case UiHelper.KEY_DOWN :
						case UiHelper.KEY_8 :
							if (cursor.posY < 10)
							{
								cursor.posY = cursor.posY + 1;
							}
							break;
						case UiHelper.KEY_UP :
						case UiHelper.KEY_2 :
							if (cursor.posY > 1)
							{
								cursor.posY = cursor.posY - 1;
							}
							break;
						default :
							break;
					}
				}
				break;
			case stateResultAnim :
				// A press before step 11 jumps resultAnimTick to 24, which is step 12, and skips
				// the text and the drop; only a later press acts on the result.
				if(resultAnimTick /2 < 11){
					resultAnimTick = 24;
					return;
				}
				switch (key)
				{
					case UiHelper.KEY_LEFT_SOFT :
					case UiHelper.KEY_FIRE :
					case UiHelper.KEY_5 :
						if (!playerWon)
						{
							GameThread.running = false;
							gameState =stateDialog;
						}
						else
						{
							try
							{
								// onWin has already passed the record to updatePuzzleRecord by the
								// time this count is read.
								int solvedCount = UiHelper.saveManager.countSolved(colorTheme);
								System.out.println("num :" + solvedCount);
								// With three or more solved puzzles for the theme, newLevel is
								// colorTheme + 1. It is forced to 2 for theme 2, and for theme 0 when
								// readLevel() returns 2. Otherwise the end dialog opens.
								if (solvedCount >= 3)
								{
									int newLevel = colorTheme + 1;
									if (colorTheme == 2)
									{
										newLevel = 2;
									}
									if (colorTheme == 0)
									{
										if (UiHelper.saveManager.readLevel() == 2)
											newLevel = 2;
									}
									UiHelper.saveManager.setLevel(false, newLevel);
									GameThread.running = false;
									UiHelper.screen.setScreen(UiHelper.screen.SCREEN_STORY);
								}
								else
								{
									GameThread.running = false;
									gameState =stateDialog;
								}
							}
							catch (RuntimeException e)
							{
								e.printStackTrace();
							}
						}
						break;
				}
				break;
			case stateMainMenu :
				switch (key)
				{
					case UiHelper.KEY_LEFT_SOFT :
					case UiHelper.KEY_FIRE :
					case UiHelper.KEY_5 :
						// Settings and help store position and cursor in the statics so setupBoard
						// can resume; leaving for the main menu clears hasSavedGame, so the next
						// game starts fresh.
						if (menuIndex == 0)
						{
							gameState = stateIdle;
						}
						else if (menuIndex == 1)
						{
							savedBoard = position;
							savedCursor = cursor;
							GameThread.running = false;
							UiHelper.screen.setScreen(UiHelper.screen.SCREEN_SETTINGS);
						}
						else if (menuIndex == 2)
						{
							savedBoard = position;
							savedCursor = cursor;
							GameThread.running = false;
							UiHelper.screen.setScreen(UiHelper.screen.SCREEN_HELP);
						}
						else if (menuIndex == 3)
						{
							hasSavedGame = false;
							GameThread.running = false;
							UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
						}
						break;
					case UiHelper.KEY_DOWN :
					case UiHelper.KEY_8 :
						// Wraps around: down from 3 goes to 0, and up from 0 goes to 3.
						menuIndex++;
						if (menuIndex > 3)
							menuIndex = 0;
						break;
					case UiHelper.KEY_UP :
					case UiHelper.KEY_2 :
						menuIndex--;
						if (menuIndex < 0)
							menuIndex = 3;
						break;
				}
				break;
			case stateDialog :
				switch (key)
				{
					case UiHelper.KEY_DOWN :
					case UiHelper.KEY_8 :
						// Clamped to the current item list; it does not wrap.
						dialogIndex++;
						if (playerWon)
						{
							if (dialogIndex > endMenuItems.length - 1)
								dialogIndex = endMenuItems.length - 1;
						}
						else
						{
							if (dialogIndex > retryMenuItems.length - 1)
								dialogIndex = retryMenuItems.length - 1;
						}
						break;
					case UiHelper.KEY_UP :
					case UiHelper.KEY_2 :
						dialogIndex--;
						if (dialogIndex < 0)
							dialogIndex = 0;
						break;
					case UiHelper.KEY_FIRE :
					case UiHelper.KEY_LEFT_SOFT :
					case UiHelper.KEY_5 :
						// After a win, item 0 opens SCREEN_REMAINS and item 1 the main menu. After
						// a loss, item 0 replays through reset, item 1 opens SCREEN_REMAINS and
						// item 2 the main menu. The sound is stopped in each case.
						if (playerWon)
						{
							if (dialogIndex == 0)
							{
								GameThread.running = false;
								UiHelper.screen.setScreen(UiHelper.screen.SCREEN_REMAINS);
							}
							else if (dialogIndex == 1)
							{
								GameThread.running = false;
								UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
							}
							UiHelper.sound.stop();
						}
						else
						{
							if (dialogIndex == 0)
							{
								reset();
							}
							else if (dialogIndex == 1)
							{
								GameThread.running = false;
								UiHelper.screen.setScreen(UiHelper.screen.SCREEN_REMAINS);
							}
							else if (dialogIndex == 2)
							{
								GameThread.running = false;
								UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
							}
							UiHelper.sound.stop();
						}
						break;
				}
				break;
		}
	}

	/**
	 * Draws the board, applies any reply pending from gameThread, then draws the markers. The
	 * reply is applied here, so it takes effect only when the screen repaints.
	 */
	public void paintBoard(Graphics g)
	{
		drawBoard(g);
		if (gameThread.moveReady)
		{
			Position mov = gameThread.pollMove(position);
			if (mov != null)
			{
				// Forcing changed to true makes movePiece skip the undo snapshot, so undoBoard
				// keeps the position from before the player's move. movePiece then flips changed
				// back to false, which hands the turn back to side 0.
				position.changed = true;
				if (position.changed)
				{
					applyMove(mov);
					// Undo becomes available only once a reply has landed.
					undoAvailable = true;
				}
			}
		}
		if (selectedPiece != 32)
		{
			// pointerFrame cycles 0..3, showing images 0, 1, 2, 1, and selectFrame cycles 0..5;
			// each advances once per paint.
			if (pointerFrame > 3)
			{
				pointerFrame = 0;
			}
			g.drawImage(pointerImages[pointerFrame], boardX + 2 + 2 + 21 * (cursor.posX - 1), boardY + 2 + 2 + 21 * (cursor.posY - 1), Graphics.TOP | Graphics.LEFT);
			pointerFrame++;
			if (selectFrame > 5)
			{
				selectFrame = 0;
			}
			g.drawImage(selectImages[selectFrame], boardX + 2 + 2 + 21 * (selectedPos.posX - 1), boardY + 2 + 2 + 21
					* (selectedPos.posY - 1), Graphics.TOP | Graphics.LEFT);
			selectFrame++;
		}
		else
		{
			// With nothing selected, the selection marker follows the cursor itself.
			if (selectFrame > 5)
			{
				selectFrame = 0;
			}
			g.drawImage(selectImages[selectFrame], boardX + 2 + 2 + 21 * (cursor.posX - 1), boardY + 2 + 2 + 21
					* (cursor.posY - 1), Graphics.TOP | Graphics.LEFT);
			selectFrame++;
		}
	}

	/**
	 * Returns false once piece 0 or piece 16 has been captured (posX 0), and then stops the thread
	 * and plays a tune. Capture of piece 16 counts as a win, and capture of only piece 0 as a
	 * loss. It runs on every idle update and inside canMovePiece.
	 */
	public boolean checkGameOver()
	{
		for (int p = 0; p < 2; p++) {
            // Checks piece 0 and then piece 16, skipping one of them if it is the current
            // selection; whichever triggers the check, the outcome depends on piece 16 alone.
            if ((position.cells[p*16].posX == 0) && (selectedPiece != p*16)) {
            	if((position.cells[16].posX == 0))
            	{
            		GameThread.running = false;            		
                    onWin();
                    UiHelper.sound.loadMidi("win.mid");
                    UiHelper.sound.play();
                    return false;
            	}
            	else 
            	{
            		GameThread.running = false;
                    onLose();
                    UiHelper.sound.loadMidi("lose.mid");
                    UiHelper.sound.play();
                    return false;
				}
            }
        }
		return true;
	}

	/**
	 * Marks the stored record as cleared and saves it; onKey reads the saved count later to decide
	 * whether to open the story screen.
	 */
	public void onWin()
	{
		playerWon = true;
		gameResult.isClear = true;
		UiHelper.saveManager.updatePuzzleRecord(gameResult);
	}

	public void onLose()
	{
		playerWon = false;
	}

	/**
	 * Maps position.changed onto side numbers: false gives side 0 and true gives side 1.
	 */
	private int boolToInt(boolean b)
	{
		if (!b)
			return 0;
		else
			return 1;
	}

	/**
	 * Returns false once the game is over, for a captured piece, or for a move onto the piece's
	 * own square; otherwise it defers to isLegalMove from the piece's current square. A posIndex
	 * of 32 takes the piece and its square from the current selection.
	 */
	public boolean canMovePiece(int posIndex, int x, int y)
	{
		int posX, posY;
		if (checkGameOver() == false) 
		{
			return false;
		}
		if (posIndex == 32)
        {
            if ((selectedPos.posX == x) && (selectedPos.posY == x)) 
            {
                return false;
            }
            posIndex = selectedPiece;
            posX = selectedPos.posX;
            posY = selectedPos.posY;
        }
        else 
        {
            if (position.cells[posIndex].posX == 0) 
            {
                return false;
            }
            if ((position.cells[posIndex].posX == x) && (position.cells[posIndex].posY == y)) 
            {
                return false;
            }
            posX = position.cells[posIndex].posX;
            posY = position.cells[posIndex].posY;
        }
        
        if (isLegalMove(boardGrid, posIndex, posX, posY, x, y) == false)
        {
        	return false;
        }
		return true;
	}

	/**
	 * Limits where each kind may stand: every kind needs x 1..9 and y 1..10. Kinds 0 and 7 stay in
	 * columns 4..6 of rows 8..10 and 1..3 respectively, and kinds 1, 2, 8 and 9 may stand only on
	 * the squares listed. Kind 6 stays at y 7 or less, needing odd x at y 6 or 7, and kind 13
	 * mirrors this at y 4 or more. Kinds 3, 4, 5, 10, 11 and 12 may stand anywhere.
	 */
	private static boolean isValidPieceSquare(int piece, int x, int y)
	{
		if (x < 1 || x > 9 || y < 1 || y > 10)
		{
			return false;
		}

		switch (piece)
		{
			case 0 :
				if (x > 6 || x < 4 || y < 8)
					return false;
				break;
			case 1 :
				if ((x == 4 && y ==10 ) || (x == 4 && y == 8) || (x == 5 && y == 9) || (x == 6 && y == 10) || (x == 6 && y == 8))
					break;
				return false;
			case 2 :
				if ((x == 1 && y == 8) || (x == 3 && y == 10) || (x == 3 && y == 6) || (x == 5 && y == 8) || (x == 7 && y == 10) || (x == 7 && y == 6) || (x== 9 && y == 8))
					break;
				return false;
			case 6 :
				if (y > 7)
					return false;
				if (y > 5 && x % 2 == 0)
					return false;
				break;
			case 7 :
				if (x > 6 || x < 4 || y > 3)
					return false;
				break;
			case 8 :
				if ((x == 4 && y == 1) || (x == 4 && y == 3) || (x == 5 && y == 2) || (x == 6 && y == 1) || (x == 6&& y == 3))
					break;
				return false;
			case 9 :
				if ((x == 1 && y == 3) || (x == 3 && y == 1) || (x == 3 && y == 5) || (x == 5 && y == 3) || (x == 7 && y == 1) || (x == 7 && y == 5) || (x == 9 && y ==3))
					break;
				return false;
			case 13 :
				if (y < 4)
					return false;
				if (y < 6 && x % 2 == 0)
					return false;
				break;
		}
		return true;
	}

	/**
	 * Checks a move of piece from (sx,sy) to (dx,dy) against grid. The destination must be allowed
	 * for the piece's kind and must not hold a piece of the same side, and the move must fit the
	 * kind's movement pattern.
	 */
	public static boolean isLegalMove(int[][] grid, int piece, int sx, int sy, int dx, int dy)
	{
		int horseLegX = 0, horseLegY = 0;
		if (!isValidPieceSquare(BoardState.pieceKind[piece], dx, dy))
		{
			// A destination outside the area is still legal for kind 0 moving onto kind 7, or for
			// kind 7 moving onto kind 0. Column sx is scanned from the mover toward the other
			// piece, and the first piece met must be the other one.
			if (BoardState.pieceKind[piece] == 0 || BoardState.pieceKind[piece] == 7)
			{
				if (BoardState.pieceKind[piece] == 0 && BoardState.pieceKind[grid[dx][dy]] == 7 )
				{
					boolean canKill = false;
					int y = sy - 1;
					while (y > 0)
					{
						if (grid[sx][y] == 32)
						{
							y--;
							continue;
						}
						else if (BoardState.pieceKind[grid[sx][y]] == 7)
						{
							canKill = true;
						}
						break;
					}
					return canKill;
				}
				else if (BoardState.pieceKind[grid[dx][dy]] == 0)
				{
					boolean canKill = false;
					int y = sy + 1;
					while (y < 11)
					{
						if (grid[sx][y] == 32)
						{
							y++;
							continue;
						}
						else if (BoardState.pieceKind[grid[sx][y]] == 0)
						{
							canKill = true;
						}
						break;
					}
					return canKill;
				}
			}
			return false;
		}
		// A piece may not land on a piece of its own side.
		if (BoardState.pieceSide[piece] == 0 )
		{
			if (grid[dx][dy] != 32 && BoardState.pieceSide[grid[dx][dy]] == 0)
				return false;
		}
		else if (BoardState.pieceSide[piece] == 1 )
		{
			if (grid[dx][dy] != 32 && BoardState.pieceSide[grid[dx][dy]] == 1 )
				return false;
		}
		switch (BoardState.pieceKind[piece])
		{
			case 0 :
			case 7 :
				// Kinds 0 and 7 move one orthogonal step.
				if ((Math.abs(sx - dx)) + Math.abs(sy - dy) > 1)
				{
					return false;
				}
				break;
			case 1 :
			case 8 :
				// Kinds 1 and 8 move at most one square each way; together with their listed
				// squares, this leaves only diagonal steps.
				if (Math.abs(sx - dx) > 1 || Math.abs(sy - dy) > 1)
				{
					return false;
				}
				break;
			case 2 :
			case 9 :
				// Kinds 2 and 9 move exactly two squares diagonally and are blocked by a piece on
				// the midpoint; for example, (3,10) to (5,8) needs (4,9) empty.
				if (Math.abs(sx - dx) != 2 || Math.abs(sy - dy) != 2)
				{
					return false;
				}
				if (grid[(sx + dx) / 2][(sy + dy) / 2] != 32)
				{
					return false;
				}
				break;
			case 3 :
			case 10 :
				// Example: from (2,10) to (3,8), sy - dy is 2, so the leg is (2,9), and the move
				// fails if that square is occupied.
				if ((Math.abs(dx - sx) == 1 && Math.abs(dy - sy) == 2)
						|| (Math.abs(dx - sx) == 2 && Math.abs(dy - sy) == 1))
				{
					if (dx - sx == 2)
					{
						horseLegX = sx + 1;
						horseLegY = sy;
					}
					else if ( sx - dx == 2)
					{
						horseLegX = sx - 1;
						horseLegY = sy;
					}
					else if (dy - sy == 2)
					{
						horseLegX = sx;
						horseLegY = sy + 1;
					}
					else if (sy - dy == 2)
					{
						horseLegX = sx;
						horseLegY = sy - 1;
					}
					if (grid[horseLegX][horseLegY] != 32)
						return false;
				}
				else
					return false;
				break;
			case 4 :
			case 11 :
				// Kinds 4 and 11 move along a row or column, and every square strictly between
				// must be empty.
				if (sy != dy && sx != dx)
					return false;
				if (sy == dy)
				{
					if (sx < dx)
						for (int x = sx + 1; x < dx; x++)
						{
							if (grid[x][sy] != 32)
							return false;
						}
					else
						for (int x = dx + 1; x < sx; x++)
							if (grid[x][sy] != 32)
								return false;
				}
				else
				{
					if (sy < dy)
					{
						for (int y = sy + 1; y < dy; y++)
							if (grid[sx][y] != 32)
								return false;
					}
					else
					{
						for (int y = dy + 1; y < sy; y++)
							if (grid[sx][y] != 32)
								return false;
					}
				}
				break;
			case 5 :
			case 12 :
				if (sy != dy && sx != dx)
					return false;
				// Kinds 5 and 12 need exactly one piece strictly between to capture; for example,
				// (2,8) to (2,3) with only (2,5) occupied is legal. A move without capture needs a
				// clear path.
				if (grid[dx][dy] != 32)
				{
					if (sy == dy)
					{
						int pieceCountY = 0;
						if (sx < dx)
						{
							for (int x = sx + 1; x < dx; x++)
								if (grid[x][sy] != 32)
									pieceCountY++;
							if (pieceCountY != 1)
								return false;
						}
						else
						{
							for (int x = dx + 1; x < sx; x++)
							{
								if (grid[x][sy] != 32)
									pieceCountY++;
							}
							if (pieceCountY != 1)
								return false;
						}
					}
					else
					{
						int pieceCountX = 0;
						if (sy < dy)
						{
							for (int y = sy + 1; y < dy; y++)
								if (grid[sx][y] != 32)
									pieceCountX++;
							if (pieceCountX != 1)
								return false;
						}
						else
						{
							for (int y = dy + 1; y < sy; y++)
								if (grid[sx][y] != 32)
									pieceCountX++;
							if (pieceCountX != 1)
								return false;
						}
					}
				}
				else
				{
					if (sy == dy)
					{
						if (sx < dx)
						{
							for (int x = sx + 1; x < dx; x++)
								if (grid[x][sy] != 32)
									return false;
						}
						else
						{
							for (int x = dx + 1; x < sx; x++)
								if (grid[x][sy] != 32)
									return false;
						}
					}
					else
					{
						if (sy < dy)
						{
							for (int y = sy + 1; y < dy; y++)
								if (grid[sx][y] != 32)
									return false;
						}
						else
						{
							for (int y = dy + 1; y < sy; y++)
								if (grid[sx][y] != 32)
									return false;
						}
					}
				}
				break;
			case 6 :
				// Kind 6 moves one step toward smaller y or one step sideways. Since the area rule
				// rejects even x at y 6 and 7, sideways steps are possible only at y 5 or less.
				if (dy > sy)
					return false;
				if (sy - dy + Math.abs(dx - sx) > 1)
					return false;
				break;
			case 13 :
				// Kind 13 mirrors kind 6: one step toward larger y, with sideways steps only at y
				// 6 or more.
				if (dy < sy)
					return false;
				if ((dy - sy) + Math.abs(dx - sx) > 1)
					return false;
				break;
		}
		return true;
		}

	/**
	 * Passes the reply's row as the piece index, its column as x and its score as y.
	 */
	public boolean applyMove(Position mov)
	{
		return movePiece(mov.row, mov.column, mov.score);
	}

	/**
	 * Moves posIndex to (nx,ny) without legality checks, capturing any piece there by setting its
	 * posX to 0. The undo snapshot is taken only while changed is false, that is, before a side-0
	 * move. changed then flips and boardReady is lowered, and when changed becomes true the board
	 * goes to the thread.
	 */
	public boolean movePiece(int posIndex, int nx, int ny)
	{
		if (!position.changed)
		{
			undoBoard.copyValuesFrom(position);
		}
		if (boardGrid[nx][ny] != 32)
		{
			position.cells[boardGrid[nx][ny]].posX = 0;
		}
		position.cells[posIndex].posX = nx;
		position.cells[posIndex].posY = ny;
		rebuildBoardGrid();
		position.changed = !position.changed;
		gameThread.boardReady = false;
		if (position.changed)
			publishBoard();
		return true;
	}

	public void selectPiece(int piece)
	{
		// Accepts only a piece of the side to move: side 0 while changed is false.
		if(BoardState.pieceSide[piece] == boolToInt(position.changed))
		{
			selectedPiece = boardGrid[cursor.posX][cursor.posY];
			selectedPos.posX = cursor.posX;
			selectedPos.posY = cursor.posY;
			selectedPiece = piece;
		}
	}

	/**
	 * Completes a player move that canMovePiece has already approved, then clears the selection.
	 */
	public void finishMove(int posCursorX, int posCursorY)
	{
		// a random tip (1..3) may show after the move; 0 and 4 mean none
		tipIndex = Math.abs(random.nextInt()) % 5;
		if (tipIndex >= 1 && tipIndex <= 3)
		{
			tipVisible = true;
		}
		else if (tipIndex == 4)
		{
			tipIndex = 0;
		}
		movePiece(selectedPiece, posCursorX, posCursorY);
		selectedPiece = 32;
	}

	/**
	 * The ready flag is raised only after setBoard has handed over position.
	 */
	public void publishBoard()
	{
		gameThread.setBoard(position);
		gameThread.boardReady = true;
	}

	/**
	 * Commands are ignored; input is handled by onKey.
	 */
	@Override
	public void commandAction(Command c, Displayable d)
	{
	}

	/**
	 * Starts or restarts a game. It clears the UI state, sets GameThread.running before the new
	 * thread is created and started, and sets up the board. undoBoard is created before any move
	 * can happen, since movePiece copies into it.
	 */
	public void reset()
	{
		resultAnimTick = 0;
		undoAvailable = false;
		tipIndex = 0;
		tipVisible = false;
		random = new Random();
		menuIndex = 0;
		dialogIndex = 0;
		playerWon = false;
		gameState = stateIdle;
		GameThread.running = true;
		gameThread = new GameThread();
		setupBoard();
		undoBoard = new Board();
		gameThread.start();
		// A game left while black was to move hands its position to the new thread.
		if (position.changed)
			publishBoard();
	}

	/**
	 * Panel width is screenWidth - 2*(x - 10); for example, x 60 on a 240-pixel screen gives width
	 * 140, spanning pixels 60..200.
	 */
	private void drawRoundedPanel(Graphics g, int x, int y, int panelHeight)
	{
		if (colorTheme == 0)
			g.setColor(255, 168, 1);
		else if (colorTheme == 1)
			g.setColor(236, 2, 160);
		else if (colorTheme == 2)
			g.setColor(0, 103, 220);
		g.fillRoundRect(x, y, UiHelper.screen.screenWidth - 2 * (x - 10), panelHeight, 8, 8);
		g.setColor(0);
		g.drawRoundRect(x, y, UiHelper.screen.screenWidth - 2 * (x - 10), panelHeight, 8, 8);
	}

	/**
	 * Shows the theme's text for the result: lossLines when playerWon is true and resultLines
	 * otherwise, next to role frame 1 or role frame 0.
	 */
	private void drawResultPanel(Graphics g)
	{
		if (playerWon)
		{
			drawRoundedPanel(g, 50, UiHelper.screen.screenHeight - 4 * UiHelper.fontHeight - 52, 4 * UiHelper.fontHeight);
			g.setColor(0);
			for (int i = 0; i < GameTexts.lossLines[colorTheme].length; i++)
			{
				g.drawString(GameTexts.lossLines[colorTheme][i], 60, 5 + UiHelper.screen.screenHeight - 4
						* UiHelper.fontHeight - 52 + i * (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(roleImages[1], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		else
		{
			drawRoundedPanel(g, 50, UiHelper.screen.screenHeight - 4 * UiHelper.fontHeight - 52, 4 * UiHelper.fontHeight);
			g.setColor(0);
			for (int i = 0; i < GameTexts.resultLines[colorTheme].length; i++)
			{
				g.drawString(GameTexts.resultLines[colorTheme][i], 60, 5 + UiHelper.screen.screenHeight - 4
						* UiHelper.fontHeight - 52 + i * (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(roleImages[0], roleX, UiHelper.screen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/**
	 * Advances the tick counters, checks for the end of the game while idle, and runs the result
	 * animation timer.
	 */
	@Override
	public void update()
	{
		if (tickCount > 100000)
		{
			tickCount = 0;
		}
		tickCount++;
		blinkFrame = tickCount / 3;
		if(gameState == stateIdle)
		{
			// Game over moves the screen to the result animation and clears hasSavedGame, so the
			// finished board is not resumed.
			if (!checkGameOver()) 
			{
				gameState = stateResultAnim;
				hasSavedGame = false;
			}
		}
		switch (gameState)
		{
			case stateIdle : break;
			case stateResultAnim : resultAnimTick++;
				// Past 1000 the timer wraps to 0 and the result sequence plays again from the
				// start.
				if(resultAnimTick > 1000) resultAnimTick = 0;
				break;
			case stateMainMenu : break;
			case stateDialog : break;
		}
	}

	/**
	 * Loads the three menu images; a failure is swallowed, and any image not yet loaded keeps its
	 * previous value.
	 */
	private void loadMenuImages()
	{
		try
		{
			menuItemBg = Image.createImage("/img/menu_back_0.png");
			menuCursorImage = Image.createImage("/img/menu_back_1.png");
			menuConnector = Image.createImage("/img/menu_connect.png");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Draws the in-game menu: a panel 170 - 60 + 40 = 150 pixels tall, four item backgrounds,
	 * three connector pairs, the wobbling cursor on menuIndex and the four labels.
	 */
	private void drawMainMenu(Graphics g)
	{
		if (colorTheme == 0)
			g.setColor(255, 168, 1);
		else if (colorTheme == 1)
			g.setColor(236, 2, 160);
		else if (colorTheme == 2)
			g.setColor(0, 103, 220);

		g.fillRect(menuMarginX, menuMarginY, UiHelper.screen.screenWidth - menuMarginX * 2, menuPanelHeight - 2 * menuMarginY + 40);
		g.setColor(0);
		g.drawRect(menuMarginX, menuMarginY, UiHelper.screen.screenWidth - menuMarginX * 2, menuPanelHeight - 2 * menuMarginY + 40);

		int startY = menuMarginY + 15;
		for (int i = 0; i < 4; i++)
		{
			g.drawImage(menuItemBg, UiHelper.screen.screenWidth / 2, startY + menuItemBg.getHeight() * i,
					Graphics.TOP | Graphics.HCENTER);
		}

		if (blinkFrame % 3 == 0)
		{
			g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2 - 2, startY + menuItemBg.getHeight()
					* menuIndex, Graphics.TOP | Graphics.HCENTER);
		}
		else if (blinkFrame % 3 == 1)
		{
			g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2,
					startY + menuItemBg.getHeight() * menuIndex, Graphics.TOP | Graphics.HCENTER);
		}
		else if (blinkFrame % 3 == 2)
		{
			g.drawImage(menuCursorImage, UiHelper.screen.screenWidth / 2 + 2, startY
					+ menuItemBg.getHeight() * menuIndex, Graphics.TOP | Graphics.HCENTER);
		}

		for (int i = 0; i < 3; i++)
		{
			g.drawImage(menuConnector, menuMarginX + 32 + 15, startY + 12 + 10
					+ menuItemBg.getHeight() * i, Graphics.TOP | Graphics.LEFT);
			g.drawImage(menuConnector, menuMarginX - 9 + 15 + menuItemBg.getWidth(), startY
					+ 12 + 10 + menuItemBg.getHeight() * i, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0);
		for (int i = 0; i < mainMenuItems.length; i++)
		{
			g.drawString(mainMenuItems[i], UiHelper.screen.screenWidth / 2, startY + 3 + i * 30, Graphics.TOP
					| Graphics.HCENTER);
		}
	}

	/**
	 * Loads the theme-dependent tile and role images first, then the shared result, board, piece
	 * and marker images. The first IOException skips all the loads after it.
	 */
	public void loadImages()
	{
		try
		{
			loadBeautifyImage(colorTheme);
			loadRoleImages(colorTheme);
			winImage = Image.createImage("/img/win.png");
			loseImage = Image.createImage("/img/lose.png");
			backgroundImage = Image.createImage("/res/backSmall.png");

			pieceImages[11] = Image.createImage("/res/black_j.png");
			pieceImages[7] = Image.createImage("/res/black_k.png");
			pieceImages[10] = Image.createImage("/res/black_m.png");
			pieceImages[12] = Image.createImage("/res/black_p.png");
			pieceImages[8] = Image.createImage("/res/black_s.png");
			pieceImages[9] = Image.createImage("/res/black_x.png");
			pieceImages[13] = Image.createImage("/res/black_z.png");

			pieceImages[4] = Image.createImage("/res/red_j.png");
			pieceImages[0] = Image.createImage("/res/red_k.png");
			pieceImages[3] = Image.createImage("/res/red_m.png");
			pieceImages[5] = Image.createImage("/res/red_p.png");
			pieceImages[1] = Image.createImage("/res/red_s.png");
			pieceImages[2] = Image.createImage("/res/red_x.png");
			pieceImages[6] = Image.createImage("/res/red_z.png");


			selectImages[0] = Image.createImage("/res/select_0.png");
			selectImages[1] = Image.createImage("/res/select_1.png");
			selectImages[2] = Image.createImage("/res/select_2.png");
			selectImages[3] = Image.createImage("/res/select_3.png");
			selectImages[4] = Image.createImage("/res/select_4.png");
			selectImages[5] = Image.createImage("/res/select_5.png");
			pointerImages[0] = Image.createImage("/res/to_0.png");
			pointerImages[1] = Image.createImage("/res/to_1.png");
			pointerImages[2] = Image.createImage("/res/to_2.png");
			// Reusing slot 1 makes the four-frame pointer cycle run 0, 1, 2, 1.
			pointerImages[3] = pointerImages[1];
			loadMenuImages();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The two character frames are shared by all themes, while the four role frames come from
	 * files named after the theme id.
	 */
	private void loadRoleImages(int id)
	{
		System.out.println("id : " + id);

		try
		{
			characterImages = new Image[2];
			roleImages = new Image[4];
			characterImages[0] = Image.createImage("/img/chara_0.png");
			characterImages[1] = Image.createImage("/img/chara_1.png");
			roleImages[0] = Image.createImage("/img/role" + id + "_0.png");
			roleImages[1] = Image.createImage("/img/role" + id + "_1.png");
			roleImages[2] = Image.createImage("/img/role" + id + "_2.png");
			roleImages[3] = Image.createImage("/img/role" + id + "_3.png");
		}
		catch (IOException e)
		{
			System.out.println("loadDialog img is error");
			e.printStackTrace();
		}
	}

	/**
	 * Drops the image references and the thread reference; loadImages and reset must run again
	 * before the next paint.
	 */
	public void releaseImages()
	{
		try
		{
			clearImages(characterImages);
			clearImages(roleImages);
			tileImage = null;
			winImage = null;
			loseImage = null;
			backgroundImage = null;
			clearImages(pieceImages);
			clearImages(selectImages);
			clearImages(pointerImages);
			menuCursorImage = null;
			menuItemBg = null;
			menuConnector = null;
		}
		catch (Exception e)
		{
			System.out.println("gameshow imgFree error!!!");
			e.printStackTrace();
		}
		gameThread = null;

	}

	/**
	 * Nulls each slot of the given array; the field keeps the array itself.
	 */
	private void clearImages(Image[] img)
	{
		for (int i = 0; i < img.length; i++)
			img[i] = null;
		img = null;
	}

	/**
	 * Loads the background tile for theme id; on failure tileImage keeps its previous value.
	 */
	public void loadBeautifyImage(int id)
	{
		try
		{
			tileImage = Image.createImage("/img/beautify_" + id + ".png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
