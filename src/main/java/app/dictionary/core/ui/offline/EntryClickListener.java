package app.dictionary.core.ui.offline;

import android.view.View;
import android.widget.AdapterView;

import com.melvinor.kamusmandarin.model.WordEntry;
import com.melvinor.kamusmandarin.ui.offline.Fragment_kata;

/** Remembers the tapped entry on the fragment and opens the list's context menu for it. */
public class EntryClickListener implements AdapterView.OnItemClickListener {
    Fragment_kata fragment;

    public EntryClickListener(Fragment_kata fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu handler reads these fields. They are set after the menu opens, as the menu
        // takes the row under the list's top corner when no row is long-pressed.
        fragment.activity.openContextMenu(fragment.listView);
        WordEntry entry = fragment.TBentries.get(position);
        fragment.selectedId = entry.id;
        fragment.selectedWord = entry.line1;
        fragment.selectedMeaning = entry.line2;
        fragment.selectedExample = entry.line3;
    }
}
