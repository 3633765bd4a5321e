/*
 * Builds its single checkbox in code instead of from a layout. The checkbox's state is read from
 * TrackerService on creation and written back on every toggle. Injection in the constructor sets
 * _trackerService before onCreate uses it.
 */
package air.ua.moirebenok.A001.library.settings;

import air.ua.moirebenok.A001.MainApplication;
import air.ua.moirebenok.A001.R;
import air.ua.moirebenok.A001.analytics.TrackerService;
import air.ua.moirebenok.A001.utils.DpsActivity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import javax.inject.Inject;

/** The app's one setting: analytics tracking on or off, kept by TrackerService. */
public class SettingsActivity extends DpsActivity
{
    @Inject TrackerService _trackerService;

    public SettingsActivity()
    {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CheckBox analytics = new CheckBox(this);
        // A view id lets the framework save and restore the checkbox's checked state across
        // recreation.
        analytics.setId(android.R.id.checkbox);
        analytics.setText(R.string.settings_analytics);
        // Set before the listener is attached, so the initial value does not call
        // setTrackerEnabled.
        analytics.setChecked(_trackerService.getTrackerEnabled());
        analytics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                // Each toggle is written at once; there is no separate save step.
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
        setContentView(analytics);
    }
}
