package lt.cyvania.boxscorecomponent;

/**
 * One player row label of the box score: shirt number, display name and the player id that a
 * tap on the row opens.
 */
public class EntPlayer {
	private String shirtNumber;
	private String title;
	/**
	 * A long field starts at 0, so a player whose setId was never called carries id 0.
	 */
	private long id;

	public String getShirtNumber() {
		return shirtNumber;
	}
	public String getTitle() {
		return title;
	}
	public long getId() {
		return id;
	}
	public void setShirtNumber(String shirtNumber) {
		this.shirtNumber = shirtNumber;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setId(long id) {
		this.id = id;
	}
}
