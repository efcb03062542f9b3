// Stand-in for a JSR-135 MIDI player: MicroEmulator's has no MIDIControl. Plays through
// javax.sound.midi; the volume level scales each channel's volume (MIDI controller 7).
package javax.microedition.media;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;

/** The player is its own VolumeControl and MIDIControl. */
final class MidiPlayer implements Player, VolumeControl, MIDIControl, MetaEventListener {
	private final Sequence sequence;
	private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();
	/** Channel volumes as set by the music or MIDIControl, before the level scales them. */
	private final int[] channelVolume = new int[16];
	private int state = UNREALIZED;
	private int loopCount = 1;
	/** Plays left of the current start, 0 when none is under way. */
	private int loopsLeft;
	private volatile int level = 100;
	private volatile boolean muted;
	private Sequencer sequencer;
	private Synthesizer synthesizer;
	private volatile Receiver receiver;

	MidiPlayer(Sequence sequence) {
		this.sequence = sequence;
		Arrays.fill(channelVolume, 100);
	}

	public synchronized void realize() {
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state != REALIZED) {
			return;
		}
		try {
			Synthesizer synth = MidiSystem.getSynthesizer();
			Sequencer seq = MidiSystem.getSequencer(false);
			synth.open();
			seq.open();
			seq.setSequence(sequence);
			seq.getTransmitter().setReceiver(new Receiver() {
				public void send(MidiMessage message, long timeStamp) {
					MidiPlayer.this.send(message);
				}

				public void close() {
				}
			});
			seq.addMetaEventListener(this);
			synthesizer = synth;
			sequencer = seq;
			receiver = synth.getReceiver();
			for (int channel = 0; channel < 16; channel++) {
				sendVolume(channel);
			}
		} catch (MidiUnavailableException e) {
			// No MIDI devices: the player still goes through its states, silently.
		} catch (InvalidMidiDataException e) {
			throw new MediaException(e.getMessage());
		}
		state = PREFETCHED;
	}

	/**
	 * A closed player just returns here, as it does in realize and prefetch, where JSR-135 throws
	 * IllegalStateException.
	 */
	public synchronized void start() throws MediaException {
		prefetch();
		if (state != PREFETCHED) {
			return;
		}
		if (loopsLeft == 0) {
			loopsLeft = loopCount;
		}
		// No STARTED, STOPPED, CLOSED or VOLUME_CHANGED event is posted to listeners; END_OF_MEDIA
		// in meta is the only event, unlike JSR-135.
		state = STARTED;
		if (sequencer != null) {
			sequencer.start();
		}
	}

	public synchronized void stop() {
		if (state == STARTED) {
			if (sequencer != null) {
				sequencer.stop();
			}
			state = PREFETCHED;
		}
	}

	public synchronized void deallocate() {
		stop();
		if (state == PREFETCHED) {
			if (sequencer != null) {
				sequencer.close();
				synthesizer.close();
				sequencer = null;
				synthesizer = null;
				receiver = null;
			}
			state = REALIZED;
		}
	}

	public synchronized void close() {
		deallocate();
		state = CLOSED;
	}

	public synchronized long setMediaTime(long now) {
		if (sequencer != null) {
			sequencer.setMicrosecondPosition(now);
		}
		return getMediaTime();
	}

	public synchronized long getMediaTime() {
		return sequencer == null ? TIME_UNKNOWN : sequencer.getMicrosecondPosition();
	}

	public synchronized int getState() {
		return state;
	}

	public long getDuration() {
		return sequence.getMicrosecondLength();
	}

	public String getContentType() {
		return "audio/midi";
	}

	public synchronized void setLoopCount(int count) {
		// Any count is accepted, including 0 and while started, where JSR-135 throws
		// IllegalArgumentException or IllegalStateException.
		loopCount = count;
		loopsLeft = 0;
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.add(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.remove(listener);
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public Control getControl(String type) {
		// Only the short names match. JSR-135 also takes fully qualified
		// javax.microedition.media.control names, and throws IllegalStateException before realize
		// or after close.
		return "VolumeControl".equals(type) || "MIDIControl".equals(type) ? this : null;
	}

	/**
	 * The sequencer tells the end of the media by an end-of-track meta event (47) of its own; the
	 * tracks' own end-of-track events reach here too and are skipped.
	 */
	public void meta(MetaMessage message) {
		if (message.getType() != 47) {
			return;
		}
		for (Track track : sequence.getTracks()) {
			if (track.get(track.size() - 1).getMessage() == message) {
				return;
			}
		}
		long time;
		synchronized (this) {
			if (state != STARTED || sequencer == null) {
				return;
			}
			time = sequencer.getMicrosecondPosition();
			sequencer.setTickPosition(0);
			if (loopCount == -1 || --loopsLeft > 0) {
				sequencer.start();
			} else {
				loopsLeft = 0;
				state = PREFETCHED;
			}
		}
		for (PlayerListener listener : listeners) {
			listener.playerUpdate(this, PlayerListener.END_OF_MEDIA, Long.valueOf(time));
		}
	}

	public synchronized int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		for (int channel = 0; channel < 16; channel++) {
			sendVolume(channel);
		}
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	public synchronized void setMute(boolean mute) {
		muted = mute;
		for (int channel = 0; channel < 16; channel++) {
			sendVolume(channel);
		}
	}

	public boolean isMuted() {
		return muted;
	}

	public void setChannelVolume(int channel, int volume) {
		// A channel outside 0-15 throws ArrayIndexOutOfBoundsException and the volume is stored
		// unchecked, where JSR-135 throws IllegalArgumentException.
		channelVolume[channel] = volume;
		sendVolume(channel);
	}

	public void shortMidiEvent(int type, int data1, int data2) {
		send(message(type, data1, data2));
	}

	/** Everything for the synthesizer passes here; a channel volume is kept and sent scaled. */
	private void send(MidiMessage message) {
		if (message instanceof ShortMessage) {
			ShortMessage m = (ShortMessage) message;
			if (m.getCommand() == ShortMessage.CONTROL_CHANGE && m.getData1() == 7) {
				setChannelVolume(m.getChannel(), m.getData2());
				return;
			}
		}
		Receiver r = receiver;
		if (r != null) {
			r.send(message, -1);
		}
	}

	private void sendVolume(int channel) {
		Receiver r = receiver;
		if (r != null) {
			int volume = muted ? 0 : channelVolume[channel] * level / 100;
			r.send(message(ShortMessage.CONTROL_CHANGE | channel, 7, volume), -1);
		}
	}

	private static ShortMessage message(int status, int data1, int data2) {
		try {
			return new ShortMessage(status, data1, data2);
		} catch (InvalidMidiDataException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
}
