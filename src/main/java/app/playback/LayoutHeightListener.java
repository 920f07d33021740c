/*
 * One-shot global-layout callback that sets minimum heights for the main screen's grid buttons
 * from the measured table height, then unregisters itself. Each grid button gets at least a tenth
 * of the table height, and the bottom button gets at least 1.2 times that.
 */
package app.playback;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cylato.tingting.R;
import com.cylato.tingting.activityMain.MainActivity;

public final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final View tableLayout;

    public LayoutHeightListener(MainActivity activity, View tableLayout) {
        this.activity = activity;
        this.tableLayout = tableLayout;
    }

    @Override
    public final void onGlobalLayout() {
        try {
            double h = tableLayout.getHeight();
            // Half the table height is shared over five rows: a 1000 px table gives 1000 * 0.5 / 5
            // = 100.
            h = (h * 0.5) / 5;
            h = (int) h;
            // Only the article-list button's current height is tested. When it is shorter than h,
            // all ten grid buttons get the same minimum together.
            if (activity.findViewById(R.id.main_t_0_1_article_list).getHeight() < h) {
                activity.findViewById(R.id.main_t_0_1_article_list).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_0_0_recent_article).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_1_0_listen_vacabulary).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_1_1_listen_articles).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_2_0_listen_phrase).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_2_1_listen_sentence).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_3_0_listen_article_newWord).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_t_3_1_download_button).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_tutton_setting).setMinimumHeight((int) h);
                activity.findViewById(R.id.main_button_about).setMinimumHeight((int) h);
            }
            // The bottom button is tested on its own with a 1.2 factor, so with h = 100 it is
            // raised to at least 120 px.
            if (activity.findViewById(R.id.btn_main_activity_table_bottom).getHeight() < h * 1.2) {
                activity.findViewById(R.id.btn_main_activity_table_bottom).setMinimumHeight((int) (h * 1.2));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This sits outside the try, so the listener is removed even when a view lookup fails and
        // does not run again on later layout passes.
        tableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
