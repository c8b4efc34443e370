/*
 * Keeps one static list of chat entries that every method reads directly, so setList swaps the
 * list that all lookups, removals and appends use.
 */
package com.dorradex.chat.CatchConllection;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.util.Collections;
import java.util.List;

public class CatchNew {

    /**
     * Starts as an immutable empty list, so Insert returns false until setList supplies a list
     * that accepts adds.
     */
    public static List<DataList> list= Collections.emptyList();

    public static List<DataList> getList() {
        return list;
    }

    public static void setList(List<DataList> newList) {
        list=newList;
    }

    public static Boolean Remove(String chat){
        int index=getIndex(chat);
        if (index==-1)
            return false;
        // index is an int here, so this removes by position rather than by object.
        list.remove(index);
        return true;
    }

    public static Integer getIndex(String chat){
        int index=-1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChat().equals(chat)){
                // There is no break, so with duplicate keys the last match wins: keys a, b, a give
                // 2 for a.
                index=i;
            }
        }
        return index;
    }
    public static Boolean Insert(String tarikh,String text,String type,String chat,int unread,String sender,String avatar,String op2op,int onoff,String name,String oid){
        try {
            DataList dataList=new DataList();
            dataList.setName(name);
            dataList.setOnoff(onoff);
            dataList.setOid(oid);
            dataList.setTarikh(tarikh);
            dataList.setText(text);
            dataList.setType(type);
            dataList.setUnread(unread);
            dataList.setMychat(false);
            dataList.setHasop(false);
            dataList.setOp2op(op2op);
            dataList.setChat(chat);
            dataList.setSender(sender);
            dataList.setAvatar(avatar);
            list.add(dataList);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static DataList getIndexItem(String chat){
        // An unknown key yields -1, and get then throws IndexOutOfBoundsException.
        return  list.get(getIndex(chat));
    }
}
