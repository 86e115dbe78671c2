package com.ixvorio.agent.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.ixvorio.agent.Phone;
import com.ixvorio.agent.R;
import com.ixvorio.agent.home.cmccwrite.activity.ChoiceCMCCNumOnLineActivity;
import com.ixvorio.agent.home.cmccwrite.activity.ChoiceCMCCNumberActivity;
import com.ixvorio.agent.home.cmccwrite.activity.ChoiceCMCCSuccessActivity;
import com.ixvorio.agent.home.cmccwrite.activity.WriteCMIccIdActivity;
import com.ixvorio.agent.scan.camera.CameraManager;
import com.ixvorio.agent.scan.main.CaptureActivityTest;
import com.ixvorio.agent.widget.dialog.HXDialogConfirm;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 移动写卡: the card's ICCID checked, a number chosen and preempted for it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Place.class)
public class WriteCMIccIdActivityTest {
    private final Phone phone = new Phone(false);

    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Phone.startServer();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(CameraManager.PICTURE_PROPERTY);
        Phone.stopServer();
    }

    /** Typed, an unknown ICCID and a written one get the server's message; a scanned blank one
     *  goes on to a number and its preemption, and a typed next card no longer gets that number. */
    @Test
    public void checksTypedAndScannedCardsThenPreempts() throws Exception {
        // 移动写卡 is entered from the home screen of login 10005.
        Screens.tapGrid(phone, Screens.home(phone, "10005", "agent5a"), "移动写卡");
        WriteCMIccIdActivity check = phone.waitFor(WriteCMIccIdActivity.class);
        // An ICCID the server does not know.
        submit(check, "89860018000000000999");
        assertEquals("系统中没有该卡，请核对ICCID", phone.latestToast());
        // A card that has already been written cannot be written again.
        submit(check, "89860018000000000039");
        assertEquals("该卡已写过，不能再次写卡", phone.latestToast());

        // The scanned card is a blank one, so the check passes and goes on to choosing a number.
        System.setProperty(CameraManager.PICTURE_PROPERTY, CaptureActivityTest.picture(BarcodeFormat.CODE_128, "89860018000000000013", 400, 120));
        check.findViewById(R.id.iv_scan).performClick();   // the first tap asks for the camera
        phone.pass(300);
        // With the camera granted, this tap opens the scanner; the 1500 ms lets it fill the ICCID
        // box.
        check.findViewById(R.id.iv_scan).performClick();
        phone.pass(1500);
        // The scan only fills the box; the check still needs the commit click.
        check.findViewById(R.id.btn_commit).performClick();
        ChoiceCMCCNumberActivity choose = phone.waitFor(ChoiceCMCCNumberActivity.class);
        Screens.pick(phone, choose.findViewById(R.id.myGridView), R.id.tv_phoneNum, "13800200001");
        ChoiceCMCCNumOnLineActivity online = phone.waitFor(ChoiceCMCCNumOnLineActivity.class);
        // The chosen card's ICCID is carried on to the product screen.
        assertEquals("ICCID：89860018000000000013", ((TextView) online.findViewById(R.id.tv_choice_iccid)).getText().toString());
        Screens.pick(phone, online.findViewById(R.id.myListView), R.id.tv_product_name, "移动花卡38元");
        online.findViewById(R.id.btn_commit).performClick();
        phone.dialog(HXDialogConfirm.class).findViewById(R.id.negativeButton).performClick(); // 确定
        // Continuing leads back to the ICCID screen for the next card.
        phone.waitFor(ChoiceCMCCSuccessActivity.class).findViewById(R.id.tv_continue_card).performClick();
        phone.pass(500);

        submit(phone.waitFor(WriteCMIccIdActivity.class), "89860018000000000021");
        choose = phone.waitFor(ChoiceCMCCNumberActivity.class);
        phone.pass(1000);
        // 13800200001 was preempted for the first card, so it is no longer offered; only the other
        // number is.
        assertEquals(Collections.singletonList("13807550001"), Screens.rows(choose.findViewById(R.id.myGridView), R.id.tv_phoneNum));
    }

    /**
     * Types the ICCID, commits and waits 1000 ms for the answer; a refused card leaves the same
     * screen open for the next submit.
     */
    private void submit(WriteCMIccIdActivity check, String iccid) throws InterruptedException {
        Screens.type(check, R.id.et_iccid, iccid);
        check.findViewById(R.id.btn_commit).performClick();
        phone.pass(1000);
    }
}
