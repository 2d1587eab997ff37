package app.dictionary.core.ui.offline;

import android.content.DialogInterface;

import com.melvinor.kamusmandarin.ui.offline.Fragment_kata;

/** A letter picked in the alphabet dialog: the list restarts from that letter's first page. */
public class LetterSelectListener implements DialogInterface.OnClickListener {
    Fragment_kata fragment;

    public LetterSelectListener(Fragment_kata fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.currentLetter = fragment.alphabet[which];
        fragment.abjadLabel.setText(fragment.currentLetter);
        reload(fragment);
    }

    /** Empties the list and queries the first page of currentLetter in the current mode. */
    static void reload(Fragment_kata fragment) {
        fragment.TBentries.clear();
        fragment.adapter.notifyDataSetChanged();
        fragment.offset = 0;
        if (fragment.languageMode.equals("zh-CN-id")) {
            fragment.queryByPinyin(fragment.currentLetter);
        } else {
            fragment.queryByIndonesian(fragment.currentLetter);
        }
    }
}
