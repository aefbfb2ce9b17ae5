// Stands in for the EaseMob chat SDK 2.x (com.easemob.util): records a voice message with the
// device's MediaRecorder into PathUtil's voice folder, and tells the handler the sound level
// (message what = 0..13) while recording.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.easemob.EMError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    private static final String EXTENSION = ".amr";

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording = false;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording to a new file named after the chat partner; returns the file's path. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            voiceFileName = getVoiceFileName(toChatUsername);
            voiceFilePath = new File(PathUtil.getInstance().getVoicePath(), voiceFileName).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recording = true;
            recorder.start();
        } catch (Exception e) {
            EMLog.e(TAG, "prepare() failed: " + e);
            recording = false;
            throw new IllegalStateException("recording could not start", e);
        }
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (recording) {
                        MediaRecorder r = recorder;
                        if (r == null) {
                            break;
                        }
                        int level = r.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendMessage(handler.obtainMessage(Math.max(0, Math.min(13, level))));
                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    EMLog.e(TAG, e.toString());
                }
            }
        }).start();
        EMLog.d(TAG, "start voice recording to file:" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        stopRecorder();
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        file = null;
    }

    /**
     * Stops recording; returns its length in whole seconds, or EMError.FILE_INVALID when no sound
     * was written (the microphone was refused).
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        stopRecorder();
        if (file == null || !file.exists() || !file.isFile() || file.length() == 0) {
            if (file != null) {
                file.delete();
            }
            return EMError.FILE_INVALID;
        }
        int seconds = (int) (SystemClock.elapsedRealtime() - startTime) / 1000;
        EMLog.d(TAG, "voice recording finished. seconds:" + seconds + " file length:" + file.length());
        return seconds;
    }

    private void stopRecorder() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                EMLog.e(TAG, "stop failed: " + e);
            }
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /** The name of the next voice file for a chat partner: partner name and time. */
    public String getVoiceFileName(String uid) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return uid + time + EXTENSION;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }
}
