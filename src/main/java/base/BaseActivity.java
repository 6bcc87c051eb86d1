package base;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bramerel.corner.sxvideoplayer.apps.R;

/**
 * Base of the screens with a toolbar (R.id.toolbar) as their action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes R.id.toolbar the action bar. The title goes into the toolbar's R.id.tv_tital text view
     * when it has one, else it is the action bar title. Call after setContentView.
     */
    public void setupToolbar(int titleRes, boolean showHomeAsUp) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titleText = (TextView) toolbar.findViewById(R.id.tv_tital);
        if (titleText != null) {
            titleText.setText(titleRes);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            setTitle(titleRes);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * The toolbar's home-as-up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
