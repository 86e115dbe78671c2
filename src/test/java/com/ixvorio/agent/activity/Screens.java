package com.ixvorio.agent.activity;

import android.widget.EditText;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.AgreeDialog;
import com.ixvorio.agent.utils.CodeUtils;

import net.lemonsoft.lemonbubble.LemonBubble;

import java.lang.reflect.Field;

/** Steps the job tests share: a new app process, the way to the login screen, a login. */
class Screens {

    /** What a new process of the app starts from: no location yet, no bubble of an earlier run showing. */
    static void freshProcess() throws ReflectiveOperationException {
        Constant.locateProvince = "";
        Constant.locateCity = "";
        Constant.locateArea = "";
        Field bubble = LemonBubble.class.getDeclaredField("sDialog");
        bubble.setAccessible(true);
        bubble.set(null, null);
    }

    /** From the start to the login screen, agreeing to the terms when they are asked for. */
    static LoginActivity toLogin(Phone phone) throws InterruptedException {
        phone.launch();
        LoginActivity login = phone.waitFor(LoginActivity.class);
        AgreeDialog agree = phone.dialog(AgreeDialog.class);
        if (agree != null) {
            agree.findViewById(R.id.agree_btn).performClick();
        }
        return login;
    }

    /** Types job number, password and the picture code the screen shows, and taps login. */
    static void logIn(Phone phone, LoginActivity login, String name, String password) throws InterruptedException {
        type(login, R.id.jobnumber_edt, name);
        type(login, R.id.password_edt, password);
        type(login, R.id.message_edt, CodeUtils.getInstance().getCode());
        login.findViewById(R.id.login_btn).performClick();
        phone.pass(2000);
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
