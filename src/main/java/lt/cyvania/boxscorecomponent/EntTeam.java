/*
 * Holds one team's box-score data: a title, a list of player entries, and a list of statistic rows
 * in which each row is a list of strings. Both lists start out empty.
 */
package lt.cyvania.boxscorecomponent;

import java.util.ArrayList;

public class EntTeam {
	private String title;
	private ArrayList<EntPlayer> itemsVertical = new ArrayList<EntPlayer>(); // player's names
	private ArrayList<ArrayList<String>> itemsContent = new ArrayList<ArrayList<String>>(); // player's statistics
	
	public String getTitle() {
		return title;
	}
	/**
	 * Returns the stored list itself, so any change a caller makes also changes this team's data.
	 */
	public ArrayList<EntPlayer> getItemsVertical() {
		return itemsVertical;
	}
	public ArrayList<ArrayList<String>> getItemsContent() {
		return itemsContent;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setItemsVertical(ArrayList<EntPlayer> itemsVertical) {
		this.itemsVertical = itemsVertical;
	}
	public void setItemsContent(ArrayList<ArrayList<String>> itemsContent) {
		this.itemsContent = itemsContent;
	}
	
	
	
}
