/*
 * Keeps the app's local SQLite database "Localdb" and offers static and instance helpers that read
 * and write its tables: an auth record, the user profile, settings, several single-value tables
 * and the chat list. Every method goes through the one static db handle, so CreateDb,
 * createContext or createContext1 must run before any query; only CreateDb also creates the
 * tables. Each chat row sits in one of three lists chosen by its text flags hasop and mychat, and
 * the update methods move a chat between lists by rewriting those flags. Incoming timestamps have
 * each T and Z replaced with a space before they are stored.
 */
package com.dorradex.chat.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorradex.chat.NetworkModel.ChatList.DataList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no per-instance state, so instance and static methods act on the same database through the
 * shared handle.
 */
public class DatabaseHelper {

    /**
     * Shared by every instance and every static method, and null until one of the three open
     * methods assigns it; calling a query method before that throws NullPointerException, which
     * only the methods wrapped in try blocks swallow.
     */
    public static SQLiteDatabase db;

    /**
     * Opens or creates the database in app-private mode, then creates each table that is absent.
     * Because of IF NOT EXISTS, calling it again keeps existing rows. Any exception is caught and
     * dropped: if the open fails, db keeps its old value, and if one CREATE fails, the tables
     * after it are not created.
     */
    public void CreateDb(Context context) {
        try {
            db = context.openOrCreateDatabase("Localdb", Context.MODE_PRIVATE
                    , null);
            db.execSQL("CREATE TABLE IF NOT EXISTS Auth(id VARCHAR,auth VARCHAR,aid VARCHAR,Create_at VARCHAR);");
            // Column order here is the order the positional VALUES in the chat-list inserts rely
            // on. tarikh is declared DATETIME but receives text, and the flags and counts are
            // stored as strings such as 'true', 'false' and '0'.
            db.execSQL("CREATE TABLE IF NOT EXISTS ChatListData(sender VARCHAR,chat VARCHAR,avatar VARCHAR" +
                    ",op2op VARCHAR,hasop VARCHAR,mychat VARCHAR,unread VARCHAR" +
                    ",text VARCHAR,type VARCHAR,tarikh DATETIME,oid VARCHAR,onoff VARCHAR,name VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS UserData(id VARCHAR,email VARCHAR,name VARCHAR,fbtoken VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Setting(id VARCHAR,sound VARCHAR,notif VARCHAR,enter VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Scauth(cs VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS TypeMain(Type VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS avatar(image VARCHAR);");
            db.execSQL("CREATE TABLE IF NOT EXISTS socket(address VARCHAR);");
        } catch (Exception e) {
        }
    }

    /**
     * Only opens the file and creates no tables, so the tables must already exist from an earlier
     * CreateDb call on this device.
     */
    public void createContext(Context context) {
        db = context.openOrCreateDatabase("Localdb", Context.MODE_PRIVATE
                , null);
    }

    /**
     * Static twin of createContext, usable without an instance.
     */
    public static void createContext1(Context context) {
        db = context.openOrCreateDatabase("Localdb", Context.MODE_PRIVATE
                , null);
    }

    /**
     * Appends a row and never replaces one. GetTypeMain reads whichever row the query returns
     * first, so a new value takes effect only after DeleteTypeMain has cleared the older rows. A
     * null type is stored as the text "null" by String.valueOf.
     */
    public void InsertTypeMain(Context context, String type) {
        try {
            db.execSQL("INSERT INTO TypeMain VALUES(?);", new Object[]{String.valueOf(type)});
        } catch (Exception e) {
        }
    }

    /**
     * Appends like InsertTypeMain, so GetSocket sees a new address only once DeleteSocket has
     * emptied the table.
     */
    public void InsertSocket(Context context, String address) {
        try {
            db.execSQL("INSERT INTO socket VALUES(?);", new Object[]{String.valueOf(address)});
        } catch (Exception e) {
        }
    }

    /**
     * Appends an avatar row; DeleteImage clears the table so that GetAvatar, which reads the first
     * row, sees the newest value.
     */
    public void InsertImage(Context context, String image) {
        try {
            db.execSQL("INSERT INTO avatar VALUES(?);", new Object[]{String.valueOf(image)});
        } catch (Exception e) {
        }
    }

    public void DeleteImage(Context context) {
        try {
            db.execSQL("delete from avatar");
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string when the table has no rows; with no try block, a missing table or
     * unopened db throws to the caller.
     */
    public static String GetAvatar(Context context) {
        String s = "";
        Cursor cursor = db.rawQuery("Select * From avatar", null);
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("image"));
        }
        return s;
    }

