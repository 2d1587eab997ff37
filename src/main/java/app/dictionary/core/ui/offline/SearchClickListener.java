/*
 * Click handler that starts ActivityPencarian with an explicit intent from the fragment's host
 * activity; the fragment is kept only to reach that activity.
 */
package app.dictionary.core.ui.offline;

import android.content.Intent;
import android.view.View;

import com.melvinor.kamusmandarin.ActivityPencarian;
import com.melvinor.kamusmandarin.ui.offline.Fragment_kata;

/** Opens the offline search screen. */
public class SearchClickListener implements View.OnClickListener {
    Fragment_kata fragment;

    public SearchClickListener(Fragment_kata fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.startActivity(new Intent(fragment.activity, ActivityPencarian.class));
    }
}
