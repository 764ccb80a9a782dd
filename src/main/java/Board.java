/**
 * Holds a 32-slot layout of positions, each slot a PositionPoint with posX and posY, plus a
 * changed flag. A layout comes from the static data string in one of two ways: parseCells turns a
 * count-prefixed list of numbers into rows of three, and loadCells sends each row by its first
 * number into a fixed range of slots. Two hard-coded presets fill the same slots directly. The
 * copy constructor, copyFrom and sameAs work on the point objects themselves, so boards built that
 * way share points, while copyValuesFrom copies coordinates into the points already present.
 */
public class Board implements BoardState {
    /**
     * Every loader replaces all 32 entries with fresh points before setting coordinates.
     * copyValuesFrom dereferences every entry of both boards, so it needs all 32 filled.
     */
    public PositionPoint[] cells = new PositionPoint[32];
    /**
     * Every loader sets this to false; the copy constructor, copyFrom and copyValuesFrom carry it
     * over, and sameAs compares it.
     */
    public boolean changed;
    public boolean debug = false; //调试开关
    //布局数据：首项为数量，其后每项三个整数，以空格分隔
    public static String data;
    public Board() {
        // The appended space gives the last number a closing delimiter; without it the final
        // indexOf in parseCells returns -1 and substring throws.
        loadCells(parseCells(data + " "));
    }

    /**
     * Copies point references, not new points, so both boards share the same PositionPoint objects
     * and moving a point through one moves it in the other. The case counters keep their initial
     * zero.
     */
    public Board(Board old) {
        for (int idx = 0; idx < 32; idx++) {
            cells[idx] = old.cells[idx];
        }
        changed = old.changed;
    }

