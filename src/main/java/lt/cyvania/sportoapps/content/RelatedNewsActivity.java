/*
 * Lists news and games related to an item named by the "id" and "type" extras, read from the local
 * database. setData fills mNews, which also backs the adapter, then sorts it and notifies the
 * adapter. Tapping a row opens NewsActivity or GameActivity depending on the row's class.
 */
package lt.cyvania.sportoapps.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lt.cyvania.sportoapps.AppActivity;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.classificator.GameClassificator;
import lt.cyvania.sportoapps.classificator.NewsClassificator;
import lt.cyvania.sportoapps.interfaces.NewsItemInterface;
import lt.cyvania.sportoapps.views.NewsView;

public class RelatedNewsActivity extends AppActivity {
	protected static final String TAG = RelatedNewsActivity.class.getSimpleName();
	
	protected ListView lstNews = null;
	protected NewsAdapater mAdapter = null;
	protected ArrayList<NewsItemInterface> mNews = new ArrayList<NewsItemInterface>();
	
	protected long mId = 0;
	protected int mType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mHeaderTitle = R.string.title_news_list;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both extras are required and are re-read on every resume; if either is missing the
		// activity closes.
		if (getIntent().hasExtra("id") && getIntent().hasExtra("type")) {
			mId = getIntent().getLongExtra("id", 0);
			mType = getIntent().getIntExtra("type", 0);
			setData();
		} else {
			Log.e(TAG, "finishing...");
			finish();
		}
	}
	
	@Override
	public void onSetContentView() {
		setContentView(R.layout.activity_related_news);
		super.onSetContentView();
		
		lstNews = (ListView)findViewById(R.id.lstNews);
		lstNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mNews directly because the adapter is backed by that same
				// list.
				NewsItemInterface entry = mNews.get(position);
				// Dispatch uses the runtime class's simple name; tapping an item of any other
				// class does nothing.
				String type = entry.getClass().getSimpleName();
				if (type.equalsIgnoreCase(NewsClassificator.class.getSimpleName())) {
					Intent intent = new Intent(RelatedNewsActivity.this, NewsActivity.class);
					intent.putExtra("id", entry.getId());
					startActivity(intent);
				} else if (type.equalsIgnoreCase(GameClassificator.class.getSimpleName())) {
					Intent intent = new Intent(RelatedNewsActivity.this, GameActivity.class);
					intent.putExtra("id", entry.getId());
					startActivity(intent);
				}
			}
		});
		mAdapter = new NewsAdapater(this, R.layout.item_news, mNews);
		lstNews.setAdapter(mAdapter);
	}
	
	protected void setData() {
		// The list is cleared and refilled in place, then sorted by the items' natural ordering.
		// The adapter sees the change only after notifyDataSetChanged.
		mNews.clear();
		mNews.addAll(getDataBase().getRelatedNewsList(mId, mType));
		Collections.sort(mNews);
		mAdapter.notifyDataSetChanged();
	}
	
	protected class NewsAdapater extends ArrayAdapter<NewsItemInterface> {
		public NewsAdapater(final Context context, final int textViewResourceId, final List<NewsItemInterface> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows are reused, and a new NewsView is created only when none is given;
			// either way its data is replaced for the new position.
			if (view == null) {
				view = new NewsView(getContext());
			}

			((NewsView)view).setData(getItem(position));

			return view;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the items' own ids, not their positions.
			return getItem(position).getId();
		}
	}
}
