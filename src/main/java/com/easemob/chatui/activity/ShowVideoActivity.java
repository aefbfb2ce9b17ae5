/*
 * Plays a video message from localpath when that file exists. Otherwise it downloads remotepath
 * into the video folder through ShowBigImage.downloadInBackground and plays the result. With
 * neither source it only shows a failure toast. Playback uses a VideoView with the standard media
 * controller.
 */
package com.easemob.chatui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.easemob.util.PathUtil;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;

/**
 * 播放视频消息：本地已有视频（localpath）时直接播放，否则先从 remotepath 下载再播放。
 */
public class ShowVideoActivity extends BaseActivity {

    private VideoView videoView;
    private ProgressBar loadingBar;

    @Override
    protected int getContentRes() {
        return R.layout.activity_show_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = (VideoView) findViewById(R.id.video_view);
        loadingBar = (ProgressBar) findViewById(R.id.loading_progress);
        videoView.setMediaController(new MediaController(this));

        String localPath = getIntent().getStringExtra("localpath");
        final String remotePath = getIntent().getStringExtra("remotepath");
        final String secret = getIntent().getStringExtra("secret");
        if (localPath != null && new File(localPath).exists()) {
            play(localPath);
        } else if (!TextUtils.isEmpty(remotePath)) {
            // The file name is the URL's last path segment plus .mp4, e.g. ".../files/abc123"
            // becomes "abc123.mp4". A URL with no slash uses the whole string, since lastIndexOf
            // returns -1 and the substring starts at 0.
            final File file = new File(PathUtil.getInstance().getVideoPath(),
                    remotePath.substring(remotePath.lastIndexOf("/") + 1) + ".mp4");
            loadingBar.setVisibility(View.VISIBLE);
            // The shared helper hides the bar and calls back only while this page is not
            // finishing.
            ShowBigImage.downloadInBackground(this, loadingBar, remotePath, secret, file,
                    new ShowBigImage.DownloadCallback() {
                        @Override
                        public void onDownloaded(boolean ok) {
                            if (ok) {
                                play(file.getAbsolutePath());
                            } else {
                                // On failure the page stays open with no video; only the toast
                                // appears.
                                ToastUtils.show(ShowVideoActivity.this, R.string.download_video_failure);
                            }
                        }
                    });
        } else {
            ToastUtils.show(this, R.string.download_video_failure);
        }
    }

    private void play(String path) {
        // The path is wrapped in a file Uri for VideoView.
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.start();
    }
}
