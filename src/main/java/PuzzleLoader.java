/*
 * Downloads puzzle lists over HTTP and turns the text into GameRecord objects for a menu screen.
 * run calls fetch, which either goes through a gateway with an X-Online-Host header naming the
 * server or connects to the server directly, and keeps the trimmed body in result. getPuzzles then
 * splits result into rows and words with parseRows. Failure is reported to the listener through
 * setBusy and also sets the menu screen's error state; the loaded flag, set from outside, stops
 * run from reporting.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class PuzzleLoader implements Runnable {
    
	private String path;
	/**
	 * Static, so changing it changes the route for every loader's next fetch.
	 */
	public static boolean useGateway=true;
	/**
	 * The gateway and the game server's host come from the settings chess.gateway and
	 * chess.server (system properties); a phone without them uses the literals.
	 */
	private final String gatewayUrl=setting("chess.gateway", "http://10.0.0.172/");
	private final String serverHost=setting("chess.server", "203.0.113.10");
    private String [][] puzzleRows;
	private String result;
	/**
	 * Volatile so a value set on another thread is seen by run, which checks it before each
	 * report.
	 */
	private volatile boolean loaded=false;
	private ChessMenuScreen listener;

	public PuzzleLoader(ChessMenuScreen l) 
	{
		listener = l;
	}

	/**
	 * Sets path and runs the download synchronously on the caller's thread.
	 */
	public void load(String urlPath) {
		path = urlPath;
		run();
	}

	private static String setting(String name, String fallback) {
		String value = System.getProperty(name);
		return value == null ? fallback : value;
	}

	public void notifyListener(boolean ok) {
		if (listener != null) {
			listener.setBusy(ok);
		}
	}

	public String getResponse() {
		return result;
	}

	/**
	 * Fetches twice: the first response only decides whether to go on, and only the second is kept
	 * in result. A null from either fetch reports failure unless loaded is already true.
	 */
	public void run() {
		String s = fetch();
		if(s!=null)
		{
			if(loaded)
			{
				return;
			}
		}
		else
		{
			if(!loaded)
			{
				notifyListener(false);
				UiHelper.screen.chessMenuScreen.state=UiHelper.screen.chessMenuScreen.stateError;
			}
			return;
		}
		
		s = fetch();
		if (s != null)
		{
			result = s.trim();
			if(!loaded)
			{
				notifyListener(true);
			}
		}
		else if(!loaded)
		{
			notifyListener(false);
			UiHelper.screen.chessMenuScreen.state=UiHelper.screen.chessMenuScreen.stateError;
		}
		
	}
	
	public GameRecord[] getPuzzles()
	{
		// The added newline lets parseRows take a last line that has no newline of its own. Only
		// the first four words of each row are used, so gameInfo and isClear keep their defaults.
		puzzleRows = parseRows(result+"\n");
		GameRecord[] puzzles=new GameRecord[puzzleRows.length];
		for (int i = 0; i < puzzleRows.length; i++) {
			puzzles[i]=new GameRecord();
			puzzles[i].id=puzzleRows[i][0];
			puzzles[i].group=puzzleRows[i][1];
			puzzles[i].name=puzzleRows[i][2];
			puzzles[i].level=puzzleRows[i][3];
		}
		return puzzles;
	}
	public String getResponseText()
	{
		return result;
	}

	public String fetch() {
	    HttpConnection conn = null;
	    InputStream is = null;
	    DataInputStream dis = null;
	    String s=null;
	    try {
	    	// route the request through the WAP gateway proxy
	    	if(useGateway)
	    	{
	    		System.out.println("isUseGate: "+useGateway); 
	    		conn = (HttpConnection) Connector.open(gatewayUrl+path);
	    	    // The connection goes to the gateway, and this header names the real host.
	    	    conn.setRequestProperty("X-Online-Host", serverHost);
	    	}
			else
			{
				System.out.println("don't use gateway");
				conn = (HttpConnection) Connector.open("http://"+serverHost+"/"+path);
			}
	    	
    	   System.out.println(conn.getResponseCode()+"");
	    	int code=conn.getResponseCode();
	    	// Any status other than 200 leaves s null, which run treats as failure.
	    	if(code==HttpConnection.HTTP_OK)
	    	{
	    		is = conn.openInputStream();
	    		dis = new DataInputStream(is);
	    		ByteArrayOutputStream body=new ByteArrayOutputStream();
	    		byte[] raw=new byte[5000];
	    		// Reads until the body ends, however many parts it arrives in. An empty body
	    		// returns -1 at once, which makes write throw.
	    		int length=dis.read(raw);
	    		do {
	    			body.write(raw,0,length);
	    		} while((length=dis.read(raw))!=-1);
	    		// Decodes the whole body at once, so a multi-byte character split across two reads
	    		// stays intact.
	    		s=new String(body.toByteArray(),"UTF-8");
	    	}
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    } finally {
	    	try {
	    		if(dis!=null) dis.close();
	    		if(is!=null) is.close();
	    		if(conn!=null) conn.close();
	    	} catch (Exception ex) {
	    	}
	    }
	    return s;
	} 
	
	/**
	 * Each line becomes a row of up to four space-separated words. Rows after the tenth and words
	 * after the fourth are dropped, and missing words stay null; for example, "7 g n 2\n" gives
	 * one row {"7","g","n","2"}.
	 */
	public String [][] parseRows(String it)
	{
		String temp[][]=new String[10][4];
		int index=0;
		int indexNext=0;
		int indexN=0;
		int index1=0;
		int wordStart=0;

		String ss=null;
		int count=0;
		
		while(indexN!=-1)
		{
			indexN=it.indexOf("\n",indexNext);
			if(indexN==-1 || index1>=temp.length)
			{
				break;
			}
			ss=it.substring(indexNext,indexN);
			indexNext=indexN+1;
			
			index=0;
			wordStart=0;
			count=0;
			while(index!=-1)
			{
				
				// The appended space gives the last word an end: in "7 g n 2 ", the spaces at 1,
				// 3, 5 and 7 cut out four words, and then count 4 ends the line.
				index=(ss+" ").indexOf(" ",wordStart);
				if(index==-1 || count>=temp[index1].length)
				{
					break;
				}
				temp[index1][count]=ss.substring(wordStart,index);
				wordStart=index+1;
				count++;
				
			}
			index1++;
			
		}
		// The returned rows are the same arrays as in temp; the four-element rows allocated here
		// are replaced.
		String fff[][]=new String [index1][4];
		for ( int i = 0; i < index1; i++ )
		{
			fff[i]=temp[i];
		}

		return fff;
		
	}

	public void checkRows(String [][]bt)
	{
		int rowCount=bt.length;
		
		for(int i=0;i<rowCount;i++)	
		{
			for(int j=0;j<bt[i].length;j++)	
			{
			}
		}
	}
	
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Setting true makes a run in progress skip its remaining reports.
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
