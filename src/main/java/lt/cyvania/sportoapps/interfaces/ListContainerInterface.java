/*
 * Single callback a container implements to learn its data changed.
 */
package lt.cyvania.sportoapps.interfaces;

public interface ListContainerInterface {
    public void onDataChanged();
}
