/*
 * Wraps a cursor-backed adapter and inserts a header row before each run of consecutive rows that
 * share one value in a chosen cursor column. sync() scans the wrapped adapter and fills two maps
 * keyed by position in the combined list: one gives the section name, the other the wrapped row
 * index. Every other method translates positions through these maps and delegates rows to the
 * wrapped adapter. Subclasses create, bind and handle clicks on header views. Only adjacent rows
 * are grouped, so a value that appears in separate runs gets one header per run.
 */
package lt.cyvania.sportoapps.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SectionListAdapter extends BaseAdapter implements ListAdapter, OnItemClickListener
{
    protected static final String TAG = SectionListAdapter.class.getSimpleName();

    protected final Context mContext;
    protected final CursorAdapter mAdapter;
    protected final String mGroupField;
    
    /**
     * The key sets of the two maps do not overlap, and together they cover 0 to getCount() - 1.
     */
    protected final Map<Integer, String> mSectionPositions = new LinkedHashMap<Integer, String>();
    protected final Map<Integer, Integer> mItemPositions = new LinkedHashMap<Integer, Integer>();
    
    protected final Map<View, String> mCurrentViewSections = new HashMap<View, String>();

    /**
     * This listener receives clicks on rows only, never on headers.
     */
    protected OnItemClickListener mOnItemClickListener;
    
    public SectionListAdapter(Context context, CursorAdapter adapter, String groupField)
    {
        super();
        
        mContext = context;
        mAdapter = adapter;
        mGroupField = groupField;
        
        sync();
    }
    
    protected boolean isSameEntry(String item1, String item2)
    {
        return item1 == null ? item2 == null : item1.equals(item2);
    }
    
    /**
     * For example, group values A, A, B give header A at 0, rows 0 and 1 at 1 and 2, header B at 3
     * and row 2 at 4, for a count of 5. A leading run of null values gets no header because
     * previousEntry starts as null.
     */
    protected synchronized void sync()
    {
        String previousEntry = null;
        
        mSectionPositions.clear();
        mItemPositions.clear();
        
        int p = 0;
        
        // a section header is inserted before each run of items sharing the same group value
        for (int i = 0; i < mAdapter.getCount(); ++i)
        {
            String currentEntry = AppCursor.getString((Cursor) mAdapter.getItem(i), mGroupField);
            
            if (!isSameEntry(previousEntry, currentEntry))
            {
                mSectionPositions.put(p, currentEntry);
                previousEntry = currentEntry;
            
                ++p;
            }
            
            mItemPositions.put(p, i);
            
            ++p;
        }
    }
    
    @Override
    public synchronized int getCount()
    {
        return mSectionPositions.size() + mItemPositions.size();
    }

    @Override
    public synchronized Object getItem(int position)
    {
        return isSection(position) ?
            mSectionPositions.get(position) :
            mAdapter.getItem(mItemPositions.get(position));
    }
    
    public synchronized boolean isSection(int position)
    {
        return mSectionPositions.containsKey(position);
    }
    
    public synchronized String getSectionName(int position)
    {
        return isSection(position) ? mSectionPositions.get(position) : null;
    }
    
    @Override
    public long getItemId(int position)
    {
        // Headers report id 0.
        return isSection(position) ? 0 : mAdapter.getItemId(mItemPositions.get(position));
    }

    @Override
    public int getItemViewType(int position)
    {
        // Headers get the type number equal to the wrapped type count, one past the highest
        // wrapped type, which matches getViewTypeCount() + 1. This lets a recycled header view
        // come back only for a header.
        return isSection(position) ? mAdapter.getViewTypeCount() : mAdapter.getItemViewType(mItemPositions.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        
        if (isSection(position))
        {
            String sectionName = mSectionPositions.get(position);
            
            if (v == null)
            {
                v = newSectionView(mContext, sectionName, parent);
            }
            
            // sync() always places a header directly before the first row of its run, so position
            // + 1 always maps to a row. The header is bound with the cursor moved to that first
            // row.
            Cursor c = (Cursor) mAdapter.getItem(mItemPositions.get(position + 1));

            v = bindSectionView(v, mContext, c);
        }
        else
        {
            try
            {
                // If the wrapped adapter throws, the exception is logged and the recycled view,
                // which may be null, is returned unchanged.
                v = mAdapter.getView(mItemPositions.get(position), v, parent);
            }
            catch(Exception e)
            {
                AppLog.e(TAG, e);
            }
        }
        
        return v;
    }

    @Override
    public int getViewTypeCount()
    {
        return mAdapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean hasStableIds()
    {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty()
    {
        // Emptiness and observers are delegated, so a list is told of changes to the wrapped
        // adapter; changeCursor tells it once more after sync(), so it reads the new positions.
        return mAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Headers always count as enabled, so their clicks reach onSectionItemClick.
        return isSection(position) || mAdapter.isEnabled(mItemPositions.get(position));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (isSection(position))
        {
            onSectionItemClick(parent, view, position, getSectionName(position));
        }
        else if (mOnItemClickListener != null)
        {
            // The listener gets the wrapped row index instead of the combined position, and the id
            // is passed on unchanged.
            mOnItemClickListener.onItemClick(parent, view, mItemPositions.get(position), id);
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }
    
    protected abstract View newSectionView(Context context, String section, ViewGroup parent);
    protected abstract View bindSectionView(View view, Context context, Cursor cursor);
    protected abstract void onSectionItemClick(AdapterView<?> parent, View view, int position, String section);

    /**
     * The wrapped adapter's own change notice fires while the maps still describe the old cursor,
     * so sync() has to run before the second notice.
     */
    public void changeCursor(Cursor cursor)
    {
        mAdapter.changeCursor(cursor);
        sync();
        mAdapter.notifyDataSetChanged();
    }

}
