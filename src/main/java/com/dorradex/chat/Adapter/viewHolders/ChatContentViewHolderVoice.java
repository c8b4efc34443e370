/*
 * Binds one voice-message row of the chat list and plays its audio, with at most one voice playing
 * at a time across all rows. Every holder shares one MediaPlayer, one progress thread, and the
 * active row's icon and progress bar through static fields. The adapter's StatePlay list (0 or 1
 * per row) and StateV list (saved position per row) let a recycled row restore its state. A tap
 * first reads StatePlay for the tapped row and then the shared index, which picks between starting
 * fresh, pausing or resuming the active voice, and switching away from another row's voice.
 * Playback is prepared asynchronously; only the prepared callback starts the player, marks the row
 * as playing and starts the thread that polls the position every 500 ms.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorradex.chat.Adapter.ChatsContentAdapter;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModelVoiceState;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Service.BackgroundSoundService;
import com.dorradex.chat.Utils.VoicePlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The holder is also the Runnable for the progress thread, and run reads only static fields, so
 * any holder can drive the bar of the active row.
 */
public class ChatContentViewHolderVoice extends ChatContentViewHolderBase<ChatContentModel.Voice> implements Runnable {
    /**
     * Kept from the constructor.
     */
    OnVoiceStateChange onVoiceStateChange;

    public Context ctx;

    /**
     * Views of the row, looked up once in initViews; imgVoiceState is both the play/pause button
     * and the icon that pulses while loading.
     */
    FrameLayout load_voice;
    public ProgressBar progressVoiceDuration;
    public ImageView imgVoiceState;
    public TextView textTotalDuration;
    ProgressBar progress;
    // adapter position of the voice being played; 100000 means none
    public static Integer index = 100000;

    /**
     * The download loader, icon and bar that DownloadTask updates from the UI thread.
     */
    FrameLayout _load_voice;
    ImageView _imgVoiceState;
    ProgressBar p_progress;

    /**
     * Looked up only for left messages, so any use of it must stay inside an isLeftMessage branch.
     */
    public ImageView imgMessageStatus;

    /**
     * Length of the active voice in milliseconds; run uses it as the loop bound.
     */
    private static Integer p_time;
    /**
     * Icon of the row that owns the active voice; play/pause icon changes go through it rather
     * than through this holder's own icon.
     */
    public static ImageView state;
    /**
     * Progress bar that run and the completion reset write to; it is repointed whenever another
     * row takes over the voice or rebinds with a saved position.
     */
    public static ProgressBar p_seekbar;
    /**
     * The one player shared by all rows; it is released before a new one is made for another
     * voice.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Null from the moment a new player is created until its prepared callback starts the thread,
     * so null means still loading.
     */
    public static Thread thread;
    /**
     * Position in milliseconds at which the voice was last paused; the resume branch seeks back to
     * it.
     */
    static int media_length = 0;

    private AtomicLong lastTick = new AtomicLong(0);

