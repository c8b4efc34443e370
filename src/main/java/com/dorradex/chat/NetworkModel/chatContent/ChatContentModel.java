/*
 * Groups the concrete row kinds of the chat message list as static nested subclasses of
 * ChatContentModelBase: text, form, image, voice, file and date. Each adds only the fields its own
 * row shows. The shared message type, read flag, time and item view type live in the base class.
 * The outer class holds no state and serves only as a namespace.
 */
package com.dorradex.chat.NetworkModel.chatContent;

/**
 * The row kinds of the chat list, built by hand from the server's messages.
 */
public class ChatContentModel {

    /**
     * Plain text message row. text is the message body.
     */
    public static class Text extends ChatContentModelBase {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Form message (types 's', 'o', 'l'); text holds the &lt;f&gt;/&lt;r&gt; markup.
     */
    public static class Fourm extends ChatContentModelBase {
        /**
         * Raw markup string, left unparsed here.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class Image extends ChatContentModelBase {
        /**
         * Both are strings, so the size is shown as given rather than computed from bytes.
         */
        private String imageSize;
        private String imageAddress;

        public String getImageSize() {
            return imageSize;
        }

        public void setImageSize(String imageSize) {
            this.imageSize = imageSize;
        }

        public String getImageAddress() {
            return imageAddress;
        }

        public void setImageAddress(String imageAddress) {
            this.imageAddress = imageAddress;
        }
    }

    /**
     * voiceDuration is whole seconds as text.
     */
    public static class Voice extends ChatContentModelBase {
        private String voiceUrl;
        private String voiceDuration;
        /**
         * Playback state of this row. It can be set but has no getter in this class.
         */
        private ChatContentModelVoiceState chatContentModelVoiceState;

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public String getVoiceDuration() {
            return voiceDuration;
        }

        public void setVoiceDuration(String voiceDuration) {
            this.voiceDuration = voiceDuration;
        }

        /**
         * The only access to the state. Nothing in this class reads it back.
         */
        public void setChatContentModelVoiceState(ChatContentModelVoiceState chatContentModelVoiceState) {
            this.chatContentModelVoiceState = chatContentModelVoiceState;
        }
    }

    /**
     * File attachment row with name, size and url, all strings. Inside ChatContentModel the names
     * File and Date hide java.io.File and java.util.Date, so those must be fully qualified here.
     */
    public static class File extends ChatContentModelBase {
        private String fileName;
        private String fileSize;
        private String fileUrl;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }
    }

    /**
     * Date separator row; its item view type stays null (drawn as a date).
     */
    public static class Date extends ChatContentModelBase {
        /**
         * The separator's display text.
         */
        private String date;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
