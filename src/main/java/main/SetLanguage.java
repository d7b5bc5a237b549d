/*
 * Fixed English texts shown by the menus. aboutStr is built once, when the class is first used,
 * from the version name read through GameMID.gm followed by credit and contact lines joined with
 * newlines, so GameMID.gm must already be set by then. helpStr holds the story and instructions.
 * When Help opens, MainCanvas splits it into lines that fit the help text width, breaking at
 * spaces.
 */
package main;

public class SetLanguage {
    static String aboutStr = "Fruit Juice Ninja v"+ GameMID.gm.getVersionName()
            + "\n" +
            "Mobile Game" + "\n" +
            "Copyright, 2015" + "\n" +
            "Sample Studio Ltd" + "\n" +
            "www.studio.example" + "\n" +
            "All rights reserved." + "\n" +
            "For feedback:" + "\n" +
            "feedback@studio.example" + "\n" +
			"";

	static String helpStr =
			"What happens when the Ninja turns his Shuriken on fruits? You get Ninja fruit juice of course! " +
					" So play the all powerful and mysterious Ninja in this game, practising your ancient shuriken art on a board of fruits, only to reveal the even more mysterious Ninja code to unlock the next stage! A blasting action Ninja fruit juicing game that will keep you captivated. And please, please, do memorise the code, when you get it! \n" +
					"Happy Ninja fruit juicing! \n" +
					"\n" +
					"Instructions:\n" +
					"Use left/right keys to aim, and fire key to release the Shuriken into the board of fruits! Fruits of same colour as the shuriken get picked and juiced. All the REAL juicy fruits rest on a satin background. \n" +
					"Objective of the game is to hit and juice the fruits AND the satin background, and do this in the quickest time. Each stage reveals a secret code as the satin background disappears. Remember this code to unlock the next stage.\n" +
					"Happy Ninja fruit juicing. Enjoy! \n" +
					"\n" +
					"\n" +
					"";

}
