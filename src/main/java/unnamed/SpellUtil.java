/*
 * Static lookups that map data-file tokens to numeric codes and spell ids to display names. Each
 * parse method tests with compareTo == 0, so only an exact, case-sensitive match counts. A null
 * argument throws NullPointerException. An unmatched token gives 0, or -1 for animation frames.
 */
package unnamed;

//--------------------------------------------------------------------------------------------------------------------------------------------
public final class SpellUtil
{
	/**
	 * Only indexes 1 and 3 hold image paths; indexes 0 and 2 hold a single space.
	 */
	public static final String[] spriteFiles = 
	{
		" ",
		"/menusystem/mainmenu/warrior.png",
		" ",
		"/menusystem/mainmenu/mag.png",
	};
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
		
	public static final byte parseCreatureType(String s)
	{
		if ("animal".compareTo(s) == 0) return 1;
		if ("undead".compareTo(s) == 0) return 2;
		if ("demon".compareTo(s)  == 0) return 3;
		return 0;
	}
	
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public static final String getSpellName(byte schoolId)
	{
		// The switch takes a spell id, matching the ids SpellDef uses, not a school; any other id,
		// such as 16, gets "unknown spell".
		switch (schoolId)
		{
			case 1:
				return "Firebolt";
			case 2:
				return "Fireball";
			case 3:
				return "Pyrokinesis";
			case 4:
				return "Icicle";
			case 5:
				return "Glacial Spike";
			case 6:
				return "Blizzard";
			case 7:
				return "Chill";
			case 8:
				return "Shock";
			case 9:
				return "Lightning";
			case 10:
				return "Ball Lightning";
			case 11:
				return "Storm";
			case 12:
				return "Heal";
			case 13:
				return "Arcane Shield";
			case 14:
				return "Oppression";
			case 15:
				return "Sever Soul";
			case 20:
				return "Succubus Bolt";
			default:
				return "unknown spell";
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public static final int parseItemFlags(String s)
	{
		// The codes are bit flags that can be tested with &, as AffixPicker does with type flags.
		// The group tokens are unions of them: "armor" 15 is helm 1 + shield 2 + boots 4 + body 8.
		// "weapon" 496 is axe 16 + mace 32 + staff 64 + bow 128 + blade 256.
		if ("amulet".compareTo(s) 	== 0) return 2048;
		if ("armor".compareTo(s) 	== 0) return 15;
		if ("arrows".compareTo(s)	== 0) return 16384;
		if ("axe".compareTo(s) 		== 0) return 16;
		if ("blade".compareTo(s) 	== 0) return 256;
		if ("body".compareTo(s)		== 0) return 8;
		if ("boots".compareTo(s)	== 0) return 4;
		if ("bow".compareTo(s)		== 0) return 128;
		if ("gold".compareTo(s) 	== 0) return 4096;
		if ("helm".compareTo(s) 	== 0) return 1;
		if ("key".compareTo(s) 		== 0) return 8192;
		if ("mace".compareTo(s) 	== 0) return 32;
		if ("potion".compareTo(s) 	== 0) return 32768;
		if ("ring".compareTo(s) 	== 0) return 1024;
		if ("scroll".compareTo(s) 	== 0) return 512;
		if ("shield".compareTo(s) 	== 0) return 2;
		if ("staff".compareTo(s) 	== 0) return 64;
		if ("weapon".compareTo(s) 	== 0) return 496;
	
		return 0;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public static final short parseStatFlag(String s)
	{
		// Each stat token maps to a distinct power of two from 1 to 64, so the results can be
		// combined with |.
		if ("LHP".compareTo(s)	== 0) return 1;
		if ("LMP".compareTo(s)	== 0) return 2;
		if ("NHP".compareTo(s) 	== 0) return 4;
		if ("NMP".compareTo(s) 	== 0) return 8;
		if ("GHP".compareTo(s) 	== 0) return 16;
		if ("GMP".compareTo(s) 	== 0) return 32;
		if ("TNP".compareTo(s) 	== 0) return 64;
		
		return 0;
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------------------
	
	public static final int parseAnimationFrame(String s)
	{
		// Each idle, walk and attack token maps to a fixed frame number. -1 marks an unknown
		// token, since no listed token maps below 1.
		if ("idle1".compareTo(s)	== 0) return 1;
		if ("idle3".compareTo(s)	== 0) return 3;
		if ("idle5".compareTo(s)	== 0) return 5;
		if ("idle7".compareTo(s)	== 0) return 7;
		if ("walk1".compareTo(s) 	== 0) return 8;
		if ("walk3".compareTo(s) 	== 0) return 10;
		if ("walk5".compareTo(s) 	== 0) return 12;
		if ("walk7".compareTo(s)	== 0) return 14;
		if ("attack1".compareTo(s)	== 0) return 15;
		if ("attack3".compareTo(s)	== 0) return 17;
		if ("attack5".compareTo(s)	== 0) return 19;
		if ("attack7".compareTo(s)	== 0) return 21;
		if ("dying".compareTo(s)	== 0) return 21;
		if ("death".compareTo(s)	== 0) return 28;
		
		return -1;
	}
}
