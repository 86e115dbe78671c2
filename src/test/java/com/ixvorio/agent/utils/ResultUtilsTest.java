package com.ixvorio.agent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvorio.agent.bean.RequestResultBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultUtilsTest {

    /** code and msg are read; datas comes back as JSON text the screens parse, and "null" when empty. */
    @Test
    public void readsAnAnswer() throws Exception {
        // datas is a JSON object here. It comes back as text that is parsed again.
        RequestResultBean bean = ResultUtils.GetResultBean(
                "{\"code\":200,\"msg\":\"成功\",\"datas\":{\"token\":\"t1\",\"role\":{\"roleCode\":[\"agent\"]}}}");
        assertEquals(200, bean.getCode());
        assertEquals("成功", bean.getMsg());
        assertEquals("agent", new JSONObject(bean.getDatas()).getJSONObject("role").getJSONArray("roleCode").get(0));

        // A JSON null in datas gives the text "null", not a Java null.
        assertEquals("null", ResultUtils.GetResultBean("{\"code\":500,\"msg\":\"错误\",\"datas\":null}").getDatas());
    }

    /** What is not such an answer gives null, which the screens' CheckCode refuses. */
    @Test
    public void brokenAnswerGivesNull() {
        // Input that is not JSON, JSON without code, and null input each give null instead of
        // throwing.
        assertNull(ResultUtils.GetResultBean("<html><body>502 Bad Gateway</body></html>"));
        assertNull(ResultUtils.GetResultBean("{\"msg\":\"no code\"}"));
        assertNull(ResultUtils.GetResultBean(null));
    }
}
