package tools.play.state;

/**
 * Holds whether the multi-voice script is playing.
 */
public class PlayStateHolder {

    private static boolean playing;

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }
}
