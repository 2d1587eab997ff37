package app.dictionary.core.ui.offline;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.ui.offline.Fragment_kata;

/**
 * Source-language button: a pick in the dialog is saved, swaps the button labels and reloads the
 * current letter from its first page. Choice 0 is Mandarin to Indonesian.
 */
public class SourceClickListener implements View.OnClickListener {
    Fragment_kata fragment;

    public SourceClickListener(Fragment_kata fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(fragment.activity)
                .setTitle("")
                .setItems(R.array.trans_lng, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.shareHelper.saveLanguage(which);
                        boolean mandarin = which == 0;
                        fragment.languageMode = mandarin ? "zh-CN-id" : "id-zh-CN";
                        fragment.sourceButton.setText(mandarin ? "Mandarin" : "Indonesia");
                        fragment.resultButton.setText(mandarin ? "Indonesia" : "Mandarin");
                        LetterSelectListener.reload(fragment);
                    }
                })
                .show();
    }
}
