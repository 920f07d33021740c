/*
 * Launches MainActivity the way the launcher does and checks that the download button is on
 * screen. It also checks that starting has created seven database tables, looked up by name in
 * sqlite_master. It uses only the Robolectric runner, with no shared test base.
 */
package com.cylato.tingting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;

import com.cylato.tingting.activityMain.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.article.parse.ReaderHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsHomeWithButtonsAndTables() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.cylato.tingting");
        launch.setClassName("com.cylato.tingting", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Button download = activity.findViewById(R.id.main_t_3_1_download_button);
        assertTrue(download.isShown());
        // The count reaches 7 only if every listed table exists; each missing one lowers it by
        // one.
        Cursor c = ReaderHelper.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('new_word','tb_read_state','en_config','listen_vacabulary','download_list','article_view_config','new_word_count')", null);
        assertEquals(7, c.getCount());
        c.close();
    }
}
