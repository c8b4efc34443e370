/*
 * Takes the avatar, chat and name extras from the launching intent and copies them into
 * HandleValue's static fields. When both chat and name are present, it also runs DatabaseHelper's
 * MoveHandleClassAuth and DeleteChatList and sets the socket URL with a trailing slash. Without
 * them, the fields stay null and HandleValue receives nulls.
 */
package com.dorradex.chat.View;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;

public class NotifHandleActivity extends AppCompatActivity {
    String avatarsend;
    String chatsend;
    String namesend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_handle);
        String imageUrl_chat = getIntent().getStringExtra("avatar");
        String chet_id = getIntent().getStringExtra("chat");
        String name_chat = getIntent().getStringExtra("name");
        // A missing avatar is replaced by "noimage"; apart from that, both branches do the same
        // work.
        if (chet_id != null && name_chat != null && imageUrl_chat == null) {
            DatabaseHelper databaseHelper=new DatabaseHelper();
            databaseHelper.MoveHandleClassAuth(NotifHandleActivity.this);
            databaseHelper.DeleteChatList(NotifHandleActivity.this);
            HandleValue.urlsocket=DatabaseHelper.GetSocket(NotifHandleActivity.this);
            HandleValue.urlsocket=HandleValue.urlsocket+"/";
            avatarsend = "noimage";
            chatsend = chet_id;
            namesend = name_chat;
        } else if (chet_id != null && name_chat != null) {
            DatabaseHelper databaseHelper=new DatabaseHelper();
            databaseHelper.MoveHandleClassAuth(NotifHandleActivity.this);
            databaseHelper.DeleteChatList(NotifHandleActivity.this);
            HandleValue.urlsocket=DatabaseHelper.GetSocket(NotifHandleActivity.this);
            HandleValue.urlsocket=HandleValue.urlsocket+"/";
            avatarsend = imageUrl_chat;
            chatsend = chet_id;
            namesend = name_chat;
        }
        HandleValue.ImageUrl_chat = avatarsend;
        HandleValue.name_chat = namesend;
        HandleValue.ChetId = chatsend;

    }
}
