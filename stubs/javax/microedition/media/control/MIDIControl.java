// Stand-in for JSR-135's MIDIControl: MicroEmulator's media subset has none. Only what the game
// calls; the stand-in Manager's MIDI player provides it.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface MIDIControl extends Control {
	void setChannelVolume(int channel, int volume);

	void shortMidiEvent(int type, int data1, int data2);
}
