package com.melvinor.kamusmandarin.start;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melvinor.kamusmandarin.R;

/**
 * A bare host outside the app for a fragment of another version, which the program gives no
 * place: it shows the fragment named by the extra "fragment" and nothing else.
 */
public class FragmentHost extends AppCompatActivity {
    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(android.R.id.custom);
        setContentView(frame);
        try {
            fragment = (Fragment) Class.forName(getIntent().getStringExtra("fragment")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
    }
}
