/*
 * Callbacks for player lifecycle milestones and failure, including stream metadata once it becomes
 * available.
 */
package com.ksyun.android.ddlive.player.listener;

import com.ksyun.media.player.KSYMediaMeta;

/**
 * play status listener
 */
public interface PlayerEventListener {
    void onMetaDataReady(KSYMediaMeta metaData);

    void onPlayerFirstVideoFrame();

    void onPlayerError();

    void onPlayerPrepared();

    void onPlayerFirstAudioFrame();
}
