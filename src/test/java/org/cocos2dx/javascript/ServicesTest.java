/*
 * Exercises the GM customer-service bridge, voice messages, the CC voice session and the DNS TXT
 * lookup, all through an activity started first. Voice calls share state in EasySDKWrapper: the
 * settings, then record, upload, download and playback, each leaving a path or key that the next
 * step reads. The TXT test points dnsjava's default resolver at a small UDP server on loopback and
 * restores the default afterwards. Results are read from the files on disk, the return values and
 * the scripts sent to JS.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.netease.cc.voice.CCVoiceEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TXTRecord;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

/** GM customer service, voice messages, CC voice and the DNS TXT record. */
public class ServicesTest extends GameTest {
    @Test
    public void gmTokenRoundTripOpensThePageAndItsCloseReachesTheJs() {
        start();
        EasySDKWrapper.setGMSDKFloatVisible(true);
        EasySDKWrapper.setGMSDKUid("u1");
        // Setting the uid makes the native side ask the JS for a GM token.
        assertEquals("lrs.NativeWrapper.getGMSDKToken();", lastJs());
        EasySDKWrapper.ntOpenGMPage("menu");
        // Opening the page before any token is known only asks for the token again.
        assertEquals("lrs.NativeWrapper.getGMSDKToken();", lastJs());
        EasySDKWrapper.setGMSDKToken("token-1");
        EasySDKWrapper.ntReceiveMessage("{\"unread\":1}");
        EasySDKWrapper.ntOpenGMPage("menu");
        // With a token set, opening the page ends with the close event reaching the JS.
        assertEquals("lrs.NativeWrapper.handleGmbridgeCloseEvent();", lastJs());
    }

