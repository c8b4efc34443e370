/*
 * Records voice clips through the OpusRecorder singleton into a timestamped .ogg path on external
 * storage. InitFile must run first, because it sets both the recorder and the path. StartRecord,
 * StopRecord and DeleteRecord then act on that state and swallow their exceptions. outputFile is
 * static, so the latest InitFile call on any instance decides the path that every instance and
 * GetFile use.
 */
package com.dorradex.chat.Utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import top.oply.opuslib.OpusRecorder;

public class Recorder {


    public static String outputFile;
    OpusRecorder opusRecorder;
    MediaRecorder myRecorder;

    Context context;

    public void InitFile(Context context) {
        this.context = context;
        String date = GetDateTimeNameForVoice();
        date.replaceAll(":", "_");
        date.replaceAll("\\+", "__");
        date.replaceAll(".", "");


        date = ConvertPersianNumberToEnglishNumber.Convert(date + ".ogg");

        // Builds a path in the Dorradex folder under external storage, named "Record_Dorradex" plus
        // the timestamp and ".ogg".
        outputFile = (Environment.getExternalStorageDirectory()
                .getAbsolutePath()) + "/Dorradex/" + "Record_Dorradex" + date;

        // Until this runs, opusRecorder is null, and StartRecord and StopRecord end silently in
        // their catch blocks.
        opusRecorder = OpusRecorder.getInstance();
    }


    public String GetDateTimeNameForVoice() {
        // Underscores replace dashes and colons, giving names shaped like yyyy_MM_ddTHH_mm_ss.
        SimpleDateFormat formatterB = new SimpleDateFormat("yyyy_MM_dd'T'HH_mm_ss");
        return formatterB.format(Calendar.getInstance().getTime());
    }

    public void StartRecord() {

        try {
            opusRecorder.startRecording(outputFile);
        } catch (Exception e) {
        }

    }


    public void StopRecord() {

        try {
            opusRecorder.stopRecording();
        } catch (RuntimeException e) {
        }

    }


    /**
     * Releases the recorder first, then deletes the file. File.delete returns false instead of
     * throwing when the file does not exist.
     */
    public void DeleteRecord() {

        try {
            opusRecorder.release();
            // Nulled only if release did not throw. Later start and stop calls then fail quietly
            // until InitFile runs again.
            opusRecorder = null;
        } catch (Exception e) {
        }
        try {
            File file = new File(outputFile);
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Throws NullPointerException if outputFile is still null because no InitFile call has run.
     */
    public File GetFile() {
        return new File(outputFile);

    }
}
