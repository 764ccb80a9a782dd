/**
 * The opponent. GameScreen hands over a position with setBoard and raises boardReady; this thread
 * searches black's (side 1) reply with alpha-beta, GameConstants.searchDepth plies deep, over the
 * moves GameScreen.isLegalMove allows, scores positions by material, and raises moveReady. The
 * screen then takes the reply with pollMove. The loop runs while running is true.
 */
public class GameThread extends Thread implements GameConstants, BoardState
{
	public static volatile boolean running;
	public static volatile boolean boardReady;
	public static volatile boolean moveReady;

	private static final int KING_VALUE = 100000;
	/**
	 * Material by piece kind modulo 7: king, advisor, elephant, horse, chariot, cannon, pawn.
	 */
	private static final int[] kindValues = {KING_VALUE, 20, 20, 40, 90, 45, 10};
	private static final int MAX_MOVES = 200;

	/** The position as handed over; the next search starts from it. */
	private final int[] givenX = new int[32];
	private final int[] givenY = new int[32];
	/** The search's own copy, never shared with the board the screen draws. */
	private final int[] posX = new int[32];
	private final int[] posY = new int[32];
	private final int[][] grid = new int[11][12];
	private final int[][] moves = new int[searchDepth + 1][MAX_MOVES];
	private final int[][] orders = new int[searchDepth + 1][MAX_MOVES];
	/** Cut counts by piece and target square, to try the moves that cut before first. */
	private final int[][] history = new int[32][176];
	private int rootDepth;
	private int material;
	private int nodes;
	private boolean aborted;
	private final Position reply = new Position();
	/** The last finished search's position and reply, which pollMove checks the board against. */
	private final int[] searchedX = new int[32];
	private final int[] searchedY = new int[32];
	private final Position found = new Position();

