/*
 * Stand-in for the J2ME layer's javax.microedition.lcdui.MusicPlayer, written for this project
 * from its callers: an Android MediaPlayer on a raw resource.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicPlayer {
    private final MediaPlayer player;

    public MusicPlayer(Context context, int rawId) {
        player = MediaPlayer.create(context, rawId);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    /** Sets the volume to level percent and starts playback when it is not playing. */
    public void setlevel(int level) {
        player.setVolume(level / 100f, level / 100f);
        if (!player.isPlaying()) {
            player.start();
        }
    }
}
