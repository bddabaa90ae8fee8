/*
 * Static text helpers that join numbers with a separator, lowercase text and strip the listed
 * accents, and extract an eleven-character video id from a YouTube address.
 */
package lt.cyvania.sportoapps.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class AppString
{
    protected static final String TAG = AppString.class.getSimpleName();
    
    /**
     * An empty list gives "", and glue goes only between items, so glue "," with [1, 2, 3] gives
     * "1,2,3"; a null element is written as "null".
     */
    public static String implode(String glue, List<Long> items)
    {
        String result = "";
        
        if (items.size() > 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(items.get(0));
            
            for (Long item : items.subList(1, items.size()))
            {
                sb.append(glue);
                sb.append(item);
            }
            
            result = sb.toString();
        }
        
        return result;
    }
    
    public static String index(String str)
    {
        // Text is lowercased first with the default locale, then each listed accented letter
        // becomes its plain letter, e.g. "Žalgiris" gives "zalgiris".
        return str.toLowerCase()
            .replace("Ą", "a")
            .replace("ą", "a")
            .replace("Č", "c")
            .replace("č", "c")
            .replace("Ė", "e")
            .replace("ė", "e")
            .replace("Į", "i")
            .replace("į", "i")
            .replace("Š", "s")
            .replace("š", "s")
            .replace("Ų", "u")
            .replace("ų", "u")
            .replace("Ū", "u")
            .replace("ū", "u")
            .replace("Ž", "z")
            .replace("ž", "z")
        ;
    }

    public static String getYouTubeId(String urlYouTube)
    {
        String youtubeId = "";
        // The greedy .+ makes the last ?v= or &v= after "youtube" win, and its next eleven
        // characters are returned as they are; with no match the result is "".
        String pattern = "youtube.+(?:\\?|&)v=(.{11})";

        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(urlYouTube);

        if(matcher.find())
        {
            youtubeId = matcher.group(1);
        }

        return youtubeId;
    }

}