    /**
     * 解析布局字符串并返回位置数组
     */
    public int[][] parseCells(String data) {
        // The first space ends the count token: for "2 0 10 5 1 10 4 " p is 1 and size is 2, so
        // six numbers must follow.
        int p = data.indexOf(" ");
        int size = Integer.parseInt(data.substring(0, p));
        int[][] cell = new int[size][3];
        int lastPos = p;  //第一个空格所处下标
        int idx = 0;
        int[] values = new int[size * 3];
        // Each pass reads the token between the previous space and the next one. Two spaces in a
        // row give an empty token and parseInt throws. Fewer than size*3 numbers make indexOf
        // return -1, and then substring throws.
        for (int i = 0; i < size * 3; i++) {
            p = lastPos;
            lastPos = data.indexOf(" ", lastPos + 1);
            String result = data.substring(p + 1, lastPos).trim();
            values[i] = Integer.parseInt(result);
        }
        // Regroups the flat list in threes: values 0 to 2 form row 0, values 3 to 5 form row 1,
        // and so on. Numbers after the first size*3 are never read.
        for (int j = 0; j < size; j++) {
            for (int k = 0; k < 3; k++) {
                cell[j][k] = values[idx];
                idx++;
                if (debug) //是否是调试模式
                {
                    System.out.println("" + cell[j][k]);
                }
            }
        }
        return cell;
    }
    /**
     * Occurrence counters for loadCells that choose which of a type's slots the next row fills.
     * They start at zero when the board is built and are only increased by loadCells.
     */
    public int case1Count = 0;
    public int case2Count = 0;
    public int case3Count = 0;
    public int case4Count = 0;
    public int case5Count = 0;
    public int case6Count = 0;
    public int case8Count = 0;
    public int case9Count = 0;
    public int case10Count = 0;
    public int case11Count = 0;
    public int case12Count = 0;
    public int case13Count = 0;
    /*****
     * @param cell 单元数组：棋子类型、纵坐标、横坐标
     */
    public void loadCells(int[][] cell) {
        //将初始类坐标设置为未定位置
        for(int i = 0;i < 32;i++){
            // Fresh points first, so a slot whose type never appears in the input does not keep
            // coordinates from an earlier layout.
            cells[i] = new PositionPoint();
        }
        int size = cell.length;
        if (debug) //是否是调式模式
        {
            System.out.println("size = " + size);
        }
        for (int i = 0; i < size; i++) {
            // Column 0 picks the slot group, column 1 becomes posY and column 2 becomes posX. The
            // groups are: type 0 to slot 0, types 1 to 5 in pairs over slots 1 to 10, type 6 to
            // slots 11 to 15, type 7 to slot 16, types 8 to 12 in pairs over slots 17 to 26, and
            // type 13 to slots 27 to 31.
            switch (cell[i][0]) {
                case 0:
                    cells[0].posX = cell[i][2];
                    cells[0].posY = cell[i][1];
                    break;
                case 1:
                    // The first row of a pair type fills the lower slot and every later row fills
                    // the upper one, so a third row overwrites the second. Example: {1,10,4} then
                    // {1,10,6} give slot 1 (4,10) and slot 2 (6,10).
                    if(case1Count ==0){
                        cells[1].posX = cell[i][2];
                        cells[1].posY = cell[i][1];
                    }else{
                        cells[2].posX = cell[i][2];
                        cells[2].posY = cell[i][1];
                    }
                    case1Count++;
                    break;
                case 2:
                    if(case2Count ==0){
                        cells[3].posX = cell[i][2];
                        cells[3].posY = cell[i][1];
                    }else{
                        cells[4].posX = cell[i][2];
                        cells[4].posY = cell[i][1];
                    }
                    case2Count++;
                    break;
                case 3:
                    if(case3Count ==0){
                        cells[5].posX = cell[i][2];
                        cells[5].posY = cell[i][1];
                    }else{
                        cells[6].posX = cell[i][2];
                        cells[6].posY = cell[i][1];
                    }
                    case3Count++;
                    break;
                case 4:
                    if(case4Count ==0){
                        cells[7].posX = cell[i][2];
                        cells[7].posY = cell[i][1];
                    }else{
                        cells[8].posX = cell[i][2];
                        cells[8].posY = cell[i][1];
                    }
                    case4Count++;
                    break;
                case 5:
                    if(case5Count ==0){
                        cells[9].posX = cell[i][2];
                        cells[9].posY = cell[i][1];
                    }else{
                        cells[10].posX = cell[i][2];
                        cells[10].posY = cell[i][1];
                    }
                    case5Count++;
                    break;
                case 6:
                    // Five-slot group: the count picks slots 11 to 14 in order, and every row from
                    // the fifth on lands in slot 15, replacing the previous one.
                    if(case6Count ==0){
                        cells[11].posX = cell[i][2];
                        cells[11].posY = cell[i][1];
                    }else if(case6Count ==1){
                        cells[12].posX = cell[i][2];
                        cells[12].posY = cell[i][1];
                    }else if(case6Count ==2){
                        cells[13].posX = cell[i][2];
                        cells[13].posY = cell[i][1];
                    }else if(case6Count ==3){
                        cells[14].posX = cell[i][2];
                        cells[14].posY = cell[i][1];
                    }else{
                        cells[15].posX = cell[i][2];
                        cells[15].posY = cell[i][1];
                    }
                    case6Count++;
                    break;
                // Like type 0, this type has no counter, so each such row overwrites slot 16 and
                // the last row wins.
                case 7:
                        cells[16].posX = cell[i][2];
                        cells[16].posY = cell[i][1];
                    break;
                case 8:
                    if(case8Count ==0){
                        cells[17].posX = cell[i][2];
                        cells[17].posY = cell[i][1];
                    }else{
                        cells[18].posX = cell[i][2];
                        cells[18].posY = cell[i][1];
                    }
                    case8Count++;
                    break;
                case 9:
                    if(case9Count ==0){
                        cells[19].posX = cell[i][2];
                        cells[19].posY = cell[i][1];
                    }else{
                        cells[20].posX = cell[i][2];
                        cells[20].posY = cell[i][1];
                    }
                    case9Count++;
                    break;
                case 10:
                    if(case10Count ==0){
                        cells[21].posX = cell[i][2];
                        cells[21].posY = cell[i][1];
                    }else{
                        cells[22].posX = cell[i][2];
                        cells[22].posY = cell[i][1];
                    }
                    case10Count++;
                    break;
                 case 11:
                    if(case11Count ==0){
                        cells[23].posX = cell[i][2];
                        cells[23].posY = cell[i][1];
                    }else{
                        cells[24].posX = cell[i][2];
                        cells[24].posY = cell[i][1];
                    }
                    case11Count++;
                    break;
                case 12:
                    if(case12Count ==0){
                        cells[25].posX = cell[i][2];
                        cells[25].posY = cell[i][1];
                    }else{
                        cells[26].posX = cell[i][2];
                        cells[26].posY = cell[i][1];
                    }
                    case12Count++;
                    break;
                case 13:
                    if(case13Count ==0){
                        cells[27].posX = cell[i][2];
                        cells[27].posY = cell[i][1];
                    }else if(case13Count ==1){
                        cells[28].posX = cell[i][2];
                        cells[28].posY = cell[i][1];
                    }else if(case13Count ==2){
                        cells[29].posX = cell[i][2];
                        cells[29].posY = cell[i][1];
                    }else if(case13Count ==3){
                        cells[30].posX = cell[i][2];
                        cells[30].posY = cell[i][1];
                    }else{
                        cells[31].posX = cell[i][2];
                        cells[31].posY = cell[i][1];
                    }
                    case13Count++;
                    break;
                // Rows with a type outside 0 to 13 are skipped without error.
                default:
                    break;
            }
        }
        changed = false;
    }

