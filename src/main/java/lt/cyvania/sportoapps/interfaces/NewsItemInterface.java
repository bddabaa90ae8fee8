/*
 * Read-only view of one news entry that can be sorted against other entries, giving its date,
 * league, sport and title, a numeric type code, and flags for live status and media.
 */
package lt.cyvania.sportoapps.interfaces;

import java.util.Date;

import lt.cyvania.sportoapps.classificator.LeagueClassificator;
import lt.cyvania.sportoapps.classificator.SportClassificator;

public interface NewsItemInterface extends Comparable<NewsItemInterface> {

    /**
     * Type codes that getType returns; note that video is 2 and gallery is 3, so the order of
     * declaration does not follow the numeric order.
     */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_GALLERY = 3;
    public static final int TYPE_GAME = 4;
    public static final int TYPE_VIDEO = 2;

    public Date getDate();
    public long getId();
    public LeagueClassificator getLeague();
    public SportClassificator getSport();
    public String getTitle();
    public int getType();
    public boolean isLive();
    public boolean hasScreenshot();
    public String getScreenshot();
    public boolean hasVideo();
}
