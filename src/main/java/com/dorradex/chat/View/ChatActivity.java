/*
 * The presenter drives the screen through the ChatActivityContract.View methods: ViewPm installs a
 * fresh adapter for the first page, LoadMore adds older pages, and the Add* callbacks push live
 * items through Add. An own message goes through two steps: NewTmp makes a 9-digit tmp, the
 * presenter sends it, Show adds a local item at once, and the server echo with the same tmp later
 * overwrites that item. Files and voice go to presenter.Upload first, and UploadState keeps attach
 * and mic locked until SendSocketFileAndShow, SendSocketVoiceAndShow or GoAgain unlocks them.
 * Static fields carry state across instances and to the next resume, such as NotChange,
 * startrunloadpm and the transfer fields.
 */
package com.dorradex.chat.View;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.ChatsContentAdapter;
import com.dorradex.chat.Adapter.EmojiAdapter;
import com.dorradex.chat.Adapter.viewHolders.ChatContentViewHolderVoice;
import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.ChatActivityContract;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModelBase;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.Presenter.MainActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.ChatContentScrollListener;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.DateTimeController;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.LoadImageController;
import com.dorradex.chat.Utils.Recorder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One chat: history and older pages, live messages, sending text, files, images and voice, edit,
 * delete and copy of own messages, emoji, ready messages, transfer and close. Socket callbacks of
 * the presenter arrive on the socket thread, so those methods post to the UI thread themselves.
 */
public class ChatActivity extends AppCompatActivity implements ChatActivityContract.View {

    /**
     * Holds the most recently created instance; CheckShowKeyboard casts it back to ChatActivity.
     */
    public static Context context;
    /**
     * Static, so it outlives this instance; each ViewPm call puts a new adapter here, and Add,
     * Show, the menus and EditItemMain all work on it.
     */
    public static ChatsContentAdapter chatsContentAdapter;
    /**
     * Emoji strings for the 8-column grid; InitView gives this same list to the grid's adapter.
     */
    public static List<String> stickerList = new ArrayList<>();
    /** Reload history and listeners on the next resume (events were missed while away). */
    public static Boolean startrunloadpm = false;
    /**
     * SendText does nothing while this is false; onCreate clears it for each new screen.
     */
    public static Boolean sendmessage = false;
    /** Duration of the last voice, in milliseconds. */
    public static int recourded = 0;
    /** Set before opening an in-chat screen (image, picker): the next resume reloads nothing. */
    public static Boolean NotChange = false;
    public static String color_from = "#333333";
    public static Boolean LoadAgainWait = false;
    public static Boolean LoadAgainConversion = false;
    /**
     * Transfer sets these three just before finishing: the flag, the id of the transferred chat
     * and the target operator id.
     */
    public static Boolean Trans = false;
    public static String chatTran = "";
    public static String ToTran = "";

