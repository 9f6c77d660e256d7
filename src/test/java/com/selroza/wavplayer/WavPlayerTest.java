/*
 * Checks that WavPlayer's stopPlay and release end only the playback thread and never leave the
 * test thread interrupted, and that an item queued while the caller is interrupted still plays at
 * the next start. Callback events are gathered as strings and polled with AppStart.await.
 */
package com.selroza.wavplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd2025.xufujidriver.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WavPlayerTest {
    /**
     * CopyOnWriteArrayList lets callbacks add events from another thread while await's condition
     * reads contains on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final IWavPlayerCallback callback = new IWavPlayerCallback() {
        @Override
        public void onPlayStart(String sn) {
            events.add("start " + sn);
        }

        @Override
        public void onPlayComplete(String sn) {
            events.add("complete " + sn);
        }

        @Override
        public void onPlayFaild(String sn, int errorCode) {
            events.add("failed " + sn);
        }
    };

    /** A mono 16 kHz 16-bit WAV: the header fields the player reads, then silence. */
    private static byte[] wav() {
        // The 44-byte header is followed by 32000 zero bytes: at 16000 samples/s × 2 bytes × 1
        // channel that is 32000 bytes per second, so one second of silence, which fits within the
        // 2000 ms wait.
        byte[] wav = new byte[44 + 32000];
        // The fields are little-endian: offset 22 holds the channel count (1), offsets 24–25 hold
        // the sample rate 0x3E80 = 16000, and offset 34 holds the bits per sample (16). Every
        // other header byte stays zero.
        wav[22] = 1;
        wav[24] = (byte) 0x80;
        wav[25] = 0x3E;
        wav[34] = 16;
        return wav;
    }

    @Test
    public void stopAndReleaseEndThePlayerThreadNotTheCaller() throws Exception {
        WavPlayer player = WavPlayer.getInstance();
        player.putBuffer(new PlayItem(wav(), "1", callback));
        player.startPlay();
        assertTrue(AppStart.await(() -> events.contains("complete 1"), 2000));

        assertTrue(player.stopPlay());
        // Thread.interrupted both reads and clears the flag, so an interrupt left by stopPlay
        // fails here instead of leaking into the later steps.
        assertFalse(Thread.interrupted());
        Thread.sleep(200);
        // an item queued from an interrupted thread still plays at the next start
        Thread.currentThread().interrupt();
        player.putBuffer(new PlayItem(wav(), "2", callback));
        // Clearing the flag set above means only putBuffer runs while interrupted; startPlay and
        // await run from a normal thread.
        Thread.interrupted();
        player.startPlay();
        assertTrue(AppStart.await(() -> events.contains("complete 2"), 2000));

        player.release();
        assertFalse(Thread.interrupted());
        assertEquals(player.PLAY_STATE_IDLE, player.getPlayState());
    }
}
