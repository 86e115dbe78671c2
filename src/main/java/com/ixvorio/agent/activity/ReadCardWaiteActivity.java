package com.ixvorio.agent.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvorio.agent.R;
import com.ixvorio.agent.base.BaseActivity;
import com.ixvorio.agent.constant.Constant;
import com.ixvorio.agent.ysidcard.ysReader;
import com.renletro.apdu.ApduCommand;
import com.renletro.card.CardDataFormatter;
import com.renletro.device.ReaderInterface;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.BluetoothReader;
import com.renletro.reader.CardReadDriver;
import com.renletro.reader.CardReader;
import com.renletro.reader.CardReaderListener;
import com.renletro.reader.DeviceUtil;
import com.renletro.reader.ReaderConfig;
import com.renletro.reader.ReaderManager;
import com.renletro.reader.ReaderStateListener;
import com.renletro.reader.RetryCallback;

import java.io.IOException;

import sunrise.api.CommonUtil;

/**
 * Waits while an ID card is read, over a Bluetooth reader (extra "type" = "sr_bluetooth_reader",
 * driven by ysReader) or the phone's NFC ("sr_nfc_card_reader"). A read card is answered with
 * result code 1 and the card as JSON in the extra "result"; Constant.IDCARDTYPE is set to its
 * kind (0 mainland ID card, 1 foreign permanent resident card, 2 Hong Kong, Macao and Taiwan
 * residence permit).
 */
public class ReadCardWaiteActivity extends BaseActivity implements CardReaderListener, ReaderStateListener, RetryCallback {

    /**
     * Callers must check for 1, not RESULT_OK, which is -1.
     */
    public static final int RESULT_CARD = 1;
    private static final long READ_TIMEOUT = 30000;

    private ysReader mYsReader;
    private TextView mTip;
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_card_waite);
        mTip = (TextView) findViewById(R.id.read_card_tip);
        // Without a "type" extra mType stays "", which takes the Bluetooth branch below.
        if (getIntent().getStringExtra("type") != null) {
            mType = getIntent().getStringExtra("type");
        }
        // Set before a read starts on either path.
        CommonUtil common = CommonUtil.getInstance();
        common.setAppKey(getString(R.string.reader_app_key));
        common.setAppSecret(getString(R.string.reader_app_secret));

        // NFC mode only shows a prompt here; reading starts from the reader mode turned on in
        // onResume.
        if ("sr_nfc_card_reader".equals(mType)) {
            mTip.setText(R.string.reader_tip_nfc);
        } else {
            mYsReader = new ysReader(this);
            mYsReader.ysRead();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reader mode is held only while the page is in the foreground and is turned off in
        // onPause. Only NFC-B tags are polled and the NDEF check is skipped; the card is then
        // reached through IsoDep.
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if ("sr_nfc_card_reader".equals(mType) && nfc != null) {
            nfc.enableReaderMode(this, new NfcAdapter.ReaderCallback() {
                @Override
                public void onTagDiscovered(Tag tag) {
                    IsoDep isoDep = IsoDep.get(tag);
                    if (isoDep != null) {
                        // Tags without IsoDep are ignored. "nfc" stands where the Bluetooth path
                        // passes the reader's address.
                        readIDCard(new NfcLink(isoDep), "nfc");
                    }
                }
            }, NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null && "sr_nfc_card_reader".equals(mType)) {
            nfc.disableReaderMode(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the Bluetooth path creates mYsReader.
        if (mYsReader != null) {
            mYsReader.ysClose();
        }
        super.onDestroy();
    }

    /**
     * Reads the card on the Bluetooth reader at mac; runs off the UI thread.
     */
    public void readIDCardBlueTooth(String mac) {
        readIDCard(new BluetoothReader(this), mac);
    }

    /**
     * Blocks until the read ends, so it must not run on the UI thread. A read card arrives through
     * idInfo; this method only reports failures.
     */
    private void readIDCard(ReaderInterface link, String address) {
        ReaderConfig config = ReaderManager.getInstance().getServerConfig();
        config.setAppId(getPackageName());
        config.setDeviceId(DeviceUtil.getDeviceId(this));
        CardReadDriver driver = new CardReadDriver(this, this, this, config, new CardReader(link, address));
        // A nonzero result means the link could not be opened, and no read is tried.
        if (driver.restartReader() != 0) {
            failed("连接阅读器失败，请检查阅读器后重新配置蓝牙!");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTip.setText(R.string.reader_tip_reading);
            }
        });
        int result;
        try {
            result = driver.readCard(READ_TIMEOUT);
        } catch (IOException e) {
            // An I/O failure is reported as result -4 and gets the same failure message below.
            result = -4;
        } finally {
            // The driver is cancelled whether the read succeeded, failed or threw.
            driver.cancel();
        }
        if (result != 0) {
            // A code with no entry in the error map is shown as the number alone.
            String message = DeviceUtil.getErrorMap().get(result);
            failed("读取身份证失败(" + result + (message == null ? "" : " " + message) + ")，请重试!");
        }
    }

    private void failed(String message) {
        dismissWaitDialog();
        showToast(message);
    }

    @Override
    public void idInfo(IdentityCardZ info) {
        // Only a zero resCode carries a card; any other is ignored here.
        if (info.resCode != 0) {
            return;
        }
        final String json = CardDataFormatter.format(info);
        // "I" maps to 1 and "J" to 2; any other idType, null included, maps to 0.
        final int cardType = "I".equals(info.idType) ? 1 : "J".equals(info.idType) ? 2 : 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Constant.IDCARDTYPE = cardType;
                dismissWaitDialog();
                setResult(RESULT_CARD, new Intent().putExtra("result", json));
                finish();
            }
        });
    }

    @Override
    public void idInfoText(byte[] textInfo) {
    }

    @Override
    public void idImage(byte[] image) {
    }

    @Override
    public void stateChanged(int state) {
    }

    @Override
    public boolean tryAgain(int count) {
        // Retries are allowed while count is 3 or less.
        return count <= 3;
    }

    /**
     * The phone's NFC as the reader link: each reader packet goes to the card as one exchange.
     */
    private static class NfcLink implements ReaderInterface {
        private final IsoDep isoDep;

        NfcLink(IsoDep isoDep) {
            this.isoDep = isoDep;
        }

        @Override
        public int getState() {
            return isoDep.isConnected() ? 3 : 0;
        }

        @Override
        public int connect(String deviceAddr) {
            try {
                isoDep.connect();
                return 0;
            } catch (IOException e) {
                return -10101;
            }
        }

        @Override
        public ApduCommand sendAndReceive(ApduCommand cmd) {
            try {
                // A failed exchange returns null instead of throwing.
                return new ApduCommand().setRaw(isoDep.transceive(cmd.toBytes()));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void disconnect() {
            try {
                isoDep.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }
}
