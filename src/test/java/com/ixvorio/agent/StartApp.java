package com.ixvorio.agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, then the app from its launcher
 * activity as a user would, and prints each screen it opens and saves it under target/screens/.
 * It ends once the app has shown nothing new for 10 s. Not a test: `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Phone.Place.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.startServer();
        try {
            Phone phone = new Phone(true);
            phone.launch();
            // Starts at -1, which no real screen count equals, so the loop always makes at least
            // one 10 s pass.
            int screens = -1;
            // Stops when no activity is in front, or when a 10 s pass opened no new screen.
            while (phone.current() != null && phone.screens() != screens) {
                screens = phone.screens();
                phone.pass(10000);
            }
        } finally {
            Phone.stopServer();
        }
    }
}
