package com.symevan;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns audio samples from a card swipe into bytes. feed() queues sample blocks and run() decodes
 * them one at a time on its own thread. Decoded bytes go to the SwipeHandler as bit strings, then
 * as a space-separated hex frame.
 */
public final class DataParser2 implements Runnable {
    // Per-position XOR mask applied to decoded payload bytes (placeholder values).
    private static final int[] DECODE_KEY = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    SwipeHandler callback = null;
    private BufferedWriter logWriter;
    private int sampleRate = 0;
    private int mode;
    private volatile boolean running = false;
    private volatile boolean stopped = false;
    private boolean dataReady = false;
    private short upperThreshold = 600;
    private short lowerThreshold = -600;
    private List inputQueue = Collections.synchronizedList(new LinkedList());
    private boolean inSync = false;
    private short lastSample = 0;
    private short prevSample = 0;
    private int startIndex = 0;
    private int pendingCount = 0;
    private int frameLength = 0;
    /**
     * Holds run lengths, not raw samples: each entry counts consecutive samples of one sign. A
     * partly decoded tail is moved to the front so the next block can continue it.
     */
    private int[] sampleBuffer = new int[51200];
    /**
     * Collects the bits of the byte being read. Bits are appended first-seen first, so each byte
     * is reversed before it is handed on.
     */
    private StringBuffer syncPattern = new StringBuffer();
    /**
     * Bytes of the frame in progress, starting with the start marker. While it is non-empty, later
     * calls carry on the frame instead of searching for sync.
     */
    private List syncBuffer = Collections.synchronizedList(new LinkedList());
    private boolean needBigEndianCheck = true;

    public DataParser2() {
    }

