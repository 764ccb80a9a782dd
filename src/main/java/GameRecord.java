/**
 * Holds five string fields, all starting empty, and a clear flag; the copy constructor copies all
 * six fields from another record, and printInfo prints each field on its own line to standard
 * output.
 */
public class GameRecord
{
	public String id = "";
	public String group = "";
	public String name = "";
	public String level = "";
	public String gameInfo = "";
	public boolean isClear;

	public GameRecord()
	{
	}

	public GameRecord(GameRecord other)
	{
		this.id = other.id;
		this.group = other.group;
		this.name = other.name;
		this.level = other.level;
		this.gameInfo = other.gameInfo;
		this.isClear = other.isClear;
	}

	public void printInfo()
	{
		System.out.println("ID = " + this.id);
		System.out.println("Group = " + this.group);
		System.out.println("Name = " + this.name);
		System.out.println("Level = " + this.level);
		System.out.println("gameInfo = " + this.gameInfo);
		System.out.println("isClear = " + this.isClear);
	}
}
