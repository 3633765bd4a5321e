/*
 * Clicks the analytics checkbox in SettingsActivity and sends a custom event to see whether
 * tracking follows the setting. Each clickAndTrack builds a fresh activity, so the second call
 * finds the state that the first one left. The first click turns tracking off, and nothing reaches
 * the ANALYTICS log. The second click turns it back on, and exactly one event is logged.
 */
package air.ua.moirebenok.A001.library.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import air.ua.moirebenok.A001.analytics.TrackEventType;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest
{
    /** Whether it was on before the click. */
    private boolean clickAndTrack()
    {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox analytics = (CheckBox) settings.findViewById(android.R.id.checkbox);
        analytics.performClick();
        // The ANALYTICS log shows whether this event was tracked after the click.
        settings._trackerService.trackCustom(TrackEventType.CUSTOM_EVENT1, "", "", "", "", "", "");
        return !analytics.isChecked();
    }

    @Test
    public void theSettingTurnsTrackingOffAndOnAndIsKept()
    {
        assertTrue(clickAndTrack());
        assertTrue(ShadowLog.getLogsForTag("ANALYTICS").isEmpty());
        assertFalse(clickAndTrack());
        assertTrue(ShadowLog.getLogsForTag("ANALYTICS").size() == 1);
    }
}
