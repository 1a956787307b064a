package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MMAPI players for the sounds /sound/id.wav. Where a player can't be made (no audio
 * device), the game goes on silent.
 */
public final class Sound {

    private static Player[] players = new Player[12];
    private static int music = -1;
    private static boolean musicPaused;
    private static int musicVolume;
    private static int effectVolume;

    public static void init() {
        musicVolume = MainCanvas.volume;
        effectVolume = MainCanvas.volume;
    }

    public static void load(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            player(ids[i]);
        }
    }

    /** The player of sound id, made anew when it is missing or was closed. */
    private static Player player(int id) {
        if ((players[id] == null || players[id].getState() == Player.CLOSED) && Config.soundOn) {
            try {
                players[id] = Manager.createPlayer(Sound.class.getResourceAsStream(new StringBuffer().append("/sound/").append(id).append(".wav").toString()), "audio/x-wav");
                players[id].realize();
                players[id].prefetch();
            } catch (Throwable e) {
                System.out.println(new StringBuffer().append("sound ").append(id).append(" off: ").append(e).toString());
                players[id] = null;
            }
        }
        return players[id];
    }

    /** Sets the player's level where it offers a VolumeControl. */
    private static void setLevel(Player p, int volume) {
        VolumeControl control = (VolumeControl) p.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }

    private static void start(Player p, int volume, int loops) {
        try {
            setLevel(p, volume);
            p.setLoopCount(loops);
            p.setMediaTime(0);
            p.start();
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("sound off: ").append(e).toString());
        }
    }

    /** Loops music id from its start; none while the music volume is 0. */
    public static void playMusic(int id) {
        stopMusic();
        music = id;
        Player p = player(id);
        if (p != null && musicVolume > 0) {
            start(p, musicVolume, -1);
        }
    }

    public static void stopMusic() {
        if (music >= 0 && players[music] != null) {
            try {
                players[music].stop();
            } catch (Throwable e) {
            }
        }
        music = -1;
        musicPaused = false;
    }

    public static void playEffect(int id) {
        Player p = player(id);
        if (p != null && effectVolume > 0) {
            start(p, effectVolume, 1);
        }
    }

    /** Sets the music and the effect volume; music at 0 stops. */
    public static void setVolume(int musicLevel, int effectLevel) {
        musicVolume = musicLevel;
        effectVolume = effectLevel;
        if (music >= 0 && players[music] != null) {
            if (musicLevel == 0) {
                stopMusic();
            } else {
                setLevel(players[music], musicLevel);
            }
        }
    }

    /** Stops every sound; resumeAll starts the music again. */
    public static void pauseAll() {
        musicPaused = music >= 0;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                try {
                    players[i].stop();
                } catch (Throwable e) {
                }
            }
        }
    }

    /** Starts again the music that pauseAll stopped. */
    public static void resumeAll() {
        if (musicPaused) {
            playMusic(music);
        }
    }
}