    /**
     * Returns "" for an empty table, but "1" when the query throws, for example because db was
     * never opened or the table is missing.
     */
    public static String GetTypeMain(Context context) {
        try {
            String s = "";
            Cursor cursor = db.rawQuery("Select * From TypeMain", null);
            if (cursor.moveToFirst()) {
                s = cursor.getString(cursor.getColumnIndex("Type"));
            }
            return s;
        } catch (Exception e) {
            return "1";
        }
    }

    /**
     * Counts rows in the hasop/mychat 'true'/'true' list whose unread text is not exactly '0' and
     * returns the count in decimal; three such rows give "3". A stored "00" counts as unread
     * because the comparison is textual.
     */
    public static String GetCount(Context context) {
        Cursor c = db.rawQuery("SELECT * FROM ChatListData WHERE unread!='0' and hasop='true' and mychat='true'", null);
        int count = c.getCount();
        return Integer.toString(count);
    }

    /**
     * Same count as GetCount, but over the 'false'/'false' request list.
     */
    public static String GetNewCount(Context context) {
        Cursor c = db.rawQuery("SELECT * FROM ChatListData WHERE unread!='0' and hasop='false' and mychat='false'", null);
        int count = c.getCount();
        return Integer.toString(count);
    }

    /**
     * id is fixed at '1' and rows are appended, so without DeleteSetting first the table can hold
     * several rows and the readers see only the first.
     */
    public static void InsertSetting(Context context, String sound, String notif, String enter) {
        try {
            // The parameters follow the table's column order: id, sound, notif, enter.
            db.execSQL("INSERT INTO Setting VALUES('1',?,?,?);",
                    new Object[]{String.valueOf(sound), String.valueOf(notif), String.valueOf(enter)});
        } catch (Exception e) {
        }
    }

    public void InsertSc(Context context, String cs) {
        try {
            db.execSQL("INSERT INTO Scauth VALUES(?);", new Object[]{String.valueOf(cs)});
        } catch (Exception e) {
        }
    }

    /**
     * No try block, so a failure here propagates to the caller.
     */
    public static void DeleteSetting(Context context) {
        db.execSQL("delete from Setting");
    }

    public void DeleteTypeMain(Context context) {
        db.execSQL("delete from TypeMain");
    }

    public void DeleteSocket(Context context) {
        db.execSQL("delete from socket");
    }

    /**
     * Copies the first Setting row into the static fields below. When the table is empty the
     * fields keep their previous values, which start as "0".
     */
    public static void GetSetting(Context context) {
        Cursor cursor = db.rawQuery("Select * From Setting", null);
        if (cursor.moveToFirst()) {
            enter = cursor.getString(cursor.getColumnIndex("enter"));
            sound = cursor.getString(cursor.getColumnIndex("sound"));
            notif = cursor.getString(cursor.getColumnIndex("notif"));
        }
    }