	public void run()
	{
		while (running)
		{
			if (boardReady)
			{
				boardReady = false;
				if (search() && running)
				{
					moveReady = true;
				}
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	public void setBoard(Board board)
	{
		for (int i = 0; i < 32; i++)
		{
			givenX[i] = board.cells[i].posX;
			givenY[i] = board.cells[i].posY;
		}
	}

	/**
	 * Clears moveReady and returns the reply, or null when the board is no longer the position that
	 * was searched (an undo, or an undo and a new move, while the reply was computed).
	 */
	public synchronized Position pollMove(Board board)
	{
		moveReady = false;
		for (int i = 0; i < 32; i++)
		{
			if (board.cells[i].posX != searchedX[i] || board.cells[i].posY != searchedY[i])
			{
				return null;
			}
		}
		return new Position(found);
	}

	/**
	 * Finds black's reply to the position given with setBoard and hands it, with that position, to
	 * pollMove. Returns false when black has no move or the search was stopped.
	 */
	public boolean search()
	{
		for (int i = 0; i < 11; i++)
			for (int j = 0; j < 12; j++)
				grid[i][j] = 32;
		material = 0;
		for (int i = 0; i < 32; i++)
		{
			posX[i] = givenX[i];
			posY[i] = givenY[i];
			if (posX[i] != 0)
			{
				grid[posX[i]][posY[i]] = i;
				material += (pieceSide[i] == 0 ? 1 : -1) * kindValues[pieceKind[i] % 7];
			}
		}
		nodes = 0;
		aborted = false;
		reply.row = 32;
		for (int i = 0; i < 32; i++)
			for (int j = 0; j < 176; j++)
				history[i][j] = 0;
		// Each shallower pass fills history, which orders the moves of the next one.
		for (rootDepth = 1; rootDepth <= searchDepth && !aborted; rootDepth++)
		{
			alphaBeta(1, rootDepth, -2 * KING_VALUE, 2 * KING_VALUE);
		}
		if (aborted || reply.row == 32)
		{
			return false;
		}
		synchronized (this)
		{
			System.arraycopy(posX, 0, searchedX, 0, 32);
			System.arraycopy(posY, 0, searchedY, 0, 32);
			found.copyFrom(reply);
		}
		return true;
	}

	/**
	 * Negamax with alpha-beta cuts: the score is seen from side, captures are tried first (the
	 * most valuable victim first), and taking a king ends the line, sooner being better.
	 */
	private int alphaBeta(int side, int depth, int alpha, int beta)
	{
		if (depth == 0)
		{
			return side == 0 ? material : -material;
		}
		// a new position handed over (boardReady) replaces the one being searched
		if ((++nodes & 1023) == 0 && (!running || boardReady))
		{
			aborted = true;
		}
		if (aborted)
		{
			return 0;
		}
		int count = generateMoves(side, moves[depth], orders[depth]);
		if (count == 0)
		{
			return -KING_VALUE - depth;
		}
		// the best reply of the shallower pass is tried first
		for (int n = 1; depth == rootDepth && n < count; n++)
		{
			if (moves[depth][n] == (reply.row | reply.column << 5 | reply.score << 9))
			{
				moves[depth][n] = moves[depth][0];
				moves[depth][0] = reply.row | reply.column << 5 | reply.score << 9;
			}
		}
		int best = -2 * KING_VALUE;
		for (int n = 0; n < count; n++)
		{
			int move = moves[depth][n];
			int piece = move & 31;
			int x = (move >> 5) & 15;
			int y = move >> 9;
			int victim = grid[x][y];
			int score;
			if (victim == 0 || victim == 16)
			{
				score = KING_VALUE + depth;
			}
			else
			{
				int fromX = posX[piece];
				int fromY = posY[piece];
				int gain = 0;
				if (victim != 32)
				{
					gain = kindValues[pieceKind[victim] % 7];
					posX[victim] = 0;
					material += pieceSide[victim] == 0 ? -gain : gain;
				}
				grid[fromX][fromY] = 32;
				grid[x][y] = piece;
				posX[piece] = x;
				posY[piece] = y;
				score = -alphaBeta(1 - side, depth - 1, -beta, -alpha);
				posX[piece] = fromX;
				posY[piece] = fromY;
				grid[fromX][fromY] = piece;
				grid[x][y] = victim;
				if (victim != 32)
				{
					posX[victim] = x;
					material += pieceSide[victim] == 0 ? gain : -gain;
				}
			}
			if (score > best)
			{
				best = score;
				if (depth == rootDepth)
				{
					reply.row = piece;
					reply.column = x;
					reply.score = y;
				}
			}
			if (best > alpha)
			{
				alpha = best;
			}
			if (alpha >= beta && victim == 32)
			{
				history[piece][move >> 5] += depth * depth;
			}
			if (alpha >= beta || aborted || victim == 0 || victim == 16)
			{
				break;
			}
		}
		return best;
	}

	/**
	 * Fills list with side's legal moves (piece | x << 5 | y << 9), captures first, ordered by the
	 * captured piece's value. Returns how many there are.
	 */
	private int generateMoves(int side, int[] list, int[] order)
	{
		int count = 0;
		for (int piece = side * 16; piece < side * 16 + 16; piece++)
		{
			int sx = posX[piece];
			if (sx == 0)
			{
				continue;
			}
			int sy = posY[piece];
			for (int x = 1; x <= 9; x++)
			{
				for (int y = 1; y <= 10; y++)
				{
					// No piece lands off its own row and column more than two squares away, so
					// only those squares are asked of the rules.
					boolean near = Math.abs(x - sx) <= 2 && Math.abs(y - sy) <= 2;
					if ((near || x == sx || y == sy) && GameScreen.isLegalMove(grid, piece, sx, sy, x, y)
							&& count < list.length)
					{
						int victim = grid[x][y];
						int value = victim == 32 ? history[piece][x | y << 4]
								: 0x40000000 + kindValues[pieceKind[victim] % 7];
						// insertion by value, so captures come first and the king first of all
						int n = count++;
						while (n > 0 && order[n - 1] < value)
						{
							list[n] = list[n - 1];
							order[n] = order[n - 1];
							n--;
						}
						list[n] = piece | x << 5 | y << 9;
						order[n] = value;
					}
				}
			}
		}
		return count;
	}
}
