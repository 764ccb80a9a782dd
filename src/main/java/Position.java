/**
 * Mutable row, column and score record; the copy constructor and copyFrom both copy all three
 * fields, so instances can be duplicated or reused.
 */
public class Position {
    public int row;
    public int column;
    public int score;

    public Position() {
        row = 0;
        column = 0;
        score = 0;
    }

    public Position(Position other) {
        row = other.row;
        column = other.column;
        score = other.score;
    }

    public void copyFrom(Position other) { // Method to copy data
        this.row = other.row;
        this.column = other.column;
        this.score = other.score;
    }
}