    /**
     * Fixed layout written straight into all 32 slots, bypassing parseCells and the counters.
     * Slots 27 to 31 all get the same point, posX 0 and posY 4.
     */
    void loadPresetA() {
        //将初始类坐标设置为未定位置
        for(int idx = 0;idx < 32;idx++){
            cells[idx] = new PositionPoint();
        }
        cells[0].posX = 5;
        cells[0].posY = 10;
        cells[1].posX = 4;
        cells[1].posY = 10;
        cells[2].posX = 6;
        cells[2].posY = 10;
        cells[3].posX = 3;
        cells[3].posY = 10;
        cells[4].posX = 7;
        cells[4].posY = 10;
        cells[5].posX = 2;
        cells[5].posY = 10;
        cells[6].posX = 8;
        cells[6].posY = 10;
        cells[7].posX = 1;
        cells[7].posY = 10;
        cells[8].posX = 9;
        cells[8].posY = 10;
        cells[9].posX = 5;
        cells[9].posY = 8;
        cells[10].posX = 8;
        cells[10].posY = 8;
        cells[11].posX = 1;
        cells[11].posY = 7;
        cells[12].posX = 3;
        cells[12].posY = 7;
        cells[13].posX = 5;
        cells[13].posY = 5;
        cells[14].posX = 7;
        cells[14].posY = 7;
        cells[15].posX = 9;
        cells[15].posY = 7;
        cells[16].posX = 5;
        cells[16].posY = 1;
        cells[17].posX = 4;
        cells[17].posY = 1;
        cells[18].posX = 6;
        cells[18].posY = 1;
        cells[19].posX = 3;
        cells[19].posY = 1;
        cells[20].posX = 7;
        cells[20].posY = 1;
        cells[21].posX = 2;
        cells[21].posY = 1;
        cells[22].posX = 8;
        cells[22].posY = 1;
        cells[23].posX = 1;
        cells[23].posY = 1;
        cells[24].posX = 9;
        cells[24].posY = 1;
        cells[25].posX = 2;
        cells[25].posY = 3;
        cells[26].posX = 8;
        cells[26].posY = 3;
        cells[27].posX = 0;
        cells[27].posY = 4;
        cells[28].posX = 0;
        cells[28].posY = 4;
        cells[29].posX = 0;
        cells[29].posY = 4;
        cells[30].posX = 0;
        cells[30].posY = 4;
        cells[31].posX = 0;
        cells[31].posY = 4;
        changed = false;
    }

