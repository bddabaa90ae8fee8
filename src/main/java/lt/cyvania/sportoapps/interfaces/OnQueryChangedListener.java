/*
 * Callback that receives the new query string when the query changes.
 */
package lt.cyvania.sportoapps.interfaces;

public interface OnQueryChangedListener {
    public void onQueryChanged(String query);
}
