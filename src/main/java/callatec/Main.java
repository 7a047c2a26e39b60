/*
 * Brings config.ini up to date for version v and then ends the process. It first builds the
 * language list from langs and the lang_<code>.ini files present, and checks the requested
 * language against it. Then it adds a default for each listed key that is still missing, merges
 * the stored language list and widens the BBcodes flag lists. Every step goes through
 * Configuration, which rereads and rewrites the whole file on each call, and the version is stored
 * last. Any exception shows a report dialog, and both paths exit with status 0.
 */
package callatec;

import java.util.Objects;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** 
* Get the version, the language and file and add missing parameters in config.ini file.
*/
public class Main
{
	/**
	 * arg is the requested language code, v the version written to the v key, and langs a comma
	 * list of language codes to offer; the constructor never returns normally since both paths
	 * call System.exit.
	 */
	public Main(String arg, String v, String langs)
	{
		try
		{
			Configuration config  = new Configuration();
			
			// Starts with "fr", which is also the fallback language; codes found below are
			// appended after commas.
			String possible_language = "fr";
			String[] tmp;
			String[] tmp2;
			int i;
			int j;
			int nb;
			// Number of flags each BBcodes profile must hold; shorter lists are padded further
			// down.
			int BBCodes_nb = 11;
			
			// A missing key reads as an empty list, so each language with a lang file is added and
			// the key is written further down.
			tmp  = Objects.toString(config.getConfig("config.ini", "possible_language"), "").split(",");
			tmp2 = langs.split(",");
					
			// Both scans start at index 1, so the first entry of langs and of the stored list take
			// no part. A code is added when the inner loop ends without a match (i == tmp.length)
			// and lang_<code>.ini exists, e.g. stored "fr,en" and langs "en,de" with lang_de.ini
			// present gives "fr,de".
			for(j=1; j<tmp2.length; j++)
			{
				for(i=1; i<tmp.length; i++)
					if(tmp2[j].equals(tmp[i]))
						break;
						
				if((i==tmp.length) && (config.file_exist("lang_" + tmp2[j] + ".ini")==true))
					possible_language = possible_language + "," + tmp2[j];
			}
					
			// The stored list and the new one are joined so arg may match either; a missing key
			// becomes the text "null" here rather than an empty list.
			tmp  = (config.getConfig("config.ini", "possible_language") + "," + possible_language).split(",");
			
			// arg is kept only when it is in the joined list and lang_<arg>.ini exists; otherwise
			// the loop runs to the end and arg falls back to "fr".
			for(i=0; i<tmp.length; i++)
				if((arg.equals(tmp[i])) && (config.file_exist("lang_" + arg + ".ini")==true))
					break;
			if(i==tmp.length)
				arg="fr";
			
			// Each default below is written only when getConfig returns null, so values already
			// set are kept. Every check rereads config.ini and every write rewrites it; setConfig
			// throws when config.ini does not exist, which lands in the catch below.
			if(config.getConfig("config.ini", "skin")==null)
				config.setConfig("config.ini", "skin", "default");
				
			if(config.getConfig("config.ini", "CR_harvested")==null)
				config.setConfig("config.ini", "CR_harvested", "0");
			
			if(config.getConfig("config.ini", "CR_end")==null)
				config.setConfig("config.ini", "CR_end", "0");
			
			if(config.getConfig("config.ini", "bold")==null)
				config.setConfig("config.ini", "bold", "1");
			
			if(config.getConfig("config.ini", "def_rpl_name")==null)
				config.setConfig("config.ini", "def_rpl_name", "Xxxx");
			
			if(config.getConfig("config.ini", "ER_FLEET2")==null)
				config.setConfig("config.ini", "ER_FLEET2", "200|200|1000|1000|500|500|500|500|500|500|1000|500|30");
			
			if(config.getConfig("config.ini", "ER_FLEET1")==null)
				config.setConfig("config.ini", "ER_FLEET1", "200|200|1000|1000|500|500|500|500|500|500|1000|500|30");
			
			if(config.getConfig("config.ini", "ER_GOODS2")==null)
				config.setConfig("config.ini", "ER_GOODS2", "100000|100000|100000|10000");
			
			if(config.getConfig("config.ini", "ER_GOODS1")==null)
				config.setConfig("config.ini", "ER_GOODS1", "100000|100000|100000|10000");

			if(config.getConfig("config.ini", "user_sz_fleet2")==null)
				config.setConfig("config.ini", "user_sz_fleet2", "16");
			
			if(config.getConfig("config.ini", "user_sz_fleet1")==null)
				config.setConfig("config.ini", "user_sz_fleet1", "16");

			if(config.getConfig("config.ini", "user_sz_fleet0")==null)
				config.setConfig("config.ini", "user_sz_fleet0", "16");
			
			if(config.getConfig("config.ini", "BBCode_bold")==null)
				config.setConfig("config.ini", "BBCode_bold", "no bold<|>[b]<|>[bold]<|>{{ }}<<|>><|>[b]<|>[bold]<|>{{<<|>><|>[/b]<|>[/bold]<|>}}");
			
			if(config.getConfig("config.ini", "RC_date")==null)
				config.setConfig("config.ini", "RC_date", "1");
			
			if(config.getConfig("config.ini", "color")==null)
				config.setConfig("config.ini", "color", "01");
			
			if(config.getConfig("config.ini", "clipbord")==null)
				config.setConfig("config.ini", "clipbord", "0");
			
			// The language is written when it is missing, or when the stored version equals v,
			// that is when the same version runs again; after a version change the saved choice is
			// kept.
			if((config.getConfig("config.ini", "active_language")==null) || ((config.getConfig("config.ini", "v"))!=null && (config.getConfig("config.ini", "v").equals(v))))
				config.setConfig("config.ini", "active_language", arg);
			
			if(config.getConfig("config.ini", "defcoord")==null)
				config.setConfig("config.ini", "defcoord", "1");
			
			if(config.getConfig("config.ini", "defname")==null)
				config.setConfig("config.ini", "defname", "1");
			
			if(config.getConfig("config.ini", "code")==null)
				config.setConfig("config.ini", "code", "1");
			
			if(config.getConfig("config.ini", "ita")==null)
				config.setConfig("config.ini", "ita", "1");
			
			if(config.getConfig("config.ini", "attcoord")==null)
				config.setConfig("config.ini", "attcoord", "1");
			
			if(config.getConfig("config.ini", "size")==null)
				config.setConfig("config.ini", "size", "1");
			
			if(config.getConfig("config.ini", "column")==null)
				config.setConfig("config.ini", "column", "0");
			
			// A missing list takes the computed one as is. A different list is replaced by the
			// computed one, then each old entry from index 1 on that is not in it and still has a
			// lang file is appended back. E.g. stored "fr,it", computed "fr,de", lang_it.ini
			// present: the key becomes "fr,de", then "fr,de,it".
			if(config.getConfig("config.ini", "possible_language")==null)
				config.setConfig("config.ini", "possible_language", possible_language);
			else if((config.getConfig("config.ini", "possible_language").equals(possible_language))==false)
			{
				// The old list must be read before the overwrite on the next line, since the loop
				// compares against it.
				tmp  = config.getConfig("config.ini", "possible_language").split(",");
				config.setConfig("config.ini", "possible_language", possible_language);
				tmp2 = possible_language.split(",");
				
				for(j=1; j<tmp.length; j++)
				{
					for(i=0; i<tmp2.length; i++)
						if(tmp2[i].equals(tmp[j]))
							break;
						
					if((i==tmp2.length) && (config.file_exist("lang_" + tmp[j] + ".ini")==true))
						config.setConfig("config.ini", "possible_language", config.getConfig("config.ini", "possible_language") + "," + tmp[j]);
				}
			}
			
			if(config.getConfig("config.ini", "BBCode_under")==null)
				config.setConfig("config.ini", "BBCode_under", "no under<|>[u]<|>[under]<<|>><|>[u]<|>[under]<<|>><|>[/u]<|>[/under]");
			
			if(config.getConfig("config.ini", "iamatt")==null)
				config.setConfig("config.ini", "iamatt", "1");
			
			if(config.getConfig("config.ini", "BBCode_code")==null)
				config.setConfig("config.ini", "BBCode_code", "no code<|>[code]<|>[font=courier new]<<|>><|>[code]<|>[font=courier new]<<|>><|>[/code]<|>[/font]");
			
			if(config.getConfig("config.ini", "BBCode_size")==null)
				config.setConfig("config.ini", "BBCode_size", "no size<|>[size=XX]<|>[size=XXpt]<<|>><|>[size=$1]<|>[size=$1pt]<<|>><|>[/size]<|>[/size]");
			
			if(config.getConfig("config.ini", "bcolor")==null)
				config.setConfig("config.ini", "bcolor", "1");
			
			if(config.getConfig("config.ini", "BBname")==null)
				config.setConfig("config.ini", "BBname", "default");

			if(config.getConfig("config.ini", "attname")==null)
				config.setConfig("config.ini", "attname", "1");
			
			if(config.getConfig("config.ini", "cdr_taux")==null)
				config.setConfig("config.ini", "cdr_taux", "1");
			
			if(config.getConfig("config.ini", "cr_taux")==null)
				config.setConfig("config.ini", "cr_taux", "1");
			
			if(config.getConfig("config.ini", "ER_techno")==null)
				config.setConfig("config.ini", "ER_techno", "1");
				
			if(config.getConfig("config.ini", "ER_stock")==null)
				config.setConfig("config.ini", "ER_stock", "1");
			
			if(config.getConfig("config.ini", "ER_coordonnate")==null)
				config.setConfig("config.ini", "ER_coordonnate", "1");
			
			if(config.getConfig("config.ini", "ER_DEFENCES2")==null)
				config.setConfig("config.ini", "ER_DEFENCES2", "1000|1000|1000|500|1000|500|2|2|40|40");
			
			if(config.getConfig("config.ini", "att_rpl_name")==null)
				config.setConfig("config.ini", "att_rpl_name", "Xxxx");
			
			if(config.getConfig("config.ini", "ER_DEFENCES1")==null)
				config.setConfig("config.ini", "ER_DEFENCES1", "1000|1000|1000|500|1000|500|2|2|40|40");
			
			if(config.getConfig("config.ini", "MAJ")==null)
				config.setConfig("config.ini", "MAJ", "1");
			
			if(config.getConfig("config.ini", "center")==null)
				config.setConfig("config.ini", "center", "1");
			
			if(config.getConfig("config.ini", "user_sz_rss2")==null)
				config.setConfig("config.ini", "user_sz_rss2", "16");
			
			if(config.getConfig("config.ini", "user_sz_rss1")==null)
				config.setConfig("config.ini", "user_sz_rss1", "16");
			
			if(config.getConfig("config.ini", "user_sz_rss0")==null)
				config.setConfig("config.ini", "user_sz_rss0", "16");
			
			if(config.getConfig("config.ini", "BBCode_ita")==null)
				config.setConfig("config.ini", "BBCode_ita", "no italic<|>[i]<|>[ita]<|>{ }<<|>><|>[i]<|>[ita]<|>{<<|>><|>[/i]<|>[/ita]<|>}");
			
			if(config.getConfig("config.ini", "BBCode_quote")==null)
				config.setConfig("config.ini", "BBCode_quote", "no quote<|>[quote]<|><quote><<|>><|>[quote]<|><quote><<|>><|>[/quote]<|></quote>");
			
			if(config.getConfig("config.ini", "under")==null)
				config.setConfig("config.ini", "under", "1");
			
			if(config.getConfig("config.ini", "user_sz_techno2")==null)
				config.setConfig("config.ini", "user_sz_techno2", "16");
			
			if(config.getConfig("config.ini", "user_sz_techno1")==null)
				config.setConfig("config.ini", "user_sz_techno1", "16");
			
			if(config.getConfig("config.ini", "user_sz_techno0")==null)
				config.setConfig("config.ini", "user_sz_techno0", "16");
			
			if(config.getConfig("config.ini", "afterbattle")==null)
				config.setConfig("config.ini", "afterbattle", "... after !n round(s) ...");
			
			if(config.getConfig("config.ini", "user_color2")==null)
				config.setConfig("config.ini", "user_color2", "00CC00,FF0000,339900,FF00FF,999900,009999,6699FF,FFCC00,EEC273,0099FF,FF0099,990099,00B0B0,996600,107A7A,FF99A0,93C196,9900FF,99A0FF,009933,BB7B7B,BF9973,BE9872,FF9900,FF0000,EDECEC");
			
			if(config.getConfig("config.ini", "user_color1")==null)
				config.setConfig("config.ini", "user_color1", "00CC66,FF0000,CC99FF,FF00FF,00FF00,00CC99,00FFFF,FFCC00,FFFF00,53A9FF,FF0099,00FF99,00B0B0,CCCCFF,A0FF99,FF99A0,99FF99,00CC00,99A0FF,CCFFCC,999900,FFCC99,FFCC99,FF9900,FF0000,5B5959");
			
			if(config.getConfig("config.ini", "ER_TECHNO2")==null)
				config.setConfig("config.ini", "ER_TECHNO2", "15|15|15|15|15|12|10|15|15|8|11|6|8|1|1");
			
			if(config.getConfig("config.ini", "ER_TECHNO1")==null)
				config.setConfig("config.ini", "ER_TECHNO1", "15|15|15|15|15|12|10|15|15|8|11|6|8|1|1");
			
			if(config.getConfig("config.ini", "BBCode_bcolor")==null)
				config.setConfig("config.ini", "BBCode_bcolor", "no color<|>[color=#XXXXXX]<|>[color=XXXXXX]<|>[#XXXXXX]<<|>><|>[color=#$1]<|>[color=$1]<|>[#$1]<<|>><|>[/color]<|>[/color]<|>[/#$1]");
			
			if(config.getConfig("config.ini", "ER_fleet")==null)
				config.setConfig("config.ini", "ER_fleet", "1");
			
			if(config.getConfig("config.ini", "ER_def")==null)
				config.setConfig("config.ini", "ER_def", "1");
			
			if(config.getConfig("config.ini", "ER_BUILDINGS2")==null)
				config.setConfig("config.ini", "ER_BUILDINGS2", "25|25|25|25|20|15|5|12|12|12|12|12|5|10|6|6|1");
			
			if(config.getConfig("config.ini", "ER_BUILDINGS1")==null)
				config.setConfig("config.ini", "ER_BUILDINGS1", "25|25|25|25|20|15|5|12|12|12|12|12|5|10|6|6|1");
			
			if(config.getConfig("config.ini", "auto_convert")==null)
				config.setConfig("config.ini", "auto_convert", "0");
			
			if(config.getConfig("config.ini", "ER_planet")==null)
				config.setConfig("config.ini", "ER_planet", "1");
			
			if(config.getConfig("config.ini", "user_sz_def2")==null)
				config.setConfig("config.ini", "user_sz_def2", "16");
			
			if(config.getConfig("config.ini", "user_sz_def1")==null)
				config.setConfig("config.ini", "user_sz_def1", "16");
			
			if(config.getConfig("config.ini", "possible_model")==null)
				config.setConfig("config.ini", "possible_model", "no model,model,en_tableau");
			
			if(config.getConfig("config.ini", "active_model")==null)
				config.setConfig("config.ini", "active_model", "no model");
			
			if(config.getConfig("config.ini", "BBCode_font")==null)
				config.setConfig("config.ini", "BBCode_font", "no font<|>[font=xxx]<<|>><|>[font=$1]<<|>><|>[/font]");
			
			if(config.getConfig("config.ini", "font")==null)
				config.setConfig("config.ini", "font", "1");
			
			if(config.getConfig("config.ini", "myrenta")==null)
				config.setConfig("config.ini", "myrenta", "0");
			
			if(config.getConfig("config.ini", "BBCode_url")==null)
				config.setConfig("config.ini", "BBCode_url", "no url<|>[url=http://...]<<|>><|>[url=$1]<<|>><|>[/url]");
			
			if(config.getConfig("config.ini", "url")==null)
				config.setConfig("config.ini", "url", "1");
			
			if(config.getConfig("config.ini", "BBCode_img")==null)
				config.setConfig("config.ini", "BBCode_img", "no img<|>[img]<<|>><|>[img]$1<<|>><|>[/img]");
			
			if(config.getConfig("config.ini", "img")==null)
				config.setConfig("config.ini", "img", "1");
			
			// A missing key gets a single profile holding the default flags.
			if(config.getConfig("config.ini", "BBcodes")==null)
				config.setConfig("config.ini", "BBcodes", "1,1,1,1,1,1,1,0,0,0,1");
			else
			{
				// BBcodes holds profiles separated by "|"; nb counts the comma flags of the first
				// profile only, and the list is rebuilt when that is below BBCodes_nb.
				if((nb = config.getConfig("config.ini", "BBcodes").split("\\|")[0].split(",").length) < BBCodes_nb)
				{
					// The old profiles are saved before the key is reset; the first profile is
					// replaced by the default rather than padded.
					tmp  = config.getConfig("config.ini", "BBcodes").split("\\|");
					config.setConfig("config.ini", "BBcodes", "1,1,1,1,1,1,1,0,0,0,1");
					
					// Each later profile gets BBCodes_nb - nb extra ",0" flags, the count taken
					// from the first profile. E.g. "1,1,1,1,1,1,1,0,0,0|1,0,0,0,0,0,0,0,0,0" has
					// nb = 10, so the key becomes the default followed by "|1,0,0,0,0,0,0,0,0,0,0"
					// with 11 flags.
					for(j=1; j<tmp.length; j++)
					{
						for(i=nb; i<BBCodes_nb; i++)
							tmp[j] = tmp[j] + ",0";
							
						config.setConfig("config.ini", "BBcodes", config.getConfig("config.ini", "BBcodes") + "|" + tmp[j]);
					}
				}
			}
			
			if(config.getConfig("config.ini", "user_sz_def0")==null)
				config.setConfig("config.ini", "user_sz_def0", "16");
			
			if(config.getConfig("config.ini", "user_sz_bld2")==null)
				config.setConfig("config.ini", "user_sz_bld2", "16");
			
			if(config.getConfig("config.ini", "user_sz_bld1")==null)
				config.setConfig("config.ini", "user_sz_bld1", "16");
			
			if(config.getConfig("config.ini", "ER_building")==null)
				config.setConfig("config.ini", "ER_building", "1");
			
			if(config.getConfig("config.ini", "user_sz_bld0")==null)
				config.setConfig("config.ini", "user_sz_bld0", "16");
			
			if(config.getConfig("config.ini", "BBCode_center")==null)
				config.setConfig("config.ini", "BBCode_center", "no center<|>[center]<|>[align=center]<<|>><|>[center]<|>[align=center]<<|>><|>[/center]<|>[/align]");
			
			if(config.getConfig("config.ini", "quote")==null)
				config.setConfig("config.ini", "quote", "0");
			
			if(config.getConfig("config.ini", "att_rpl_coord")==null)
				config.setConfig("config.ini", "att_rpl_coord", "x:XXX:x");
			
			if(config.getConfig("config.ini", "Techno")==null)
				config.setConfig("config.ini", "Techno", "1");
			
			if(config.getConfig("config.ini", "def_rpl_coord")==null)
				config.setConfig("config.ini", "def_rpl_coord", "x:XXX:x");
			
			// The version is written after every other key, so the active_language check on the
			// next run compares against this v.
			config.setConfig("config.ini", "v", v);
			// Ends the process with status 0, so the constructor never returns to main.
			System.exit(0);
		}
		catch(Exception e)
		{
			// Any failure, including a missing config.ini on write, is reported with the v and arg
			// it ran with, then the process exits with the same status 0 as on success.
			Except ex = new Except(e); 
			Print_exception(ex.ExceptoString() + "\n\nparam: \nv: " + v + "\narg: " + arg);
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/** 
	*   Show bug report in graphic boxe.
	*/
	static void Print_exception(String Except)
	{
		// A new JFrame that is never made visible owns the dialog, and showMessageDialog blocks
		// until the box is closed. Configuration.getConfig also calls this, so each failed read
		// shows such a box.
		JFrame f=new JFrame();
		JOptionPane.showMessageDialog(f, Except,"Bug report",JOptionPane.INFORMATION_MESSAGE);
	}
	
	
	/**
	*	Main function
	*/
	public static void main(String[] args)
	{
		// The three values are taken only when more than two arguments are given; with fewer, all
		// arguments are ignored and "fr", version "1.41" and langs "en" are used. As the language
		// scan starts at index 1, langs "en" alone adds no language.
		if(args.length>2)
			new Main(args[0], args[1], args[2]);
		else
			new Main("fr", "1.41", "en");
	}
}
