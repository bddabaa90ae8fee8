/*
 * Turns an elapsed time in milliseconds into a short "time ago" label worded by the default
 * locale's language. Every language branch follows the same steps: truncate to whole seconds, give
 * empty text for a negative count, then use minutes below one hour, hours below one day, days
 * below 31 days and 31-day months from there on. The codes en, lt, sv, de, lv, cs and et each have
 * a branch, and any other language takes the last one. The result holds only the number and unit
 * text, so a caller can place it directly in a view.
 */
package lt.cyvania.sportoapps.utils;

import android.content.Context;

import java.util.Locale;

@SuppressWarnings("unused")
public class AppTime
{
    protected static final String TAG = AppTime.class.getSimpleName();

    /**
     * relTime is read as milliseconds and converted to whole seconds in each branch. For example,
     * with English, 7,200,000 ms becomes 7200 s, falls between 3600 and 86400, and 7200 / 3600 = 2
     * gives "2 hours ago".
     */
    public static CharSequence getRelativeTimeSpanString(Context context, long relTime)
    {
        String result;

        // Only the language part of the default locale is compared, so every English region takes
        // this branch. The default locale is read again at each test, so a locale change applies
        // on the next call.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
        {
            result = "";
            // Integer division truncates before Math.round sees the value, so nothing is rounded,
            // e.g. 119 s shows as 1 min.
            long timeDiff = relTime / 1000; // seconds
            // Division truncates toward zero, so relTime from -999 to -1 gives 0 s and shows as
            // zero minutes. Only relTime of -1000 or less reaches this empty result.
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                if (Math.round(timeDiff / 60) == 1)
                {
                    // Any timeDiff from 0 to 59 s gives "0 min. ago", and 90 s gives 90 / 60 = 1,
                    // so "1 min. ago".
                    result = Math.round(timeDiff / 60) + " min. ago";
                }
                else
                {
                    result = Math.round(timeDiff / 60) + " min. ago";
                }
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                if (Math.round(timeDiff / 3600) == 1)
                {
                    // Every timeDiff from 3600 to 7199 s divides to 1 and takes this singular
                    // form.
                    result = Math.round(timeDiff / 3600) + " hour ago";
                }
                else
                {
                    // The largest value here is 86399 s, which gives 86399 / 3600 = 23, so "23
                    // hours ago".
                    result = Math.round(timeDiff / 3600) + " hours ago";
                }
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                if (Math.round(timeDiff / 86400) == 1)
                {
                    // Values from 86400 to 172799 s give 1, so "1 day ago".
                    result = Math.round(timeDiff / 86400) + " day ago";
                }
                else
                {
                    // The largest value here is 2678399 s, which gives 30 because of truncation,
                    // so "30 days ago".
                    result = Math.round(timeDiff / 86400) + " days ago";
                }
            }
            else
            {
                // A month is a fixed 31 days (2678400 s) and there is no year unit. For example,
                // 90 days is 7776000 s, and 7776000 / 2678400 = 2.9 truncates to 2.
                if (Math.round(timeDiff / 2678400) == 1)
                {
                    // Ages from 31 days up to 2678400 * 2 - 1 = 5356799 s take this singular form.
                    result = Math.round(timeDiff / 2678400) + " month ago";
                }
                else
                {
                    // A full year of 31536000 s gives 31536000 / 2678400 = 11, so it reads "11
                    // months ago".
                    result = Math.round(timeDiff / 2678400) + " months ago";
                }
            }
        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("lt"))
        {
            // This branch has no singular or plural split: it writes a fixed prefix, the number
            // and an abbreviated unit, so 7,200,000 ms gives "prieš 2 val.".
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                result = "prieš " + Math.round(timeDiff / 60) + " min.";
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                result = "prieš " + Math.round(timeDiff / 3600) + " val.";
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                result = "prieš " + Math.round(timeDiff / 86400) + " d.";
            }
            else
            {
                // This uses the same 31-day month, so 2678400 s gives "prieš 1 mėn.".
                result = "prieš " + Math.round(timeDiff / 2678400) + " mėn.";
            }
        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("sv"))
        {
            // In this branch the singular test changes only the day unit: 100000 s gives "1 dag
            // sen", while 200000 s truncates to 2 and gives "2 dgr sen".
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                if (Math.round(timeDiff / 60) == 1)
                {
                    result = Math.round(timeDiff / 60) + " min sen";
                }
                else
                {
                    result = Math.round(timeDiff / 60) + " min sen";
                }
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                if (Math.round(timeDiff / 3600) == 1)
                {
                    // This covers 3600 to 86399 s, and the unit text is the same for any count.
                    result = Math.round(timeDiff / 3600) + " tmr sen";
                }
                else
                {
                    result = Math.round(timeDiff / 3600) + " tmr sen";
                }
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                if (Math.round(timeDiff / 86400) == 1)
                {
                    result = Math.round(timeDiff / 86400) + " dag sen";
                }
                else
                {
                    result = Math.round(timeDiff / 86400) + " dgr sen";
                }
            }
            else
            {
                if (Math.round(timeDiff / 2678400) == 1)
                {
                    result = Math.round(timeDiff / 2678400) + " mnd sen";
                }
                else
                {
                    result = Math.round(timeDiff / 2678400) + " mnd sen";
                }
            }
        } 
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de"))
        {
            // The prefix comes before the number, and the noun changes between singular and plural
            // for hours, days and months: 86400 s gives "vor 1 Tag" and 172800 s gives "vor 2
            // Tagen".
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                if (Math.round(timeDiff / 60) == 1)
                {
                    result = "vor " + Math.round(timeDiff / 60) + " Min.";
                }
                else
                {
                    result = "vor " + Math.round(timeDiff / 60) + " Min.";
                }
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                if (Math.round(timeDiff / 3600) == 1)
                {
                    result = "vor " + Math.round(timeDiff / 3600) + " Stunde";
                }
                else
                {
                    result = "vor " + Math.round(timeDiff / 3600) + " Stunden";
                }
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                if (Math.round(timeDiff / 86400) == 1)
                {
                    result = "vor " + Math.round(timeDiff / 86400) + " Tag";
                }
                else
                {
                    result = "vor " + Math.round(timeDiff / 86400) + " Tagen";
                }
            }
            else
            {
                if (Math.round(timeDiff / 2678400) == 1)
                {
                    // The singular case covers 2678400 to 5356799 s, and larger ages use
                    // "Monaten".
                    result = "vor " + Math.round(timeDiff / 2678400) + " Monat";
                }
                else
                {
                    result = "vor " + Math.round(timeDiff / 2678400) + " Monaten";
                }
            }
        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("lv"))
        {
            // Like the lt branch, this uses a prefix and an abbreviated unit with no singular
            // split, so 7200 s gives "pirms 2 h".
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                result = "pirms " + Math.round(timeDiff / 60) + " min";
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                result = "pirms " + Math.round(timeDiff / 3600) + " h";
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                result = "pirms " + Math.round(timeDiff / 86400) + " d";
            }
            else
            {
                // Ages of 31 days or more are counted in 31-day months, e.g. 5356800 s gives
                // "pirms 2 mēn".
                result = "pirms " + Math.round(timeDiff / 2678400) + " mēn";
            }
        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("cs"))
        {
            // This branch writes English-style suffixes with short units, where "min." means
            // minutes and a bare "m" means months.
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                if (Math.round(timeDiff / 60) == 1)
                {
                    result = Math.round(timeDiff / 60) + " min. ago";
                }
                else
                {
                    result = Math.round(timeDiff / 60) + " min. ago";
                }
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                if (Math.round(timeDiff / 3600) == 1)
                {
                    result = Math.round(timeDiff / 3600) + " h ago";
                }
                else
                {
                    result = Math.round(timeDiff / 3600) + " h ago";
                }
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                if (Math.round(timeDiff / 86400) == 1)
                {
                    result = Math.round(timeDiff / 86400) + " d ago";
                }
                else
                {
                    result = Math.round(timeDiff / 86400) + " d ago";
                }
            }
            else
            {
                if (Math.round(timeDiff / 2678400) == 1)
                {
                    // For example, 3000000 s truncates to 3000000 / 2678400 = 1, so it reads "1 m
                    // ago".
                    result = Math.round(timeDiff / 2678400) + " m ago";
                }
                else
                {
                    result = Math.round(timeDiff / 2678400) + " m ago";
                }
            }
        }
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("et"))
        {
            // This branch uses the same suffix forms as the cs branch, with "h", "d" and "m" for
            // hours, days and months.
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                if (Math.round(timeDiff / 60) == 1)
                {
                    result = Math.round(timeDiff / 60) + " min. ago";
                }
                else
                {
                    result = Math.round(timeDiff / 60) + " min. ago";
                }
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                if (Math.round(timeDiff / 3600) == 1)
                {
                    result = Math.round(timeDiff / 3600) + " h ago";
                }
                else
                {
                    result = Math.round(timeDiff / 3600) + " h ago";
                }
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                if (Math.round(timeDiff / 86400) == 1)
                {
                    result = Math.round(timeDiff / 86400) + " d ago";
                }
                else
                {
                    result = Math.round(timeDiff / 86400) + " d ago";
                }
            }
            else
            {
                if (Math.round(timeDiff / 2678400) == 1)
                {
                    result = Math.round(timeDiff / 2678400) + " m ago";
                }
                else
                {
                    result = Math.round(timeDiff / 2678400) + " m ago";
                }
            }
        }
        else
        {
            // This branch handles every language not matched above and writes the number followed
            // by Cyrillic abbreviations, so 120,000 ms gives "2 мин. назад".
            result = "";
            long timeDiff = relTime / 1000; // seconds
            if (timeDiff < 0)
            {
                result = "";
            }
            else if (timeDiff < 3600)
            {
                // less than 1 hour
                result = Math.round(timeDiff / 60) + " мин. назад";
            }
            else if (timeDiff < 86400) // 60 * 60 * 24
            {
                // less than 24 hours
                result = Math.round(timeDiff / 3600) + " ч. назад";
            }
            else if (timeDiff < 2678400) // 60 * 60 * 24 * 31
            {
                // less than 31 days
                result = Math.round(timeDiff / 86400) + " д. назад";
            }
            else
            {
                // Ages of 31 days or more use the same fixed 31-day month as the other branches.
                result = Math.round(timeDiff / 2678400) + " м. назад";
            }
        }

        // Each branch assigns result before this point, so the method never returns null; the
        // empty string stands for a negative age.
        return result;
    }

}
