/*
 * Pairs an integer title with an abbreviation string; the constructor sets both, and the getters
 * only return them.
 */
package lt.cyvania.sportoapps.classificator;

public class LanguageClassificator {

    protected static final String TAG = LanguageClassificator.class.getSimpleName();

    protected int mTitle = -1;
    protected String mAbbreviation = "";

    public LanguageClassificator(int title, String abrev) {
        mTitle = title;
        mAbbreviation = abrev;
    }

    public int getTitle() {
        return mTitle;
    } 

    public String getAbreviation() {
        return mAbbreviation;
    }

}