    ChatActivityPresenter presenter;
    RecyclerView data, emoji;
    LinearLayoutManager layoutManager;
    ProgressBar loading, load_more, upload;
    TextView name, status, error, no_item;
    ImageView image;
    Button ready, transfer, close, emoji_button, attach, mic;
    EditText input;
    ImageButton send;
    /**
     * Holds the last online or offline label, so HideTyping can put it back after the typing
     * label.
     */
    String state = "";
    /**
     * typing records what the last typing event said, so a new event goes out only when it
     * changes; uploading is true from the start of an upload until its result comes back, and
     * onDestroy cancels an upload that is still running.
     */
    boolean typing = false, uploading = false;
    /**
     * Non-null only while a recording runs, which is how Mic tells a start press from a stop
     * press.
     */
    Recorder recorder;
    /**
     * Wall-clock milliseconds at the start of recording; the voice length is measured from it.
     */
    long recordStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The static flags below would otherwise keep values from an earlier chat screen, so each
        // new screen starts with sending off and no reload pending.
        context = this;
        sendmessage = false;
        startrunloadpm = false;
        NotChange = false;
        presenter = new ChatActivityPresenter(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends this activity's view inflation through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void InitView() {
        image = findViewById(R.id.image);
        name = findViewById(R.id.name);
        status = findViewById(R.id.status);
        ready = findViewById(R.id.ready);
        transfer = findViewById(R.id.transfer);
        close = findViewById(R.id.close);
        data = findViewById(R.id.data);
        loading = findViewById(R.id.loading);
        error = findViewById(R.id.error);
        no_item = findViewById(R.id.no_item);
        load_more = findViewById(R.id.load_more);
        upload = findViewById(R.id.upload);
        emoji = findViewById(R.id.emoji);
        emoji_button = findViewById(R.id.emoji_button);
        attach = findViewById(R.id.attach);
        mic = findViewById(R.id.mic);
        input = findViewById(R.id.input);
        send = findViewById(R.id.send);

        String title = getIntent().getStringExtra("name");
        // The intent's name extra comes first; HandleValue.name_chat is used only when no name was
        // passed.
        name.setText(title != null ? title : HandleValue.name_chat);
        String avatar = getIntent().getStringExtra("avatar");
        // An absent or empty avatar leaves the layout's default image in place.
        if (avatar != null && !avatar.equals("")) {
            LoadImageController.LoadCircle(this, image, avatar);
        }

        // newest message is item 0, drawn at the bottom
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        data.setLayoutManager(layoutManager);
        // In the reversed layout the last adapter item is the oldest one, shown at the top, so
        // reaching it means the user scrolled up and an older page is due.
        data.addOnScrollListener(new ChatContentScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // The spinner shows before the request goes out; LoadMore or ErrorLoadMore hides
                // it again.
                ShowLoadMoreGif();
                presenter.loadMore();
            }

            @Override
            public boolean isLastPage() {
                return presenter.isLastPage();
            }

            @Override
            public boolean isLoading() {
                return presenter.isLoading();
            }
        });
        emoji.setLayoutManager(new GridLayoutManager(this, 8));
        emoji.setAdapter(new EmojiAdapter(this, stickerList));

        // Retry after a failed load: the error text is hidden, the spinner shown and history
        // requested again, and ViewPm or ErrorLoad ends the wait.
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                presenter.LoadPm();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendText();
            }
        });
        emoji_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emoji.getVisibility() == View.VISIBLE) {
                    HideEmoji();
                } else {
                    ShowEmoji();
                }
            }
        });
        ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatActivity.this, ReadyPmActivity.class));
            }
        });
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectOperatorDialog().show(getSupportFragmentManager(), "operator");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the presenter reports no permission, nothing is picked here; a later grant
                // for request code 200 reaches onRequestPermissionsResult, which calls Pick.
                if (presenter.checkPermission(ChatActivity.this)) {
                    Pick();
                }
            }
        });
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mic();
            }
        });
        // A stored setting of "1" turns Enter into send by making the box single-line with a Send
        // IME action.
        if (DatabaseHelper.GetEnter(this).equals("1")) {
            input.setSingleLine(true);
            input.setImeOptions(EditorInfo.IME_ACTION_SEND);
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent e) {
                    // Soft keyboards pass a null event, while a hardware Enter fires for both key
                    // down and key up, so accepting only null or ACTION_DOWN sends once per press.
                    if (e == null || e.getAction() == KeyEvent.ACTION_DOWN) {
                        SendText();
                    }
                    // Returning true consumes the action, so no newline or focus move follows it.
                    return true;
                }
            });
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes between empty and non-empty send a typing event: typing "abc" one
                // key at a time sends a single true, and clearing the box sends a single false.
                boolean nowTyping = s.length() > 0;
                if (nowTyping != typing) {
                    typing = nowTyping;
                    presenter.sendTypingAction(HandleValue.ChetId, HandleValue.authc,
                            DatabaseHelper.GetAvatar(ChatActivity.this), HandleValue.Oid, nowTyping);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are set while this screen is in front, and onPause clears them.
        MainActivity.StateApp = true;
        AdminProfileActivity.Notif = true;
        // Text left in HandleValue.Text_Copy is inserted once at the cursor and then cleared, so a
        // later resume does not insert it again.
        if (!HandleValue.Text_Copy.equals("")) {
            // getSelectionStart is -1 when the box has no cursor, and Math.max turns that into
            // position 0.
            input.getText().insert(Math.max(input.getSelectionStart(), 0), HandleValue.Text_Copy);
            HandleValue.Text_Copy = "";
        }
        // Socket events may have been missed while paused, so both the listeners and the history
        // are rebuilt; the first resume skips this because onCreate cleared startrunloadpm.
        if (startrunloadpm && !NotChange) {
            presenter.ListenAgain();
            presenter.LoadPm();
        }
        // Cleared on every resume, so only the one resume right after Pick or an in-chat screen is
        // skipped.
        NotChange = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainActivity.StateApp = false;
        AdminProfileActivity.Notif = false;
        // Every pause arms a reload for the next resume.
        startrunloadpm = true;
        // The shared player is only paused here so the voice can go on later; onDestroy releases
        // it.
        if (ChatContentViewHolderVoice.mediaPlayer != null && ChatContentViewHolderVoice.mediaPlayer.isPlaying()) {
            ChatContentViewHolderVoice.mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.disposeAll();
        // The static player is released and set to null, so the next chat screen starts without
        // one.
        if (ChatContentViewHolderVoice.mediaPlayer != null) {
            ChatContentViewHolderVoice.mediaPlayer.release();
            ChatContentViewHolderVoice.mediaPlayer = null;
        }
        ChatContentViewHolderVoice.index = 100000;
        // Per-row play state lives in static maps on the adapter, so it is cleared here rather
        // than carried into the next chat.
        ChatsContentAdapter.StatePlay.clear();
        ChatsContentAdapter.StateV.clear();
        // An upload still running is cancelled, so its result does not arrive after the screen has
        // finished.
        if (uploading) {
            presenter.CancelUpload();
        }
        // A recording that was never stopped is discarded.
        if (recorder != null) {
            recorder.DeleteRecord();
        }
        HandleValue.ChetId = "";
    }

    @Override
    public void ViewPm(List<ChatContentModelBase> items) {
        // A new adapter replaces the old one instead of being refilled, so each full load starts
        // from exactly the list it is given.
        chatsContentAdapter = new ChatsContentAdapter(items);
        data.setAdapter(chatsContentAdapter);
        data.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        HideLoadMoreGif();
        if (items.isEmpty()) {
            ShowNullRow();
        } else {
            HideNullRow();
        }
        // Showing the history tells the server that the admin has read this chat.
        presenter.sendAdminRead(HandleValue.ChetId, HandleValue.authc);
    }

    @Override
    public void LoadMore(List<ChatContentModelBase> items) {
        chatsContentAdapter.addMultipleMessage(items);
        HideLoadMoreGif();
    }

    @Override
    public void ErrorLoad() {
        // no_item is hidden as well, so only the retry text shows, and tapping it reloads.
        data.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        no_item.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void ErrorLoadMore() {
        // Only the spinner is hidden; the items already shown stay in place.
        HideLoadMoreGif();
        Toast.makeText(this, "خطا در دریافت پیام‌های قبلی", Toast.LENGTH_LONG).show();
    }

    @Override
    public void ShowLoadMoreGif() {
        load_more.setVisibility(View.VISIBLE);
    }

    @Override
    public void HideLoadMoreGif() {
        load_more.setVisibility(View.GONE);
    }

    @Override
    public void ShowNullRow() {
        no_item.setVisibility(View.VISIBLE);
    }

    @Override
    public void HideNullRow() {
        no_item.setVisibility(View.GONE);
    }

    /** Adds a live item, or replaces the local copy of an own message when its echo (same tmp) arrives. */
    private void Add(ChatContentModelBase item) {
        // Socket callbacks arrive off the UI thread, so the adapter is touched only inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An item without a tmp is always appended; for example, an echo with tmp
                // 482913057 finds the item Show added with that tmp and overwrites it.
                int i = item.getTmp() == null ? -1 : chatsContentAdapter.getIndexTMP(item.getTmp());
                if (i != -1) {
                    // The static list is set directly and Update(i) redraws that row, so the
                    // message keeps its place instead of being added a second time.
                    ChatsContentAdapter.list.set(i, item);
                    chatsContentAdapter.Update(i);
                } else {
                    chatsContentAdapter.addMessage(item);
                }
                HideNullRow();
            }
        });
    }

    @Override
    public void AddForm(ChatContentModel.Fourm item) {
        Add(item);
    }

    @Override
    public void AddVoice(ChatContentModel.Voice item) {
        Add(item);
    }

    @Override
    public void AddFile(ChatContentModel.File item) {
        Add(item);
    }

    @Override
    public void AddImage(ChatContentModel.Image item) {
        Add(item);
    }

    @Override
    public void AddText(ChatContentModel.Text item) {
        Add(item);
    }

    @Override
    public void AddDate(ChatContentModel.Date item) {
        Add(item);
    }

    @Override
    public void GoNews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In the reversed layout, position 0 is the newest message at the bottom.
                data.scrollToPosition(0);
            }
        });
    }

    /** After an edit or delete, the main lists show this chat's newest message again. */
    @Override
    public void EditItemMain() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty chat only shows the empty row, and the main lists are left unchanged.
                if (chatsContentAdapter.getItemCount() == 0) {
                    ShowNullRow();
                    return;
                }
                ChatContentModelBase last = chatsContentAdapter.GetLastItem();
                String text, type = String.valueOf(last.getType());
                // The summary uses the same pipe-joined layout as outgoing messages: a file gives
                // "name|size|url", and an image whose url ends in /b/pic.jpg gives
                // "pic.jpg|size|url".
                if (last instanceof ChatContentModel.Text) {
                    text = ((ChatContentModel.Text) last).getText();
                } else if (last instanceof ChatContentModel.Fourm) {
                    text = ((ChatContentModel.Fourm) last).getText();
                } else if (last instanceof ChatContentModel.File) {
                    ChatContentModel.File f = (ChatContentModel.File) last;
                    text = f.getFileName() + "|" + f.getFileSize() + "|" + f.getFileUrl();
                } else if (last instanceof ChatContentModel.Image) {
                    ChatContentModel.Image m = (ChatContentModel.Image) last;
                    String url = m.getImageAddress();
                    text = url.substring(url.lastIndexOf('/') + 1) + "|" + m.getImageSize() + "|" + url;
                } else {
                    // Any item type not matched above is read as a Voice, giving "seconds|url".
                    ChatContentModel.Voice v = (ChatContentModel.Voice) last;
                    text = v.getVoiceDuration() + "|" + v.getVoiceUrl();
                }
                String chat = HandleValue.ChetId;
                // Own messages are LEFT items, as Show sets them, and are marked with
                // HandleValue.aid; RIGHT items are marked "u".
                String sender = last.getItemViewType() == ItemViewType.RIGHT ? "u" : HandleValue.aid;
                String typechat = DatabaseHelper.GetType(ChatActivity.this, chat);
                // The chat's stored type chooses which cached main list gets the update; any other
                // type updates only the database row.
                if (typechat.equals("Conversion")) {
                    CatchCollection.UpdateTextMe(text, last.getDatetime(), chat, 0, sender, type);
                } else if (typechat.equals("Wait_Conversion")) {
                    CatchCollection.UpdateTextWait(text, last.getDatetime(), chat, 0, sender, type);
                } else if (typechat.equals("Active_Conversion")) {
                    CatchCollection.UpdateTextOther(text, last.getDatetime(), chat, 0, sender, type);
                }
                DatabaseHelper.UpdateChatListData(ChatActivity.this, last.getDatetime(), chat, text, type, 0, sender);
            }
        });
    }

    @Override
    public void On() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state = "آنلاین";
                status.setText(state);
            }
        });
    }

    @Override
    public void off() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state = "آفلاین";
                status.setText(state);
            }
        });
    }

    @Override
    public void Typing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // state is not changed here, so HideTyping can bring back the online or offline
                // text.
                status.setText("در حال نوشتن...");
            }
        });
    }

    @Override
    public void HideTyping() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(state);
            }
        });
    }

    @Override
    public void SeenPM() {
        chatsContentAdapter.makeAllItemSeened();
    }

    @Override
    public void Dis() {
        // Performs the same presenter disposal that onDestroy does.
        presenter.disposeAll();
    }

    /** A voice started in another row: the row that was playing (index) shows its play icon again. */
    @Override
    public void Ch(int index) {
        // Rows that are off screen have no holder, and the instanceof check also returns false for
        // null and for other row kinds, so those rows are skipped.
        RecyclerView.ViewHolder holder = data.findViewHolderForAdapterPosition(index);
        if (holder instanceof ChatContentViewHolderVoice) {
            ((ChatContentViewHolderVoice) holder).changeIcon(index, (ChatContentModel.Voice) ChatsContentAdapter.list.get(index));
        }
    }

    @Override
    public void Close() {
        // The main screen's close handler gets the chat id and its stored type before this screen
        // finishes.
        MainActivityPresenter.Close(HandleValue.ChetId, DatabaseHelper.GetType(this, HandleValue.ChetId));
        finish();
    }

    @Override
    public void Finish() {
        finish();
    }

    @Override
    public void Transfer(String to, String name) {
        // The transfer request goes out first, then the chat id and target are kept in static
        // fields that remain after this screen finishes.
        presenter.sendTransferChat(HandleValue.ChetId, HandleValue.authc, to, name);
        chatTran = HandleValue.ChetId;
        ToTran = to;
        Trans = true;
        finish();
    }

    @Override
    public void ShowTransfer() {
        transfer.setVisibility(View.VISIBLE);
    }

    @Override
    public void HideTransfer() {
        transfer.setVisibility(View.GONE);
    }

    /** The server answers with edit_message to every operator, this one included. */
    @Override
    public void Edit(String tmp, String message, int position) {
        presenter.editMessage(HandleValue.ChetId, HandleValue.authc, tmp, message);
    }

    /** The server answers with delete_file to every operator, this one included. */
    @Override
    public void Delete(String tmp, int position) {
        presenter.deleteMessage(HandleValue.ChetId, HandleValue.authc, tmp);
    }

    @Override
    public void ShowEmoji() {
        // The keyboard is hidden before the panel shows, so only one of the two is open.
        HideKeyboard();
        emoji.setVisibility(View.VISIBLE);
    }

    @Override
    public void HideEmoji() {
        emoji.setVisibility(View.GONE);
    }

    @Override
    public void TypeEmoji(String emoji) {
        // The emoji goes in at the cursor, or at the start when the box has no cursor (-1).
        input.getText().insert(Math.max(input.getSelectionStart(), 0), emoji);
    }

    @Override
    public void HideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * A static entry point for code that holds no reference to this screen; it acts on the last
     * instance stored in context.
     */
    public static void CheckShowKeyboard() {
        ((ChatActivity) context).HideKeyboard();
    }

    /** Long press on a text or form bubble: (x, y, anchor, position, own side, datetime, tmp). */
    @Override
    public void MenuText(int x, int y, View view, int position, Boolean own, String datetime, String tmp) {
        Menu(view, position, own, tmp, true);
    }

    /** Long press on a file, image or voice bubble; same arguments as MenuText. */
    @Override
    public void MenuFile(int x, int y, View view, int position, Boolean own, String datetime, String tmp) {
        Menu(view, position, own, tmp, false);
    }

    private void Menu(View view, int position, boolean own, String tmp, boolean text) {
        PopupMenu menu = new PopupMenu(this, view);
        // Copy is always offered, edit only for own text or form bubbles, and delete for any own
        // bubble; item ids 1, 2 and 3 select the branch below.
        menu.getMenu().add(0, 1, 0, "کپی");
        if (own && text) {
            menu.getMenu().add(0, 2, 1, "ویرایش");
        }
        if (own) {
            menu.getMenu().add(0, 3, 2, "حذف");
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("Copied Text", chatsContentAdapter.GetText(position)));
                    Toast.makeText(ChatActivity.this, "کپی شد", Toast.LENGTH_SHORT).show();
                } else if (item.getItemId() == 2) {
                    EditText box = new EditText(ChatActivity.this);
                    // The dialog's box starts with the current text, and the positive button sends
                    // whatever the box then holds.
                    box.setText(chatsContentAdapter.GetText(position));
                    new AlertDialog.Builder(ChatActivity.this).setTitle("ویرایش پیام").setView(box)
                            .setPositiveButton("ثبت", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Edit(tmp, box.getText().toString(), position);
                                }
                            })
                            .setNegativeButton("انصراف", null).show();
                } else {
                    // Any item id other than 1 or 2 can only be 3, which is delete.
                    Delete(tmp, position);
                }
                return true;
            }
        });
        menu.show();
    }

    /** Echoes carry tmp as an int: 9 digits without a leading zero keep it the same string. */
    private String NewTmp() {
        String tmp;
        do {
            // Tries again while the first digit is 0: "012345678" read as an int would come back
            // as 12345678 and never match its local copy.
            tmp = presenter.getTmp(9);
        } while (tmp.startsWith("0"));
        return tmp;
    }

    private boolean Send(String type, String msg, String tmp) {
        // Only a result of 200 counts as sent; any other code leaves the message unshown and the
        // typed text in place.
        return presenter.sendMessage(HandleValue.ChetId, HandleValue.authc, DatabaseHelper.GetAvatar(this), type, msg, tmp) == 200;
    }

    /** Shows an own message at once; its server echo later replaces it (same tmp). */
    private void Show(ChatContentModelBase item, char type, String tmp) {
        // The datetime is stored in UTC in ISO-8601 form with milliseconds fixed at .000, while
        // the displayed time uses the app's time zone.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'", Locale.ENGLISH);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        time.setTimeZone(DateTimeController.GetTimeZone());
        Date now = new Date();
        item.setType(type);
        // LEFT marks the own side, and EditItemMain reads it that way.
        item.setItemViewType(ItemViewType.LEFT);
        item.setTmp(tmp);
        item.setSenderau(HandleValue.aid);
        item.setDatetime(gmt.format(now));
        item.setTime(time.format(now));
        chatsContentAdapter.addMessage(item);
        HideNullRow();
        // Scrolls to the newest item so the bubble just sent is visible.
        GoNews();
    }

    private void SendText() {
        // The text is trimmed, so input made only of whitespace is never sent.
        String text = input.getText().toString().trim();
        if (!sendmessage || text.equals("")) {
            return;
        }
        String tmp = NewTmp();
        if (Send("t", text, tmp)) {
            ChatContentModel.Text item = new ChatContentModel.Text();
            item.setText(text);
            Show(item, 't', tmp);
            // The box is cleared only after a successful send, so a failed send keeps the text for
            // another try.
            input.setText("");
        }
    }

    @Override
    public void SendSocketFileAndShow(String file, String size, String url) {
        // (file name, size, url) of the upload reply
        String tmp = NewTmp();
        // A name containing ".mp3" is treated as voice, and its message gets a fourth field with
        // the length in whole seconds.
        boolean voice = file.contains(".mp3");
        String msg = file + "|" + size + "|" + url + (voice ? "|" + recourded / 1000 : "");
        if (Send("f", msg, tmp)) {
            // The kind is chosen by substring, so a name such as "photo.png.zip" counts as an
            // image.
            if (file.contains(".jpg") || file.contains(".jpeg") || file.contains(".png")) {
                ChatContentModel.Image item = new ChatContentModel.Image();
                item.setImageSize(size);
                item.setImageAddress(url);
                Show(item, 'i', tmp);
            } else if (voice) {
                ChatContentModel.Voice item = new ChatContentModel.Voice();
                item.setVoiceUrl(url);
                item.setVoiceDuration(String.valueOf(recourded / 1000));
                Show(item, 'v', tmp);
            } else {
                ChatContentModel.File item = new ChatContentModel.File();
                item.setFileName(file);
                item.setFileSize(size);
                item.setFileUrl(url);
                Show(item, 'f', tmp);
            }
        }
        // Runs whatever the send result, so attach and mic unlock even after a failed send.
        UploadState(false);
    }

    @Override
    public void SendSocketVoiceAndShow(String file, String size, String url) {
        // (file name, size, url) of the upload reply; a voice message is "<seconds>|<url>"
        String tmp = NewTmp();
        // recourded holds milliseconds, and integer division drops the fraction: 7450 gives "7".
        String seconds = String.valueOf(recourded / 1000);
        if (Send("v", seconds + "|" + url, tmp)) {
            ChatContentModel.Voice item = new ChatContentModel.Voice();
            item.setVoiceUrl(url);
            item.setVoiceDuration(seconds);
            Show(item, 'v', tmp);
        }
        UploadState(false);
    }

    @Override
    public void GoAgain() {
        // On a failed upload the controls unlock and nothing is sent.
        UploadState(false);
    }

    private void UploadState(boolean on) {
        uploading = on;
        upload.setVisibility(on ? View.VISIBLE : View.GONE);
        // attach and mic stay disabled during an upload, so only one upload runs at a time.
        attach.setEnabled(!on);
        mic.setEnabled(!on);
    }

    private void Pick() {
        NotChange = true;
        // Accepts any MIME type, but only items that can be opened as a stream, which PathOf
        // needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 100); // ChatActivityPresenter.KeyGallery
    }

    private void Mic() {
        // A running recording means this press stops it; otherwise the press either asks for
        // permission or starts a recording.
        if (recorder != null) {
            recorder.StopRecord();
            // The length is the wall-clock time between the two presses, not a value read from the
            // file.
            recourded = (int) (System.currentTimeMillis() - recordStart);
            // recorder is cleared so the next press starts a new recording.
            recorder = null;
            mic.setText("ضبط");
            UploadState(true);
            // UploadState stays on until one of the upload result callbacks turns it off.
            presenter.Upload(Recorder.outputFile, "music");
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 300 brings a grant back to Mic, which then starts recording.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 300);
        } else {
            recorder = new Recorder();
            recorder.InitFile(this);
            recorder.StartRecord();
            recordStart = System.currentTimeMillis();
            mic.setText("توقف");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with empty results, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 200) {
                Pick(); // ChatActivityPresenter.ReadExternalRequestCode
            } else if (requestCode == 300) {
                Mic();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and results without a Uri are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            try {
                String path = PathOf(intent.getData());
                // The upload lock goes on only after the copy has succeeded, so a read error
                // leaves the controls enabled.
                UploadState(true);
                presenter.Upload(path, "file");
            } catch (IOException e) {
                Toast.makeText(this, "خطا در خواندن فایل", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Upload reads a file path: a content Uri is copied into the cache under its display name. */
    private String PathOf(Uri uri) throws IOException {
        // A file Uri already names a path on disk, so it needs no copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is the fallback name when the provider gives no display name.
        String fileName = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A copy with the same display name overwrites an earlier one in the cache.
        File out = new File(getCacheDir(), fileName);
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed in finally blocks, the output before the input, even
                // when the copy throws.
                os.close();
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return out.getPath();
    }
}
