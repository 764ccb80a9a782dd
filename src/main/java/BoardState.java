/**
 * Piece tables indexed by board slot (0..31, laid out as in Board.loadCells) and by the empty
 * square marker 32. Kinds 0..6 are red (side 0, bottom), kinds 7..13 black (side 1, top); the
 * marker has kind 14 and side 2, so it matches no piece. Image slots follow GameScreen.loadImages.
 */
public interface BoardState {
    int[] pieceKind = {
        0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 6, 6, 6,
        7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 13, 13, 13,
        14
    };

    int[] pieceSide = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
        2
    };

    /**
     * GameScreen.loadImages fills image slot k with kind k's picture, so a slot's image is its kind.
     */
    int[] pieceImageIndex = pieceKind;
}
