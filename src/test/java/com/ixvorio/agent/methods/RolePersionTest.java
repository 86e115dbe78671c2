package com.ixvorio.agent.methods;

import static org.junit.Assert.assertEquals;

import com.ixvorio.agent.constant.Constant;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login's role codes give the home screen variants HomeFragment branches on. */
@RunWith(RobolectricTestRunner.class)
public class RolePersionTest {

    /**
     * getRolePersion writes its result to Constant statics. They are read back in this order: home
     * variant, CMCC write, CUCC write.
     */
    private static int[] roles(String... codes) {
        RolePersion.getRolePersion(new JSONArray(java.util.Arrays.asList(codes)));
        return new int[]{Constant.ROLEPERSSION, Constant.ROLECMCC, Constant.ROLECUCC};
    }

    @Test
    public void roleCodesGiveTheHomeVariant() {
        assertEquals(1, roles("agent")[0]);                                  // 不带靓号和共享号码
        assertEquals(2, roles("agent", "niceNumber")[0]);                    // 带靓号
        assertEquals(0, roles("niceNumber")[0]);                             // 只有靓号
        assertEquals(3, roles("agent", "sharedNumber")[0]);                  // 带共享号码
        assertEquals(4, roles("sharedNumber", "agent", "niceNumber")[0]);    // 带靓号和共享号码
        // With no role codes at all, the home variant is still 1.
        assertEquals(1, roles()[0]);
    }

    @Test
    public void writeCardRolesAreSetAndClearedOnEachLogin() {
        int[] both = roles("agent", "cmccWrite", "cuccWrite");
        assertEquals(1, both[1]);
        assertEquals(1, both[2]);
        // Each call sets the flags anew, so this login clears the CUCC flag the one before set.
        int[] cmcc = roles("agent", "cmccWrite");
        assertEquals(1, cmcc[1]);
        assertEquals(0, cmcc[2]);
        int[] none = roles("agent");
        assertEquals(0, none[1]);
        assertEquals(0, none[2]);
    }
}
