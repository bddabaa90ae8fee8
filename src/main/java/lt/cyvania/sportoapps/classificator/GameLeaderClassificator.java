/*
 * Holds an id and an integer value built directly from arguments; GameClassificator stores one per
 * statistic code in its per-team leader maps.
 */
package lt.cyvania.sportoapps.classificator;

public class GameLeaderClassificator extends Classificator {

    protected static final String TAG = GameLeaderClassificator.class.getSimpleName();

    protected int mValue = 0;

    public GameLeaderClassificator(long id, int value) {
        mId = id;
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
