/*
 * Arms or clears a sleep deadline in AudioPlayer.lastSeekTime from the text of the chosen spinner
 * entry.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.cylato.tingting.audio.AudioPlayer;

public final class SleepTimerListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        String item = adapterView.getItemAtPosition(position).toString();
        // Text that is not a number leaves -1, which the check below treats as off.
        double d = -1.0d;
        try {
            d = Double.parseDouble(item);
        } catch (Exception e) {
        }
        // The selected value is in minutes; zero or less turns the timer off
        if (d <= 0.0d) {
            AudioPlayer.lastSeekTime = -1;
        } else {
            // The deadline is now plus minutes times 60,000 ms, so "30" adds 1,800,000 ms. The int
            // cast caps the offset at Integer.MAX_VALUE ms, about 35,791 minutes.
            AudioPlayer.lastSeekTime = System.currentTimeMillis() + ((long) ((int) ((d * 60.d) * 1000.d)));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