    /**
     * Reads the enter column of the first row.
     */
    public static String GetEnter(Context context) {
        // Returns "" when the table is empty; it reads the table each call and does not touch the
        // static enter field.
        String s = "";
        Cursor cursor = db.rawQuery("Select * From Setting", null);
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("enter"));
        }
        return s;
    }

    /**
     * Reads the sound column of the first row.
     */
    public static String GetSound(Context context) {
        String s = "";
        Cursor cursor = db.rawQuery("Select * From Setting", null);
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("sound"));
        }
        return s;
    }

    /**
     * Reads notif from the first Setting row, or returns "" when there is none; the static notif
     * field is left unchanged.
     */
    public static String GetNotif(Context context) {
        String s = "";
        Cursor cursor = db.rawQuery("Select * From Setting", null);
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("notif"));
        }
        return s;
    }

    /**
     * Stamps the row with the current local time formatted as yyyy-MM-dd_HH-mm-ss. id is fixed at
     * '1' and the row is appended, so CheckDbUser and MoveHandle depend on DeleteAuth having
     * cleared older rows for the new one to be read.
     */
    public void InsertAuth(Context context, String auth, String aid) {
        String time;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        time = (df.format(new Date()));
        db.execSQL("INSERT INTO Auth VALUES('1',?,?,?);",
                new Object[]{String.valueOf(auth), String.valueOf(aid), time});
    }

    /**
     * id is fixed at '1'; the getters below read only the first row, so DeleteUser is what lets a
     * newer row be seen. No try block, so errors propagate.
     */
    public void InsertUser(Context context, String email, String name, String fbtoken) {
        db.execSQL("INSERT INTO UserData VALUES('1',?,?,?);",
                new Object[]{String.valueOf(email), String.valueOf(name), String.valueOf(fbtoken)});
    }

    /**
     * Stores one chat-list row with the 13 values in table column order. Unlike the other
     * arguments, tarikh is dereferenced directly, so a null tarikh throws NullPointerException,
     * while other nulls become the text "null".
     */
    public void InsertChatList(Context context, String sender
            , String chat, String avatar, String op2op, String hasop
            , String mychat, String unread, String text, String type
            , String tarikh, String oid, String onoff, String name) {
        // Replaces every T and Z, not only the separator: "YYYY-MM-DDThh:mm:ssZ" becomes
        // "YYYY-MM-DD hh:mm:ss " with a trailing space.
        tarikh = tarikh.replace("T", " ");
        tarikh = tarikh.replace("Z", " ");
        db.execSQL("INSERT INTO ChatListData VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                String.valueOf(sender), String.valueOf(chat), String.valueOf(avatar), String.valueOf(op2op),
                String.valueOf(hasop), String.valueOf(mychat), String.valueOf(unread), String.valueOf(text),
                String.valueOf(type), tarikh, String.valueOf(oid), String.valueOf(onoff), String.valueOf(name)});
    }

    /**
     * Static form of InsertChatList with the same normalising and column order.
     */
    public static void InsertChatList1(Context context, String sender
            , String chat, String avatar, String op2op, String hasop
            , String mychat, String unread, String text, String type
            , String tarikh, String oid, String onoff, String name) {
        tarikh = tarikh.replace("T", " ");
        tarikh = tarikh.replace("Z", " ");
        db.execSQL("INSERT INTO ChatListData VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                String.valueOf(sender), String.valueOf(chat), String.valueOf(avatar), String.valueOf(op2op),
                String.valueOf(hasop), String.valueOf(mychat), String.valueOf(unread), String.valueOf(text),
                String.valueOf(type), tarikh, String.valueOf(oid), String.valueOf(onoff), String.valueOf(name)});
    }

    /**
     * Identical body to InsertChatList1; kept as a separate entry point.
     */
    public static void InsertChatListSOCKET(Context context, String sender
            , String chat, String avatar, String op2op, String hasop
            , String mychat, String unread, String text, String type
            , String tarikh, String oid, String onoff, String name) {
        tarikh = tarikh.replace("T", " ");
        tarikh = tarikh.replace("Z", " ");
        db.execSQL("INSERT INTO ChatListData VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                String.valueOf(sender), String.valueOf(chat), String.valueOf(avatar), String.valueOf(op2op),
                String.valueOf(hasop), String.valueOf(mychat), String.valueOf(unread), String.valueOf(text),
                String.valueOf(type), tarikh, String.valueOf(oid), String.valueOf(onoff), String.valueOf(name)});
    }

    /**
     * Returns the hasop 'true', mychat 'false' list. The ORDER BY compares tarikh as text, which
     * puts the newest first only while every timestamp has the same year-first layout. An empty
     * result gives an empty list, not null.
     */
    public static List<DataList> GetActiveChat(Context context) {
        List<DataList> alst = new ArrayList<DataList>();
        Cursor cursor = db.rawQuery("Select * From ChatListData where hasop='true' and " +
                "mychat='false' ORDER BY tarikh DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DataList model = new DataList();
                model.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                model.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                model.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                model.setOp2op(cursor.getString(cursor.getColumnIndex("op2op")));
                // parseBoolean yields true only for "true" in any letter case; any other stored
                // text reads as false.
                model.setHasop(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("hasop"))));
                model.setMychat(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("mychat"))));
                // parseInt throws NumberFormatException for non-numeric text, such as "null"
                // stored from a null unread argument, which aborts the whole list.
                model.setUnread(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("unread"))));
                model.setText(cursor.getString(cursor.getColumnIndex("text")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setTarikh(cursor.getString(cursor.getColumnIndex("tarikh")));
                model.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                // onoff is parsed the same way, so it must hold an integer string such as "0" or
                // "1".
                model.setOnoff(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("onoff"))));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                alst.add(model);
                cursor.moveToNext();
            }
        }
        return alst;
    }

    /**
     * Returns the 'true'/'true' list, newest first, with the same row mapping as GetActiveChat.
     */
    public static List<DataList> GetMyChat(Context context) {
        List<DataList> alst = new ArrayList<DataList>();
        Cursor cursor = db.rawQuery("Select * From ChatListData where hasop='true'" +
                " and mychat='true' ORDER BY tarikh DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DataList model = new DataList();
                model.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                model.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                model.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                model.setOp2op(cursor.getString(cursor.getColumnIndex("op2op")));
                model.setHasop(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("hasop"))));
                model.setMychat(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("mychat"))));
                model.setUnread(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("unread"))));
                model.setText(cursor.getString(cursor.getColumnIndex("text")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setTarikh(cursor.getString(cursor.getColumnIndex("tarikh")));
                model.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                model.setOnoff(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("onoff"))));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                alst.add(model);
                cursor.moveToNext();
            }
        }
        return alst;
    }

    /**
     * Moves every row for this chat into the 'true'/'true' list and resets unread to '0', which
     * also takes it out of GetCount.
     */
    public static void ChangeTypeWaitToConverstion(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET hasop = 'true',mychat = 'true',unread='0' WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Moves the chat into the 'true'/'false' list and resets unread, unlike UpdateToArchive, which
     * changes only the flags.
     */
    public static void ChangeTypeWaitToOther(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET hasop = 'true',mychat = 'false',unread='0' WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Returns the 'false'/'false' request list. Rows with hasop 'false' and mychat 'true' fall
     * into none of the three lists.
     */
    public static List<DataList> GetRequestChat(Context context) {
        List<DataList> alst = new ArrayList<DataList>();
        Cursor cursor = db.rawQuery("Select * From ChatListData where hasop='false' and " +
                "mychat='false' ORDER BY tarikh DESC", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DataList model = new DataList();
                model.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                model.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                model.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                model.setOp2op(cursor.getString(cursor.getColumnIndex("op2op")));
                model.setHasop(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("hasop"))));
                model.setMychat(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("mychat"))));
                model.setUnread(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("unread"))));
                model.setText(cursor.getString(cursor.getColumnIndex("text")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setTarikh(cursor.getString(cursor.getColumnIndex("tarikh")));
                model.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                model.setOnoff(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("onoff"))));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                alst.add(model);
                cursor.moveToNext();
            }
        }
        return alst;
    }

    /**
     * Sets onoff to '1' on every row whose chat matches; a chat with no row is left as it is, with
     * no error.
     */
    public static void UpdateOnline(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET onoff = '1' WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    public static void UpdateOffline(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET onoff = '0' WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Overwrites the latest-message fields and the unread count; a null unread is stored as
     * "null", which the list readers then fail to parse. tarikh is normalised as in the inserts.
     */
    public static void UpdateChatListData(Context context, String tarikh, String chat, String text, String type, Integer unread, String sender) {
        tarikh = tarikh.replace("T", " ");
        tarikh = tarikh.replace("Z", " ");
        String update =
                "UPDATE ChatListData SET tarikh=?,text=?,type=?,unread=?,sender=? WHERE chat=?";
        db.execSQL(update, new Object[]{tarikh, String.valueOf(text), String.valueOf(type),
                String.valueOf(unread), String.valueOf(sender), String.valueOf(chat)});
    }

    /**
     * Clears the unread mark without changing the chat's list.
     */
    public static void UpdateChatListZero(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET unread='0' WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Like UpdateChatListData but leaves unread unchanged.
     */
    public static void UpdateChatListSend(Context context, String tarikh, String chat, String sender, String text, String type) {
        tarikh = tarikh.replace("T", " ");
        tarikh = tarikh.replace("Z", " ");
        String update =
                "UPDATE ChatListData SET tarikh=?,text=?,type=?,sender=? WHERE chat=?";
        db.execSQL(update, new Object[]{tarikh, String.valueOf(text), String.valueOf(type),
                String.valueOf(sender), String.valueOf(chat)});
    }

    /**
     * Maps the first matching row's flags to a label: 'true'/'true' gives "Conversion",
     * 'false'/'false' gives "Wait_Conversion", 'true'/'false' gives "Active_Conversion". The
     * remaining pair, or no matching row, returns "".
     */
    public static String GetType(Context context, String chat) {
        String t = "";
        Cursor cursor = db.rawQuery("Select * From ChatListData where chat=?", new String[]{String.valueOf(chat)});
        if (cursor.moveToFirst()) {
            Boolean hasop = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hasop")));
            Boolean me = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mychat")));
            if (hasop && me) {
                t = "Conversion";
            } else if (!hasop && !me) {
                t = "Wait_Conversion";
            } else if (hasop && !me) {
                t = "Active_Conversion";
            }
        }
        return t;
    }

    /**
     * Same mapping as GetType, but the row is looked up by oid.
     */
    public static String GetTypeWithOid(Context context, String oid) {
        String t = "";
        Cursor cursor = db.rawQuery("Select * From ChatListData where oid=?", new String[]{String.valueOf(oid)});
        if (cursor.moveToFirst()) {
            Boolean hasop = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("hasop")));
            Boolean me = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("mychat")));
            if (hasop && me) {
                t = "Conversion";
            } else if (!hasop && !me) {
                t = "Wait_Conversion";
            } else if (hasop && !me) {
                t = "Active_Conversion";
            }
        }
        return t;
    }


    /**
     * Removes every row for the chat; a failure is logged under the tag shown and not rethrown.
     */
    public static void DeleteChat(Context context, String chat) {
        try {
            db.execSQL("delete from ChatListData where chat=?", new Object[]{String.valueOf(chat)});
        } catch (Exception e) {
            Log.e("deletechat", "kos");
        }
    }

    /**
     * Fetches every chat row only to test whether the count is zero; returns true when at least
     * one row exists.
     */
    public Boolean CheckChatTable(Context context) {
        Cursor cursor = db.rawQuery("Select * From ChatListData", null);
        if (cursor.getCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Static twin of CheckChatTable.
     */
    public static Boolean CheckChatTableStatic(Context context) {
        Cursor cursor = db.rawQuery("Select * From ChatListData", null);
        if (cursor.getCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike DeleteAllChat, this has no try block, so errors reach the caller.
     */
    public void DeleteChatList(Context context) {
        db.execSQL("delete from ChatListData");
    }

    public void DeleteAuth(Context context) {
        db.execSQL("delete from Auth");
    }

    public void DeleteScAuth(Context context) {
        db.execSQL("delete from Scauth");
    }

    public void DeleteUser(Context context) {
        db.execSQL("delete from UserData");
    }

    /**
     * Empties the chat list and drops any exception silently.
     */
    public static void DeleteAllChat(Context context) {
        try {
            db.execSQL("delete from ChatListData");
        } catch (Exception e) {
        }
    }

    /**
     * Copies auth and aid from the first Auth row into the static HandleValue fields; with no row
     * the fields keep their earlier values. Errors propagate.
     */
    public void MoveHandleClassAuth(Context context) {

        Cursor cursor = db.rawQuery("Select * From Auth", null);
        if (cursor.moveToFirst()) {
            String auth = cursor.getString(cursor.getColumnIndex("auth"));
            HandleValue.aid = cursor.getString(cursor.getColumnIndex("aid"));
            HandleValue.auth = auth;
        }
    }

    /**
     * Static form of MoveHandleClassAuth that also swallows errors, so an unopened db leaves
     * HandleValue unchanged.
     */
    public static void MoveHandle(Context context) {
        try {
            Cursor cursor = db.rawQuery("Select * From Auth", null);
            if (cursor.moveToFirst()) {
                String auth = cursor.getString(cursor.getColumnIndex("auth"));
                HandleValue.aid = cursor.getString(cursor.getColumnIndex("aid"));
                HandleValue.auth = auth;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Treats any Auth row as a stored login; returns false only for an empty table.
     */
    public Boolean CheckDbUser(Context context) {
        Cursor cursor = db.rawQuery("Select * From Auth", null);
        if (cursor.getCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the first UserData row's email, or "" when there is none.
     */
    public String GetEmail(Context context) {
        Cursor cursor = db.rawQuery("Select * From UserData", null);
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("email"));
        } else {
            return "";
        }
    }

    /**
     * Same lookup as GetEmail, returning the fbtoken column.
     */
    public String GetToken(Context context) {
        Cursor cursor = db.rawQuery("Select * From UserData", null);
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("fbtoken"));
        } else {
            return "";
        }
    }

    public String GetName(Context context) {
        Cursor cursor = db.rawQuery("Select * From UserData", null);
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("name"));
        } else {
            return "";
        }
    }

    /**
     * Returns the first Scauth value, or "" for an empty table.
     */
    public static String GetSc(Context context) {
        String s = "";
        Cursor cursor = db.rawQuery("Select * From Scauth", null);
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("cs"));
        }
        return s;
    }

    /**
     * Returns onoff as stored text, "1" or "0" from the update methods, or "" when the chat has no
     * row.
     */
    public static String GetOnOff(Context context, String chat) {
        String s = "";
        Cursor cursor = db.rawQuery("Select * From ChatListData where chat=?", new String[]{String.valueOf(chat)});
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("onoff"));
        }
        return s;
    }

    /**
     * oid comes first in the parameter list, before context; every row with that oid gets the new
     * name.
     */
    public static void EditNameUserChat(String oid, Context context, String name) {
        String update =
                "UPDATE ChatListData SET name = ? WHERE oid=?";
        db.execSQL(update, new Object[]{String.valueOf(name), String.valueOf(oid)});
    }

    /**
     * Returns the first stored address, or "" when none is saved.
     */
    public static String GetSocket(Context context) {
        String s = "";
        Cursor cursor = db.rawQuery("Select * From socket", null);
        if (cursor.moveToFirst()) {
            s = cursor.getString(cursor.getColumnIndex("address"));
        }
        return s;
    }

    /**
     * Returns true when at least one row has this chat value, so it can be checked before
     * inserting.
     */
    public static Boolean CheckAvibaleChat(Context context, String chat) {
        Cursor cursor = db.rawQuery("Select * From ChatListData where chat=?", new String[]{String.valueOf(chat)});
        if (cursor.getCount() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same insert as InsertChatList1, with the same tarikh handling and null behaviour.
     */
    public static void InsertChatMeSend(Context context, String sender, String chat, String avatar, String op2op, String hasop, String mychat, String unread, String text, String type, String tarikh, String oid, String onoff, String name) {
        tarikh = tarikh.replace("T", " ");
        tarikh = tarikh.replace("Z", " ");
        db.execSQL("INSERT INTO ChatListData VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{
                String.valueOf(sender), String.valueOf(chat), String.valueOf(avatar), String.valueOf(op2op),
                String.valueOf(hasop), String.valueOf(mychat), String.valueOf(unread), String.valueOf(text),
                String.valueOf(type), tarikh, String.valueOf(oid), String.valueOf(onoff), String.valueOf(name)});
    }

    /**
     * Moves the chat to the 'true'/'false' list, leaving unread and the other columns as they are.
     */
    public static void UpdateToArchive(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET hasop = 'true',mychat = 'false'  WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Identical update to UpdateToArchive.
     */
    public static void TransferArchive(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET hasop = 'true',mychat = 'false'  WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Moves the chat to the 'true'/'true' list but, unlike ChangeTypeWaitToConverstion, keeps its
     * unread value.
     */
    public static void TransferToMy(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET hasop = 'true',mychat = 'true'  WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Each matching row replaces model, so with duplicates the last row the cursor reaches is
     * returned. With no match, a freshly constructed empty DataList is returned rather than null.
     */
    public static DataList GetDataOnChat(Context context, String chat) {
        DataList model = new DataList();
        Cursor cursor = db.rawQuery("Select * From ChatListData where  chat=?", new String[]{String.valueOf(chat)});
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                model = new DataList();
                model.setSender(cursor.getString(cursor.getColumnIndex("sender")));
                model.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                model.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                model.setOp2op(cursor.getString(cursor.getColumnIndex("op2op")));
                model.setHasop(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("hasop"))));
                model.setMychat(Boolean.parseBoolean(cursor.getString
                        (cursor.getColumnIndex("mychat"))));
                model.setUnread(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("unread"))));
                model.setText(cursor.getString(cursor.getColumnIndex("text")));
                model.setType(cursor.getString(cursor.getColumnIndex("type")));
                model.setTarikh(cursor.getString(cursor.getColumnIndex("tarikh")));
                model.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                model.setOnoff(Integer.parseInt(cursor.getString
                        (cursor.getColumnIndex("onoff"))));
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        return model;
    }

    /**
     * Sets unread to '1', which makes the chat count once in GetCount or GetNewCount, depending on
     * its list.
     */
    public static void UpdateOneTrans(Context context, String chat) {
        String update =
                "UPDATE ChatListData SET unread='1' WHERE chat=?";
        db.execSQL(update, new Object[]{String.valueOf(chat)});
    }

    /**
     * Cached settings filled only by GetSetting. They start at "0" and are not updated by
     * InsertSetting or by the direct getters.
     */
    public static String enter = "0";
    public static String sound = "0";
    public static String notif = "0";
}
