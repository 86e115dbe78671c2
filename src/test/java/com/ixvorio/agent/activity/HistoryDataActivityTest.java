package com.ixvorio.agent.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class HistoryDataActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Path seed = Files.createTempFile("seed", ".json");
        // The seed's two fixed dates are moved relative to today. Yesterday's opening then counts
        // in the day, week and month; the one ten days ago counts only in the month, on whatever
        // date the test runs.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8)
                .replace("2024-01-02 10:15:00", LocalDate.now().minusDays(1) + " 10:15:00")
                .replace("2024-01-03 16:40:00", LocalDate.now().minusDays(10) + " 16:40:00").getBytes(UTF_8));
        Phone.startServer(seed.toString());
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** With openings yesterday and ten days ago: yesterday's count, the week's and the month's
     *  totals, and their charts a point a day, the latest last. */
    @Test
    public void showsDayWeekAndMonthFigures() throws Exception {
        Screens.home(phone, "10002", "agent2a").findViewById(R.id.history_data_ll).performClick();
        HistoryDataActivity history = phone.waitFor(HistoryDataActivity.class);
        phone.pass(1000);
        assertEquals("1", text(history, R.id.activatecard_tv));
        assertEquals("1", text(history, R.id.weeksum_tv));
        // The week chart has 7 points ending with today. Yesterday is the sixth point, so the
        // chart reads 0000010.
        assertEquals("0000010", points(history, R.id.week_chartline));

        ((TabLayout) history.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        phone.pass(1000);
        // Tab 2 is the month tab. Its total of 2 covers both openings.
        assertEquals("2", text(history, R.id.monthsum_tv));
        // The month chart has 30 points ending with today: index 28 is yesterday, index 19 is ten
        // days ago.
        assertEquals("000000000000000000010000000010", points(history, R.id.month_chartline));
    }

    private static String text(HistoryDataActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String points(HistoryDataActivity screen, int id) {
        // Each point is appended as its integer value, so the string is only a readable form while
        // every daily count is a single digit.
        String points = "";
        for (Entry e : ((LineChart) screen.findViewById(id)).getData().getDataSetByIndex(0).getValues()) {
            points += (int) e.getY();
        }
        return points;
    }
}
