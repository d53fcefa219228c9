/*
 * Asserts that the first screen a user without a session sees holds exactly two tabs, Log In then
 * Sign Up, with the log-in button on screen. The native graphics mode and the fixed 360x640 dp
 * xhdpi qualifiers give the decor view a real drawing and a known size for the bitmap.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.cc.tradersmarket.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher under Robolectric against the replacement server. It prints the texts
 * that the screen shows and writes a screenshot to target/launcher.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest extends AppTest {

    @Test
    public void newUserGetsLogInAndSignUpTabs() throws Exception {
        Activity launcher = launch();
        String shown = texts(launcher);
        System.out.println("The launcher shows:\n" + shown);
        TabLayout tabs = (TabLayout) launcher.findViewById(R.id.tab_layout_session);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Log In", tabs.getTabAt(0).getText());
        assertEquals("Sign Up", tabs.getTabAt(1).getText());
        assertTrue(launcher.findViewById(R.id.btn_login).isShown());

        View root = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A width or height of zero would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/launcher.png");
        // mkdirs creates target when the build has not made it yet. The stream then overwrites any
        // earlier screenshot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
