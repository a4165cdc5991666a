/*
 * Part of the host stand-in: the phone's audio output. Robolectric's AudioTrack returns from a
 * write at once and drops 16-bit sample writes; here every write takes as long as its samples
 * play, and 16-bit samples reach the audio listeners (the card readers on the jack) as the bytes
 * they are. Registered in robolectric.properties.
 */
package stubs;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class AudioOut extends ShadowAudioTrack {
	@RealObject
	private AudioTrack track;

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		byte[] bytes = new byte[sizeInShorts * 2];
		for (int i = 0; i < sizeInShorts; i++) {
			bytes[2 * i] = (byte) audioData[offsetInShorts + i];
			bytes[2 * i + 1] = (byte) (audioData[offsetInShorts + i] >> 8);
		}
		native_write_byte(bytes, 0, bytes.length, format, isBlocking);
		return sizeInShorts;
	}

	@Override
	@Implementation
	protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
		int written = super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
		long frames = sizeInBytes / (2L * Math.max(1, track.getChannelCount()));
		try {
			// Sleeps for the play time even when isBlocking is false, whereas a real non-blocking
			// AudioTrack write returns at once.
			Thread.sleep(frames * 1000 / Math.max(1, track.getSampleRate()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return written;
	}
}
