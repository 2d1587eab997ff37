package app.shared.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvinor.kamusmandarin.R;
import com.melvinor.kamusmandarin.TranslateActivity;
import com.melvinor.kamusmandarin.ui.dashboard.DasboardFragment;

/**
 * Opens VideoActivity for one video row. The owner is a TranslateActivity or a DasboardFragment;
 * its video intent gets the "ID" and "TITLE" extras and is started from the owner.
 */
public class VideoClickListener implements View.OnClickListener {
    Object owner;
    String videoId;
    View row;

    public VideoClickListener(Object owner, String videoId, View row) {
        this.owner = owner;
        this.videoId = videoId;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        Intent intent = owner instanceof TranslateActivity
                ? ((TranslateActivity) owner).getVideoIntent()
                : ((DasboardFragment) owner).getVideoIntent();
        intent.putExtra("ID", videoId);
        intent.putExtra("TITLE", ((TextView) row.findViewById(R.id.txt_video_judul)).getText().toString());
        if (owner instanceof Activity) {
            ((Activity) owner).startActivity(intent);
        } else {
            ((Fragment) owner).startActivity(intent);
        }
    }
}
