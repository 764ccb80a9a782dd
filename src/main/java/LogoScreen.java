/*
 * Plays the opening sequence as a four-state machine: a logo for 71 updates, a sound on/off
 * question, an animated title, and a finished title card that waits for a key. update counts ticks
 * and derives frame = tick / 3. paint picks the drawing by state and frame, and it also moves the
 * title state on to the end state itself. onKey sets the sound flag, skips the title animation or
 * leaves for the main menu. loadImages has to run before the title states are painted, since they
 * draw the loaded images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoScreen implements Screen {
	private Image logoImage;
	private Image logoPartImage;
	private int tick;
	private int frame;
	private Image titleBack;
	private Image titleImage;
	private Image[] photos;
	private Image[] characters;
	private int[][] photoPositions = new int[2][2];
	private int characterX;
	private int characterY;
	private int titleOffset;
	/**
	 * Cleared at title frame 10 or by a key during the title; after that, photo 0 is no longer
	 * drawn.
	 */
	private boolean showPhoto0;

	private byte state = 0;
	private final byte stateLogo = 0;
	private final byte stateSoundAsk = 1;
	private final byte stateTitle = 2;
	private final byte stateEnd = 3;

	{
		// Photo 0 is placed at (120, 120) and photo 1 at (120, 220); the character is placed at
		// (90, 235).
		photoPositions[0][0] = 120;
		photoPositions[0][1] = 120;
		photoPositions[1][0] = 120;
		photoPositions[1][1] = 220;
		characterX = 90;
		characterY = 235;
		titleOffset = 0;
		showPhoto0 = true;
	}

	public LogoScreen() {
	}

	/**
	 * Restarts the logo only; the title fields, such as showPhoto0, keep their values.
	 */
	public void reset() {
		tick = 0;
		state = stateLogo;
	}

	public void update() {
		// tick > 70 first holds at tick 71. All other state changes happen in onKey and paint.
		tick++;
		frame = tick / 3;
		if (state == stateLogo && tick > 70)
			state = stateSoundAsk;
	}

	public void paint(Graphics g) {
		switch (state) {

		case stateLogo: {
			/* draw logo image */
			g.setColor(0xffffff);
			g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
			// Ticks 1–34 show the first logo image and tick 35 onward shows the second; at tick 0
			// only white is drawn.
			if (tick > 0 && tick < 35) {
				g.drawImage(logoImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			//draw the logo part image.
			} else if (tick >= 35) {
				g.drawImage(logoPartImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}

		}
			break;

		case stateSoundAsk: {
			g.setColor(0x000000);
			g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
			g.setColor(0xffffff);
			// The answer labels line up with the soft keys onKey reads: left for yes, right for
			// no.
			g.drawString("是否开启声音？", UiHelper.screen.screenWidth / 2, 140, Graphics.HCENTER| Graphics.TOP);
			g.drawString("是", 2, UiHelper.screen.screenHeight - UiHelper.fontHeight- 2, Graphics.LEFT| Graphics.TOP);
			g.drawString("否", UiHelper.screen.screenWidth -  UiHelper.cjkCharWidth- 2, UiHelper.screen.screenHeight - UiHelper.fontHeight - 2, Graphics.LEFT | Graphics.TOP);
		}
			break;

		case stateTitle:
			// Each frame lasts three updates: frames 0–6 animate the character, and 7–10 drop the
			// title to -height + 0, 60, 115 and 170. From frame 11 the title rests at -height +
			// 140 with photo 1 and the blinking prompt.
			try {
				g.drawImage(titleBack, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(characters[5], characterX, characterY, Graphics.LEFT | Graphics.TOP);
				if (showPhoto0) {
					g.drawImage(photos[0], photoPositions[0][0], photoPositions[0][1], Graphics.LEFT | Graphics.TOP);
				}

				if (frame == 0){
					g.drawImage(characters[0], characterX, characterY, Graphics.LEFT | Graphics.TOP);				
				} else if (frame == 1){
					g.drawImage(characters[1], characterX, characterY,  Graphics.LEFT | Graphics.TOP);	
				} else if (frame == 2) {
					g.drawImage(characters[0], characterX, characterY,  Graphics.LEFT | Graphics.TOP);
				} else if (frame == 3) {
					g.drawImage(characters[1], characterX, characterY, Graphics.LEFT | Graphics.TOP);	
				} else if (frame == 4) {
					g.drawImage(characters[2], characterX, characterY, Graphics.LEFT | Graphics.TOP);	
				} else if (frame == 5) {
					g.drawImage(characters[3], characterX, characterY, Graphics.LEFT | Graphics.TOP);	
				} else if (frame == 6) {
					g.drawImage(characters[4], characterX, characterY, Graphics.LEFT | Graphics.TOP);
				} else if (frame == 7) {
					g.drawImage(titleImage, UiHelper.screen.screenWidth / 2, -titleImage.getHeight() + titleOffset, Graphics.HCENTER | Graphics.TOP);	
				} else if (frame == 8){
					g.drawImage(titleImage, UiHelper.screen.screenWidth / 2, -titleImage.getHeight() + titleOffset + 60,  Graphics.HCENTER | Graphics.TOP);	
						
				} else if (frame == 9){
					g.drawImage(titleImage, UiHelper.screen.screenWidth / 2, -titleImage.getHeight() + titleOffset + 115,  Graphics.HCENTER | Graphics.TOP);	
						
				} else if (frame == 10){
					g.drawImage(titleImage, UiHelper.screen.screenWidth / 2, -titleImage.getHeight() + titleOffset + 170,  Graphics.HCENTER | Graphics.TOP);	
					showPhoto0 = false;
					
				} else if (frame >= 11) {
					g.drawImage(titleImage, UiHelper.screen.screenWidth / 2	, -titleImage.getHeight() + titleOffset + 140, Graphics.HCENTER | Graphics.TOP);	
					g.drawImage(photos[1], photoPositions[1][0],photoPositions[1][1], Graphics.LEFT | Graphics.TOP);
					g.drawImage(characters[5], characterX, characterY, Graphics.LEFT | Graphics.TOP);
					g.setColor(0x000000);
					// The prompt is skipped when tick is a multiple of 5, so it blinks off for one
					// update in five.
					if (tick % 5 != 0)
						UiHelper.drawOutlinedText("按任意键继续", UiHelper.screen.screenWidth / 2,UiHelper.screen.screenHeight - 3 * UiHelper.fontHeight, Graphics.HCENTER| Graphics.TOP, 0, 0xffff00, g);
					// paint itself ends the animation here; later frames draw the same card from
					// stateEnd.
					state = stateEnd;
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case stateEnd:
			g.drawImage(titleBack, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.drawImage(characters[5], characterX, characterY, Graphics.LEFT | Graphics.TOP);		
			if (showPhoto0) {
			g.drawImage(photos[0], photoPositions[0][0], photoPositions[0][1], Graphics.LEFT | Graphics.TOP);
			}
			g.drawImage(titleImage, UiHelper.screen.screenWidth / 2, -titleImage.getHeight() + titleOffset + 140, Graphics.HCENTER | Graphics.TOP);	
			g.drawImage(photos[1], photoPositions[1][0], photoPositions[1][1], Graphics.LEFT | Graphics.TOP);
			g.drawImage(characters[5], characterX, characterY, Graphics.LEFT | Graphics.TOP);	
			g.setColor(0x000000);
			if (tick % 5 != 0)
				UiHelper.drawOutlinedText("按任意键继续", UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight - 3 * UiHelper.fontHeight, Graphics.HCENTER | Graphics.TOP, 0, 0xffff00, g);
			break;
		}
	}

	public void onKey(int buttonID) {
		switch (state) {
		case stateSoundAsk: {
			// Left soft turns sound on and starts the player, and right soft turns it off. Any
			// other key keeps this state but still restarts tick and frame below.
			if (buttonID == UiHelper.KEY_LEFT_SOFT) {
				SoundPlayer.soundOn = true;
				state = stateTitle;
				UiHelper.sound.play();
			} else if (buttonID == UiHelper.KEY_RIGHT_SOFT) {
				SoundPlayer.soundOn = false;
				state = stateTitle;
			}
			System.out.println("isSound :" + SoundPlayer.soundOn);
			// Zeroing the counters starts the title animation from frame 0.
			tick = 0;
			frame = 0;
		}
			break;
		case stateTitle:
			// A key during the animation jumps straight to the finished card without photo 0.
			showPhoto0 = false;
			state = stateEnd;
			break;
		case stateEnd:
			UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
			break;
		}
	}

	/* To load images */
	public void loadImages() {
		// The arrays are allocated before loading, so they exist even if a load fails; the slots
		// after a failure stay null.
		photos = new Image[2];
		characters = new Image[6];
		try {
			logoImage = Image.createImage("/img/logo0.png");
			logoPartImage = Image.createImage("/img/logo1.png");
			titleBack = Image.createImage("/img/title_back.png");
			titleImage = Image.createImage("/img/title.png");
			photos[0] = Image.createImage("/img/photo_0.png");
			photos[1] = Image.createImage("/img/photo_1.png");
			for (int i = 0; i < 6; ++i) {
				characters[i] = Image.createImage("/img/title_character_" + i
						+ ".png");
			}
		} catch (Exception e) {
			System.out.println("-----------in Class CLogo, Method imgLoad() error!");
		}
	}

	public void releaseImages() {
		logoImage = null;
		logoPartImage = null;
		titleBack = null;
		titleImage = null;
		clearImages(photos);
		clearImages(characters);
	}

	/**
	 * Nulls each slot of the given array so the array no longer refers to its images.
	 */
	private void clearImages(Image[] imgRef) {
		for (int i = 0; i < imgRef.length; ++i) {
			imgRef[i] = null;
		}
		imgRef = null;
	}

}
