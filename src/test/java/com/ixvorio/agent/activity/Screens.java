package com.ixvorio.agent.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.methods.AgreeDialog;
import com.ixvorio.agent.utils.CodeUtils;
import com.ixvorio.agent.ysidcard.ysReader;
import com.renletro.reader.IdCardFieldsTest;
import com.renletro.standin.IdReaderDevice;

import net.lemonsoft.lemonbubble.LemonBubble;

import java.lang.reflect.Field;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/** Steps the job tests share: a new app process, the way to the login screen, a login. */
class Screens {

    /** What a new process of the app starts from: no location yet, no bubble of an earlier run showing, this run's storage. */
    static void freshProcess() throws ReflectiveOperationException {
        // Constant's fields are static and outlive a test in the same JVM, so the location is
        // reset to empty.
        Constant.locateProvince = "";
        Constant.locateCity = "";
        Constant.locateArea = "";
        Constant.FILEAPPPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hx/apk/"; // this run's storage
        // LemonBubble keeps its dialog in the static sDialog. It is cleared so that no dialog tied
        // to an earlier test's activity stays in it.
        Field bubble = LemonBubble.class.getDeclaredField("sDialog");
        bubble.setAccessible(true);
        bubble.set(null, null);
    }

    /** On the ID screen, the mainland ID card (with that photo) read on the Bluetooth reader the user picks. */
    static void readOnBluetoothReader(Phone phone, IdInformationActivity info, byte[] photo) throws Exception {
        String reader = "20:17:05:AA:00:01";
        // Both Bluetooth permissions are granted first, so the screen can scan for and connect to
        // the reader.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothSocket link = adapter.getRemoteDevice(reader)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        new IdReaderDevice("SRT2018V10001").putIdCard(IdCardFieldsTest.mainland(), photo, new byte[16])
                .serve(shadowOf(link).getOutputStreamSink(), shadowOf(link).getInputStreamFeeder());
        info.findViewById(R.id.sfsby_lay).performClick();
        // The device picker is skipped: the address is handed to ysReader on the wait screen as if
        // the user had picked it.
        new ysReader(phone.waitFor(ReadCardWaiteActivity.class)).macSelectioned(reader);
        phone.waitFor(IdInformationActivity.class);
    }

    /** From the start to the login screen, agreeing to the terms when they are asked for. */
    static LoginActivity toLogin(Phone phone) throws InterruptedException {
        phone.launch();
        LoginActivity login = phone.waitFor(LoginActivity.class);
        // The terms dialog is only tapped when it is shown, so this works whether or not a launch
        // asks for it.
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
        // The picture code is the one CodeUtils' single instance last drew, which is what the
        // screen shows.
        type(login, R.id.message_edt, CodeUtils.getInstance().getCode());
        login.findViewById(R.id.login_btn).performClick();
        // 2000 ms for the login request before the caller waits for the next screen.
        phone.pass(2000);
    }

    /** From the start through a login to the home screen. */
    static MainActivity home(Phone phone, String name, String password) throws InterruptedException {
        logIn(phone, toLogin(phone), name, password);
        return phone.waitFor(MainActivity.class);
    }

    /** Taps the home grid's item of that name, as the user does. */
    static void tapGrid(Phone phone, MainActivity main, String name) throws InterruptedException {
        GridView grid = main.findViewById(R.id.item_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so items not on screen can
            // still be read.
            TextView item = grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_tv);
            if (name.equals(item.getText().toString())) {
                grid.performItemClick(null, i, i);
                phone.pass(500);
                return;
            }
        }
        // An item missing from the grid fails the test here, not at a later, less clear step.
        throw new AssertionError(name + " is not on the home grid");
    }

    /** After a second for the list to load, taps the row whose view textId shows text. */
    static void pick(Phone phone, android.widget.AdapterView<?> list, int textId, String text) throws InterruptedException {
        // The 1000 ms wait comes before the lookup, so a list that loads from the server is filled
        // when it is searched.
        phone.pass(1000);
        int i = index(list, textId, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The text the view textId shows in each row of the list. */
    static java.util.List<String> rows(android.widget.AdapterView<?> list, int textId) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** The row of the list whose view id shows text. */
    static android.view.View row(android.widget.AdapterView<?> list, int id, String text) {
        return list.getAdapter().getView(index(list, id, text), null, list);
    }

    private static int index(android.widget.AdapterView<?> list, int id, String text) {
        // With duplicate texts, indexOf picks the first row that has it.
        int i = rows(list, id).indexOf(text);
        if (i < 0) {
            throw new AssertionError(text + " is not listed");
        }
        return i;
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the button showing text: on the dialog over the screen, else on the screen. */
    static void tap(Phone phone, String text) {
        android.app.Dialog dialog = phone.dialog(android.app.Dialog.class);
        // A shown dialog takes precedence; without one, the current screen's window is searched.
        android.view.View root = (dialog != null ? dialog.getWindow() : phone.current().getWindow()).getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError(text + " is not shown");
        }
        for (android.view.View v : found) {   // a button showing just text, before a longer text holding it
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // When no view has exactly the text, the first view whose text contains it is tapped.
        found.get(0).performClick();
    }

    /** On the signature screen: one stroke on the pad, then the confirm button (the signature is uploaded). */
    static void signOnPad(Phone phone) throws InterruptedException {
        SignatureActivity signature = phone.waitFor(SignatureActivity.class);
        phone.pass(500);
        android.view.View pad = signature.findViewById(R.id.view);
        // One stroke across the pad, from (40, 40) through (160, 90) to (260, 60).
        int[][] stroke = {{android.view.MotionEvent.ACTION_DOWN, 40, 40}, {android.view.MotionEvent.ACTION_MOVE, 160, 90},
                {android.view.MotionEvent.ACTION_UP, 260, 60}};
        for (int[] t : stroke) {
            long now = android.os.SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, t[0], t[1], t[2], 0));
        }
        signature.findViewById(R.id.right).performClick();
        // 2000 ms for the signature upload after confirming.
        phone.pass(2000);
    }
}
