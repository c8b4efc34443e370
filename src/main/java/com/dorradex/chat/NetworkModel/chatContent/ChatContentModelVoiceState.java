/*
 * Two playback states for voice content: playing or paused.
 */
package com.dorradex.chat.NetworkModel.chatContent;

public enum ChatContentModelVoiceState {
    STATE_PLAYING, STATE_PAUSED
}