    /**
     * The log file is opened only when the handler reports debug mode and external storage is
     * mounted. A failure to create it leaves logWriter null, which turns off sample logging.
     */
    public DataParser2(SwipeHandler callback, int mode, int sampleRate, short signalLevel, String loggingEnabled) {
        this.callback = callback;
        this.mode = 2;
        this.sampleRate = sampleRate;
        this.upperThreshold = signalLevel;
        // Amplitude detection is symmetric: a sample counts as signal when it is at or above
        // signalLevel, or at or below its negative.
        this.lowerThreshold = (short) (-signalLevel);
        if (this.callback.isDebug()) {
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Log.d("DataParser", "SD card is not avaiable/writeable right now.");
            } else {
                try {
                    String fdir = String.valueOf(Environment.getExternalStorageDirectory()) + "/SwipeLogs";
                    // One log file per sample rate. FileWriter without append truncates it each
                    // time a parser is built.
                    String filename = "/SwipeLogs-2-" + sampleRate + ".log";
                    File dirFile = new File(fdir);
                    if (!dirFile.exists()) {
                        Log.d("DataParser", "Create the path:" + fdir);
                        dirFile.mkdir();
                    }

                    File file = new File(String.valueOf(fdir) + filename);
                    if (!file.exists()) {
                        Log.d("DataParser", "Create the file:" + filename);
                        file.createNewFile();
                    }

                    this.logWriter = new BufferedWriter(new FileWriter(file));
                } catch (Exception e) {
                    Log.e("DataParser", "Error on createWriter.");
                }
            }

        }
    }

    // Decodes pulse widths with fixed limits: short pulses (0..4) and long pulses (4..8).
    private synchronized void decodeFrom(int sampleCount) {
        int index = this.startIndex;
        int runLength = 0;

        for (; index < sampleCount; index++) {
            int frameStart;
            frameFound:
            {
                // Sync is searched for only when no frame is being carried over from the previous
                // block.
                if (this.pendingCount == 0 || this.pendingCount > 0 && this.syncBuffer.isEmpty()) {
                    if (!this.inSync && this.sampleBuffer[index] >= 0 && this.sampleBuffer[index] <= 4) {
                        runLength++;
                    } else {
                        runLength = 0;
                    }

                    // Four short pulses in a row mean a preamble. The index steps back to the
                    // first of them so they are scanned again in sync mode; runs at 10..13 move
                    // index back to 10.
                    if (runLength == 4) {
                        index = index - runLength + 1;
                        this.inSync = true;
                        runLength = 0;
                    } else if (this.sampleBuffer[index] < 0 || this.sampleBuffer[index] > 8) {
                        this.inSync = false;
                    }

                    if (this.inSync && this.sampleBuffer[index] >= 0 && this.sampleBuffer[index] <= 8) {
                        int syncEnd = index + 2;
                        // At least a few pulses past the check window must exist, or the tail is
                        // kept for the next block.
                        if (syncEnd + 4 >= sampleCount) {
                            // Keep the unprocessed tail for the next buffer.
                            int remaining = sampleCount - index;
                            for (int i = 0; i < remaining; i++) {
                                this.sampleBuffer[i] = this.sampleBuffer[index + i];
                            }

                            this.startIndex = 0;
                            this.pendingCount = remaining;
                            return;
                        }

                        int syncMatched = index;
                        int bitStart = 0;
                        for (; syncMatched < syncEnd; syncMatched++) {
                            if ((bitStart != 0 || this.sampleBuffer[syncMatched] < 4 || this.sampleBuffer[syncMatched] > 8)
                                    && (bitStart != 1 || this.sampleBuffer[syncMatched] < 0 || this.sampleBuffer[syncMatched] > 4)) {
                                bitStart = 0;
                                break;
                            }

                            bitStart++;
                        }

                        if (bitStart == 2 && this.sampleBuffer[syncMatched] >= 0 && this.sampleBuffer[syncMatched] <= 4) {
                            int syncLimit = index + 16;
                            if (syncLimit + 4 >= sampleCount) {
                                // Keep the unprocessed tail for the next buffer.
                                int remaining = sampleCount - index;
                                for (int i = 0; i < remaining; i++) {
                                    this.sampleBuffer[i] = this.sampleBuffer[index + i];
                                }

                                this.startIndex = 0;
                                this.pendingCount = remaining;
                                return;
                            }

                            this.syncPattern.setLength(0);
                            this.syncPattern.append("1");
                            int pulseCount = 0;

                            while (true) {
                                boolean aborted;
                                if (syncEnd >= syncLimit) {
                                    aborted = false;
                                } else {
                                    // Each finished bit must keep the pattern a prefix of the sync
                                    // byte. The first mismatch aborts this candidate and scanning
                                    // resumes at the next pulse.
                                    if (++pulseCount == 2 && this.sampleBuffer[syncEnd] >= 0 && this.sampleBuffer[syncEnd] <= 4
                                            && this.sampleBuffer[syncEnd - 1] >= 4 && this.sampleBuffer[syncEnd - 1] <= 8) {
                                        this.syncPattern.append("1");
                                        pulseCount = 0;
                                    } else if (pulseCount == 2 && this.sampleBuffer[syncEnd] >= 0 && this.sampleBuffer[syncEnd] <= 4
                                            && this.sampleBuffer[syncEnd - 1] >= 0 && this.sampleBuffer[syncEnd - 1] <= 4) {
                                        this.syncPattern.append("0");
                                        pulseCount = 0;
                                    }

                                    if (pulseCount <= 2 && "10100100".startsWith(this.syncPattern.toString())) {
                                        syncEnd++;
                                        continue;
                                    }

                                    aborted = true;
                                }

                                if (!aborted && "10100100".equals(this.syncPattern.toString())) {
                                    // The sync byte is passed reversed, as "00100101", which
                                    // handleFrame treats as the start marker.
                                    this.handleFrame(this.syncPattern.reverse().toString());
                                    frameStart = index;
                                    index = syncLimit;
                                    break frameFound;
                                }

                                break;
                            }
                        }
                    }
                    continue;
                }

                frameStart = index;
            }

            this.syncPattern.setLength(0);
            int currentBit = 0;
            int bitSamples = 0;

            while (true) {
                if (index < sampleCount) {
                    index++;
                    currentBit++;
                    bitSamples++;
                    if (currentBit == 2 && this.sampleBuffer[index - 1] >= 0 && this.sampleBuffer[index - 1] <= 4
                            && this.sampleBuffer[index - 2] >= 4 && this.sampleBuffer[index - 2] <= 8) {
                        this.syncPattern.append("1");
                        currentBit = 0;
                    } else if (currentBit == 2 && this.sampleBuffer[index - 1] >= 0 && this.sampleBuffer[index - 1] <= 4
                            && this.sampleBuffer[index - 2] >= 0 && this.sampleBuffer[index - 2] <= 4) {
                        this.syncPattern.append("0");
                        currentBit = 0;
                    }

                    // A byte is handed on only if more pulses follow it. A byte ending exactly at
                    // the block end is read again with the carried-over tail.
                    if (this.syncPattern.length() == 8 && index < sampleCount) {
                        this.handleFrame(this.syncPattern.reverse().toString());
                        this.syncPattern.setLength(0);
                        if (this.syncBuffer.isEmpty()) {
                            // A frame just finished, so the fixed-width trailer after it is
                            // skipped before the next sync search.
                            index += 16;
                            this.reset();
                            break;
                        }

                        bitSamples = 0;
                    }

                    if (currentBit <= 2 || index > sampleCount) {
                        // Running out of samples mid-frame makes decoding restart from frameStart
                        // once more samples are appended. pendingCount then covers the whole
                        // block, not just a tail.
                        if (index >= sampleCount) {
                            this.syncBuffer.clear();
                            this.startIndex = frameStart;
                            this.pendingCount = sampleCount;
                            return;
                        }
                        continue;
                    }

                    // More than two pulses without forming a bit ends the frame. A null bit string
                    // asks handleFrame to report what it has so far.
                    if (!this.syncBuffer.isEmpty()) {
                        this.handleFrame((String) null);
                    }

                    if (this.syncBuffer.isEmpty()) {
                        // With no frame open, the scan backs up to the start of the broken byte so
                        // those pulses are searched for sync again.
                        index -= bitSamples;
                        this.reset();
                        break;
                    }

                    this.syncBuffer.clear();
                }

                index = frameStart;
                break;
            }
        }

        this.reset();
    }

    /**
     * Builds a frame from 8-bit strings. Entry 0 is the start marker. Next comes a length byte, or
     * 255 followed by a second length byte. Then come the bytes the output is computed from.
     */
    private void handleFrame(String bitString) {
        // Only the start marker opens a frame. Any other byte arriving with no open frame is
        // dropped.
        if ("00100101".equals(bitString) && this.syncBuffer.isEmpty()) {
            this.frameLength = 0;
            this.syncBuffer.add(bitString);
            this.callback.onReadData(bitString);
            return;
        }

        if (!this.syncBuffer.isEmpty()) {
            if (bitString != null) {
                this.syncBuffer.add(bitString);
                this.callback.onReadData(bitString);
            }

            int segLen;
            // A length below 255 is final. For example, 20 means 20 more bytes are expected after
            // the marker and one more entry.
            if (this.frameLength == 0 && this.syncBuffer.size() == 2) {
                segLen = Integer.parseInt((String) this.syncBuffer.get(1), 2);
                if (segLen < 255) {
                    this.frameLength = segLen;
                    this.syncBuffer.remove(1);
                }
            } else if (this.frameLength == 0 && this.syncBuffer.size() == 3) {
                segLen = Integer.parseInt((String) this.syncBuffer.get(1), 2);
                if (segLen == 255) {
                    this.frameLength = Integer.parseInt((String) this.syncBuffer.get(2), 2) + segLen;
                    this.syncBuffer.remove(2);
                    this.syncBuffer.remove(1);
                }
            }

            segLen = this.syncBuffer.size();
            // Mixing value taken from entries 1 and 3 once they exist. For example, 7 * 9 = 63; 30
            // * 20 = 600 gives 600 % 256 = 88.
            long salt = segLen >= 4 ? Long.parseLong((String) this.syncBuffer.get(1), 2) * Long.parseLong((String) this.syncBuffer.get(3), 2) % 256L : 0L;
            // The frame is complete when the data count equals frameLength. A null bit string
            // forces output of a frame that was cut short.
            if (bitString == null || this.frameLength > 0 && this.frameLength == this.syncBuffer.size() - 2) {
                StringBuffer buffer = new StringBuffer();
                int keyIdx;

                long data;
                if (segLen >= 4) {
                    // Entry 3 is never output and serves only in the mixing value. Entry 2 uses
                    // key slot 1, and entries from 4 use slot (index - 2) % 8.
                    for (keyIdx = 2; keyIdx < segLen; ++keyIdx) {
                        if (keyIdx == 2) {
                            data = (long) DECODE_KEY[(keyIdx - 1) % 8];
                        } else {
                            if (keyIdx == 3) {
                                continue;
                            }

                            data = (long) DECODE_KEY[(keyIdx - 2) % 8];
                        }

                        String hex = Long.toHexString(data + salt ^ Long.parseLong((String) this.syncBuffer.get(keyIdx), 2));
                        // Pads single hex digits so every byte prints as two characters.
                        if (hex.length() == 1) {
                            buffer.append("0");
                        }

                        buffer.append(hex);
                        buffer.append(" ");
                    }
                }

                // Only complete frames reach processFrame. Interrupted ones are just logged in
                // debug mode.
                if (bitString != null && this.frameLength > 0 && this.frameLength == this.syncBuffer.size() - 2) {
                    if (this.frameLength > 0 && this.frameLength == this.syncBuffer.size() - 2) {
                        if (this.callback.isDebug()) {
                            Log.d("DataParser", "Final=>% " + buffer.toString().trim() + " lrc=>" + salt + " " + this.frameLength + " " + (this.syncBuffer.size() - 2));
                        }

                        this.dataReady = true;
                        this.syncBuffer.clear();
                        // The first complete frame after setVersionCheck sets the handler's
                        // version flag from its size: 18 hex chars is 9 bytes, 32 is 16, 34 is 17.
                        if (this.needBigEndianCheck) {
                            String entityID = buffer.toString().trim().replaceAll(" ", "");
                            if (entityID.length() == 18 && entityID.startsWith("ff")) {
                                if (entityID.endsWith("00")) {
                                    this.callback.setNewVersion(false);
                                } else if (entityID.endsWith("01")) {
                                    this.callback.setNewVersion(true);
                                }
                            } else if (entityID.length() == 32) {
                                this.callback.setNewVersion(false);
                            } else if (entityID.length() == 34 && entityID.endsWith("01")) {
                                this.callback.setNewVersion(true);
                            }

                            this.needBigEndianCheck = false;
                        }

                        // Eight zero bytes are appended to every completed frame before dispatch.
                        this.processFrame(buffer.append("00 00 00 00 00 00 00 00").toString().trim());
                    }
                } else if (this.callback.isDebug()) {
                    Log.d("DataParser", "Final=>% " + buffer.toString().trim() + "(interrupted) lrc=>" + salt + " " + this.frameLength + " " + (this.syncBuffer.size() - 2));
                }
            }
        }
    }

    // Decodes pulse widths with limits derived from the sample rate.
    private synchronized void decodeFromRate(int sampleCount) {
        int zeroWidth;
        if (this.sampleRate == 16000) {
            zeroWidth = 4;
        } else if (this.sampleRate == 22050) {
            zeroWidth = 5;
        } else if (this.sampleRate == 44100) {
            zeroWidth = 10;
        } else {
            // Any other rate leaves every width and tolerance at 0, so only runs of 0 or 1 samples
            // are treated as pulses.
            zeroWidth = 0;
        }

        int oneWidth;
        if (this.sampleRate == 16000 || this.sampleRate == 22050) {
            oneWidth = 2;
        } else if (this.sampleRate == 44100) {
            oneWidth = 4;
        } else {
            oneWidth = 0;
        }

        int tolerance;
        if (this.sampleRate == 16000 || this.sampleRate == 22050) {
            tolerance = 1;
        } else if (this.sampleRate == 44100) {
            tolerance = 2;
        } else {
            tolerance = 0;
        }

        int zeroMin = zeroWidth - tolerance;
        // The long range gets one extra sample on the high side. The short range is symmetric.
        int zeroMax = zeroWidth + tolerance + 1;
        int oneMin = oneWidth - tolerance;
        int oneMax = oneWidth + tolerance;

        int sampleIdx = this.startIndex;
        int counter = 0;

        for (; sampleIdx < sampleCount; sampleIdx++) {
            int frameStart;
            frameFound:
            {
                if (this.pendingCount == 0 || this.pendingCount > 0 && this.syncBuffer.isEmpty()) {
                    if (!this.inSync && this.sampleBuffer[sampleIdx] >= zeroMin && this.sampleBuffer[sampleIdx] <= zeroMax) {
                        counter++;
                    } else {
                        counter = 0;
                    }

                    if (counter == 4) {
                        sampleIdx = sampleIdx - counter + 1;
                        this.inSync = true;
                        counter = 0;
                    } else if (this.sampleBuffer[sampleIdx] < oneMin || this.sampleBuffer[sampleIdx] > zeroMax) {
                        this.inSync = false;
                    }

                    if (this.inSync && this.sampleBuffer[sampleIdx] >= oneMin && this.sampleBuffer[sampleIdx] <= zeroMax) {
                        int syncPos = sampleIdx + 4;
                        if (syncPos + 4 >= sampleCount) {
                            // Keep the unprocessed tail for the next buffer.
                            int remaining = sampleCount - sampleIdx;
                            for (int i = 0; i < remaining; i++) {
                                this.sampleBuffer[i] = this.sampleBuffer[sampleIdx + i];
                            }

                            this.startIndex = 0;
                            this.pendingCount = remaining;
                            return;
                        }

                        int i = sampleIdx;
                        int level = 0;
                        for (; i < syncPos; i++) {
                            if (this.sampleBuffer[i] < oneMin || this.sampleBuffer[i] > oneMax) {
                                level = 0;
                                break;
                            }

                            level++;
                        }

                        if (level == 4 && this.sampleBuffer[i] >= oneMin && this.sampleBuffer[i] <= zeroMax) {
                            // The sync byte here spans more pulses, so the check window is 22
                            // pulses instead of 16.
                            int syncLimit = sampleIdx + 22;
                            if (syncLimit + 4 >= sampleCount) {
                                // Keep the unprocessed tail for the next buffer.
                                int remaining = sampleCount - sampleIdx;
                                for (int j = 0; j < remaining; j++) {
                                    this.sampleBuffer[j] = this.sampleBuffer[sampleIdx + j];
                                }

                                this.startIndex = 0;
                                this.pendingCount = remaining;
                                return;
                            }

                            this.syncPattern.setLength(0);
                            this.syncPattern.append("1");
                            int pulseCount = 0;

                            while (true) {
                                boolean aborted;
                                if (syncPos >= syncLimit) {
                                    aborted = false;
                                } else {
                                    mismatch:
                                    {
                                        pulseMatched:
                                        {
                                            // The expected sync bit decides which pulse width is accepted.
                                            if ("10100100".charAt(this.syncPattern.length()) == '1'
                                                    && this.sampleBuffer[syncPos] >= oneMin && this.sampleBuffer[syncPos] <= oneMax) {
                                                if (++pulseCount == 4
                                                        && this.sampleBuffer[syncPos - 1] >= oneMin && this.sampleBuffer[syncPos - 1] <= oneMax
                                                        && this.sampleBuffer[syncPos - 2] >= oneMin && this.sampleBuffer[syncPos - 2] <= oneMax
                                                        && this.sampleBuffer[syncPos - 3] >= oneMin && this.sampleBuffer[syncPos - 3] <= oneMax) {
                                                    this.syncPattern.append("1");
                                                    pulseCount = 0;
                                                }
                                                break pulseMatched;
                                            }

                                            if ("10100100".charAt(this.syncPattern.length()) != '0') {
                                                break mismatch;
                                            }

                                            if (this.sampleBuffer[syncPos] < zeroMin || this.sampleBuffer[syncPos] > zeroMax) {
                                                break mismatch;
                                            }

                                            if (++pulseCount == 2
                                                    && this.sampleBuffer[syncPos - 1] >= zeroMin && this.sampleBuffer[syncPos - 1] <= zeroMax) {
                                                this.syncPattern.append("0");
                                                pulseCount = 0;
                                            }
                                        }

                                        if (pulseCount <= 4 && "10100100".startsWith(this.syncPattern.toString())) {
                                            syncPos++;
                                            continue;
                                        }
                                    }

                                    aborted = true;
                                }

                                if (!aborted && "10100100".equals(this.syncPattern.toString())) {
                                    this.handleFrame(this.syncPattern.reverse().toString());
                                    frameStart = sampleIdx;
                                    sampleIdx = syncLimit;
                                    break frameFound;
                                }

                                break;
                            }
                        }
                    }
                    continue;
                }

                frameStart = sampleIdx;
            }

            this.syncPattern.setLength(0);
            int needMore = 0;
            int bitSamples = 0;

            while (true) {
                if (sampleIdx < sampleCount) {
                    sampleIdx++;
                    needMore++;
                    bitSamples++;
                    if (needMore == 2
                            && this.sampleBuffer[sampleIdx - 1] >= zeroMin && this.sampleBuffer[sampleIdx - 1] <= zeroMax
                            && this.sampleBuffer[sampleIdx - 2] >= zeroMin && this.sampleBuffer[sampleIdx - 2] <= zeroMax) {
                        this.syncPattern.append("0");
                        needMore = 0;
                    } else if (needMore == 4
                            && this.sampleBuffer[sampleIdx - 1] >= oneMin && this.sampleBuffer[sampleIdx - 1] <= oneMax
                            && this.sampleBuffer[sampleIdx - 2] >= oneMin && this.sampleBuffer[sampleIdx - 2] <= oneMax
                            && this.sampleBuffer[sampleIdx - 3] >= oneMin && this.sampleBuffer[sampleIdx - 3] <= oneMax
                            && this.sampleBuffer[sampleIdx - 4] >= oneMin && this.sampleBuffer[sampleIdx - 4] <= oneMax) {
                        this.syncPattern.append("1");
                        needMore = 0;
                    }

                    if (this.syncPattern.length() == 8 && sampleIdx < sampleCount) {
                        this.handleFrame(this.syncPattern.reverse().toString());
                        this.syncPattern.setLength(0);
                        if (this.syncBuffer.isEmpty()) {
                            this.reset();
                            break;
                        }

                        bitSamples = 0;
                    }

                    // A bit takes at most four pulses. Anything past that without a match ends the
                    // frame as in decodeFrom.
                    if (needMore <= 4 || sampleIdx > sampleCount) {
                        if (sampleIdx >= sampleCount) {
                            this.syncBuffer.clear();
                            this.startIndex = frameStart;
                            this.pendingCount = sampleCount;
                            return;
                        }
                        continue;
                    }

                    if (!this.syncBuffer.isEmpty()) {
                        this.handleFrame((String) null);
                    }

                    if (this.syncBuffer.isEmpty()) {
                        sampleIdx -= bitSamples;
                        this.reset();
                        break;
                    }

                    this.syncBuffer.clear();
                }

                sampleIdx = frameStart;
                break;
            }
        }

        this.reset();
    }

    /**
     * Updates the handler's read and write state from the frame's leading bytes, then delivers the
     * frame on a new thread so decoding is not held up.
     */
    private void processFrame(String hexData) {
        this.callback.setReadable(true);
        if (this.callback.isWritable() && hexData.startsWith("32 3f 00 00")) {
            this.callback.setWritable(false);
        }

        if (!this.callback.isWritable()) {
            if (!hexData.toLowerCase().startsWith("ff 00") && !hexData.toLowerCase().startsWith("32 3f 00") && !hexData.toLowerCase().startsWith("33 3f 00") && !hexData.toLowerCase().startsWith("ff 3f 00")) {
                if (hexData.length() > 47) {
                    // Frames starting with one of these byte sequences are turned into characters
                    // byte by byte and stored as the reader version.
                    if (!hexData.startsWith("69 4d 61 67 50 61 79") && !hexData.startsWith("69 4d 69 78 50 61 79") && !hexData.startsWith("69 4d 61 66 61 72 65")) {
                        if (hexData.length() <= 50) {
                            this.callback.setWritable(true);
                        }
                    } else {
                        String[] hexDataArray = hexData.split(" ");
                        StringBuffer stringBuffer = new StringBuffer();

                        for (String str : hexDataArray) {
                            int bytes = Integer.parseInt(str, 16);
                            stringBuffer.append((char) bytes);
                        }

                        this.callback.setReaderVersion(stringBuffer.toString());
                        this.callback.setWritable(true);
                    }
                }
            }
        }

        (new Thread(new FrameDispatcher(this, hexData))).start();
    }

    // Converts raw audio samples into run lengths of same-sign samples.
    private synchronized void processSamples(short[] rawSamples) {
        int lowCount;
        int highCount;
        int polarity;
        int writeIndex;
        // When a tail was carried over, its last run is continued. Its sign is worked out from the
        // final two samples of the previous block.
        if (this.pendingCount > 0) {
            writeIndex = this.pendingCount - 1;
            if (this.lastSample <= 0 && (this.lastSample != 0 || this.prevSample >= 0)) {
                lowCount = this.sampleBuffer[writeIndex];
                polarity = 1;
                highCount = 0;
            } else {
                highCount = this.sampleBuffer[writeIndex];
                polarity = 0;
                lowCount = 0;
            }
        } else {
            this.reset();
            writeIndex = 0;
            polarity = 0;
            highCount = 0;
            lowCount = 0;
        }

        boolean isSync = this.inSync;
        int sampleCount = rawSamples.length;
        this.prevSample = 0;
        this.lastSample = 0;
        int triggerCount = 0;

        // Stops one slot short of the end, so the open run at the end can still be stored.
        for (int i = 0; i < sampleCount && writeIndex < this.sampleBuffer.length - 1; ++i) {
            if (this.logWriter != null) {
                try {
                    this.logWriter.write(new StringBuilder(String.valueOf(rawSamples[i])).append(" ").toString());
                } catch (IOException e) {
                }
            }

            if (!isSync && (rawSamples[i] >= this.upperThreshold || rawSamples[i] <= this.lowerThreshold)) {
                ++triggerCount;
            } else {
                triggerCount = 0;
            }

            if (triggerCount == 4) {
                // Steps back to the first of the four triggering samples so they are counted in
                // the first run.
                i = i - triggerCount + 1;
                isSync = true;
                triggerCount = 0;
            }

            if (isSync) {
                // Negative samples are low. Zero counts as low unless the sample before it was
                // negative, so a zero right after a negative sample is high.
                if (rawSamples[i] <= 0 && (rawSamples[i] != 0 || this.lastSample >= 0)) {
                    if (polarity == 0 && highCount > 0) {
                        this.sampleBuffer[writeIndex++] = highCount;
                        highCount = 0;
                    }

                    ++lowCount;
                    polarity = 1;
                } else {
                    if (polarity == 1 && lowCount > 0) {
                        this.sampleBuffer[writeIndex++] = lowCount;
                        lowCount = 0;
                    }

                    ++highCount;
                    polarity = 0;
                }
            }

            this.prevSample = this.lastSample;
            this.lastSample = rawSamples[i];
        }

        int sampleTotal;
        // Stores the run still open when the block ends. It is continued if a tail is carried
        // over.
        if (isSync && polarity == 0 && highCount > 0) {
            sampleTotal = writeIndex + 1;
            this.sampleBuffer[writeIndex] = highCount;
        } else if (isSync && polarity == 1 && lowCount > 0) {
            sampleTotal = writeIndex + 1;
            this.sampleBuffer[writeIndex] = lowCount;
        } else {
            sampleTotal = writeIndex;
        }

        if (sampleTotal > 0) {
            if (this.mode == 1) {
                this.decodeFrom(sampleTotal);
            } else if (this.mode == 2) {
                this.decodeFromRate(sampleTotal);
            }
        } else {
            this.reset();
        }

        if (this.logWriter != null) {
            try {
                this.logWriter.flush();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Clears sync and any frame in progress. The decoded run lengths stay in sampleBuffer.
     */
    private void reset() {
        this.inSync = false;
        this.startIndex = 0;
        this.pendingCount = 0;
        this.syncBuffer.clear();
    }

    public final void start() {
        if (!this.running) {
            this.running = true;
            this.dataReady = false;
            this.reset();
            this.inputQueue.clear();
            this.stopped = false;
            (new Thread(this)).start();
        }
    }

    /**
     * The argument is ignored; every call re-arms the version check for the next complete frame.
     */
    public final void setVersionCheck(boolean versionCheck) {
        this.needBigEndianCheck = true;
    }

    /**
     * Blocks are dropped unless start() has been called. notifyAll wakes the decoding thread at
     * once instead of after its 10 ms wait.
     */
    public final void feed(short[] samples) {
        if (this.running) {
            synchronized (this.inputQueue) {
                this.inputQueue.add(samples);
                this.inputQueue.notifyAll();
            }
        }
    }

    public final void stop() {
        if (this.running) {
            this.running = false;

            synchronized (this) {
                while (!this.stopped) {
                    try {
                        this.wait(10L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }

            this.reset();
            this.inputQueue.clear();
        }
    }

    /**
     * Fields are nulled after stop(). run() checks inputQueue for null so it can exit.
     */
    public final synchronized void release() {
        this.stop();
        this.inputQueue = null;
        this.sampleBuffer = null;
        this.syncPattern = null;
        this.syncBuffer = null;

        try {
            if (this.logWriter != null) {
                this.logWriter.flush();
                this.logWriter.close();
            }
        } catch (Exception e) {
        }

        this.logWriter = null;
    }

    public final boolean isDataReady() {
        return this.dataReady;
    }

    @Override
    public final void run() {
        // -19 is Android's urgent-audio priority, which keeps decoding up with the incoming
        // samples.
        android.os.Process.setThreadPriority(-19);
        this.stopped = false;

        while (this.running) {
            short[] samples = null;
            synchronized (this.inputQueue) {
                while (this.running && this.inputQueue != null && this.inputQueue.isEmpty()) {
                    try {
                        // The short timed wait lets the loop notice running turning false even
                        // when no samples arrive.
                        this.inputQueue.wait(10L);
                    } catch (InterruptedException e) {
                    }
                }

                if (this.inputQueue != null && !this.inputQueue.isEmpty()) {
                    samples = (short[]) this.inputQueue.remove(0);
                }
            }

            if (samples != null) {
                try {
                    this.processSamples(samples);
                } catch (Exception e) {
                    // Any decoding exception drops the current frame and sync state, and the
                    // thread keeps running.
                    this.reset();
                }
            }
        }

        this.stopped = true;
    }

}
