// A plain stand-in for the multimedia player that multimediaplayerclassname names (outside code that
// cannot be had here; this machine has no sound device), written from what this client calls:
// ConnectionControl's 'm' packet (OPEN, PLAY [NOTIFY], STOP/PAUSE, SEEK TO n, REWIND, WHERE, CLOSE) and
// PvxGUIManager.putMediaPlayer/windowMediaPlayer. Nothing sounds: PLAY runs for the rest of the file's
// length (javax.sound.sampled.AudioSystem's frames / rate; a file it cannot read plays at once), then
// notifies the observers with the NOTIFY ctl.
//
// Run: the client with this class on its class path and multimediaplayerclassname=MediaPlayerStandIn.
// A file is named by its name or its alias; positions are in seconds. WHERE answers "position state"
// (playing or stopped), a name not open "". OPEN of a missing file: 12; PLAY, STOP, SEEK, CLOSE of a
// name not open: 11. The viewable component is a Label, the frame a Frame, both showing name and state.

import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import beldavio.AbstractMultiMediaPlayer;
import beldavio.PvxEventObserver;

public class MediaPlayerStandIn implements AbstractMultiMediaPlayer {
    static final int NO_NOTIFY = -33000; // ConnectionControl's PLAY without NOTIFY
    final List<PvxEventObserver> observers = new ArrayList<>();
    final Map<String, Media> open = new HashMap<>(); // by name and by alias
    final Timer timer = new Timer(true);

    static class Media {
        final String name;
        final long length; // ms
        long position;     // ms
        long startedAt;    // when PLAY started, ms
        TimerTask playing; // null while stopped
        final Label view;
        Frame frame;

        Media(String name, long length) {
            this.name = name;
            this.length = length;
            view = new Label(name + ": stopped");
        }

        long where() {
            return playing == null ? position : Math.min(length, position + System.currentTimeMillis() - startedAt);
        }

        void stop() {
            if (playing != null) {
                position = where();
                playing.cancel();
                playing = null;
            }
            show();
        }

        void show() {
            String state = name + ": " + (playing == null ? "stopped" : "playing");
            view.setText(state);
            if (frame != null) {
                ((Label) frame.getComponent(0)).setText(state);
            }
        }
    }

    public synchronized int open(String name, String alias) {
        File f = new File(name);
        if (!f.isFile()) {
            return 12;
        }
        Media m = new Media(name, length(f));
        open.put(name, m);
        if (!alias.isEmpty()) {
            open.put(alias, m);
        }
        return 0;
    }

    /** the file's length in ms when AudioSystem can read it, else 0 */
    static long length(File f) {
        try {
            AudioFileFormat ff = AudioSystem.getAudioFileFormat(f);
            float rate = ff.getFormat().getFrameRate();
            return ff.getFrameLength() > 0 && rate > 0 ? (long) (ff.getFrameLength() * 1000L / rate) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public int play(String name, int notify) {
        Media m;
        TimerTask task;
        synchronized (this) {
            m = open.get(name);
            if (m == null) {
                return 11;
            }
            m.stop();
            long rest = Math.max(0, m.length - m.position);
            task = new TimerTask() {
                public void run() {
                    played(m, this, notify);
                }
            };
            m.startedAt = System.currentTimeMillis();
            m.playing = task;
            m.show();
            if (rest > 0) {
                timer.schedule(task, rest);
                return 0;
            }
        }
        played(m, task, notify); // at once
        return 0;
    }

    void played(Media m, TimerTask task, int notify) {
        synchronized (this) {
            if (m.playing != task) { // stopped or played again meanwhile
                return;
            }
            m.playing = null;
            m.position = m.length;
            m.show();
        }
        if (notify != NO_NOTIFY) {
            notifyCtlEventObservers(notify);
        }
    }

    public synchronized int stop(String name) {
        Media m = open.get(name);
        if (m == null) {
            return 11;
        }
        m.stop();
        return 0;
    }

    public synchronized int seek(String name, int seconds) {
        Media m = open.get(name);
        if (m == null) {
            return 11;
        }
        m.stop();
        m.position = Math.min(m.length, seconds * 1000L);
        return 0;
    }

    public synchronized int close(String name) {
        Media m = open.get(name);
        if (m == null) {
            return 11;
        }
        m.stop();
        open.values().removeIf(x -> x == m);
        Container parent = m.view.getParent();
        if (parent != null) {
            parent.remove(m.view);
        }
        if (m.frame != null) {
            m.frame.dispose();
        }
        return 0;
    }

    public synchronized String getLocationOfPlayer(String name) {
        Media m = open.get(name);
        return m == null ? "" : m.where() / 1000 + " " + (m.playing == null ? "stopped" : "playing");
    }

    public synchronized Object getViewablePlayerComponet(String name) {
        Media m = open.get(name);
        return m == null ? null : m.view;
    }

    public synchronized Object getPlayerFrame(String name) {
        Media m = open.get(name);
        if (m == null) {
            return null;
        }
        if (m.frame == null) {
            m.frame = new Frame(m.name);
            m.frame.add(new Label());
            m.frame.setSize(300, 80);
            m.show();
        }
        return m.frame;
    }

    public Object getControlPanelComponent(String name) {
        return null; // not called by this client
    }

    public synchronized void addPvxCtlEventObservers(PvxEventObserver o) {
        observers.add(o);
    }

    public synchronized void removePvxCtlEventObservers(PvxEventObserver o) {
        observers.remove(o);
    }

    public void notifyCtlEventObservers(int ctl) {
        List<PvxEventObserver> all;
        synchronized (this) {
            all = new ArrayList<>(observers);
        }
        for (PvxEventObserver o : all) {
            o.ctlEventUpdate(ctl);
        }
    }
}
