/**
 * Holds a mutable integer x/y position, created at the origin, from two values or as a copy, and
 * compares two points by coordinates.
 */
public class PositionPoint implements BoardState {
	
	public int posX, posY;

	PositionPoint() {
		posX = 0;
		posY = 0;
	}

	PositionPoint(int x, int y) {
		posX = x;
		posY = y;
	}

	PositionPoint(PositionPoint point) {
		posX = point.posX;
		posY = point.posY;
	}

	public boolean sameAs(PositionPoint posCmp) {
		if (posCmp.posX == posX && posCmp.posY == posY)
			return true;
		else
			return false;
	}

}
