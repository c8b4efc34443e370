/*
 * Holds one chat item's data in mutable fields that are set and read only through plain getters
 * and setters, with no checks or conversions. An ItemViewType value tags the kind of item, and
 * stateOfVoice and seenStatus carry extra per-item state alongside the message fields.
 */
package com.dorradex.chat.NetworkModel;

public class ChatContentModel {
    /**
     * All these strings stay null until their setters are called, and every setter stores its
     * value as given.
     */
    private String senderau, tarikh, text, pid, aid, lastpmz, more, auth, rn, fileName, fileSize,time;
    /**
     * Defaults to 0 until setRead is called.
     */
    private int read;
    private char type;
    /**
     * Stays null until set, so code that switches on it must handle an unset item.
     */
    private ItemViewType itemViewType;
    /**
     * This starts at 1 for every new message.
     */
    private  int stateOfVoice =1 ;
    /**
     * Defaults to false.
     */
    private boolean seenStatus;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStateOfVoice() {
        return stateOfVoice;
    }

    public void setStateOfVoice(int stateOfVoice) {
        this.stateOfVoice = stateOfVoice;
    }

    public boolean isSeenStatus() {
        return seenStatus;
    }

    public void setSeenStatus(boolean seenStatus) {
        this.seenStatus = seenStatus;
    }

    public ItemViewType getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(ItemViewType itemViewType) {
        this.itemViewType = itemViewType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSenderau() {
        return senderau;
    }

    public void setSenderau(String senderau) {
        this.senderau = senderau;
    }

    public String getTarikh() {
        return tarikh;
    }

    public void setTarikh(String tarikh) {
        this.tarikh = tarikh;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLastpmz() {
        return lastpmz;
    }

    public void setLastpmz(String lastpmz) {
        this.lastpmz = lastpmz;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    /**
     * Three kinds an item can be tagged with: CURRENT, ANOTHER_USER and DATE.
     */
    public enum ItemViewType {
        CURRENT, ANOTHER_USER, DATE
    }
}
