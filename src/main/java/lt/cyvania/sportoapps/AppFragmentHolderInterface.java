/*
 * Host activities implement this so fragments can replace the displayed content fragment.
 */
package lt.cyvania.sportoapps;

import android.support.v4.app.Fragment;

public interface AppFragmentHolderInterface {

	void setContent(Fragment fragment);
}
