/*
 * Checks that starting the game broadcasts one install-shortcut intent named after the game, and
 * none when a launcher's favorites already list a shortcut with that title. shortcutsSent picks
 * the INSTALL_SHORTCUT broadcasts out of everything the application has sent. Favorites is a
 * content provider that the second test registers under a launcher settings authority; it answers
 * only a title query for the game.
 */
package main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {
    Host host;

    @After
    public void stop() throws InterruptedException {
        Host.stop();
    }

    /** A launcher's favorites holding one shortcut, titled as the game. */
    public static class Favorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only the exact selection "title=?" with the game's title as its first argument
            // yields a row; any other query gets an empty cursor with the requested columns. The
            // row holds two values, so a projection of any other length makes MatrixCursor.addRow
            // throw.
            if ("title=?".equals(selection) && "Fruit Juice Ninja".equals(args[0])) {
                c.addRow(new Object[] {"Fruit Juice Ninja", "iec.fruitjuiceninja:drawable/icon"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Inserts, deletes and updates change nothing, so the provider's answer is always the one
         * fixed row.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<Intent> shortcutsSent() {
        List<Intent> sent = new ArrayList<>();
        // Robolectric's shadow of the application records every intent broadcast through it, so
        // this list holds all broadcasts of the current test, not only the shortcut ones, hence
        // the filter by action.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }

    @Test
    public void startAddsTheShortcutWhenNoLauncherHasIt() {
        host = new Host(480, 800);
        List<Intent> sent = shortcutsSent();
        // Exactly one broadcast is expected, so sending the shortcut twice would also fail this
        // test.
        assertEquals(1, sent.size());
        assertEquals("Fruit Juice Ninja", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void startAddsNoShortcutWhenALaunchersFavoritesHoldIt() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.launcher2.settings";
        // The provider must be registered before the Host is built, because the game checks for
        // the shortcut while it starts.
        Robolectric.buildContentProvider(Favorites.class).create(info);
        host = new Host(480, 800);
        assertEquals(0, shortcutsSent().size());
    }
}
