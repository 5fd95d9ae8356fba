package com.galnonia.deployedmedicine;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start program (README): starts the app as Android does, prints what its first screen shows and writes
 * a screenshot to target/home-screen.png. Its name keeps it out of the default test run; run it with
 * -Dtest=StartProgram.
 */
@RunWith(AppStartRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        AppStart start = AppStart.launch();
        File png = new File("target/home-screen.png").getAbsoluteFile();
        start.screenshot(png);

        StringBuilder out = new StringBuilder("\n");
        out.append("Application: ").append(start.application.getClass().getName()).append('\n');
        out.append("Launcher:    ").append(start.activity.getClass().getName()).append('\n');
        out.append("Toolbar:     ").append(start.toolbarTitle()).append('\n');
        List<String> tabs = start.tabTitles();
        out.append("Tabs:       ");
        for (int i = 0; i < tabs.size(); i++) {
            out.append(i == start.selectedTab() ? " [" + tabs.get(i) + "]" : " " + tabs.get(i));
        }
        out.append('\n');
        out.append("Rows of the visible tab:\n");
        for (String row : start.visibleTabRows()) {
            out.append("  ").append(row).append('\n');
        }
        out.append("Screenshot:  ").append(png).append('\n');
        System.out.println(out);
    }
}
