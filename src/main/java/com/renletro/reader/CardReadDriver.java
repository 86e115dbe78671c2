/*
 * Drives one identity-card read over a connected card reader and hands the decoded result to a
 * listener. readCard runs doReadCard on a worker thread under a timeout. doReadCard checks the
 * reader, opens the card and requests authorisation, then repeats runTransaction across decode
 * servers. Each run starts a TransThread that relays the card's opening reply to a server and
 * steps the reader through the commands the server replies with. A final reply goes to
 * handleResponse, which decrypts and parses it into an IdentityCardZ; the other public methods
 * send single reader commands after the same readiness check.
 */
package com.renletro.reader;

import android.util.Base64;

import com.renletro.card.CardDataFormatter;
import com.renletro.apdu.ApduCommand;
import com.renletro.crypto.CipherUtil;
import com.renletro.util.HexUtil;
import com.renletro.util.IdCardParser;
import com.renletro.icardreader.model.IdentityCardZ;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CardReadDriver {
	
	static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private CardReaderListener listener;
	private ReaderStateListener stateListener;
	private RetryCallback retryCallback;
	private ReaderConfig config;
	public int retryLimit = 3;
	public String statusMessage = "";
	/**
	 * Set by cancel and cleared by readCard; TransThread reads it only once, just before
	 * contacting the server, so a cancel after that point does not stop the exchange.
	 */
	private boolean cancelled;
	/**
	 * 读卡器
	 */
	private CardReader reader = null;
	/**
	 * Monitor that runTransaction waits on and that TransThread notifies in its finally block, so
	 * the caller wakes on every exit path of the thread.
	 */
	private Object lock = new Object();

	/***
	 * 打开身份证后的应答.
	 */
	private ApduCommand lastResponse;
	/***
	 * 数据解密密钥
	 */
	private byte[] key;
	private String cardSerial = "";

	/** 失败次数阈值 */
	public int failureThreshold = 2;

	/**
	 * Calls initManager before the reader is stored, so the manager and state listener are set up
	 * first; the key is decoded from the config's hex string and the state listener is attached to
	 * the reader.
	 */
	public CardReadDriver(CardReaderListener listener,
			ReaderStateListener stateListener, RetryCallback retryCallback,
			ReaderConfig cfg, CardReader reader) {
		this.listener = listener;
		this.stateListener = stateListener;
		this.retryCallback = retryCallback;
		this.config = cfg;
		initManager();

		// 解密密钥
		key = HexUtil.hexToBytes(this.config.getKey());

		// 读卡器
		this.reader = reader;
		this.reader.setStateAdapter(stateListener);
	}

	/**
	 * Runs one server exchange on a TransThread and blocks until it signals. The thread is started
	 * while lock is held and wait releases it, so notifyAll cannot come before the wait. The
	 * finally block interrupts the thread and closes the card session even after an interrupted
	 * wait. The result stays -10007 unless the thread set another code; -10102 means there is no
	 * reader.
	 */
	private int runTransaction(ReaderSession session) {
		if (reader == null)
			return -10102;
		
		TransThread thread = new TransThread(reader, session);
		try {
			synchronized (lock) {
				thread.start();
				lock.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			thread.interrupt();
			reader.closeId();
		}
		return thread.getResult();
	}

	/**
	 * Holds the decrypted text of the most recent 0xf5 response; it stays empty until such a
	 * response arrives.
	 */
	private String decodedInfo = "";

	/**
	 * The first step picks the payload: 0xf4 is decrypted with the config key, 0xf5 is decrypted,
	 * sent to the listener as formatted text and nothing more is done, and any other instruction
	 * is decrypted only when the config is marked encrypted and has a non-empty key, otherwise the
	 * data is used as is.
	 */
	private void handleResponse(ApduCommand response) {
		/****
		 * 如果是通用模式，需要解密
		 */

		final byte[] demage;
		if (response.getIns() == (byte)0xf4) {
			key = HexUtil.hexToBytes(config.getKey());
			CipherUtil cu = new CipherUtil();
			demage = cu.decrypt(response.getData(), key);
		} else if (response.getIns() == (byte) 0xf5) {
			key = HexUtil.hexToBytes(config.getKey());
			CipherUtil cu = new CipherUtil();
			demage = cu.decrypt(response.getData(), key);
			decodedInfo = new String(demage);
			Log2.debug("ReadIDCardDriver", decodedInfo);
			if(listener!= null){
				listener.idInfo(CardDataFormatter.format(decodedInfo));
			}		
			return;
		} else if (config.isEncrypted() && config.getKey() != null
				&& !config.getKey().equals("")) {
			key = HexUtil.hexToBytes(config.getKey());
			CipherUtil cu = new CipherUtil();
			demage = cu.decrypt(response.getData(), key);
		} else
			demage = response.getData();

		final IdentityCardZ info = new IdentityCardZ();
		// 判断是否是原始数据
		if (config.getKey() != null && !config.getKey().equals("")) {

			// For this vendor the whole decrypted buffer is parsed as UTF-8 JSON, while
			// infoByteArray still takes the same 256-byte block from offset 3 as the other branch.
			if (config.getVendor().equals("china_mobile")) {
				byte[] infoByteArray = new byte[256];
				System.arraycopy(demage, 3, infoByteArray, 0, infoByteArray.length);
				try {
					String infoString = new String(demage, "UTF-8");
					Log2.info(infoString);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(infoString);
					
					info.originalString = CardDataFormatter.format(demage);
					info.originalBytes = infoByteArray;
					info.name = jsonObject.getString("name");
					info.address = jsonObject.getString("address");
					info.authority = jsonObject.getString("authority");
					info.birth = jsonObject.getString("birth");
					info.birthPrim = info.formatBirth(jsonObject.getString("birth"));
					info.cardNo = jsonObject.getString("cardNo");
					info.ethnicity = jsonObject.getString("ethnicity");
					info.period = jsonObject.getString("period");
					// The period must be start and end joined by one hyphen; both halves are kept
					// raw before period and birth are replaced by their formatted forms.
					String[] strPeriod = info.period.split("-");
					info.periodStart = strPeriod[0];
					info.periodEnd = strPeriod[1];
					info.periodPrim= info.formatPeriod(info.periodStart, info.periodEnd);
					info.gender = jsonObject.getString("sex");
					info.period = info.periodPrim;
					info.birth = info.birthPrim;
					// "1" maps to male and any other value to female.
					info.gender = info.gender.equals("1")?"男":"女";
					info.avatar = Base64.decode(jsonObject.getString("picture"), 0);
					
					info.dn = jsonObject.getString("dn");
					info.UUID = jsonObject.getString("UUID");
					info.nfcSignature = jsonObject.getString("nfcSignature");
					info.timeTag = jsonObject.getString("timeTag");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				// Fixed layout: a 256-byte text block follows a 3-byte prefix, covering bytes 3 to
				// 258 of the payload.
				byte[] infoByteArray = new byte[256];
				System.arraycopy(demage, 3, infoByteArray, 0, infoByteArray.length);

				// The type marker read from the text block picks the parser: "I" and "J" have
				// their own field maps, and anything else, including null, goes to IdCardParser.
				String idType = IdentityCardZ.extract(infoByteArray, 0xF8, 2);
				if (idType != null && idType.equals("I")) {
					Map<String, String> fidInfo = IdentityCardZ.extractFPRIDInfo(infoByteArray, null);
					info.originalString = CardDataFormatter.format(demage);
					info.originalBytes = infoByteArray;
					info.idType = "I";
					info.chineseName = fidInfo.get("ID_CHINESE_NAME");
					info.englishName = fidInfo.get("ID_NAME");
					info.authorityCode = fidInfo.get("ID_ASSIGN_ORG");
					info.birth = fidInfo.get("ID_BIRTHDAY");
					info.birthPrim = info
							.formatBirth(fidInfo.get("ID_BIRTHDAY"));
					info.cardNo = fidInfo.get("ID_NUMBER");
					info.nationality = fidInfo.get("ID_NATION_NAME");
					info.gender = fidInfo.get("ID_GENDER_NAME");

					info.issuanceDate = fidInfo.get("ID_VALID_FROM");
					info.expiryDate = fidInfo.get("ID_VALID_TO");
					info.idCardVersion = fidInfo.get("ID_VERSION");

				} else if (idType != null && idType.equals("J")) {
					
					 Map<String, String> fidInfo = IdentityCardZ.extractGATIDInfo(infoByteArray,null);
					 
					 info.originalString = CardDataFormatter.format(demage);
						info.originalBytes = infoByteArray;
						info.idType = "J";
			
					 info.CertType="J";
					 info.name = (fidInfo.get("ID_NAME"));
					 info.address = (fidInfo.get("ID_ADDRESS"));
					 info.authority = fidInfo.get("ID_ASSIGN_ORG");
					 info.birth = fidInfo.get("ID_BIRTHDAY");
					 info.birthPrim = info.formatBirth(fidInfo.get("ID_BIRTHDAY"));
					 info.cardNo = fidInfo.get("ID_NUMBER");
					 info.PassCardNo = fidInfo.get("ID_ACESSNUM");
					 info.PassNu = fidInfo.get("ID_SIGNNUM");
					 info.period = fidInfo.get("ID_VALID_FROM") + "-"
							 + fidInfo.get("ID_VALID_TO");
					 DebugLog.log(info.period);
					 info.periodPrim = info.formatPeriod(
							 fidInfo.get("ID_VALID_FROM"),
							 fidInfo.get("ID_VALID_TO"));
					 info.gender = fidInfo.get("ID_GENDER_NAME");
					 info.periodStart = fidInfo.get("ID_VALID_FROM");
					 info.periodEnd = fidInfo.get("ID_VALID_TO");
					 // UUID from the config and timeTag from the device are set only here among
					 // the three branches of this layout.
					 info.UUID = config.getUuid();
					 info.timeTag= DeviceUtil.INSTANCE.getTimeTag();
					
				} else {
					Map<String, String> ey31Info = IdCardParser.parse(
							infoByteArray, null);
					info.originalString = CardDataFormatter.format(demage);
					info.originalBytes = infoByteArray;
					info.name = (ey31Info.get("ID_NAME"));
					info.address = (ey31Info.get("ID_ADDRESS"));
					info.authority = ey31Info.get("ID_ASSIGN_ORG");
					info.birth = ey31Info.get("ID_BIRTHDAY");
					info.birthPrim = info.formatBirth(ey31Info
							.get("ID_BIRTHDAY"));
					info.cardNo = ey31Info.get("ID_NUMBER");
					info.ethnicity = ey31Info.get("ID_NATION_NAME");
					info.period = ey31Info.get("ID_VALID_FROM") + "-"
							+ ey31Info.get("ID_VALID_TO");
					DebugLog.log(info.period);
					info.periodPrim = info.formatPeriod(
							ey31Info.get("ID_VALID_FROM"),
							ey31Info.get("ID_VALID_TO"));
					info.gender = ey31Info.get("ID_GENDER_NAME");
					info.periodStart = ey31Info.get("ID_VALID_FROM");
					info.periodEnd = ey31Info.get("ID_VALID_TO");
					
				}

				// 读取头像长度（两字节，低位在前）
				int avataLen = (demage[260]&0xff) + ((demage[261]&0xff) << 8);
				Log2.debug("ReadIDCardDriver", "len: " + avataLen);

				// The length comes from bytes 260 and 261, low byte first; for example 0x00 and
				// 0x04 give 1024. Photo bytes start at offset 262 (3 + 259), right after those two
				// bytes.
				byte[] avatar = new byte[avataLen];
				System.arraycopy(demage, 3 + 259, avatar, 0, avatar.length);
				info.avatar = avatar;
				
				// 读dn数据
				if (demage.length > 3 + 259 + avataLen + 3) {
					// When the payload reaches past the photo plus three more bytes, 16 bytes at
					// that offset become dn as 32 hex characters; with a 1024-byte photo they
					// start at 1289.
					byte[] dn = new byte[16];
					System.arraycopy(demage, 3 + 259 + avataLen + 3, dn, 0, dn.length);
					final String dnStr = HexUtil.toHex(dn,0,0,16);
					Log2.debug(dnStr);
					info.dn = dnStr;
				}
			}
			if (listener == null)
				return;
			listener.idInfoText(info.originalBytes);
			listener.idImage(info.avatar);
			DebugLog.log("idImageLen:" + info.avatar.length);
		} else {
			// Without a key nothing is parsed: the raw data is kept as a String built with the
			// platform charset and as the byte array.
			info.originalStringNotDecode = new String(response.getData());
			info.originalBytesNotDecode = response.getData();
			if (listener == null)
				return;
		}

		// Reached by both the parsed and the undecoded paths, but never by the 0xf5 path, which
		// has already returned.
		listener.idInfo(info);

	}

	/**
	 * Binds the shared ReaderManager to this config and keeps it for doReadCard's server lists,
	 * then reports states 0 and 4 when a state listener exists.
	 */
	private void initManager() {

		readerManager = ReaderManager.getInstance().setServerConfig(config);

		if (stateListener != null) {
			stateListener.stateChanged(0);
			stateListener.stateChanged(4);
		}
	}

	private ReaderManager readerManager;

	/**
	 * Returns 0 on success or a negative code. A fresh serial number is stored in the config
	 * first, then the reader must be in state 3 (-10102 otherwise) and openId must give a status-0
	 * reply with data (-10104 otherwise); that reply stays in lastResponse for TransThread. A
	 * non-zero code from the authorisation request is returned unchanged.
	 */
	private int doReadCard() {

		SerialGenerator.getInstance().reset();
		String serial = SerialGenerator.getInstance().current();
		
		Log2.debug("正在读取,流水号:" + serial);
		
		config.setSerialNumber(serial);

		try {
			checkReaderReady();
		} catch (Exception e1) {

			Log2.debug("ReadIDCardDriver", "checkReader", e1);
			return -10102;
		}

		stateListener.stateChanged(10);

		lastResponse = reader.openId();

		if (lastResponse == null || lastResponse.getStatus() != 0
				|| lastResponse.getData() == null
				|| lastResponse.getData().length == 0) {
			Log2.error("打开身份证: 失败");

			return -10104;
		}
		Log2.info("打开身份证: 成功");

		// The finally block closes the session on every later path, including early returns and
		// the catch that maps any exception to -99.
		ReaderSession session = new ReaderSession(stateListener);
		try {

			int resultCode = AuthServerClient.INSTANCE
					.fetchIdentity(config);

			if (resultCode != 0) {
				Log2.error("ReadIDCardDriver", "reqAuth : " + resultCode);
				return (resultCode);
			}

			List<DecodeServer> servers = new ArrayList<DecodeServer>(
					readerManager.getServers());

			// With an auth URL set, an empty server list gives -10010; without one, an empty list
			// makes servers.get(0) throw, which the catch turns into -99.
			if (readerManager.getServerConfig().getAuthUrl() != null
					&& !readerManager.getServerConfig().getAuthUrl().equals("")) {
				if (servers.size() == 0) {
					return -10010;
				}
			}

			// index counts attempts, count counts consecutive attempts on the current server, and
			// successCode keeps the last transaction result.
			int lastServerIndex = servers.size() - 1;
			int authServerIndex = 0;
			int index = 0;
			int count = 0;
			int currentServerIndex = 0;
			int successCode = -10007;

			// With failureThreshold 2 and three servers, attempts 1 and 2 use server 0, 3 and 4
			// server 1, 5 and 6 server 2, and the next pass breaks. The loop repeats only while
			// retryCallback agrees, asked with index + 1, so a null callback means a single
			// attempt.
			do {
				if (index == 0) {
					// 先用第一个服务器
					session.setServer(servers.get(0));

				} else if (count >= failureThreshold) {
					// 同一服务器连续失败达到阈值后切换到下一个服务器，所有服务器都已用过则停止
					if (currentServerIndex == lastServerIndex) {
						break;
					}
					currentServerIndex++;
					if (currentServerIndex >= servers.size()) {
						currentServerIndex = 0;
					}
					Log2.debug("ReadIDCardDriver",
							"服务器 [" + session.getServerName()
									+ "] 已经连续 2 次失败，切换到下一个服务器");
					session.setServer(servers
							.get(currentServerIndex
									% servers.size()));
					count = 0;
				}

				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {

				}
				Log2.debug("使用服务器 [" + session.getServerName()
						+ "]进行解析");
				index++;
			
				Log2.info("正在读取:" + (index) + "次");
				successCode = runTransaction(session);
				count++;

				// Success returns at once, so the fallback below runs only after every rotation
				// attempt failed.
				if (successCode == 0)
					return successCode;
			
			} while ((retryCallback != null && retryCallback.tryAgain(index+1)));
			// Unless the vendor matches the one named here, and with an auth URL set, each auth
			// server gets one attempt in order until one returns 0; otherwise the last code is
			// returned.
			if(!config.getVendor().equals("china_telecom")){
				if(readerManager.getServerConfig().getAuthUrl() != null
						&& !readerManager.getServerConfig().getAuthUrl().equals("")){
					List<DecodeServer> authServers = new ArrayList<DecodeServer>(
						readerManager.getServerConfig().getAuthServers());
					for (; authServerIndex < authServers.size(); authServerIndex++) {
						DecodeServer authServer = authServers.get(authServerIndex);
						session.setServer(authServer);
						successCode = runTransaction(session);
						if(successCode == 0)
							break;
					}
				}
			}

			return successCode;
		} catch (Exception e) {
			Log2.debug("ReadIDCardDriver", "", e);
			return -99;
		} finally {
			session.close();
		}

	}

	/**
	 * Only state 3 counts as ready; any other state or no reader throws, which doReadCard turns
	 * into -10102 and the public methods pass on.
	 */
	private void checkReaderReady() throws IOException {
		if (reader == null || reader.state() != 3) {
			DebugLog.log(reader == null ? "reader null" : "reader state: "
					+ reader.state());
			throw new IOException("阅读器未连接，请先连接阅读器再执行cardPowerOn");
		}
	}

	/**
	 * Failures while closing the session or the connection are ignored so the reopen still
	 * happens; -2 means there is no reader.
	 */
	public int restartReader() {
		if (reader == null)
			return -2;

		try {
			reader.closeId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			reader.close();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		reader.setStateAdapter(stateListener);
		return reader.open();
	}

	/***
	 * 激活设备，开始读卡，超时后返回当前结果码
	 */

	public int readCard(long timeout) throws IOException {
		/***
		 * 初始化状态消息
		 */
		statusMessage = "";
		// Clearing the flag lets a read run again after cancel; the manager is marked refreshing
		// for the whole call.
		cancelled = false;
		ReaderManager.getInstance().setRefreshing(true);

		// 进行读卡,利用超时机制.
		final Object o = new Object();
		// Only result[0] is used: it starts at -5, so a wait ended by the timeout returns -5, an
		// interrupted wait gives -7, and otherwise it holds doReadCard's code. A timeout of 0
		// waits without limit, as Object.wait does.
		final int [] result = new int[2];
		result[0] = -5;
		result[1] = 0;
		// The worker starts while o is held and wait releases it, so its notify cannot run before
		// the caller waits. If the timeout expires first, the worker keeps running and its later
		// result is not returned.
		synchronized (o) {
			
			// 线程中进行处理读卡
			new Thread() {

				@Override
				public void run() {

					
					try{
						// An exception from doReadCard leaves -5 in place, and the notify still
						// follows.
						result[0] = (doReadCard());
					}catch(Exception e){
						e.printStackTrace();
					}
					
					try {
						synchronized (o) {
							o.notify();
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
				}

			}.start();
			

			try {
				// 超时返回错误码.
				o.wait(timeout);
				
			} catch (InterruptedException e) {
				result[0] = -7;
				e.printStackTrace();
			}

		}
		ReaderManager.getInstance().setRefreshing(false);
		lastResponse = null;
		return result[0];
	}

	/***
	 * 读卡器传卡指令
	 */
	public byte[] transmitCard(byte[] data) throws IOException {
		// A null reply, a non-zero status or empty data each raise IOException; the raw reply is
		// logged as hex when present.
		checkReaderReady();

		ApduCommand pkg = reader.transmitAPDU(new ApduCommand()
				.setIns((byte) 0x12).setP1((byte) 0).setData(data));

		if (pkg == null) {
			throw new IOException("TransmitCard失败pkg null");
		}

		if (null != pkg && pkg.getRaw() != null && pkg.getData() != null
				&& pkg.getData().length > 0) {
			Log2.debug("ReadIDCardDriver", "transmitCard receive:"
					+ HexUtil.toHex(pkg.getRaw(), 0, 0, pkg.getRaw().length));
		}

		if (pkg.getStatus() != 0) {
			throw new IOException("TransmitCard失败status:" + pkg.getStatus());
		}

		if (pkg.getData() == null || pkg.getData().length <= 0) {
			throw new IOException("TransmitCard失败data null");

		}

		return pkg.getData();
	}

	public void cancel() {

		// 取消

		if (reader != null)
			reader.close();

		// A later readCard clears this flag again.
		cancelled = true;

	}

	/***
	 * 读卡器读SIM卡序列号
	 */
	public String readSerialNumber() throws IOException {
		checkReaderReady();

		// The first 10 reply bytes go to positions 6 to 15 of a 16-byte array whose first 6 bytes
		// stay zero, giving a 32-character hex string; no reply returns null.
		ApduCommand pkg = reader.transCmd(new ApduCommand().setIns((byte) 0x28)
				.setP1((byte) 0).setLe((byte) 40));

		if (pkg == null)
			return null;
		byte[] res = pkg.getData();
		byte[] demage = new byte[16];
		System.arraycopy(res, 0, demage, 6, 10);
		return HexUtil.toHex(demage, 0, 0, 16);
	}

	/***
	 * 读卡器SIM卡上电
	 */
	public byte[] powerOnSim() throws IOException {

		checkReaderReady();

		ApduCommand pkg = reader.cardPowerOn();

		if (null == pkg || pkg.getStatus() != 0) {

			throw new IOException("SIM卡上电失败");

		}

		return pkg.getData();
	}

	/***
	 * 读卡器重置SIM卡
	 */
	public void resetCard() throws IOException {

		checkReaderReady();

		// The reply to this reset command is not checked.
		reader.transCmd(new ApduCommand().setIns((byte) 0x13).setP1((byte) 0x0)
				.setLe((byte)0x13));

	}

	/**
	 * result starts at -10007 and keeps it when the server's reply is none of those handled or an
	 * exception is caught.
	 */
	private class TransThread extends Thread {

		public TransThread(CardReader reader, ReaderSession session) {
			setName("Reader-Trans");
			setDaemon(true);
			this.reader = reader;
			this.session = session;
		}

		private CardReader reader;
		private ReaderSession session;


		int result = -10007;

		int getResult() {
			return result;
		}

		@Override
		public void run() {

			try {

				// A positive SAM connection code is passed through, a negative one becomes -10007,
				// and only 0 continues.
				int ret = session.connectSam(config);

				Log2.info("connect sam result: " + ret);

				if (ret > 0) {
					result = ret;
					return;
				}

				if (ret < 0) {
					result = -10007;
					return;
				}
				// The card's opening reply from doReadCard is copied as raw bytes into a new
				// command for the server.
				ApduCommand lastPkg = new ApduCommand();
				lastPkg.setRaw(lastResponse.getRaw());
				stateListener.stateChanged(11);


				if (cancelled) {
					return;
				}

				ApduCommand resPkg = session.sendToServer(lastPkg);

				// No reply and a non-zero status both give -10317.
				if (resPkg == null) {
					// 服务器处理错误
					result = -10317;
					Log2.error("服务器处理失败：ERR_NET_ERROR");
					return;
				}
				if (resPkg.getStatus() != 0) {
					// 服务器处理错误
					Log2.error("ReadIDCardDriver", "CMD:"
							+ Integer.toHexString(resPkg.getIns() & 0x000000ff)
							+ ",SAM resStatus:" + resPkg.getStatus());

					result = -10317;
					return;
				}

				// The checks run in sequence, so one pass can go from 0xa4 through authId to 0xa5,
				// through readInfo, to a final 0xf2 or 0xf5, reporting states 12, 14 and 16 on the
				// way.
				if (resPkg.getIns() == (byte) 0xa4) {

					stateListener.stateChanged(12);
					Log2.debug("STATE_AUTH_ID");

					resPkg = reader.authId(resPkg);

				}

				// 此处发送读基本信息
				if (resPkg.getIns() == (byte) 0xa5) {

					stateListener.stateChanged(14);

					Log2.debug("STATE_READ_INFO");
					resPkg = reader.readInfo(resPkg);

				}

				// Status 0 passes the reply to handleResponse and yields 0; any other status
				// yields -10331.
				if (resPkg.getIns() == (byte) 0xf2) {
					stateListener.stateChanged(16);
					if (resPkg.getStatus() == 0) {

						Log2.debug("身份证识别成功");
						handleResponse(resPkg);
						result = 0;
					} else {

						Log2.debug("身份证识别失败:SAM处理失败");

						result = -10331;
					}
					return;
				}
				if(resPkg.getIns() == (byte)0xf5){
					stateListener.stateChanged(16);
					if(resPkg.getStatus() == 0){
						Log2.debug("识别成功");
						handleResponse(resPkg);
						result = 0;
					}else{
						Log2.debug("识别失败:SAM处理失败");
						result = -10331;
					}
					return;
				
				}
				return;
			} catch (Exception e) {
				Log2.debug("ReadIDCardDriver", "readid err", e);
			} finally {

				synchronized (lock) {
					lock.notifyAll();
				}
			}
		}
	}

	public String getDecodedInfo() {
		return decodedInfo;
	}
}
