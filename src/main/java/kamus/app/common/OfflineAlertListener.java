package kamus.app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.melvinor.kamusmandarin.R;

/**
 * OK button of the offline-search notice. With "don't show again" ticked it stores
 * "alert_offline" = 1, so the notice is not shown again.
 */
public class OfflineAlertListener implements DialogInterface.OnClickListener {
    Context activity;
    View alertView;

    public OfflineAlertListener(Context activity, View alertView) {
        this.activity = activity;
        this.alertView = alertView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckBox check = (CheckBox) alertView.findViewById(R.id.check_offline);
        if (check.isChecked()) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putInt("alert_offline", 1).apply();
        }
    }
}
