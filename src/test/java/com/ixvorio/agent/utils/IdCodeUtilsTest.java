package com.ixvorio.agent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The ID-number check the card-writing screens run before they place an order for a customer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdCodeUtilsTest {

    @Test
    public void acceptsOnlyWellFormedNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        // The check character is accepted as upper or lower case X.
        assertTrue(IdCodeUtils.IDCardValidate(context, "11010519491231002X"));
        assertTrue(IdCodeUtils.IDCardValidate(context, "11010519491231002x"));

        // Each entry pairs a number with the toast it must raise. The last entry is the valid
        // number with X changed to 1, so only its check character is wrong. 19490230 is a day that
        // does not exist.
        String[][] bad = {
                {"110105194912310", "身份证号码长度应为18位"},
                {"1101051949123100AX", "身份证号码前17位应为数字，最后一位应为数字或X"},
                {"99010519491231002X", "身份证地区编码错误"},
                {"110105194902300021", "身份证出生日期无效"},
                {"110105194912310021", "身份证号码校验码错误，请核对"},
        };
        for (String[] c : bad) {
            assertFalse(c[0], IdCodeUtils.IDCardValidate(context, c[0]));
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
