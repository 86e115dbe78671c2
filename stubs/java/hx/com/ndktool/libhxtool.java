package hx.com.ndktool;

import java.io.InputStream;
import java.util.Properties;

import org.xutils.x;

/**
 * Stand-in for the native library libhxtool (hx.com.ndktool), whose getString() hands out the
 * key that request signs are made with. Here the key is the setting sign.key in
 * assets/protocol.properties, which the server stand-in reads too.
 */
public class libhxtool {

    public String getString() {
        Properties p = new Properties();
        try (InputStream in = x.app().getAssets().open("protocol.properties")) {
            p.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return p.getProperty("sign.key");
    }
}
