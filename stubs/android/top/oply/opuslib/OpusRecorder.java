// Stands in for top.oply.opuslib.OpusRecorder (the Opus recording library, not served here):
// records the microphone through android.media.MediaRecorder, Ogg/Opus from API 29, AAC before.
package top.oply.opuslib;

import android.media.MediaRecorder;
import android.os.Build;

import java.io.IOException;

public class OpusRecorder {

    private static OpusRecorder instance;
    private MediaRecorder recorder;

    public static OpusRecorder getInstance() {
        if (instance == null)
            instance = new OpusRecorder();
        return instance;
    }

    public void startRecording(String filePath) throws IOException {
        release();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        if (Build.VERSION.SDK_INT >= 29) {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
        } else {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setOutputFile(filePath);
        recorder.prepare();
        recorder.start();
    }

    /**
     * Ends the recording and closes the file.
     */
    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            release();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
