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
 * Turns 16-bit samples into sign-run widths, finds a sync run and frame header, decodes data
 * bytes, and reports a frame only after the check value has matched expectedHash requiredMatches
 * times in a row.
 */
public final class DataParser implements Runnable
{
  SwipeHandler handler = null;
  private int sampleRate = 0;
  private volatile boolean running = false;
  private volatile boolean stopped = false;
  private boolean decoded = false;
  private String expectedHash = null;
  private int requiredMatches = 0;
  private short highThreshold = 600;
  private short lowThreshold = -600;
  private List sampleQueue = Collections.synchronizedList(new LinkedList());
  private boolean inPulse = false;
  private short prevSample = 0;
  private short prevPrevSample = 0;
  private int scanPos = 0;
  private int pendingCount = 0;
  private int matchCount = 0;
  /**
   * processSamples stops one short of this length, so the trailing open run always has a slot.
   */
  private int pulseWidths[] = new int[51200];
  private StringBuffer bitBuffer = new StringBuffer();
  private List frameBits = Collections.synchronizedList(new LinkedList());
  // reader's XOR key bytes for frame data; placeholder values
  private static final int SEQUENCE_KEYS[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
  private BufferedWriter debugWriter;

  public DataParser(SwipeHandler handler, int sampleRate, short threshold, String expectedHash, int requiredMatches)
  {
    this.handler = handler;
    this.sampleRate = sampleRate;
    this.highThreshold = threshold;
    this.lowThreshold = (short)(-threshold);
    this.expectedHash = expectedHash;
    this.requiredMatches = requiredMatches;

    // Sample logging happens only when external storage is mounted; any failure leaves debugWriter
    // null, which turns the logging off.
    if (handler.isDebug())
    {
      if (!Environment.getExternalStorageState().equals("mounted"))
      {
        Log.d("DataParser", "SD card is not avaiable/writeable right now.");
        return;
      }
      try
      {
        String dirPath = Environment.getExternalStorageDirectory() + "/symeVan";
        String fileName = "/symeVan-" + "1" + "-" + sampleRate + ".log";
        File dir = new File(dirPath);
        if (!dir.exists())
        {
          Log.d("DataParser", "Create the path:" + dirPath);
          dir.mkdir();
        }
        File logFile = new File(dirPath + fileName);
        if (!logFile.exists())
        {
          Log.d("DataParser", "Create the file:" + fileName);
          logFile.createNewFile();
        }
        this.debugWriter = new BufferedWriter(new FileWriter(logFile));
        return;
      }
      catch (Exception e)
      {
        Log.e("DataParser", "Error on createWriter.");
      }
    }
  }

  /**
   * Scans widths from scanPos to widthCount. A bit lasts bitWidth samples: at 8000 Hz that is 16,
   * with quarter 4 and eighth 2; at 44100 Hz it is 88, 22 and 11.
   */
  private synchronized void scanPulses(int widthCount)
  {
    int bitWidth = 2 * (this.sampleRate / 1000);
    int quarterWidth = bitWidth / 4;
    int eighthWidth = bitWidth / 8;

    // The allowed width error grows with the rate: 1 at 8000 Hz, 2 at 11025 and 16000, 3 at 22050,
    // and 5 otherwise.
    int tolerance = 5;
    if (this.sampleRate == 8000)
      tolerance = 1;
    else if ((this.sampleRate == 11025) || (this.sampleRate == 16000))
      tolerance = 2;
    else if (this.sampleRate == 22050)
      tolerance = 3;

    // 22050 Hz keeps the default 5; any rate not named here gets 7.
    int slack = 5;
    if (this.sampleRate == 8000)
      slack = 2;
    else if ((this.sampleRate == 11025) || (this.sampleRate == 16000))
      slack = 4;
    else if (this.sampleRate != 22050)
      slack = 7;

    int syncCount = 0;
    for (int pos = this.scanPos; pos < widthCount; pos++)
    {
      int frameStart;
      frame:
      {
        // Header search runs when no frame is pending, or when data is pending but no frame byte
        // has been accepted yet.
        if ((this.pendingCount == 0) || ((this.pendingCount > 0) && (this.frameBits.isEmpty())))
        {
          // look for the sync run followed by the frame header
          if ((!this.inPulse) && (this.pulseWidths[pos] >= quarterWidth - tolerance) && (this.pulseWidths[pos] <= quarterWidth + tolerance))
            syncCount++;
          else
            syncCount = 0;
          // After four quarter-width pulses in a row, pos rewinds to the first of them, so that
          // run is scanned again with inPulse set.
          if (syncCount == 4)
          {
            pos = pos - syncCount + 1;
            this.inPulse = true;
            syncCount = 0;
          }
          else if ((this.pulseWidths[pos] < eighthWidth - tolerance) || (this.pulseWidths[pos] > quarterWidth + tolerance + 1))
          {
            this.inPulse = false;
          }
          if (this.inPulse)
          {
            int minShort = eighthWidth - tolerance;
            if ((this.pulseWidths[pos] >= minShort) && (this.pulseWidths[pos] <= quarterWidth + tolerance + 1))
            {
              // The check needs 8 short pulses plus room for the header. If too few widths remain,
              // the tail is moved to the front and pendingCount makes the next buffer append after
              // it.
              int idx = pos + 8;
              if (idx + 4 >= widthCount)
              {
                // keep the unfinished tail for the next buffer
                for (int shift = 0; shift < widthCount - pos; shift++)
                  this.pulseWidths[shift] = this.pulseWidths[(pos + shift)];

                this.scanPos = 0;
                this.pendingCount = (widthCount - pos);
                return;
              }
              int check = pos;
              int shortCount = 0;
              int shortSum = 0;
              for (; check < idx; check++)
              {
                if ((this.pulseWidths[check] < minShort) || (this.pulseWidths[check] > eighthWidth + tolerance + 1))
                {
                  shortCount = 0;
                  shortSum = 0;
                  break;
                }
                shortCount++;
                shortSum += this.pulseWidths[check];
              }
              // The eight short pulses must add up to about one bit. At 8000 Hz with slack 2, a
              // sum of 15 to 19 passes.
              if (shortCount == 8)
              {
                int minBitSum = bitWidth - 1;
                if (shortSum >= minBitSum)
                {
                  int maxBitSum = bitWidth + slack + 1;
                  if ((shortSum <= maxBitSum) && (this.pulseWidths[check] >= eighthWidth + tolerance))
                  {
                    int headerEnd = pos + 44;
                    if (headerEnd + 4 >= widthCount)
                    {
                      for (int shift = 0; shift < widthCount - pos; shift++)
                        this.pulseWidths[shift] = this.pulseWidths[(pos + shift)];

                      this.scanPos = 0;
                      this.pendingCount = (widthCount - pos);
                      return;
                    }
                    this.bitBuffer.setLength(0);
                    this.bitBuffer.append("1");
                    int bitSum = 0;
                    int pulseCount = 0;
                    boolean aborted = false;
                    for (; idx < headerEnd; idx++)
                    {
                      bitSum += this.pulseWidths[idx];
                      pulseCount++;
                      // One bit period holds 4 pulses for a 0 and 8 for a 1. A 4-pulse group that
                      // is still too short simply carries on toward 8.
                      if ((pulseCount % 4 == 0) && (bitSum >= minBitSum) && (bitSum <= maxBitSum))
                      {
                        if (pulseCount == 4)
                          this.bitBuffer.append("0");
                        else if (pulseCount == 8)
                          this.bitBuffer.append("1");
                        bitSum = 0;
                        pulseCount = 0;
                      }
                      // The search stops as soon as the collected bits stop being a prefix of the
                      // header pattern.
                      if ((bitSum > maxBitSum) || (pulseCount > 8) || (!"10100100".startsWith(this.bitBuffer.toString())))
                      {
                        aborted = true;
                        break;
                      }
                    }
                    if ((!aborted) && ("10100100".equals(this.bitBuffer.toString())))
                    {
                      // Bits arrive least significant first, so the reversed header becomes
                      // "00100101", which is the start byte decodeFrame expects.
                      decodeFrame(this.bitBuffer.reverse().toString());
                      frameStart = pos;
                      pos = headerEnd;
                      break frame;
                    }
                  }
                }
              }
            }
          }
          continue;
        }
        frameStart = pos;
      }

      // read data bytes until the frame ends or the buffer runs out
      this.bitBuffer.setLength(0);
      int bitSum = 0;
      int pulseCount = 0;
      int sinceByte = 0;
      while (true)
      {
        if (pos < widthCount)
        {
          int next = pos + 1;
          bitSum += this.pulseWidths[pos];
          pulseCount++;
          sinceByte++;
          // Data bits allow a lower bound 2 samples under the header's.
          if ((pulseCount % 4 == 0) && (bitSum >= bitWidth - 1 - 2) && (bitSum <= bitWidth + slack + 1) && (next < widthCount))
          {
            if (pulseCount == 4)
              this.bitBuffer.append("0");
            else if (pulseCount == 8)
              this.bitBuffer.append("1");
            bitSum = 0;
            pulseCount = 0;
          }
          else if ((pulseCount % 4 == 0) && (this.matchCount >= this.requiredMatches) && (this.bitBuffer.length() == 7) && (bitSum > bitWidth + slack + 1) && (bitSum - this.pulseWidths[(next - 2)] < bitWidth - 1 - 1) && (next < widthCount))
          {
            if (pulseCount == 4)
              this.bitBuffer.append("0");
            else if (pulseCount == 8)
              this.bitBuffer.append("1");
            bitSum = 0;
            pulseCount = 0;
          }
          if ((this.bitBuffer.length() == 8) && (next < widthCount))
          {
            decodeFrame(this.bitBuffer.reverse().toString());
            this.bitBuffer.setLength(0);
            sinceByte = 0;
          }
          // Buffer exhausted mid-frame: widths are kept in place, and the next buffer appends
          // after widthCount and rescans from frameStart.
          if (((bitSum <= bitWidth + slack + 1) && (pulseCount <= 8)) || (next > widthCount))
          {
            if (next >= widthCount)
            {
              this.matchCount = 0;
              this.frameBits.clear();
              this.scanPos = frameStart;
              this.pendingCount = widthCount;
              return;
            }
            pos = next;
            continue;
          }
          // A bit period that runs too long ends the frame; null tells decodeFrame to finish it.
          if (!this.frameBits.isEmpty())
            decodeFrame(null);
          if (this.frameBits.isEmpty())
          {
            // Scanning resumes at the start of the unfinished byte.
            pos = next - sinceByte;
            reset();
            break;
          }
          this.matchCount = 0;
          this.frameBits.clear();
        }
        pos = frameStart;
        break;
      }
    }
    
    reset();
  }

  /**
   * A null argument closes the frame. The key value is byte1 * byte3 mod 256, so bytes 3 and 5
   * give 15.
   */
  private void decodeFrame(String bits)
  {
    if (("00100101".equals(bits)) && (this.frameBits.isEmpty()))
    {
      this.matchCount = 0;
      this.frameBits.add(bits);
      this.handler.onReadData(bits);
    }
    else if (!this.frameBits.isEmpty())
    {
      if (bits != null)
      {
        this.frameBits.add(bits);
        this.handler.onReadData(bits);
      }
      int count = this.frameBits.size();
      long lrc = 0L;
      if (count >= 4)
      {
        lrc = Long.parseLong((String)this.frameBits.get(1), 2) * Long.parseLong((String)this.frameBits.get(3), 2) % 256L;
        if ((bits != null) && (this.matchCount < this.requiredMatches))
        {
          long last = Long.parseLong((String)this.frameBits.get(count - 1), 2);
          // Here + binds before ^, so the value is last ^ (key + lrc).
          long check = last ^ SEQUENCE_KEYS[((count - 3) % 8)] + lrc;
          String hex = Long.toHexString(check);
          if (this.expectedHash.equals(hex))
            this.matchCount += 1;
          else
            this.matchCount = 0;
        }
      }
      if (bits == null)
      {
        StringBuffer buffer = new StringBuffer();
        if (count >= 4)
        {
          for (int j = 2; j < count; j++)
          {
            String hex;
            if (j == 2)
            {
              // Bytes 0, 1 and 3 are left out of the output. Byte 2 uses the key index j-1, and
              // later bytes use j-2.
              hex = Long.toHexString(lrc + SEQUENCE_KEYS[(j - 1) % 8] ^ Long.parseLong((String)this.frameBits.get(j), 2));
              // Pads each byte to two hex digits, so the reply prefix comparisons and length
              // checks work on "xx " fields.
              if (hex.length() == 1)
                buffer.append("0");
              buffer.append(hex);
              buffer.append(" ");
            }
            else if (j != 3)
            {
              hex = Long.toHexString(lrc + SEQUENCE_KEYS[(j - 2) % 8] ^ Long.parseLong((String)this.frameBits.get(j), 2));
              if (hex.length() == 1)
                buffer.append("0");
              buffer.append(hex);
              buffer.append(" ");
            }
          }
        }
        if ((bits == null) && (this.matchCount < this.requiredMatches))
        {
          if (!this.handler.isDebug())
            return;
          String text = buffer.toString().trim();
          Log.d("DataParser", "Final=>% " + text + "(interrupted) lrc=>" + lrc + " " + this.matchCount);
        }
        else
        {
          if ((bits == null) && (this.matchCount >= this.requiredMatches))
          {
            // Reached only when the frame closes after enough consecutive matches; the collected
            // bytes are dropped once they are formatted.
            this.decoded = true;
            this.frameBits.clear();
            String result = buffer.toString().trim();
            this.handler.setReadable(true);
            if ((this.handler.isWritable()) && (result.startsWith("32 3f 00 00")))
            {
              this.handler.setWritable(false);
            }
            if ((!this.handler.isWritable()) && (!result.toLowerCase().startsWith("ff 00")) && (!result.toLowerCase().startsWith("32 3f 00")) && (!result.toLowerCase().startsWith("33 3f 00")) && (!result.toLowerCase().startsWith("ff 3f 00")) && (result.length() > 47))
            {
              if ((result.startsWith("69 4d 61 67 50 61 79 20 76")) || (result.startsWith("69 4d 69 78 50 61 79 20 76")))
              {
                // the reply carries the reader's version text as hex bytes
                String[] parts = result.split(" ");
                StringBuffer version = new StringBuffer();
                for (int k = 0; k < parts.length; k++)
                {
                  // Each hex field is turned back into one character.
                  version.append((char)Integer.parseInt(parts[k], 16));
                }
                this.handler.setReaderVersion(version.toString());
                this.handler.setWritable(true);
              }
              else if (result.length() <= 50)
              {
                this.handler.setWritable(true);
              }
            }
            // The result is handled on its own thread, so sample decoding does not wait for the
            // handler.
            new Thread(new DecodeResultTask(this, result)).start();
          }
        }
      }
    }
  }

  /**
   * Records run lengths of the sample sign. A zero counts as low only when the previous sample was
   * non-negative, so a zero after a negative sample does not split a run.
   */
  private synchronized void processSamples(short[] samples)
  {
    int lowRun;
    int highRun;
    boolean inLow;
    int widthCount;
    if (this.pendingCount > 0)
    {
      // resume the run that was open at the end of the previous buffer
      widthCount = this.pendingCount - 1;
      // The last stored width is the run left open at the end of the previous buffer; it is
      // reopened and keeps growing.
      if ((this.prevSample <= 0) && ((this.prevSample != 0) || (this.prevPrevSample >= 0)))
      {
        lowRun = this.pulseWidths[widthCount];
        inLow = true;
        highRun = 0;
      }
      else
      {
        highRun = this.pulseWidths[widthCount];
        inLow = false;
        lowRun = 0;
      }
    }
    else
    {
      reset();
      widthCount = 0;
      inLow = false;
      highRun = 0;
      lowRun = 0;
    }
    boolean triggered = this.inPulse;
    int len = samples.length;

    // Sign history restarts with each buffer.
    this.prevPrevSample = 0;
    this.prevSample = 0;

    int loudCount = 0;
    for (int i = 0; (i < len) && (widthCount < this.pulseWidths.length - 1); i++)
    {
      if (this.debugWriter != null)
        try
        {
          this.debugWriter.write(samples[i] + " ");
        }
        catch (IOException e)
        {
        }

      if ((!triggered) && ((samples[i] >= this.highThreshold) || (samples[i] <= this.lowThreshold)))
        loudCount++;
      else
        loudCount = 0;

      // four loud samples in a row start the pulse measurement
      if (loudCount == 4)
      {
        // Rewinds to the first of the four loud samples, so they are measured too.
        i = i - loudCount + 1;
        triggered = true;
        loudCount = 0;
      }

      if (triggered)
      {
        if ((samples[i] <= 0) && ((samples[i] != 0) || (this.prevSample >= 0)))
        {
          if ((!inLow) && (highRun > 0))
          {
            this.pulseWidths[widthCount] = highRun;
            widthCount++;
            highRun = 0;
          }
          lowRun++;
          inLow = true;
        }
        else
        {
          if ((inLow) && (lowRun > 0))
          {
            this.pulseWidths[widthCount] = lowRun;
            widthCount++;
            lowRun = 0;
          }
          highRun++;
          inLow = false;
        }
      }

      this.prevPrevSample = this.prevSample;
      this.prevSample = samples[i];
    }

    int total;
    // The trailing run is stored and counted; on the next call pendingCount - 1 reopens it.
    if ((triggered) && (!inLow) && (highRun > 0))
    {
      this.pulseWidths[widthCount] = highRun;
      total = widthCount + 1;
    }
    else if ((triggered) && (inLow) && (lowRun > 0))
    {
      this.pulseWidths[widthCount] = lowRun;
      total = widthCount + 1;
    }
    else
    {
      total = widthCount;
    }

    if (total > 0)
      scanPulses(total);
    else
      reset();

    if (this.debugWriter != null)
      try
      {
        this.debugWriter.flush();
      }
      catch (IOException e)
      {
      }
  }

  private void reset()
  {
    this.inPulse = false;
    this.scanPos = 0;
    this.pendingCount = 0;
    this.matchCount = 0;
    this.frameBits.clear();
  }

  /**
   * Does nothing while already running; otherwise clears the old state and queue before the thread
   * starts.
   */
  public final void start2()
  {
    if (this.running)
      return;
    this.running = true;
    this.stopped = false;
    this.decoded = false;
    reset();
    this.sampleQueue.clear();
    new Thread(this).start();
  }

  /**
   * Buffers are dropped while stopped; notifyAll wakes the waiting run loop.
   */
  public final void enqueueSamples(short[] samples)
  {
    if (!this.running)
      return;
    synchronized (this.sampleQueue)
    {
      this.sampleQueue.add(samples);
      this.sampleQueue.notifyAll();
    }
  }

  public final void stop()
  {
    if (!this.running)
      return;
    this.running = false;
    synchronized (this)
    {
      while (!this.stopped)
      {
        try
        {
          wait(10L);
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    reset();
    this.sampleQueue.clear();
  }

  /**
   * The nulled queue makes the run loop skip its wait and removal.
   */
  public final synchronized void release()
  {
    stop();
    this.sampleQueue = null;
    this.pulseWidths = null;
    this.bitBuffer = null;
    this.frameBits = null;
    try
    {
      if (this.debugWriter != null)
      {
        this.debugWriter.flush();
        this.debugWriter.close();
      }
    }
    catch (Exception e)
    {
    }
    this.debugWriter = null;
  }

  public final boolean isDecoded()
  {
    return this.decoded;
  }

  @Override
  public final void run()
  {
    // -19 is android.os.Process.THREAD_PRIORITY_URGENT_AUDIO.
    android.os.Process.setThreadPriority(-19);
    this.stopped = false;
    while (this.running)
    {
      short[] samples = null;
      synchronized (this.sampleQueue)
      {
        while ((this.running) && (this.sampleQueue != null) && (this.sampleQueue.isEmpty()))
        {
          try
          {
            // A timed wait rechecks running even when no notify arrives.
            this.sampleQueue.wait(10L);
          }
          catch (InterruptedException e)
          {
          }
        }
        if ((this.sampleQueue != null) && (!this.sampleQueue.isEmpty()))
          samples = (short[])this.sampleQueue.remove(0);
      }
      if (samples != null)
      {
        try
        {
          processSamples(samples);
        }
        catch (Exception e)
        {
          // Any decode exception drops the frame state and keeps the thread alive.
          reset();
        }
      }
    }
    this.stopped = true;
  }
}