    @Test
    public void voiceMessageRecordUploadDownloadTranslateAndPlay() {
        AppActivity activity = start();
        EasySDKWrapper.setVoiceSettings("https://voice.example", "lrs", "u1", 60);
        EasySDKWrapper.ntStartRecord("a.amr");
        // Without RECORD_AUDIO, starting a recording creates no file in the ngvoice cache folder.
        assertFalse(new File(activity.getCacheDir(), "ngvoice/a.amr").exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(EasySDKWrapper.hasVoicePermissions());
        EasySDKWrapper.ntStartRecord("a.amr");
        EasySDKWrapper.ntStopRecord();
        String recorded = EasySDKWrapper.getRecordVoiceFilePath();
        assertTrue(new File(recorded).isFile());
        EasySDKWrapper.ntUploadVoiceFile(recorded);
        String key = EasySDKWrapper.getVoiceKey();
        // The voice key starts with the uid from the voice settings followed by "_".
        assertTrue(key, key.startsWith("u1_"));
        EasySDKWrapper.ntDownloadVoiceFile(key, "b.amr");
        assertTrue(new File(EasySDKWrapper.getDownloadVoiceFilePath()).isFile());
        EasySDKWrapper.ntGetTranslation(key);
        // Translation reports the key with an empty text.
        assertEquals("lrs.NativeWrapper.onTranslateFinish(\"" + key + "\",\"\");", lastJs());
        EasySDKWrapper.ntStartPlayback(recorded);
        EasySDKWrapper.ntStopPlayback();
        shadowOf(Looper.getMainLooper()).idle();
        EasySDKWrapper.ntStartPlayback(recorded);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the translation and the second playback's finish reached the JS, so the stopped
        // playback reported nothing.
        assertEquals(2, js().size());
        assertEquals("lrs.NativeWrapper.onPlaybackFinish(true);", lastJs());
        // With -60 the cache clear removes the recorded file.
        EasySDKWrapper.ntClearVoiceCache(-60);
        assertFalse(new File(recorded).exists());

        EasySDKWrapper.ntStartRecord("c.amr");
        EasySDKWrapper.ntCancelRecord();
        EasySDKWrapper.ntStopRecord();
        // A cancelled recording leaves the path as "", even after a later stop.
        assertEquals("", EasySDKWrapper.getRecordVoiceFilePath());
        EasySDKWrapper.ntUploadVoiceFile("/no/such.amr");
        // A failed upload, download or playback leaves the key or path as "", and a playback of a
        // missing file finishes with false.
        assertEquals("", EasySDKWrapper.getVoiceKey());
        EasySDKWrapper.ntDownloadVoiceFile("u1_0", "d.amr");
        assertEquals("", EasySDKWrapper.getDownloadVoiceFilePath());
        EasySDKWrapper.ntStartPlayback("/no/such.amr");
        assertEquals("lrs.NativeWrapper.onPlaybackFinish(false);", lastJs());
    }

    @Test
    public void ccVoiceSessionKeepsItsControlsUntilStopped() throws Exception {
        start();
        assertEquals(0, CCManager.startVoice());
        // While the session runs, controlVoice returns the same result as calling the engine's
        // ControlMini directly.
        assertEquals(CCVoiceEngine.ControlMini("{\"mic\":1}", 3).result, CCManager.controlVoice("{\"mic\":1}", 3));
        assertEquals(CCVoiceEngine.GetJsonData().result, CCManager.getJsonData());
        CCManager.stopVoice();
        // After stopVoice both calls return "" instead of reaching the engine.
        assertEquals("", CCManager.controlVoice("{\"mic\":0}", 3));
        assertEquals("", CCManager.getJsonData());
    }

    @Test
    public void txtRecordReachesTheJsAndAMissingOneDoesNot() throws Exception {
        start();
        // Port 0 picks a free port on loopback; closing the socket at the end of the try block
        // makes receive throw and ends the server thread.
        try (final DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread server = new Thread(new Runnable() {
                @Override
                public void run() {
                    answer(socket);
                }
            });
            // A daemon thread does not keep the JVM alive if the socket is never closed.
            server.setDaemon(true);
            server.start();
            SimpleResolver resolver = new SimpleResolver("127.0.0.1");
            resolver.setPort(socket.getLocalPort());
            // A 5-second timeout bounds the wait if the server thread does not answer.
            resolver.setTimeout(Duration.ofSeconds(5));
            Lookup.setDefaultResolver(resolver);
            EasySDKWrapper.fetchTXTRecords("config.lrs.test.");
            assertEquals("lrs.NativeWrapper.onFetchTXTRecord(\"host=a.lrs.test;v=2\");", lastJs());
            EasySDKWrapper.fetchTXTRecords("missing.lrs.test.");
            // The NXDOMAIN answer sends no script, so the count stays at 1.
            assertEquals(1, js().size());
        } finally {
            // Resets the default resolver so later lookups do not go to the closed socket.
            Lookup.refreshDefault();
        }
    }

    /** A DNS server for the zone lrs.test. holding one TXT record, answering until its socket closes. */
    private static void answer(DatagramSocket socket) {
        // 512 bytes is the standard limit for a DNS message over UDP, enough for these small
        // queries.
        byte[] buf = new byte[512];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                Message query = new Message(packet.getData());
                // The reply carries the query's ID and question and sets the QR flag, so the
                // resolver matches it as the answer to its query.
                Message reply = new Message(query.getHeader().getID());
                reply.getHeader().setFlag(org.xbill.DNS.Flags.QR);
                reply.addRecord(query.getQuestion(), Section.QUESTION);
                if (query.getQuestion().getName().toString().equals("config.lrs.test.")) {
                    reply.addRecord(new TXTRecord(query.getQuestion().getName(), DClass.IN, 60, "host=a.lrs.test;v=2"), Section.ANSWER);
                } else {
                    // Any other name gets NXDOMAIN with no records, which the wrapper treats as a
                    // missing record.
                    reply.getHeader().setRcode(Rcode.NXDOMAIN);
                }
                byte[] out = reply.toWire();
                socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
            }
        } catch (Exception closed) {
            // the test is over
        }
    }
}
