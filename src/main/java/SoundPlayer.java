/*
 * Loads MIDI resources from /sounds into MMAPI players, one per slot, and plays them by slot. The
 * constructor fills slots 0 and 1 with the menu tracks. loadGameSounds later closes those and
 * fills all five game slots, so slots 0 and 1 change meaning. The play methods stop every player,
 * then restart one slot from the beginning. Nothing starts while GameCanvas.sound is nonzero.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

final class SoundPlayer {
  /**
   * Level applied to every loaded slot by applyVolume. VolumeControl takes 0 to 100.
   */
  static int volume;

  static String menuTracks[] = {
      "/intro.mid",
      "/hiscore.mid"
  };

  static String gameTracks[] = {
      "/game_win.mid",
      "/hiscore.mid",
      "/game_lose.mid",
      "/level_over.mid",
      "/shoot_player.mid"
  };

  /**
   * Five slots, sized by gameTracks. The menu set uses only the first two.
   */
  private Player[] players = new Player[gameTracks.length];

  public InputStream[] streams = new InputStream[gameTracks.length];
  VolumeControl[] volumeControls = new VolumeControl[gameTracks.length];

  public SoundPlayer(MIDlet midlet) {
    loadMenuSounds(midlet);
  }

  public final void loadMenuSounds(final MIDlet midlet) {
    for (int i = 0; i < 2; i++) {
      try {
        streams[i] = midlet.getClass().getResourceAsStream("/sounds" + menuTracks[i]);
        players[i] = Manager.createPlayer(streams[i], "audio/midi");
        players[i].realize();
        players[i].prefetch();
        volumeControls[i] = (VolumeControl) players[i].getControl("VolumeControl");
        volumeControls[i].setLevel(100);
      } catch (Exception e) {
        // A failed load is printed and the loop goes on to the next slot.
        System.out.println("error in InitialiseSounds: " + e);
        e.printStackTrace();
      }
    }
  }

  public final void loadGameSounds(final MIDlet midlet) {
    for (int i = 0; i < gameTracks.length; i++) {
      try {
        // This replaces the menu players in slots 0 and 1, closing them first.
        if (players[i] != null) {
          players[i].close();
          streams[i].close();
        }
        streams[i] = midlet.getClass().getResourceAsStream("/sounds" + gameTracks[i]);
        players[i] = Manager.createPlayer(streams[i], "audio/midi");
        players[i].realize();
        players[i].prefetch();
        volumeControls[i] = (VolumeControl) players[i].getControl("VolumeControl");
        volumeControls[i].setLevel(100);
      } catch (Exception e) {
        System.out.println("error in InitialiseSounds: " + e);
        e.printStackTrace();
      }
    }
  }

  final void applyVolume() {
    for (int i = 0; i < gameTracks.length; i++) {
      if (volumeControls[i] != null)
        volumeControls[i].setLevel(volume);
    }
  }

  final void playIntro() {
    stopAll();
    // Slot 0 holds intro.mid only before loadGameSounds, and afterwards this plays game_win.mid.
    // The sound check is skipped here, but playTrack still applies it.
    playTrack(0, 15);
  }

  final void playShoot() {
    if (GameCanvas.sound != 0)
      return;

    stopAll();
    playTrack(4, 1);
  }

  final void playLose() {
    if (GameCanvas.sound != 0)
      return;

    stopAll();
    playTrack(2, 1);
  }

  final void playLoseLoop() {
    if (GameCanvas.sound != 0)
      return;

    stopAll();
    playTrack(2, 10);
  }

  final void playWin() {
    if (GameCanvas.sound != 0)
      return;

    stopAll();
    playTrack(0, 10);
  }

  final void playHiscore() {
    if (GameCanvas.sound != 0)
      return;

    stopAll();
    playTrack(1, 1);
  }

  final void playLevelOver() {
    if (GameCanvas.sound != 0)
      return;

    stopAll();
    playTrack(3, 1);
  }

  final void stopAll() {
    // One try covers the whole loop, so an exception from one player skips stopping the rest.
    try {
      for (int i = 0; i < gameTracks.length; i++) {
        if (players[i] != null) {
          players[i].stop();
        }
      }
    } catch (Exception e) {
      System.out.println("stopSounds error :" + e);
    }
  }

  public final void playTrack(int trackIndex, int loops) {
    try {
      if (GameCanvas.sound == 0) {
        // Rewinding with setMediaTime(0) and setting the loop count before start makes each call
        // replay from the top. A slot that never loaded throws a NullPointerException, which the
        // catch prints.
        players[trackIndex].setMediaTime(0L);
        players[trackIndex].setLoopCount(loops);
        players[trackIndex].start();
      }
    } catch (Exception e) {
      System.out.println("err in playSound:" + e);
    }
  }
}
