/*
 * Lifecycle every screen implements: image load and release, reset, per-frame update, painting,
 * key handling.
 */
import javax.microedition.lcdui.Graphics;

public interface Screen {
    public void loadImages();
    
    public void releaseImages();
    
    public void reset();
    
    public void update();
    
    public void paint(Graphics graphics);
    
    public void onKey(int keyCode);
}
