/*
 * Keeps the puzzle list and progress in two MIDP record stores: "chess" holds one record per
 * puzzle, written by toBytes and read back by fromBytes, and "isFirst" holds a single record with
 * a flag and a level. The constructor seeds "chess" from the built-in table only when "isFirst" is
 * empty, then writes that record so later constructions skip seeding. Each method opens the store
 * it needs, works on it and closes it again, reusing the one store field as a handle. Puzzles are
 * matched by their id string, not by record id.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class ChessStore {

	/**
	 * Reassigned by each method when it opens a store; it only means something between that
	 * method's open and close.
	 */
	private RecordStore store;

	/*
		0:”id”
		1:”group”
		2:”name”
		3:”level”
		4:”最优解法”
	*/
	private String [][]puzzleData =
	{
		{"1","梦入神机","由中应外","1","13 5 2 9 11 2 8 10 3 7 0 10 5 13 8 5 7 1 5 1 10 4 13 9 4 6 2 4 11 10 3 3 1 3 4 1 2 12 10 1"},		
		{"2","梦入神机","弋不射宿","1","17 11 10 9 3 4 8 5 3 8 2 10 7 13 4 7 9 1 7 8 1 6 10 2 5 7 1 5 0 10 4 5 9 4 6 2 4 8 1 4 13 9 3 11 5 2 12 2 2 4 2 1"},		
		{"3","梦入神机","存没无累","1","11 11 7 9 0 10 6 13 9 5 7 1 5 3 1 4 12 10 3 12 9 3 4 1 3 10 5 2 3 3 2 5 7 1"},		
		{"4","梦入神机","诱虎夺穴","1","17 9 3 9 11 1 9 13 5 7 9 1 7 4 2 6 13 9 5 12 3 5 8 2 5 7 1 5 0 10 4 5 8 4 4 2 4 8 1 4 6 4 2 5 3 2 13 9 1 11 1 1"},		
		{"5","梦入神机","三鳝登堂","1","11 6 3 8 3 5 6 7 2 6 8 1 6 0 10 5 13 9 4 5 2 4 9 5 3 11 1 3 13 9 2 12 2 1"},		
		{"6","梦入神机","弱冠称兵","2","10 5 9 9 4 3 8 8 1 6 0 10 5 9 3 5 10 2 5 7 1 5 8 1 4 11 3 3 6 6 1"},		
		{"7","梦入神机","一长可取","2","17 6 7 9 4 10 8 12 3 7 10 3 6 8 1 6 0 10 5 2 8 5 9 3 5 8 2 5 7 1 5 11 9 4 5 8 4 6 2 4 10 8 3 3 4 2 12 10 1 2 8 1"},		
		{"8","梦入神机","潜鱼恋藻","2","12 13 9 6 13 8 6 5 7 6 10 6 6 3 5 6 7 2 6 8 1 6 0 10 5 6 4 5 8 2 5 13 9 4 1 8 4"},		
		{"9","梦入神机","志士励行","2","11 11 9 9 13 7 9 3 4 8 11 4 7 1 10 6 3 3 6 7 2 6 0 10 5 1 9 5 4 7 5 8 2 5"},		
	    {"10","梦入神机","泄水拿鱼","2","17 5 8 8 4 6 8 4 4 8 3 4 7 9 1 7 11 9 6 8 3 6 0 10 5 1 9 5 5 5 5 11 9 4 7 3 4 8 1 4 10 8 3 9 5 3 3 4 3 12 10 1"},
	    {"11","梦入神机","劣马奔泉","3","12 10 8 7 3 3 6 5 2 6 6 1 6 0 10 5 13 8 5 5 6 5 12 3 5 6 2 5 11 9 4 7 1 4 12 1 2"},	
	    {"12","梦入神机","舍身无二","3","11 11 4 7 11 9 6 8 1 6 0 10 5 4 3 5 13 9 4 7 2 4 3 1 4 10 4 2 5 10 1 4 5 1"},
		{"13","梦入神机","鱼依水藻","3","12 5 1 9 13 9 8 0 10 6 8 3 6 7 1 6 13 9 5 5 5 5 3 4 5 8 2 5 13 9 4 9 1 3 12 3 1"},
		{"14","梦入神机","投鼠忌器","3","12 5 8 9 11 8 7 13 9 6 0 10 5 10 2 5 13 9 4 3 4 4 7 2 4 4 10 3 5 8 1 3 4 1 9 3 1"},
		{"15","梦入神机","无路通坻","3","11 9 3 9 12 10 8 9 1 7 13 9 6 6 2 6 5 4 5 7 1 5 0 10 4 5 9 4 10 3 3 13 9 2"},
	};
	/**
	 * Matches the three level values, "1" to "3", used in the built-in table.
	 */
	public static final int groupCount=3;
	
	/**
	 * Filled only on a first run, and then used only to seed the store.
	 */
	private GameRecord []puzzles;
	
	public ChessStore()
	{
		// Seeding runs before setLevel, so the "isFirst" record appears only after the puzzles
		// have been added.
		if(isFirstRun())
		{
			initPuzzles();			
			// Writing this record is what makes isFirstRun return false next time; false and 0 are
			// the starting values readLevel will see.
			setLevel(false, 0);
		}
		
	}

	
	private void initPuzzles()
	{
		 // Fifteen matches the number of rows in the table, and each row's columns are copied in
		 // the order the table's comment gives.
		 puzzles=new GameRecord[15];
		for ( int i = 0; i < puzzles.length; i++ )
		{
			puzzles[i]=new GameRecord();
			puzzles[i].id = puzzleData[i][0];
			puzzles[i].group = puzzleData[i][1];
			puzzles[i].name = puzzleData[i][2];
			puzzles[i].level = puzzleData[i][3];
			puzzles[i].gameInfo=puzzleData[i][4];
			puzzles[i].isClear=false;
			// The check by id means a rerun after a partial seed adds only the missing puzzles,
			// each with isClear false.
			if ( !containsPuzzle(puzzles[i]) )
			{
				addPuzzleRecord(puzzles[i]);
			}
		
		}
		
	}

	/**
	 * An empty "isFirst" store means setLevel has never run. If opening or counting throws, the
	 * default true is returned, so seeding is tried again; containsPuzzle keeps that from adding
	 * duplicates.
	 */
	private boolean isFirstRun()
	{
		boolean isFirst = true;
		try{
			store = RecordStore.openRecordStore("isFirst", true);
			if ( store.getNumRecords() == 0 )
			{
				isFirst = true;
			}
			else
			{
				isFirst = false;
			}
			store.closeRecordStore();
		}catch(Exception ex)
		{
		}
		return isFirst;
	}
	
	/**
	 * The group argument is zero-based here: group 0 counts solved puzzles whose level is "1", and
	 * group 2 those with level "3". A level that Integer.parseInt rejects throws, is caught, and
	 * the count reached so far is returned.
	 */
	public int countSolved(int group)
	{
		int count = 0;
		try {
			store = RecordStore.openRecordStore("chess", true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			if ( store.getNumRecords() == 0 )
			{
				store.closeRecordStore();
				return 0;
			}
			while ( re.hasNextElement() ) {
				int id = re.nextRecordId();
				byte [] raw = store.getRecord(id);
				GameRecord ch = fromBytes(raw);
				if ( Integer.parseInt(ch.level)==group+1)
				{
					if(ch.isClear)
						count++;
				}
			}
			store.closeRecordStore();
		} catch (Exception ex ) {
			ex.printStackTrace();
			System.out.println("record error!!");
		}
		return count;

	}

	
	/**
	 * Stores b and level as a five-byte record: one boolean byte, then a four-byte int. The first
	 * write adds the record; later writes overwrite record id 1, relying on the first record added
	 * to a fresh MIDP record store getting id 1.
	 */
	public void setLevel(boolean b, int level)
	{
		try
		{
			store = RecordStore.openRecordStore("isFirst", true);
					
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			dos.writeBoolean(b);
			dos.writeInt(level);
			
			if(store.getNumRecords()==0)
			{	
				
				store.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
			}
			else
			{
				
				store.setRecord(1, bos.toByteArray(), 0, bos.toByteArray().length);
			}
			dos.close();
			bos.close();
			store.closeRecordStore();
			
		}
		catch(Exception ex)
		{
			System.out.println("set Level error"+ex);
		}
		System.out.println("end setLevel!");
	}
	/**
	 * Reads the layout setLevel writes, in the same order. If the store or record is missing, the
	 * error is printed and 0 is returned.
	 */
	public int readLevel()
	{
		int level=0;
		try
		{
			store = RecordStore.openRecordStore("isFirst", true);
			byte []raw=store.getRecord(1);
			ByteArrayInputStream bis=new ByteArrayInputStream(raw);
			DataInputStream dis=new DataInputStream(bis);
			dis.readBoolean(); // the flag setLevel writes first
			level=dis.readInt();
			dis.close();
			bis.close();
			store.closeRecordStore();
			
		}catch(Exception se)
		{
			System.out.println("readLevel error!"+se);
		}
		return level;
	}
	public void printRecordCount()
	{
		try
		{
			store = RecordStore.openRecordStore("chess", true);
			int recordNum=store.getNumRecords();
			System.out.println("recordNum = "+recordNum);
			store.closeRecordStore();
		}catch(Exception se)
		{
		}
	}
	/**
	 * Appends without checking for an existing id, so callers that want one record per id check
	 * containsPuzzle first, as initPuzzles does.
	 */
	public void addPuzzleRecord(GameRecord cc)
	{
		try
		{
			store = RecordStore.openRecordStore("chess", true);
			
			byte []raw=toBytes(cc);
			
			store.addRecord(raw, 0, raw.length);
			
			store.closeRecordStore();
		}catch(Exception re)
		{
			re.printStackTrace();
			System.out.println("write to record error!");
		}
	}
	/**
	 * If no record has cc.id, findRecordId yields 0. setRecord then throws, the exception is
	 * caught, the store is closed, and nothing is written.
	 */
	public void updatePuzzleRecord(GameRecord cc)
	{
		// The lookup opens and closes the "chess" store itself, so it has to finish before this
		// method opens the store again.
		int id=findRecordId(cc);
		try
		{
			
			store = RecordStore.openRecordStore("chess", true);
			
			byte []raw=toBytes(cc);
			
			store.setRecord(id, raw, 0, raw.length);
			
			store.closeRecordStore();
		}catch(Exception re)
		{
			re.printStackTrace();
			System.out.println("write to record error!");
			try
			{
				// Closes the handle left open when toBytes or setRecord threw. If the open itself
				// failed, this may throw too, and that is ignored.
				store.closeRecordStore();
			}catch(Exception ce)
			{
			}
		}
	}

	//判断该关卡（cc）在不在当前关卡的记录中，返回记录id
    private int findRecordId(GameRecord cc)
    {
    	// 0 is the not-found result; MIDP record ids start at 1, so it never names a real record.
    	int recordId=0;
    	try
		{
			
			store = RecordStore.openRecordStore("chess", true);
			
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while ( re.hasNextElement() ) {
				int id = re.nextRecordId();
				byte []raw=store.getRecord(id);
				GameRecord tempCC=fromBytes(raw);
				if(cc.id.equals(tempCC.id))
				{
				
					recordId=id;
					// Stops at the first record with a matching id.
					break;
				}
			}
			
			
			store.closeRecordStore();
			
		}catch(Exception re)
		{
		}
		return recordId;
    }

    //判断该关卡（cc）在不在当前关卡的记录中
    public boolean containsPuzzle(GameRecord cc)
	{
		boolean find=false;
		try
		{
			
			store = RecordStore.openRecordStore("chess", true);
			
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			if ( store.getNumRecords() == 0 )
			{	
				store.closeRecordStore();
				return false;
			}
			// Unlike findRecordId, the scan does not stop at a match, so every record is read.
			while ( re.hasNextElement() ) {
				int id = re.nextRecordId();
				byte []raw=store.getRecord(id);
				GameRecord tempCC=fromBytes(raw);
				if(cc.id.equals(tempCC.id))
				{
				
					find=true;
				}
			}
			
			
			store.closeRecordStore();
			return find;
		}catch(Exception re)
		{
			re.printStackTrace();
			System.out.println(">>>>>>>>>>>>>>>>read frome record error!!");
		}
		return find;
	}

    /**
     * Counts the records of every puzzle, not one group. Exactly 40 records returns false, and so
     * does any error.
     */
    public boolean hasMoreThan40Records(){
		boolean more=false;
		try
		{
			store = RecordStore.openRecordStore("chess", true);
			int recordNum=store.getNumRecords();
			if(recordNum>40){
				more=true;
			}
			else{
				more=false;
			}
			store.closeRecordStore();
		}catch(Exception re)
		{
		}
		return more;
	}

    //统计该级别包含的局数
    private int countPuzzlesInGroup(int group)
	{
		int count = 0;
		try {
			store = RecordStore.openRecordStore("chess", true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			if ( store.getNumRecords() == 0 )
			{
				store.closeRecordStore();
				return 0;
			}
			while ( re.hasNextElement() ) {
				int id = re.nextRecordId();
				byte [] raw = store.getRecord(id);
				GameRecord cc = fromBytes(raw);
				
				// Compares group with level directly, without the plus-one offset that countSolved
				// applies.
				if ( Integer.parseInt(cc.level)==group )
				{
					count++;
				}
			}
			store.closeRecordStore();
		} catch (Exception ex ) {
			ex.printStackTrace();
			System.out.println("record error!!");
		}
		return count;

	}
	/**
	 * Makes two passes: countPuzzlesInGroup sizes the array, then a second scan fills it in
	 * enumeration order. An empty store gives null, while a non-empty store with no matching level
	 * gives an empty array, so callers handle both cases.
	 */
	public GameRecord []getPuzzlesInGroup(int group)
	{
		GameRecord[] temp = new GameRecord [countPuzzlesInGroup(group) ];
		try
		{
			
			store = RecordStore.openRecordStore("chess", true);
						
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			
			System.out.println("rs.recordNum :"+store.getNumRecords() );
			if ( store.getNumRecords() == 0 )
			{	
				store.closeRecordStore();
				return null;
			}
			int i = 0;
			while ( re.hasNextElement() ) {

				int id = re.nextRecordId();
				byte []raw=store.getRecord(id);
				GameRecord ch = fromBytes(raw);
				

				if ( Integer.parseInt(ch.level)==group )
				{
					temp[i] = ch;
					i++;
				}
			}
			store.closeRecordStore();
			 
		}catch(Exception re)
		{
			re.printStackTrace();
			System.out.println(">>>>>>>>>>>>>>>>read ChessPuzzle frome record error!!");
		}
		
		return temp;
	}
	
	/**
	 * writeUTF writes a two-byte length followed by modified UTF-8, so each field must be non-null
	 * and encode to at most 65535 bytes, or the call throws. This field order is the record
	 * format.
	 */
	private byte[] toBytes(GameRecord cc)throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		dos.writeUTF(cc.id);
		dos.writeUTF(cc.group);
		dos.writeUTF(cc.name);
		dos.writeUTF(cc.level);
		dos.writeUTF(cc.gameInfo);
		dos.writeBoolean(cc.isClear);
		
		dos.close();
		bos.close();
		return bos.toByteArray();
	}
	/**
	 * Reads the fields in exactly the order toBytes wrote them; a record that is too short throws
	 * EOFException.
	 */
	private GameRecord fromBytes(byte[] raw)
		throws Exception
	{
		GameRecord cc = new GameRecord();
		ByteArrayInputStream bis = new ByteArrayInputStream(raw);
		DataInputStream dis = new DataInputStream(bis);
		cc.id = dis.readUTF();
		cc.group = dis.readUTF();
		cc.name = dis.readUTF();
		cc.level = dis.readUTF();
		cc.gameInfo = dis.readUTF();
		cc.isClear = dis.readBoolean();
		
		
		dis.close();
		bis.close();
		return cc;
	}

    /**
     * Opens without creating, so a missing store throws and the error is silently ignored. Only
     * the first record whose id matches is removed.
     */
    public void deletePuzzle(String identifier)
    {
    	try
		{
			
			store = RecordStore.openRecordStore("chess", false);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while ( re.hasNextElement() ) {
				int id = re.nextRecordId();
				byte[] raw=store.getRecord(id);
				GameRecord cc=fromBytes(raw);
				if ( identifier.equals(cc.id) )
				{
					store.deleteRecord(id);
					break;
				}
			}
			store.closeRecordStore();
		}catch(Exception re)
		{
		}
    }

    /**
     * Rewrites each record in place with isClear false, keeping its record id and every other
     * field.
     */
    public void resetSolvedFlags()
	{
		try
		{
			
			store = RecordStore.openRecordStore("chess", true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while ( re.hasNextElement() ) {
				int id = re.nextRecordId();
				byte[] raw=store.getRecord(id);
				GameRecord cc=fromBytes(raw);
				cc.isClear=false;
				raw=toBytes(cc);
				store.setRecord(id, raw, 0, raw.length);
			}
			store.closeRecordStore();
		}catch(Exception re)
		{
			re.printStackTrace();
			System.out.println(">>>>>>>>>>>>>>>>initRms record error!!");
		}
	}

}
