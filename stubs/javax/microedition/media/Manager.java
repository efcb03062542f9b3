// Stand-in for JSR-135's Manager: replaces MicroEmulator's (it comes first on the classpath) so
// that MIDI plays with a MIDIControl. Only createPlayer(InputStream, "audio/midi").
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;

public final class Manager {
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (!"audio/midi".equals(type)) {
			throw new MediaException("Unsupported type: " + type);
		}
		try {
			return new MidiPlayer(MidiSystem.getSequence(new BufferedInputStream(stream)));
		} catch (InvalidMidiDataException e) {
			throw new MediaException(e.getMessage());
		}
	}
}
