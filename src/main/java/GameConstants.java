/**
 * Shared constants; padding and gridSize are derived from UiHelper.fontHeight.
 */
public interface GameConstants {
    static final int searchDepth = 7;
    static final int padding = 5 + UiHelper.fontHeight + 2;
    static final int cellSize = 12;
    static final int gridSize = 10 + UiHelper.fontHeight + 4 + 3;
}
