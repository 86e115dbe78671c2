package com.symevan;

final class PlaybackWriter implements Runnable
{
  private AudioPlayer player;

  PlaybackWriter(AudioPlayer player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    // The track must be playing before the first write, or written samples are not heard until
    // play is called.
    this.player.track.play();
    short[] samples = null;
    while (this.player.playing)
      try
      {
        synchronized (player.queue)
        {
          if (!player.queue.isEmpty())
            samples = (short[])player.queue.remove(0);
        }
        // When nothing is queued the silence buffer is written, so the track keeps receiving data
        // for as long as playing is true.
        if (samples == null)
          samples = player.silence;
        int length = samples.length;
        int offset = 0;
        // The strict < leaves the last piece to the code below. With chunkSize 100 and length 250
        // the loop writes 0-100 and 100-200, then 50 samples follow; with length 200 it writes
        // 0-100 only and one full chunk follows.
        while (offset + player.chunkSize < length)
        {
          player.track.write(samples, offset, player.chunkSize);
          offset += player.chunkSize;
        }
        if (offset + player.chunkSize == length)
          player.track.write(samples, offset, player.chunkSize);
        else
          player.track.write(samples, offset, length - offset);
        // a failed write keeps the buffer so it is played again
        samples = null;
      }
      catch (Exception e)
      {
      }
    try
    {
      if (this.player.track != null)
        this.player.track.stop();
    }
    catch (Exception e)
    {
    }
    // Runs once the loop ends, even when stopping the track threw.
    AudioPlayer.finishPlayback(this.player, true);
  }
}
