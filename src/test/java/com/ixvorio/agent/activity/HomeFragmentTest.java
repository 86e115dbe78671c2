package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.home.cmccwrite.activity.WriteCMIccIdActivity;
import com.ixvorio.agent.home.cuccwrite.activity.ChoiceNumberActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;

/** The home grid of each role (the seeded users cover them all). */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class HomeFragmentTest {
    /**
     * The items are in grid order, because the test compares them joined with spaces.
     */
    private static final String AGENT = "开户 开户状态查询 卡资源确认 代缴费 账户充值 终端销售 终端接收";
    /**
     * 代缴费 has no entry here: it switches to the pay tab instead of opening a screen.
     */
    private static final Object[][] SCREENS = {
            {"开户", AccountActivity.class}, {"开户状态查询", AccountStateActivity.class},
            {"卡资源确认", CardReceiveActivity.class}, {"账户充值", RechargeActivity.class},
            {"终端销售", TreminalSalesActivity.class}, {"终端接收", TerminalReceiveActivity.class},
            {"靓号抢购", BeautifulMallActivity.class}, {"靓号订单", BeautifulOrderActivity.class},
            {"共享号码池", ShareMallActivity.class}, {"共享号码订单", ShareBeautifulOrderActivity.class},
            {"移动写卡", WriteCMIccIdActivity.class}, {"联通写卡", ChoiceNumberActivity.class}};

    private final Phone phone = new Phone(false);
    private final String user;
    private final String password;
    private final String items;

    public HomeFragmentTest(String user, String password, String items) {
        this.user = user;
        this.password = password;
        this.items = items;
    }

    @Parameters(name = "{0}")
    public static List<Object[]> users() {
        // The parameter name is the user's job number. User 10003 gets only the 靓号 items and none
        // of the agent ones.
        return Arrays.asList(new Object[][]{
                {"10003", "agent3a", "靓号抢购 靓号订单"},
                {"10001", "agent1a", AGENT},
                {"10002", "agent2a", AGENT + " 靓号抢购 靓号订单"},
                {"10004", "agent4a", AGENT + " 共享号码池 共享号码订单"},
                {"10005", "agent5a", AGENT + " 靓号抢购 靓号订单 共享号码池 共享号码订单 移动写卡 联通写卡"}});
    }

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Phone.stopServer();
    }

    /** The user's roles give the grid's items; each item opens the screen it names (代缴费 is the pay tab's). */
    @Test
    public void roleGridOpensItsScreens() throws Exception {
        // Bluetooth is turned on so the two write screens open instead of stopping at a Bluetooth
        // prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);   // for the write screens
        MainActivity main = Screens.home(phone, user, password);
        GridView grid = main.findViewById(R.id.item_gv);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each row is built fresh from the adapter, so the texts can be read without layout or
            // scrolling.
            shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_tv)).getText().toString());
        }
        assertEquals(items, String.join(" ", shown));
        for (Object[] screen : SCREENS) {
            if (shown.contains(screen[0])) {
                Screens.tapGrid(phone, main, (String) screen[0]);
                if (screen[0].equals("账户充值")) {
                    // 账户充值 first offers a choice, and 去充值 is what opens RechargeActivity.
                    Screens.tap(phone, "去充值");
                    phone.pass(300);
                }
                assertEquals(screen[0] + "", screen[1], phone.current().getClass());
                // The screen is closed and the test waits, so the next item is tapped on the home
                // grid again.
                phone.current().finish();
                phone.pass(300);
            }
        }
    }
}
