package com.symevan;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public final class AudioCapture
{
	public boolean recording = false;
	public AudioRecord recorder;
    public boolean stopRequested = false;
    public boolean initialized = false;
    public DataParser2 highRateParser;
    public DataParser lowRateParser;
    private int sampleRate = 0;
    int bufferSize = 0;


    public AudioCapture(SwipeHandler handler, int sampleRate, short threshold, String expectedHash, int requiredMatches, boolean forceHighRate)
    {
      this.sampleRate = sampleRate;
      // Exactly one parser is created: DataParser2 when forced or at 16000 Hz and above, otherwise
      // DataParser with 6 required matches.
      if (forceHighRate)
        this.highRateParser = new DataParser2(handler, 2, this.sampleRate, threshold, expectedHash);
      else if (this.sampleRate >= 16000)
        this.highRateParser = new DataParser2(handler, 2, this.sampleRate, threshold, expectedHash);
      else
        this.lowRateParser = new DataParser(handler, this.sampleRate, threshold, expectedHash, 6);
    	
      // Buffer size is in bytes: 4096 when forced, else 2048, before it is checked against the
      // platform minimum.
      if(forceHighRate)
      	this.bufferSize = 2048*2;
      else
    	  this.bufferSize = 2048;
      
      try
      {
        int minBufferSize = AudioRecord.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A zero or negative minimum means the rate or format is unsupported; recorder then stays
        // null.
        if (minBufferSize <= 0)
          return;
        // A larger minimum replaces the default, and an equal one is doubled. A minimum of 3000
        // gives 3000; a minimum of 2048 gives 4096.
        if (this.bufferSize < minBufferSize)
        {
          this.bufferSize = minBufferSize;
        }
        else if (this.bufferSize == minBufferSize)
        {
          this.bufferSize *= 2;
        }

        this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.bufferSize);
        Log.i("DataAudioRecord", "Created AudioRecord: Sample Rate=" + this.sampleRate + " State=" + this.recorder.getState());
        // 1 is AudioRecord.STATE_INITIALIZED; any other state releases the native recorder.
        if (this.recorder.getState() != 1)
          this.recorder.release();
      }
      catch (Exception e)
      {
      }
    }
}
