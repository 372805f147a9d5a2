/*
 * Opens a sound from a file when the name is an existing file, and otherwise as a class resource.
 * It plays the sound on a Clip and returns without waiting. The clip closes itself when it stops.
 */
package com.bravirel.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Plays a sound: a file path, else a resource of the program.
 */
public class SoundPlayer {

    public static void play(String name) {
        try {
            // A name that is not a file is looked up as a resource relative to this class's
            // package, unless it starts with "/".
            InputStream in = new File(name).isFile() ? new FileInputStream(name)
                                                     : SoundPlayer.class.getResourceAsStream(name);
            // No file and no resource: nothing plays.
            if (in == null) return;

            try {
                // The buffer adds the mark/reset support AudioSystem needs to detect the sound's
                // format.
                AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
                final Clip clip = AudioSystem.getClip();

                clip.addLineListener(new LineListener() {
                    public void update(LineEvent e) {
                        // Closing on STOP releases the audio line once playback ends.
                        if (e.getType() == LineEvent.Type.STOP) clip.close();
                    }
                });
                clip.open(audio);
                clip.start();
            } finally {
                // The stream can be closed right after start, because Clip.open reads all the data
                // into memory.
                in.close();
            }
        } catch (Exception e) {
            // no sound device or a file that is no sound: stay silent
        }
    }
}
