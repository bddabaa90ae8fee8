/*
 * A search bar that reports each change of its query text to an optional listener. After every
 * edit, the watcher shows the clear and done buttons only while the field has text, then passes
 * the whole text on. The clear button empties the field, which runs the same watcher, so the
 * buttons hide and the listener receives an empty string.
 */
package lt.cyvania.sportoapps.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import lt.cyvania.sportoapps.AppView;
import lt.cyvania.sportoapps.R;
import lt.cyvania.sportoapps.interfaces.OnQueryChangedListener;
import lt.cyvania.sportoapps.utils.AppLog;

public class SearchView extends AppView {
    protected static final String	TAG	= SearchView.class.getSimpleName();
    
    protected Button btnDone;
    protected ImageButton vClearSearch;
    protected EditText              edtQuery;
    
    protected OnQueryChangedListener mListener;
    
    public SearchView(Context context) {
        super(context);
        View view = View.inflate(getContext(), R.layout.item_list_search, this);
        
        btnDone = (Button) view.findViewById(R.id.btnDone);
        vClearSearch = (ImageButton) view.findViewById(R.id.vClearSearch);
        // edtQuery is assigned further down, but a click can only happen after the constructor has
        // finished, so the field is set by then.
        vClearSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.d(TAG, "vClearSearch onClick");
                edtQuery.setText("");
            }
        });
        
        edtQuery = (EditText) view.findViewById(R.id.edtQuery);
        edtQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void afterTextChanged(Editable s) {
                // Both buttons follow the same rule: visible for one or more characters, gone when
                // the field is empty.
                vClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                btnDone.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                
                // Edits made before a listener is set are not reported later; only the text at
                // each later change reaches it.
                if(mListener != null)
                    mListener.onQueryChanged(s.toString());
            }
        });
    }
    
    public void setOnQueryChangedListener(OnQueryChangedListener listener) {
        mListener = listener;
    }
}
