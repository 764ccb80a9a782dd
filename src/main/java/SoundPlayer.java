/*
 * Wraps one MIDI Player: the constructor loads the menu music, loadMidi replaces the player with a
 * realized and prefetched one for another file, and play and stop act on that player. Both play
 * and stop do nothing while the shared static soundOn flag is false.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {
	public Player player;
	public static boolean soundOn;

	public SoundPlayer() {
		loadMidi("menu.mid");
	}

	/* load a MIDI file and prepare the player */
	public void loadMidi(String fileName) {

		// The current player is stopped and closed before being replaced, but only when sound is
		// on.
		if (player != null) {
			stop();
		}
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + fileName), "audio/midi");
		} catch (Exception e) {
			System.out.println("Create Player is error!");
			e.printStackTrace();
		}

		try {
			player.realize();
		} catch (Exception e) {
			System.out.println("Player realize is error!");
			e.printStackTrace();
		}
		try {
			player.prefetch();
		} catch (Exception e) {
			System.out.println("Player prefetch is error!");
			e.printStackTrace();
		}
	}

	/* play method */
	public void play() {
		if (!soundOn)
			return;
			
		System.out.println("soundPlay's state is: " + player.getState());
		try {
			// Since start is only tried from REALIZED or PREFETCHED, play does nothing after stop
			// has closed the player, until loadMidi builds a new one.
			if ((player.getState() == Player.PREFETCHED)
					|| (player.getState() == Player.REALIZED))
				player.start();
			else
				System.out.println("__________Player not start!");

		} catch (MediaException e) {
			System.out.println("Player start() is error!");
			e.printStackTrace();
		}
		System.out.print("after playSound() method!");
		System.out.println("soundPlay's state is: " + player.getState());
	}

	/* stop playing music */
	public void stop() {
	
		if(!soundOn) 
			return;
	
		System.out.println("before stop__" + player.getState());
		try {
			// A playing player is stopped, deallocated and closed, and a prefetched one is
			// deallocated and closed; any other state is left alone.
			if(player.getState() ==Player.STARTED){
				System.out.println("Player is playing, then , stop it.");
				player.stop();
				System.out.println("after stop__" + player.getState());
				player.deallocate();
				System.out.println("after deallocate__" + player.getState());
				player.close();
				System.out.println("after close__" + player.getState());
			}else if(player.getState() == Player.PREFETCHED){
				System.out.println("Player is end itself.");
				player.deallocate();
				player.close();
			}
		} catch (MediaException e) {
			System.out.println("stopSound error");
			e.printStackTrace();
		}
	}
}
