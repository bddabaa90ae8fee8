/*
 * Callback interface whose single method receives a player id as a long.
 */
package lt.cyvania.boxscorecomponent;

public interface PlayerOnClick {
	public void onClickPlayer(long playerId);
}
