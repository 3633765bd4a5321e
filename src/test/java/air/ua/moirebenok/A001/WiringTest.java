/*
 * Checks the app's dependency wiring under Robolectric. The application graph must validate, and
 * ApplicationModule's injects list, with each class name prefixed by "members/", must equal the
 * module adapter's injectableTypes.
 */
package air.ua.moirebenok.A001;

import static org.junit.Assert.assertEquals;

import dagger.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiringTest
{
    @Test
    public void everyInjectedClassLinksAndBothInjectsListsAgree()
    {
        // Links every binding that the listed classes need; a missing or unbindable one throws.
        MainApplication.getApplication().getApplicationGraph().validate();

        List<String> declared = new ArrayList<String>();
        for (Class<?> type : ApplicationModule.class.getAnnotation(Module.class).injects())
        {
            declared.add("members/" + type.getName());
        }
        // List equality also compares order, so a reordered injects list fails just as a missing
        // or extra entry does.
        assertEquals(declared, Arrays.asList(new ApplicationModule$$ModuleAdapter().injectableTypes));
    }
}
