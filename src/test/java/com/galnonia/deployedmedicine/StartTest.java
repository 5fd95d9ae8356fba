package com.galnonia.deployedmedicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnonia.deployedmedicine.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's Application and LAUNCHER activity come up against the stand-in backend, and the home
 * screen shows its five tabs, opened on the Collections tab (nothing is in the library yet) with the featured
 * market's contents and the container's markets that the backend serves.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void homeScreenComesUpWithItsFiveTabsAndTheStoreFront() {
        AppStart start = AppStart.launch();

        assertSame(DeployedMedicineApplication.class, start.application.getClass());
        assertSame(MainActivity.class, start.activity.getClass());
        assertEquals("Deployed Medicine", String.valueOf(start.toolbarTitle()));
        assertEquals(Arrays.asList("Library", "Courses", "Collections", "News", "More"), start.tabTitles());
        assertEquals(2, start.selectedTab());

        List<String> rows = start.visibleTabRows();
        assertEquals("Featured Content | More", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("TCCC Guidelines | Joint Trauma Committee | Intro to TCCC Video"));
        assertEquals("Browse Collections", rows.get(2));
        assertEquals("(3 pictures)", rows.get(3));
    }
}
