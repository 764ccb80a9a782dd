/*
 * Main menu screen. update advances a frame counter that shifts the selection frame left, centre
 * and right. paint draws backing bars, the selection frame, side connectors and six item labels
 * cut from one strip image. onKey moves a wrapping cursor and, on confirm, switches screens or
 * sets an exit flag. loadImages must run before paint, because paint reads the bar image's size;
 * releaseImages drops all images again. Drawing and key handling happen only while the shared
 * static state is the menu state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen implements Screen {
    private int cursor = 0;
    private int frame = 0;
    private int blinkPhase = 0;
    public static final byte stateMenu = 0; 
    /**
     * Static, so every instance shares it; the constructor puts it back to the menu state.
     */
    public static byte state = stateMenu;
    private Image backImage;
    private Image menuImage; //菜单字符图
    private Image itemBackImage; //菜单条背景
    private Image selectorImage; //选择框
    private Image connectImage; //菜单条两侧连接图
    private final int itemCount = 6; //菜单项数量
    private int menuX = 40; //菜单条X坐标
    private int menuY = 40; //菜单第一条Y坐标
    /**
     * itemOffsets steps by the same 21 as the label heights, so entry i is 21*i (item 3 gives 63).
     * Both arrays go to drawClippedImageCenter with the item index.
     */
    private int[][] itemSizes = {{120, 21}, {120, 21}, {120, 21}, {120, 21}, {120, 21}, {120, 21,}}; //菜单条大小
    private int[] itemOffsets = {0, 21, 42, 63, 84, 105}; //菜单条偏移量
    
    public MenuScreen() {
        state = stateMenu;       
    }

    public void reset() {
        frame = 0;
        blinkPhase = 0;
        cursor = 0;
    }

    public void update() {
        frame++;
        // Each blink phase lasts three frames, so the selector offset cycles through -2, 0 and +2
        // every nine frames.
        blinkPhase = frame / 3;
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight); //填黑色
        switch (state) {
            case stateMenu:
                UiHelper.fillBackground(g); //填充背景
                g.drawImage(backImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER); //菜单背景底
                //菜单条背景
                for (int index = 0; index < itemCount + 1; index++) {
                    // Draws itemCount+1 bars, one more than there are items, stacked one bar
                    // height apart from menuY.
                    g.drawImage(itemBackImage, UiHelper.screen.screenWidth / 2, menuY + itemBackImage.getHeight() * index, Graphics.TOP | Graphics.HCENTER);
                }
                //选择框
                if ((blinkPhase % 3) == 0) {
                    // The selector sits one row below the cursor index, at row cursor+1, so with
                    // cursor 0 it lies on the second bar.
                    g.drawImage(selectorImage, UiHelper.screen.screenWidth / 2 - 2, menuY + itemBackImage.getHeight() * (cursor + 1), Graphics.TOP | Graphics.HCENTER);
                } else if ((blinkPhase % 3) == 1) {
                    g.drawImage(selectorImage, UiHelper.screen.screenWidth / 2, menuY + itemBackImage.getHeight() * (cursor + 1), Graphics.TOP | Graphics.HCENTER);
                } else if ((blinkPhase % 3) == 2) {
                    g.drawImage(selectorImage, UiHelper.screen.screenWidth / 2 + 2, menuY + itemBackImage.getHeight() * (cursor + 1), Graphics.TOP | Graphics.HCENTER);
                }
                //连接图
                for (int i = 0; i < itemCount; i++) { //每条菜单两侧各画一个
                    // The left connector is 23 px right of menuX and the right one is 7 px left of
                    // menuX plus the bar width; both are 22 px below the top of row i.
                    g.drawImage(connectImage, menuX + 15 + 8, menuY + 12 + 10 + itemBackImage.getHeight() * i, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(connectImage, menuX - 15 + 8 + itemBackImage.getWidth(), menuY + 12 + 10 + itemBackImage.getHeight() * i, Graphics.TOP | Graphics.LEFT);
                }
                //菜单字符图
                for (int i = 0; i < itemCount; i++) { //画六个菜单
                    // Labels are centred 7 px right of screen centre and 34 px below the top of
                    // row i.
                    UiHelper.drawClippedImageCenter(g, menuImage, UiHelper.screen.screenWidth / 2 + 7, menuY + 21 + 13 + itemBackImage.getHeight() * i, itemSizes, itemOffsets, i);
                }
                UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x000000, g);
                break;
            default:
                break;
        }
    }

    public void onKey(int keyCode) {
        switch (state) {
            case stateMenu:
                switch (keyCode) {
                    // Up acts like KEY_NUM2 and down like KEY_NUM8; both directions wrap around.
                    case UiHelper.KEY_UP:
                    case Canvas.KEY_NUM2:
                        if (cursor <= 0) {
                            cursor = itemCount - 1; //循环访问菜单
                            break;
                        }
                        cursor--;
                        break;
                    case UiHelper.KEY_DOWN:
                    case Canvas.KEY_NUM8:                 
                        if (cursor >= itemCount - 1) {  //循环访问菜单
                            cursor = 0;
                            break;
                        }
                        cursor++;
                        break;
                    case UiHelper.KEY_LEFT_SOFT:
                    case UiHelper.KEY_FIRE:
                    case Canvas.KEY_NUM5:
                        // Items 0 and 1 stop the sound before switching. Item 5 sets
                        // UiHelper.exitRequested without leaving the menu.
                        switch (cursor) {
                            case 0:
                                UiHelper.sound.stop();
                                UiHelper.screen.setScreen(UiHelper.screen.SCREEN_DIFFICULTY);
                                break;
                            case 1:
                                UiHelper.sound.stop();
                                UiHelper.screen.setScreen(UiHelper.screen.SCREEN_CHESS_MENU);
                                break;
                            case 2:
                                UiHelper.screen.setScreen(UiHelper.screen.SCREEN_SETTINGS);
                                break;
                            case 3:
                                UiHelper.screen.setScreen(UiHelper.screen.SCREEN_HELP);
                                break;
                            case 4:                     
                                UiHelper.screen.setScreen(UiHelper.screen.SCREEN_ABOUT);
                                break;
                            case 5:
                                UiHelper.exitRequested = true;
                                break;
                            default:
                                break;
                        }
                    // After the cursor switch, control falls into this default and leaves the key
                    // switch with nothing further done.
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public void loadImages() {
        try {
            backImage = Image.createImage("/img/back.png");
            menuImage = Image.createImage("/img/menu.png");
            itemBackImage = Image.createImage("/img/menu_back_0.png");
            selectorImage = Image.createImage("/img/menu_back_1.png");
            connectImage = Image.createImage("/img/menu_connect.png");
        } catch (Exception e) {
            System.out.println("Cmenu imgLoad() error!!" + e);
        }
    }

    public void releaseImages() {
        // Drops the references so the images can be reclaimed; loadImages must run again before
        // the next paint.
        backImage = null;
        menuImage = null;
        selectorImage = null;
        itemBackImage = null;
        connectImage = null;
    }
}
