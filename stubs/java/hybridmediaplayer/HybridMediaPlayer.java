// Stand-in for HybridMediaPlayer (not served here): opens and consumes the audio source; no audio device output.
package hybridmediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.spoledge.aacdecoder.IcyURLStreamHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class HybridMediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(HybridMediaPlayer player);
    }

    public interface OnErrorListener {
        void onError(Exception error, HybridMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(HybridMediaPlayer player);
    }

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private InputStream stream;
    private volatile boolean playing;
    private volatile int generation;
    private float volume = 1.0f;

    private HybridMediaPlayer() {
    }

    /**
     * The context is ignored, and the returned player only reads the source, with no decoding or
     * sound output, unlike the library's players.
     */
    public static HybridMediaPlayer getInstance(Context context) {
        return new HybridMediaPlayer();
    }

    public void setDataSource(String path) {
        this.dataSource = path;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void prepare() {
        final int gen = stop();
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream s = open(source);
                    if (s.read(new byte[4096]) < 0) {
                        s.close();
                        throw new IOException("Empty data source: " + source);
                    }
                    synchronized (HybridMediaPlayer.this) {
                        if (gen != generation) {
                            s.close();
                            return;
                        }
                        stream = s;
                    }
                    deliver(gen, new Runnable() {
                        @Override
                        public void run() {
                            if (onPreparedListener != null) onPreparedListener.onPrepared(HybridMediaPlayer.this);
                        }
                    });
                } catch (Exception e) {
                    deliverError(gen, e);
                }
            }
        }).start();
    }

    public synchronized void play() {
        if (stream == null || playing) {
            return;
        }
        playing = true;
        final int gen = ++generation;
        final InputStream s = stream;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    // Bytes are read and thrown away as fast as the source gives them; nothing is
                    // decoded or played, unlike the library, which plays the audio.
                    while (gen == generation) {
                        int n;
                        synchronized (s) {
                            n = s.read(buffer);
                        }
                        if (n < 0) {
                            playing = false;
                            deliver(gen, new Runnable() {
                                @Override
                                public void run() {
                                    if (onCompletionListener != null) onCompletionListener.onCompletion(HybridMediaPlayer.this);
                                }
                            });
                            return;
                        }
                    }
                } catch (IOException e) {
                    if (gen == generation) {
                        playing = false;
                    }
                    deliverError(gen, e);
                }
            }
        }).start();
    }

    public synchronized void pause() {
        if (playing) {
            playing = false;
            generation++;
        }
    }

    public void release() {
        stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setVolume(float volume) {
        // The volume is only stored and changes nothing, since no sound is output; the library
        // applies it to the playing audio.
        this.volume = volume;
    }

    private synchronized int stop() {
        playing = false;
        generation++;
        final InputStream s = stream;
        stream = null;
        if (s != null) {
            // Closed off the caller's thread: closing may wait for a read in progress.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }).start();
        }
        return generation;
    }

    private static InputStream open(String source) throws IOException {
        URL url;
        if (source.startsWith("icy://")) {
            url = new URL(null, source, new IcyURLStreamHandler());
        } else if (source.contains("://")) {
            url = new URL(source);
        } else {
            return new FileInputStream(source);
        }
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection.getInputStream();
    }

    private void deliver(final int gen, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) {
                    callback.run();
                }
            }
        });
    }

    private void deliverError(int gen, final Exception e) {
        deliver(gen, new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) onErrorListener.onError(e, HybridMediaPlayer.this);
            }
        });
    }
}
