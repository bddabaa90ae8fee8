/*
 * Lists upcoming games from the local database. onSetContentView attaches a CursorAdapter with no
 * cursor to the list and starts loader 0. NextGamesCursorLoader queries getNextGames,
 * onLoadFinished swaps the resulting cursor into the adapter, and onLoaderReset swaps in null.
 * Each row shows the date, the time, either both teams or the game title, a sport or league label
 * and a broadcast icon. Tapping a row opens GameActivity with that row's id.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.DataBase;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.utils.AppCursorLoader;

/**
 * Next sport games activity.
 */
public class NextGamesActivity extends AppActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    protected static final String TAG = NextGamesActivity.class.getSimpleName();
    protected ListView lstGames;
    /**
     * Created with no cursor; rows appear only once the loader delivers one.
     */
    protected GamesAdapater mAdapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderTitle = R.string.title_next_games;
    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.activity_next_games);
        super.onSetContentView();
        lstGames = (ListView) findViewById(R.id.lstGames);
        lstGames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(NextGamesActivity.this, GameActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // Flags 0 register no content observer, so new data comes only through the loader.
        mAdapter = new GamesAdapater(this, null, 0);
        lstGames.setAdapter(mAdapter);
        // initLoader reuses an existing loader with id 0, for example after a configuration
        // change, instead of querying again.
        getSupportLoaderManager().initLoader(0, null, NextGamesActivity.this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new NextGamesCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor, which stays owned by the loader.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * Adapter for next games.
     */
    protected class GamesAdapater extends CursorAdapter {

        public GamesAdapater(Context context, Cursor cursor, int flags) {
            super(context, cursor, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Rows are only inflated here. Because views are recycled, bindView sets every
            // visibility in both of its branches.
            return LayoutInflater.from(context).inflate(R.layout.item_next_game, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Wraps the cursor's current row for reading the game's fields.
            GameClassificator game = new GameClassificator(cursor);

            ((TextView) view.findViewById(R.id.txtGameDate)).setText(game.getShortConverted(game.getShortTime(), game.getShortDate(), "date"));
            ((TextView) view.findViewById(R.id.txtGameTime)).setText(game.getShortConverted(game.getShortTime(), game.getShortDate(), "time"));
            // When both team titles are non-empty, the row shows "A vs B". Otherwise it shows the
            // game title on a single line.
            if (!"".equals(game.getTeamA().getTitle()) && !"".equals(game.getTeamB().getTitle())) {
                ((TextView) view.findViewById(R.id.txtOneTeam)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.txtTeamA)).setText(game.getTeamA().getTitle());
                ((TextView) view.findViewById(R.id.txtTeamA)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txtTeamB)).setText(game.getTeamB().getTitle());
                ((TextView) view.findViewById(R.id.txtTeamB)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txtVS)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) view.findViewById(R.id.txtOneTeam)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txtOneTeam)).setText(game.getTitle());
                ((TextView) view.findViewById(R.id.txtTeamA)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.txtTeamB)).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.txtVS)).setVisibility(View.GONE);
            }

            // Label rules: with more than one sport the label is the sport title, or "Sport/ABBR"
            // when the league abbreviation is non-empty and not the text "null". For example,
            // "Basketball" with league "NBA" gives "Basketball/NBA". With one sport or none, it is
            // the abbreviation alone when there is more than one league, and otherwise a single
            // space.
            Cursor c = getDataBase().getSports();
            if (c.getCount() > 1) {
                ((TextView) view.findViewById(R.id.txtSport)).setText(game.getSport().getTitle());

                if (game.getLeague().getAbbreviation() != null && !game.getLeague().getAbbreviation().equalsIgnoreCase("null") && !game.getLeague().getAbbreviation().equalsIgnoreCase("")) {
                    ((TextView) view.findViewById(R.id.txtSport)).setText(game.getSport().getTitle() + "/" + game.getLeague().getAbbreviation());
                }
            } else {
                Cursor leagues = getDataBase().getLeagues();
                if (leagues.getCount() > 1) {
                    if (game.getLeague().getAbbreviation() != null && !game.getLeague().getAbbreviation().equalsIgnoreCase("null") && !game.getLeague().getAbbreviation().equalsIgnoreCase("")) {
                        ((TextView) view.findViewById(R.id.txtSport)).setText(game.getLeague().getAbbreviation());
                    }
                } else {
                    ((TextView) view.findViewById(R.id.txtSport)).setText(" ");
                }
                leagues.close();
            }

            // The sports and leagues cursors are opened for each bound row and closed here.
            c.close();
            ((TextView) view.findViewById(R.id.txtSport)).setVisibility(View.VISIBLE);
            

            ((ImageView) view.findViewById(R.id.imgBroadcast)).setVisibility(game.hasBroadcast() ? View.VISIBLE : View.GONE);

        }
    }


    /**
     * Next games cursor loader.
     */
    public static class NextGamesCursorLoader extends AppCursorLoader {

        public NextGamesCursorLoader(Context context) {
            super(context);
        }

        /**
         * Queries the next games through the DataBase instance for this loader's context.
         */
        @Override
        public Cursor loadInBackground() {
            return DataBase.getInstance(getContext()).getNextGames();
        }
    }

    @Override
    public void onStart() {
        // Analytics tracking is started here and stopped in onStop.
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