    // A voice that fails before it is prepared (no progress thread yet) is no longer active, so the
    // next tap loads it again; once prepared, the completion listener resets it.
    final MediaPlayer.OnErrorListener loadError = new MediaPlayer.OnErrorListener() {
        // Returning false hands the error on to the player, which then calls its completion
        // listener if one is set.
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            if (thread == null) {
                index = 100000;
                imgVoiceState.setAnimation(null);
                imgVoiceState.setAlpha(1);
            }
            return false;
        }
    };

    /**
     * Callback type for voice state changes; the holder keeps the instance it is given.
     */
    public interface OnVoiceStateChange {
        void onChangeListener();
    }

    /**
     * itemViewType is set before the isLeftMessage calls, and initViews runs before imgVoiceState
     * is used. Left bubbles get white icons and a status view; all others get black icons.
     */
    public ChatContentViewHolderVoice(View itemView, ItemViewType itemViewType, OnVoiceStateChange onVoiceStateChange) {
        super(itemView);
        this.onVoiceStateChange = onVoiceStateChange;
        this.itemViewType = itemViewType;
        initViews();
        ctx = itemView.getContext();
        if (isLeftMessage()) {
            imgMessageStatus = itemView.findViewById(R.id.row_chat_bubble_status);
            imgVoiceState.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
        } else {
            imgVoiceState.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
        }
    }

    @Override
    void initViews() {
        // Called from the constructor; every other method expects these views to be non-null.
        load_voice = itemView.findViewById(R.id.load_voice);
        progressVoiceDuration = itemView.findViewById(R.id.bubble_content_voice_progress);
        textTotalDuration = itemView.findViewById(R.id.bubble_content_voice_time);
        imgVoiceState = itemView.findViewById(R.id.bubble_content_voice_icon);
        progress = itemView.findViewById(R.id.progress);
    }

    /**
     * Rebuilds the row from the model and the shared state, shows the length, and installs the tap
     * and long-press listeners. The voice length comes from getVoiceDuration in whole seconds and
     * is turned into milliseconds; for example "12" gives 12000, which is also the bar's max.
     */
    @Override
    public void bindItem(final ChatContentModel.Voice model) {
        // The shared index is not 100000, so some voice is playing or paused; this restores the
        // row's progress from the adapter's saved position in StateV. Only the row of that voice
        // takes over the shared state icon.
        if (index != 100000) {
            if (index == getAdapterPosition()) state = imgVoiceState;
            int i = getAdapterPosition();
            // A saved position of 0 means this row never played or was reset, so its bar starts
            // empty.
            if (ChatsContentAdapter.StateV.get(getAdapterPosition()) == 0) {
                progressVoiceDuration.setProgress(0);
            } else {
                // The saved value is in milliseconds, like the max.
                int max = Integer.parseInt(model.getVoiceDuration()) * 1000;
                i = ChatsContentAdapter.StateV.get(i);
                // The saved position and max go onto this row's bar (max first, so the position is
                // not cut to the old max), and the progress thread writes to it from now on.
                p_seekbar = progressVoiceDuration;
                progressVoiceDuration.setMax(max);
                progressVoiceDuration.setProgress(i);
                if (isLeftMessage()) {
                    try {
                        // The shared icon shows pause because a non-zero saved position is taken
                        // as the voice being under way.
                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_white_24dp));
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_black_24dp));
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // parseInt throws NumberFormatException on a non-numeric duration, and nothing in bindItem
        // catches it here.
        int max = Integer.parseInt(model.getVoiceDuration()) * 1000;

        // The timer text is built from the same millisecond value the bar uses.
        textTotalDuration.setText(VoicePlayer.milliSecondsToTimer(max));

        // This row's own icon starts as play; the shared state icon of a playing row is left alone.
        if (isLeftMessage()) {
            try {
                imgVoiceState.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
            } catch (Exception ignored) {
            }
        } else {
            try {
                imgVoiceState.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
            } catch (Exception ignored) {
            }
        }

        try {
            imgVoiceState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // StatePlay is 0 for a row that is not marked playing, which covers idle,
                    // paused, preparing and resumed rows, so this branch handles start, resume,
                    // pause-after-resume and switching.
                    if (ChatsContentAdapter.StatePlay.get(getAdapterPosition()) == 0) {
                        // not playing: start, resume or switch to this voice
                        if (index == 100000) {
                            // The row claims the shared index first, so the prepared and
                            // completion callbacks, which read index, refer to this row.
                            index = getAdapterPosition();
                            // Clearing every flag leaves only the row marked in onPrepared as
                            // playing.
                            for (int i = 0; i < ChatsContentAdapter.StatePlay.size(); i++) {
                                ChatsContentAdapter.StatePlay.set(i, 0);
                            }
                            // From now on the shared bar and icon are this row's, and both are
                            // reset to the start and to play.
                            p_seekbar = progressVoiceDuration;
                            state = imgVoiceState;
                            try {
                                p_seekbar.setProgress(0);
                                if (isLeftMessage()) {
                                    state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
                                } else {
                                    state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
                                }
                            } catch (Exception ignored) {
                            }
                            // The last voice's player is done with; the new one has no progress
                            // thread until it is prepared.
                            if (mediaPlayer != null) mediaPlayer.release();
                            thread = null;
                            mediaPlayer = new MediaPlayer();
                            // A failed setDataSource is only printed; prepareAsync still runs and
                            // the error listener reports the failure.
                            try {
                                mediaPlayer.setDataSource(model.getVoiceUrl());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("urlllllll", model.getVoiceUrl());
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // Preparation runs in the background and onPrepared is called when the
                            // source is ready, so nothing below may assume the player is playing.
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setVolume(100, 100);
                            // While loading, the icon pulses between 20% and full opacity every
                            // 800 ms without end; onPrepared and loadError clear the animation and
                            // restore full alpha.
                            AlphaAnimation alphaAnimation = new AlphaAnimation((float) 0.2, 1);
                            alphaAnimation.setDuration(800);
                            alphaAnimation.setRepeatCount(Animation.INFINITE);
                            imgVoiceState.startAnimation(alphaAnimation);
                            mediaPlayer.setOnErrorListener(loadError);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    Log.e("urlllllll", model.getVoiceUrl());
                                    // Playback starts only here, once the stream is ready.
                                    mediaPlayer.start();
                                    imgVoiceState.setAnimation(null);
                                    imgVoiceState.setAlpha(1);
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(final MediaPlayer mp) {
                                            // The reset is posted through a Handler with no delay,
                                            // so it runs as its own message after the completion
                                            // callback has returned.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // On completion the row's saved position and flag go
                                                        // back to 0, index returns to 100000, and the shared
                                                        // bar and icon go back to the start and to play, so
                                                        // the next tap starts from the beginning.
                                                        ChatsContentAdapter.StateV.set(index, 0);
                                                        ChatsContentAdapter.StatePlay.set(index, 0);
                                                        index = 100000;
                                                        p_seekbar.setProgress(0);
                                                        if (isLeftMessage()) {
                                                            state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
                                                        } else {
                                                            state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
                                                        }
                                                    } catch (Exception ignored) {
                                                    }

                                                }
                                            }, 0);
                                        }
                                    });
                                    // The shared icon is pointed at this holder again in case
                                    // another bind replaced it while the voice was loading.
                                    state = imgVoiceState;
                                    if (isLeftMessage()) {
                                        try {
                                            imgVoiceState.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_white_24dp));
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        try {
                                            imgVoiceState.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_black_24dp));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    // With a duration of "30", p_time and the bar max are both
                                    // 30000 ms.
                                    p_time = Integer.parseInt(model.getVoiceDuration()) * 1000;
                                    p_seekbar.setMax(Integer.parseInt(model.getVoiceDuration()) * 1000);
                                    // Marking this row as playing only once playback has begun
                                    // means a tap during preparation still takes the not-playing
                                    // branch. The row is the tapped position, kept in index, as
                                    // this holder may show another row by now.
                                    ChatsContentAdapter.StatePlay.set(index, 1);
                                    startProgressThread();
                                }
                            });
                        } else if (index == getAdapterPosition()) {
                            // A tap while the voice is still loading is ignored here.
                            if (thread == null) {
                                // still preparing: the prepared listener starts it
                                return;
                            }
                            // An alive thread means the voice is playing after a resume, because
                            // resume does not set StatePlay, so this tap pauses it.
                            if (thread.isAlive()) {
                                try {
                                    mediaPlayer.pause();
                                    // The paused position is kept in the shared media_length, so
                                    // resuming from another holder seeks to the same value.
                                    media_length = mediaPlayer.getCurrentPosition();
                                } catch (Exception ignored) {
                                }
                                // The saved media_length is what the next resume seeks to.
                                stopProgressThread();
                                if (isLeftMessage()) {
                                    try {
                                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    try {
                                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
                                    } catch (Exception ignored) {
                                    }
                                }
                            } else {
                                // Resume path: the thread has ended, so playback continues from
                                // the paused position and a fresh progress thread is started.
                                mediaPlayer.seekTo(media_length);
                                mediaPlayer.start();
                                if (isLeftMessage()) {
                                    try {
                                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_white_24dp));
                                    } catch (Exception ignored) {
                                    }
                                } else {
                                    try {
                                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_black_24dp));
                                    } catch (Exception ignored) {
                                    }
                                }
                                // The completion listener is set again so the resumed play still
                                // resets the row when it ends.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(final MediaPlayer mp) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ChatsContentAdapter.StateV.set(index, 0);
                                                    ChatsContentAdapter.StatePlay.set(index, 0);
                                                    index = 100000;
                                                    p_seekbar.setProgress(0);
                                                    if (isLeftMessage()) {
                                                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
                                                    } else {
                                                        state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
                                                    }
                                                } catch (Exception ignored) {
                                                }

                                            }
                                        }, 0);
                                    }
                                });
                                // StatePlay stays 0 here, so the next tap on this row comes back
                                // to the alive-thread check above and pauses.
                                restartProgressThread();
                            }
                        } else {
                            // Another row owns the voice. Ch gets the old row's position before
                            // index moves to the tapped row.
                            ChatActivityPresenter.mView.Ch(index);
                            index = getAdapterPosition();
                            // All flags and saved positions are cleared, so no other row restores
                            // an old position when it rebinds.
                            for (int i = 0; i < ChatsContentAdapter.StatePlay.size(); i++) {
                                ChatsContentAdapter.StatePlay.set(i, 0);
                                ChatsContentAdapter.StateV.set(i, 0);
                            }
                            // p_seekbar still points at the old row's bar here, so that bar goes
                            // back to 0.
                            p_seekbar.setProgress(0);
                            try {
                                // interrupt ends run() through its InterruptedException return;
                                // suspend throws on current Android and the empty catch
                                // absorbs that.
                                thread.interrupt();
                            } catch (Exception ignored) {
                            }
                            try {
                                thread.suspend();
                            } catch (Exception ignored) {
                            }
                            try {
                                // The old player is stopped and reset before being replaced, to
                                // stop its sound and drop its data source; then it is released
                                // (also when stop throws, as it does while still preparing).
                                mediaPlayer.stop();
                                mediaPlayer.reset();
                            } catch (Exception ignored) {
                            }
                            if (mediaPlayer != null) mediaPlayer.release();
                            thread = null;
                            // The new voice's URL is also stored in the service's static url
                            // field; only this switching branch does that.
                            BackgroundSoundService.url = model.getVoiceUrl();
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(model.getVoiceUrl());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setVolume(100, 100);
                            // Same loading pulse as the first-start branch.
                            AlphaAnimation alphaAnimation = new AlphaAnimation((float) 0.2, 1);
                            alphaAnimation.setDuration(800);
                            alphaAnimation.setRepeatCount(Animation.INFINITE);
                            imgVoiceState.startAnimation(alphaAnimation);
                            mediaPlayer.setOnErrorListener(loadError);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {
                                    mediaPlayer.start();
                                    imgVoiceState.setAnimation(null);
                                    imgVoiceState.setAlpha(1);
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(final MediaPlayer mp) {
                                            // In this branch the end-of-play reset waits 500 ms
                                            // instead of running on the next message.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ChatsContentAdapter.StateV.set(index, 0);
                                                    ChatsContentAdapter.StatePlay.set(index, 0);
                                                    index = 100000;
                                                    p_seekbar.setProgress(0);
                                                    if (isLeftMessage()) {
                                                        try {
                                                            state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
                                                        } catch (Exception ignored) {
                                                        }
                                                    } else {
                                                        try {
                                                            state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
                                                        } catch (Exception ignored) {
                                                        }
                                                    }

                                                }
                                            }, 500);
                                        }
                                    });
                                    state = imgVoiceState;
                                    if (isLeftMessage()) {
                                        try {
                                            state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_white_24dp));
                                        } catch (Exception ignored) {
                                        }
                                    } else {
                                        try {
                                            state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_pause_circle_outline_black_24dp));
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    p_time = Integer.parseInt(model.getVoiceDuration()) * 1000;
                                    // The shared bar switches to this row only once it is
                                    // prepared; until then it points at the old row's bar, which
                                    // is already at 0.
                                    p_seekbar = progressVoiceDuration;
                                    p_seekbar.setMax(Integer.parseInt(model.getVoiceDuration()) * 1000);
                                    // index holds the tapped position, so the flag is set on the
                                    // row that was tapped even if this holder has been rebound
                                    // since.
                                    ChatsContentAdapter.StatePlay.set(index, 1);
                                    startProgressThread();
                                }
                            });
                        }
                    } else {
                        // playing: pause
                        mediaPlayer.pause();
                        media_length = mediaPlayer.getCurrentPosition();
                        // The bar is repointed to this holder so later updates and the completion
                        // reset land on the row that was tapped.
                        p_seekbar = progressVoiceDuration;
                        // Clearing the flag sends the next tap on this row into the not-playing
                        // branch with a matching index, which resumes from media_length.
                        ChatsContentAdapter.StatePlay.set(getAdapterPosition(), 0);
                        if (isLeftMessage()) {
                            try {
                                state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
                            } catch (Exception ignored) {
                            }
                        } else {
                            try {
                                state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
                            } catch (Exception ignored) {
                            }
                        }
                    }

                }
            });
        } catch (Exception ignored) {
        }

        // Read state 1 shows the seen icon; any other value shows the sent icon.
        if (isLeftMessage()) {
            if (model.getRead() == 1)
                imgMessageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_seen_24px));
            else
                imgMessageStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_sended_24px));
        }

        // The max is in milliseconds, as the progress is.
        progressVoiceDuration.setMax(Integer.parseInt(model.getVoiceDuration()) * 1000);
        // textMessageTime is not looked up in initViews here, so it must already be set when
        // bindItem runs.
        textMessageTime.setText(model.getTime());
        // A long press passes the row's screen coordinates, position, side and the model's
        // datetime and tmp values to the activity's file menu. Returning false leaves the long
        // press unconsumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                ChatActivityPresenter.mView.MenuFile(location[0], location[1], v, getAdapterPosition(), isLeftMessage(), model.getDatetime(), model.getTmp());
                return false;
            }
        });
    }

    /**
     * The new thread runs this holder's run, which polls the shared player and bar.
     */
    private void startProgressThread() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * On Android Thread.stop throws UnsupportedOperationException, which is caught here; after the
     * pause the thread leaves its loop at its next check of isPlaying.
     */
    private void stopProgressThread() {
        try {
            thread.stop();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as startProgressThread; the resume path uses it to replace the thread that ended on
     * pause.
     */
    private void restartProgressThread() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Marks the given voice as playing when its position is the adapter's index_row, and then
     * resets the shared bar to 0; any other voice is marked paused. In both cases the shared icon
     * is set to play.
     */
    public void changeIcon(int position, ChatContentModel.Voice voice) {
        if (position == ChatsContentAdapter.index_row) {
            voice.setChatContentModelVoiceState(ChatContentModelVoiceState.STATE_PLAYING);
            p_seekbar.setProgress(0);
        } else {
            voice.setChatContentModelVoiceState(ChatContentModelVoiceState.STATE_PAUSED);
        }
        if (isLeftMessage()) {
            try {
                state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_white_24dp));
            } catch (Exception ignored) {
            }
        } else {
            try {
                state.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_play_circle_outline_black_24dp));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Polls the shared player every 500 ms and writes each position to the adapter's StateV and to
     * the shared bar. For example, with a total of 12000 the bar gets 500, 1000 and so on, until
     * the player stops or the position reaches 12000. An interrupt ends it at once.
     */
    @Override
    public void run() {
        try {
            // The first position is read before the loop, so a player already at or past the total
            // never enters it.
            int currentPosition = mediaPlayer.getCurrentPosition();
            // Unboxing a null p_time throws here and is absorbed by the outer catch, so the thread
            // ends without updating anything.
            int total = p_time;
            while (mediaPlayer != null && mediaPlayer.isPlaying() && currentPosition < total) {
                try {
                    Thread.sleep(500);
                    currentPosition = mediaPlayer.getCurrentPosition();
                } catch (InterruptedException e) {
                    return;
                }
                // Saving the position under index lets bindItem restore it if the row is recycled
                // and bound again.
                ChatsContentAdapter.StateV.set(index, currentPosition);
                p_seekbar.setProgress(currentPosition);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Downloads a voice file into a folder on external storage in the background, publishes
     * percentage progress, and swaps the loader for the icon when it finishes. doInBackground runs
     * off the UI thread; onProgressUpdate and onPostExecute run on it.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String...sUrl) {
            int count;
            String path = "null";
            OutputStream output = null;
            InputStream input = null;
            try {
                // Only the first argument is used as the URL.
                URL url = new URL(sUrl[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getContentLength is -1 when the server sends no length and 0 for an empty body.
                int lenghtOfFile = conection.getContentLength();
                // The folder is made with mkdir, so only the last level is created; failure is
                // logged and the file open below then fails with an IOException.
                File directory = new File(Environment.getExternalStorageDirectory().
                        getAbsolutePath(), "Dorradex");
                if(!directory.exists()) {
                    if (directory.mkdir())
                        Log.i("Info", "Folder succesfully created");
                    else
                        Log.i("Info", "Failed to create folder");
                } else {
                    Log.i("Info", "Folder already exists");
                }
                // The file name joins the last two path parts of the URL, so a URL ending in
                // /123/voice.mp3 is saved as 123voice.mp3. A second download with the same parts
                // overwrites the earlier file.
                String[] destination = sUrl[0].split("/");
                int lenghtOfStr = destination.length;
                String fileName = destination[lenghtOfStr-2]+destination[lenghtOfStr-1];
                File file = new File(directory, fileName);
                output = new FileOutputStream(file);
                // The body is read through a second stream opened from the URL, buffered with 8192
                // bytes, and copied 1024 bytes at a time.
                input = new BufferedInputStream(url.openStream(), 8192);
                byte data[] = new byte[1024];
                int total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // Percent is total bytes times 100 over the length, so 51200 of 102400 bytes
                    // gives 50 (in long, so large files do not overflow); 0 without a length.
                    int percent = lenghtOfFile > 0 ? (int) (total * 100L / lenghtOfFile) : 0;
                    publishProgress(percent);
                    Log.i("Info", "Progress: " + Integer.toString(percent));
                }
                // The path is set only after the full copy; on IOException "Error" is returned,
                // after the streams are closed.
                path = directory.getPath()+"/"+fileName;
                input.close();
                output.close();
                Log.i("Info", "file_length: " + Integer.toString(lenghtOfFile));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "Error";
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                return "Error";
            }
            return path;
        }
        @Override
        protected void onProgressUpdate(Integer...values) {
            // values[0] is the percentage from doInBackground, between 0 and 100 when the length
            // is known and 0 when it is not.
            p_progress.setProgress(values[0]);
        }
        @Override
        protected void onPostExecute(String result) {
            // This runs for both outcomes, a path or "Error", so the loader is hidden and the icon
            // shown even after a failed download.
            _load_voice.setVisibility(View.GONE);
            _imgVoiceState.setVisibility(View.VISIBLE);
        }
    }
}