    /**
     * Matches loadPresetA except in three places: slot 9 is at (2,8) instead of (5,8), slot 13 is
     * at (5,7) instead of (5,5), and slots 27 to 31 are spread along posY 4 at posX 1, 3, 5, 7 and
     * 9.
     */
    void loadPresetB() {
        //将初始类坐标设置为未定位置
        for(int idx = 0;idx < 32;idx++){
            cells[idx] = new PositionPoint();
        }
        cells[0].posX = 5;
        cells[0].posY = 10;
        cells[1].posX = 4;
        cells[1].posY = 10;
        cells[2].posX = 6;
        cells[2].posY = 10;
        cells[3].posX = 3;
        cells[3].posY = 10;
        cells[4].posX = 7;
        cells[4].posY = 10;
        cells[5].posX = 2;
        cells[5].posY = 10;
        cells[6].posX = 8;
        cells[6].posY = 10;
        cells[7].posX = 1;
        cells[7].posY = 10;
        cells[8].posX = 9;
        cells[8].posY = 10;
        cells[9].posX = 2;
        cells[9].posY = 8;
        cells[10].posX = 8;
        cells[10].posY = 8;
        cells[11].posX = 1;
        cells[11].posY = 7;
        cells[12].posX = 3;
        cells[12].posY = 7;
        cells[13].posX = 5;
        cells[13].posY = 7;
        cells[14].posX = 7;
        cells[14].posY = 7;
        cells[15].posX = 9;
        cells[15].posY = 7;
        cells[16].posX = 5;
        cells[16].posY = 1;
        cells[17].posX = 4;
        cells[17].posY = 1;
        cells[18].posX = 6;
        cells[18].posY = 1;
        cells[19].posX = 3;
        cells[19].posY = 1;
        cells[20].posX = 7;
        cells[20].posY = 1;
        cells[21].posX = 2;
        cells[21].posY = 1;
        cells[22].posX = 8;
        cells[22].posY = 1;
        cells[23].posX = 1;
        cells[23].posY = 1;
        cells[24].posX = 9;
        cells[24].posY = 1;
        cells[25].posX = 2;
        cells[25].posY = 3;
        cells[26].posX = 8;
        cells[26].posY = 3;
        cells[27].posX = 1;
        cells[27].posY = 4;
        cells[28].posX = 3;
        cells[28].posY = 4;
        cells[29].posX = 5;
        cells[29].posY = 4;
        cells[30].posX = 7;
        cells[30].posY = 4;
        cells[31].posX = 9;
        cells[31].posY = 4;
        changed = false;
    }

    /**
     * Compares slots by object identity, not by coordinates. Boards holding distinct points with
     * equal posX and posY count as different. Boards sharing points through copyFrom or the copy
     * constructor match as long as changed agrees.
     */
    public boolean sameAs(Board old) {
        for (int idx = 0; idx < 32; idx++) {
            if (cells[idx] != old.cells[idx]) {
                return false;
            }
        }
        if (changed != old.changed) {
            return false;
        }
        return true;
    }

    /**
     * Shares references in the same way as the copy constructor. Later coordinate changes on
     * either board show in both until a loader replaces the points.
     */
    public void copyFrom(Board old) {
        for (int idx = 0; idx < 32; idx++) {
            cells[idx] = old.cells[idx];
        }
        changed = old.changed;
    }

    /**
     * Writes into this board's existing points instead of replacing them, so any other board
     * sharing those point objects sees the new values too.
     */
    public void copyValuesFrom(Board old) {
        for (int idx = 0; idx < 32; idx++) {
            cells[idx].posX = old.cells[idx].posX;
            cells[idx].posY= old.cells[idx].posY;
        }
        changed = old.changed;
    }
}
