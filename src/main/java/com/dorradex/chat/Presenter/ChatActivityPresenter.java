/*
 * Drives one open chat screen: it fetches the first page of messages over REST, pages further
 * messages on demand, turns socket events into list items or notifications, and uploads files so
 * the view can send them. The constructor stores the view in a static field and starts the
 * first-page request at once. The reply to that request arrives in this class's own onNext on the
 * main thread. Only after that page is built are the socket listeners restarted, and the live
 * events are then matched against HandleValue.ChetId, aid and the Oid the page load stores. Paging
 * continues from the lastpmz cursor that each reply returns, guarded by isLoading and isLastPage.
 */
package com.dorradex.chat.Presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorradex.chat.CatchConllection.CatchCollection;
import com.dorradex.chat.Contracts.ChatActivityContract;
import com.dorradex.chat.Model.ChatActivityModel;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.Network.UploadServer.RestAPIUpload;
import com.dorradex.chat.Network.UploadServer.RetrofitFactoryUpload;
import com.dorradex.chat.Network.socket.SocketHandler;
import com.dorradex.chat.Network.socket.helper.SocketChatActivityHelper;
import com.dorradex.chat.NetworkModel.Chat.ChatContentNetworkModel;
import com.dorradex.chat.NetworkModel.Chat.Pmlist;
import com.dorradex.chat.NetworkModel.ChatMore.ChatMoreNetworkModel;
import com.dorradex.chat.NetworkModel.UploadModel;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModelBase;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.NotifHandle;
import com.dorradex.chat.Utils.ChatContentScrollListener;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.DateTimeController;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.NotifAndSound;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts both as the chat presenter and as the Observer of the first-page reply, which is why
 * onNext, onError, onSubscribe and onComplete sit at the end of the class. disposeAll,
 * listenToServer, GetStatus and Discon are not declared here and come from the supertypes. Message
 * items are built in four places with the same side rule for every kind except date separators: a
 * senderAu of "u" gives a RIGHT item, and any other sender, including HandleValue.aid, gives a
 * LEFT one.
 */
public class ChatActivityPresenter extends SocketChatActivityHelper implements ChatActivityContract.Presenter, Observer<Response<ChatContentNetworkModel>>
{
    private ChatActivityContract.Model mModel;
    /**
     * Static, so it holds the view of the most recently constructed presenter. Constructing a
     * second presenter points the callbacks of the first one, and every class reading
     * ChatActivityPresenter.mView, at the new view.
     */
    public static ChatActivityContract.View mView;
    /**
     * isLastPage has no initializer of its own; the chained assignment on the next line sets it to
     * false while isLoading is initialized, so both start false rather than null. Afterwards
     * isLastPage is only ever assigned true or false, and isLoading is true only while a loadMore
     * request is in flight.
     */
    private Boolean isLastPage;
    private Boolean isLoading=isLastPage = false;
    /**
     * Static and shared: "p" until a successful first-page load replaces it with the reply's cplan
     * value; every later successful load overwrites it again.
     */
    public static String StatusPanel="p";
    /**
     * Static; empty until a successful first-page load stores the reply's oid here, the same value
     * that is written to HandleValue.Oid.
     */
    public static String aidpro="";

    /**
     * Items of the first page in display order. onNext clears this list on every successful load,
     * refills it in place and hands the same list object to mView.ViewPm.
     */
    List<ChatContentModelBase> chatContentModelList = new ArrayList<>();
    /**
     * Items of the most recent extra page. loadMore clears it before each request and the reply
     * refills it, so the list object passed to mView.LoadMore on one call is emptied as soon as
     * the next loadMore starts.
     */
    List<ChatContentModelBase> chatContentModelListMore = new ArrayList<>();
    /**
     * Paging cursor: empty until the first page arrives, then replaced by getLastpmz of the
     * first-page reply and of every loadMore reply, and sent as pid. A loadMore made before the
     * first page has loaded sends an empty pid.
     */
    String lastpmz="";

    /**
     * The view must be usable as soon as this runs. initPresenter calls mView.InitView and starts
     * the first-page request before the constructor returns, and that reply later reaches the same
     * view through ViewPm, ErrorLoad or a toast.
     */
    public ChatActivityPresenter(ChatActivityContract.View mView) {
        this.mView = mView;
        initPresenter();

    }

    /**
     * Order matters: the sticker list is filled before mView.InitView runs, and LoadPm is started
     * last, so the first-page reply can only reach a view that has already been initialized.
     */
    private void initPresenter(){
        mModel = new ChatActivityModel();
        addEmoji();

        mView.InitView();
        LoadPm();
    }

    public void fileChooser(String path){
        File file=new File(path);

    }

    /**
     * Handles one message event from the socket. When chatId is the open chat, it updates the
     * cached chat list and the database row, builds one list item from messageType, passes it to
     * the view and calls GoNews. Otherwise it may post a notification, depending on the chat's
     * stored type. Parameters unread, op2op, onoffuser and oid are not read. A null tmp throws
     * NullPointerException at the duplicate check, before anything else happens.
     */
    @Override
    public void onNewMessageListener(String dateTime, String message, String messageType, String chatId, int unread, String senderAu, String senderav, String op2op, int onoffuser, String senderName, String oid, Integer tmp) {
        Log.e("NNNN","vv");
        // skip a message already handled with the same tmp id
        if (!tmp.equals(this.tmp))
        {
            // Only the last id is remembered, so a repeat is skipped only when it directly follows
            // the same id: ids 5, 5, 7 handle 5 once and 7 once, while 5, 7, 5 handle 5 twice. The
            // field starts at 0, so an event carrying tmp 0 that arrives before any other is
            // skipped.
            this.tmp=tmp;
            // An event belongs to the chat on screen only when chatId equals HandleValue.ChetId.
            // Every other chatId skips the list and the database and goes to the notification
            // branch further down.
            if (chatId.equals(HandleValue.ChetId))
            {
                Log.e("NNNN","vv");

                // The chat sound plays only when the stored sound setting is "1" and
                // MainActivity.StateApp is true. If either is off, the message is still added to
                // the list, just silently.
                if (DatabaseHelper.GetSound(mView.getContext()).equals("1") && MainActivity.StateApp)
                    NotifAndSound.PlayChat(mView.getContext());

                Log.e("NNNN","vv");

                String timestamp="";

                // Date separators carry no clock time. For other kinds, the GMT dateTime is
                // converted to the zone from DateTimeController and split on spaces, and the first
                // five characters of the second part become the label: a second part of 14:05:33
                // gives 14:05. A converted value without a space, or with a second part shorter
                // than five characters, throws here and no item is added.
                if (messageType.equals("d")){
                    timestamp="";
                }
                else{
                    TimeZone localZone = DateTimeController.GetTimeZone();

                    String date = DateTimeController.ConvertDateTimeFromZoneToZone(TimeZone.getTimeZone("GMT"), dateTime, localZone);
                    String[] d = date.split(" ");
                    timestamp = d[1].substring(0, 5);
                }

                Log.e("NNNN","vv");

                // The chat's stored type picks which CatchCollection list receives the new text,
                // time, sender and kind, with 0 passed as the unread count. A type matching none
                // of the three names updates no cached list, but the database row below is still
                // updated.
                String typechat= DatabaseHelper.GetType(mView.getContext(),chatId);
                if (typechat.equals("Conversion"))
                    CatchCollection.UpdateTextMe(message,dateTime,chatId,0,senderAu,messageType);
                else if (typechat.equals("Wait_Conversion"))
                    CatchCollection.UpdateTextWait(message,dateTime,chatId,0,senderAu,messageType);
                else if (typechat.equals("Active_Conversion"))
                    CatchCollection.UpdateTextOther(message,dateTime,chatId,0,senderAu,messageType);

                Log.e("NNNN","vv");

                // The chat-list row in the database gets the same text, time, kind and sender with
                // an unread count of 0, whichever cache branch ran above.
                DatabaseHelper.UpdateChatListData(mView.getContext(),dateTime,chatId,message,messageType,0,senderAu);

                // Builds one item per message kind. Only the letters t, o, l, s, f, v and d are
                // handled; any other messageType adds nothing, and GoNews still runs afterwards.
                // The aid check comes first and gives LEFT, "u" gives RIGHT, and anything else
                // also falls to LEFT. The aid branch and the fallback branch therefore build
                // identical items in every kind.
                switch (messageType){
                    case "t":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // A text item keeps the raw message, the five-character time label,
                            // tmp as a string and the original GMT dateTime. The same tmp value
                            // later arrives as the key in onEditMessage and onDeleteFile, which
                            // pass it to GetIndex.
                            ChatContentModel.Text text = new ChatContentModel.Text();
                            text.setText(message);
                            text.setType('t');
                            text.setItemViewType(ItemViewType.LEFT);
                            text.setTime(timestamp);
                            text.setSenderau(senderAu);
                            text.setTmp(tmp.toString());
                            text.setDatetime(dateTime);
                            mView.AddText(text);
                        }
                        else if(senderAu.equals("u"))
                        {
                            // Identical to the LEFT text item except for the RIGHT side, which
                            // only a sender of exactly "u" gets; the comparison is case-sensitive,
                            // so "U" falls to the LEFT fallback.
                            ChatContentModel.Text text = new ChatContentModel.Text();
                            text.setText(message);
                            text.setType('t');
                            text.setItemViewType(ItemViewType.RIGHT);
                            text.setTime(timestamp);
                            text.setSenderau(senderAu);
                            text.setTmp(tmp.toString());
                            text.setDatetime(dateTime);
                            mView.AddText(text);
                        }
                        else
                        {
                            ChatContentModel.Text text = new ChatContentModel.Text();
                            text.setText(message);
                            text.setType('t');
                            text.setItemViewType(ItemViewType.LEFT);
                            text.setTime(timestamp);
                            text.setSenderau(senderAu);
                            text.setTmp(tmp.toString());
                            text.setDatetime(dateTime);
                            mView.AddText(text);
                        }
                        break;
                    case "o":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // Kinds o, l and s all become a Fourm item passed to AddForm. The type
                            // char, which repeats the kind letter, is the only field that differs
                            // between the three kinds.
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('o');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else if(senderAu.equals("u"))
                        {
                            // RIGHT variant of the o item; apart from the side, every field
                            // matches the LEFT branches.
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('o');
                            fourm.setItemViewType(ItemViewType.RIGHT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('o');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        break;
                    case "l":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('l');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else if(senderAu.equals("u"))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('l');
                            fourm.setItemViewType(ItemViewType.RIGHT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('l');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        break;
                    case "s":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('s');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else if(senderAu.equals("u"))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('s');
                            fourm.setItemViewType(ItemViewType.RIGHT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('s');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        break;
                    case "f":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // A file message is a "|"-separated string read by position. When part
                            // 0 contains .jpg, .jpeg or .png anywhere, case-sensitively, it
                            // becomes an Image with part 1 as size and part 2 as address. For
                            // example, photo.png|120|img/a gives size 120 and address img/a. The
                            // image test runs before the .mp3 test, so a name containing both
                            // becomes an Image. Fewer parts than are read throws
                            // ArrayIndexOutOfBoundsException.
                            if (message.split("\\|")[0].contains(".jpg")||message.split("\\|")[0].contains(".jpeg")||message.split("\\|")[0].contains(".png"))
                            {
                                ChatContentModel.Image image = new ChatContentModel.Image();

                                image.setImageSize(message.split("\\|")[1].trim());
                                image.setImageAddress(message.split("\\|")[2].trim());
                                image.setTime(timestamp);
                                image.setItemViewType(ItemViewType.LEFT);
                                image.setType('i');
                                image.setTmp(tmp.toString());
                                image.setDatetime(dateTime);
                                mView.AddImage(image);
                            }
                            else if (message.split("\\|")[0].contains(".mp3"))
                            {
                                // A name containing .mp3 becomes a Voice item with the URL from
                                // part 2 and the duration from part 3, so it needs four parts:
                                // clip.mp3|80|v/1|12 gives URL v/1 and duration 12. Parts 0 and 1
                                // are not stored on the item.
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                voice.setVoiceUrl(message.split("\\|")[2].trim());
                                voice.setVoiceDuration(message.split("\\|")[3].trim());
                                voice.setTime(timestamp);
                                voice.setItemViewType(ItemViewType.LEFT);
                                voice.setType('v');
                                voice.setSenderau(senderAu);
                                voice.setTmp(tmp.toString());
                                voice.setDatetime(dateTime);
                                mView.AddVoice(voice);
                            }
                            else
                            {
                                // Any other name becomes a File item with name, size and URL taken
                                // from parts 0, 1 and 2, each trimmed: report.pdf | 3 MB | f/9
                                // gives name report.pdf, size 3 MB and URL f/9. In this listener,
                                // Image and File items get no senderau, while the Voice items of
                                // this case do.
                                ChatContentModel.File file = new ChatContentModel.File() ;

                                file.setFileName(message.split("\\|")[0].trim());
                                file.setFileSize(message.split("\\|")[1].trim());
                                file.setFileUrl(message.split("\\|")[2].trim());
                                file.setTime(timestamp);
                                file.setItemViewType(ItemViewType.LEFT);
                                file.setType('f');
                                file.setTmp(tmp.toString());
                                file.setDatetime(dateTime);
                                mView.AddFile(file);
                            }
                        }
                        else if(senderAu.equals("u"))
                        {
                            // Same three-way split for a sender of "u", producing RIGHT items. The
                            // extension tests read part 0 again on each check, so a text without
                            // any "|" still reaches the File branch, where reading part 1 throws.
                            if (message.split("\\|")[0].contains(".jpg")||message.split("\\|")[0].contains(".jpeg")||message.split("\\|")[0].contains(".png"))
                            {
                                ChatContentModel.Image image = new ChatContentModel.Image();

                                image.setImageSize(message.split("\\|")[1].trim());
                                image.setImageAddress(message.split("\\|")[2].trim());
                                image.setTime(timestamp);
                                image.setItemViewType(ItemViewType.RIGHT);
                                image.setType('i');
                                image.setTmp(tmp.toString());
                                image.setDatetime(dateTime);
                                mView.AddImage(image);
                            }
                            else if (message.split("\\|")[0].contains(".mp3"))
                            {
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                voice.setVoiceUrl(message.split("\\|")[2].trim());
                                voice.setVoiceDuration(message.split("\\|")[3].trim());
                                voice.setTime(timestamp);
                                voice.setItemViewType(ItemViewType.RIGHT);
                                voice.setType('v');
                                voice.setSenderau(senderAu);
                                voice.setTmp(tmp.toString());
                                voice.setDatetime(dateTime);

                                mView.AddVoice(voice);
                            }
                            else
                            {
                                ChatContentModel.File file = new ChatContentModel.File() ;

                                file.setFileName(message.split("\\|")[0].trim());
                                file.setFileSize(message.split("\\|")[1].trim());
                                file.setFileUrl(message.split("\\|")[2].trim());
                                file.setTime(timestamp);
                                file.setItemViewType(ItemViewType.RIGHT);
                                file.setType('f');
                                file.setTmp(tmp.toString());
                                file.setDatetime(dateTime);

                                mView.AddFile(file);
                            }
                        }
                        else
                        {
                            if (message.split("\\|")[0].contains(".jpg")||message.split("\\|")[0].contains(".jpeg")||message.split("\\|")[0].contains(".png"))
                            {
                                ChatContentModel.Image image = new ChatContentModel.Image();

                                image.setImageSize(message.split("\\|")[1].trim());
                                image.setImageAddress(message.split("\\|")[2].trim());
                                image.setTime(timestamp);
                                image.setItemViewType(ItemViewType.LEFT);
                                image.setType('i');
                                image.setTmp(tmp.toString());
                                image.setDatetime(dateTime);
                                mView.AddImage(image);
                            }
                            else if (message.split("\\|")[0].contains(".mp3"))
                            {
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                voice.setVoiceUrl(message.split("\\|")[2].trim());
                                voice.setVoiceDuration(message.split("\\|")[3].trim());
                                voice.setTime(timestamp);
                                voice.setItemViewType(ItemViewType.LEFT);
                                voice.setType('v');
                                voice.setSenderau(senderAu);
                                voice.setTmp(tmp.toString());
                                voice.setDatetime(dateTime);
                                mView.AddVoice(voice);
                            }
                            else
                            {
                                ChatContentModel.File file = new ChatContentModel.File() ;

                                file.setFileName(message.split("\\|")[0].trim());
                                file.setFileSize(message.split("\\|")[1].trim());
                                file.setFileUrl(message.split("\\|")[2].trim());
                                file.setTime(timestamp);
                                file.setItemViewType(ItemViewType.LEFT);
                                file.setType('f');
                                file.setTmp(tmp.toString());
                                file.setDatetime(dateTime);
                                mView.AddFile(file);
                            }
                        }
                        break;
                    case "v":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // A v message uses the opposite order to the mp3 case inside f: part 0
                            // is the duration and part 1 the URL, so 12|v/1 gives duration 12 and
                            // URL v/1. Only two parts are needed, and in this listener these items
                            // get no senderau.
                            ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                            voice.setVoiceUrl(message.split("\\|")[1].trim());
                            voice.setVoiceDuration(message.split("\\|")[0].trim());
                            voice.setItemViewType(ItemViewType.LEFT);
                            voice.setType('v');
                            voice.setTime(timestamp);
                            voice.setTmp(tmp.toString());
                            voice.setDatetime(dateTime);
                            mView.AddVoice(voice);
                        }
                        else if(senderAu.equals("u"))
                        {
                            // RIGHT variant of the voice item for a sender of "u"; the part order
                            // is the same.
                            ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                            voice.setVoiceUrl(message.split("\\|")[1].trim());
                            voice.setVoiceDuration(message.split("\\|")[0].trim());
                            voice.setItemViewType(ItemViewType.RIGHT);
                            voice.setType('v');
                            voice.setTime(timestamp);
                            voice.setTmp(tmp.toString());
                            voice.setDatetime(dateTime);
                            mView.AddVoice(voice);
                        }
                        else
                        {
                            ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                            voice.setVoiceUrl(message.split("\\|")[1].trim());
                            voice.setVoiceDuration(message.split("\\|")[0].trim());
                            voice.setItemViewType(ItemViewType.LEFT);
                            voice.setType('v');
                            voice.setTime(timestamp);
                            voice.setTmp(tmp.toString());
                            voice.setDatetime(dateTime);
                            mView.AddVoice(voice);
                        }

                        break;
                    case "d":

                        // A separator keeps the message text as its date and has no time, side,
                        // tmp or sender. It is added even when it repeats the previous separator,
                        // because the dateRepeat collapse is applied only to pages loaded over
                        // REST.
                        ChatContentModel.Date date = new ChatContentModel.Date();
                        date.setDate(message);
                        date.setType('d');
                        mView.AddDate(date);

                        break;
                }
                // Runs after every event for the open chat, including one of an unknown kind that
                // added nothing.
                mView.GoNews();

            }
            else
            {
                // The chat is not on screen, so nothing is added to the list and the database row
                // is not touched. Conversion and Wait_Conversion post a notification, and
                // Active_Conversion does nothing. Only when the type matches none of the three
                // names does a sender of "u" post one; any other sender is then dropped.
                String type = DatabaseHelper.GetType(mView.getContext(),chatId);

                if (type.equals("Conversion"))
                {


                    // Sets the notification stream's mute state before posting. The stream is
                    // unmuted only when both the stored sound setting and the stored notification
                    // setting are "1"; any other combination mutes it. The state is left as set
                    // after this method returns.
                    if (DatabaseHelper.GetSound(mView.getContext()).equals("1"))
                    {
                        if (DatabaseHelper.GetNotif(mView.getContext()).equals("1"))
                            ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_NOTIFICATION,false);
                        else
                            ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_NOTIFICATION,true);
                    }
                    else
                        ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                .setStreamMute(AudioManager.STREAM_NOTIFICATION,true);


                    // The title is a fixed prefix followed by senderName. NotifHandle.Message also
                    // receives chatId, senderav, the message text and its kind letter.
                    String title="پیام جدید از "+senderName;
                    NotifHandle.Message(mView.getContext(),chatId,senderav,senderName,title,message,messageType);
                }

                else if (type.equals("Wait_Conversion"))
                {

                    // Wait_Conversion uses exactly the same mute rule and notification call as the
                    // Conversion branch above.
                    if (DatabaseHelper.GetSound(mView.getContext()).equals("1"))
                    {
                        if (DatabaseHelper.GetNotif(mView.getContext()).equals("1"))
                            ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_NOTIFICATION,false);
                        else
                            ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_NOTIFICATION,true);
                    }
                    else
                        ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                .setStreamMute(AudioManager.STREAM_NOTIFICATION,true);

                    String title="پیام جدید از "+senderName;
                    NotifHandle.Message(mView.getContext(),chatId,senderav,senderName,title,message,messageType);

                }

                else if (type.equals("Active_Conversion"))
                {

                }
                else if (senderAu.equals("u"))
                {

                    // Reached only when the stored type is none of the three names and the sender
                    // is exactly "u". Same mute rule and notification as the other branches.
                    if (DatabaseHelper.GetSound(mView.getContext()).equals("1"))
                    {
                        if (DatabaseHelper.GetNotif(mView.getContext()).equals("1"))
                            ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_NOTIFICATION,false);
                        else
                            ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                    .setStreamMute(AudioManager.STREAM_NOTIFICATION,true);
                    }
                    else
                        ((AudioManager) mView.getContext().getSystemService(Context.AUDIO_SERVICE))
                                .setStreamMute(AudioManager.STREAM_NOTIFICATION,true);


                    String title="پیام جدید از "+senderName;
                    NotifHandle.Message(mView.getContext(),chatId,senderav,senderName,title,message,messageType);

                }
            }

        }
    }

    /**
     * Text of the last date separator added by a REST page; empty means none yet, so the first
     * separator of a load is always added. The socket listeners neither read nor set it.
     */
    String dateRepeat="";
    /**
     * Id of the last event seen by onNewMessageListener; 0 before any.
     */
    int tmp=0;
    /**
     * Separate last-seen id for onNewMessageMyListener, so an id seen on one channel does not
     * suppress the same id on the other.
     */
    int tmpme=0;

    /**
     * Second message event, handled like onNewMessageListener with these differences: duplicates
     * are checked against tmpme, no sound is played, an event for a chat that is not open is
     * dropped, and every Image, File and Voice item also gets senderau. A null tmp throws at the
     * duplicate check.
     */
    @Override
    public void onNewMessageMyListener(String dateTime, String message, String messageType, String chatId, int unread, String senderAu, String senderav, String op2op, int onoffuser, String senderName, String oid, Integer tmp) {
        if (!tmp.equals(this.tmpme))
        {
            // Updated before the chatId check, so an event for another chat still becomes the last
            // id seen, and an immediate repeat of it is skipped.
            this.tmpme=tmp;
            if (chatId.equals(HandleValue.ChetId))
            {

                DatabaseHelper.GetSound(mView.getContext()).equals("1");

                String timestamp="";

                // Same time label as the other listener: a converted value whose second
                // space-separated part is 09:30:00 gives 09:30. Separators get an empty label.
                if (messageType.equals("d")){
                    timestamp="";
                }
                else{
                    TimeZone localZone = DateTimeController.GetTimeZone();

                    String date = DateTimeController.ConvertDateTimeFromZoneToZone(TimeZone.getTimeZone("GMT"), dateTime, localZone);
                    String[] d = date.split(" ");
                    timestamp = d[1].substring(0, 5);
                }

                // Same cache choice as the other listener; a chat type outside the three names
                // leaves every cached list unchanged.
                String typechat= DatabaseHelper.GetType(mView.getContext(),chatId);
                if (typechat.equals("Conversion"))
                    CatchCollection.UpdateTextMe(message,dateTime,chatId,0,senderAu,messageType);
                else if (typechat.equals("Wait_Conversion"))
                    CatchCollection.UpdateTextWait(message,dateTime,chatId,0,senderAu,messageType);
                else if (typechat.equals("Active_Conversion"))
                    CatchCollection.UpdateTextOther(message,dateTime,chatId,0,senderAu,messageType);
                DatabaseHelper.UpdateChatListData(mView.getContext(),dateTime,chatId,message,messageType,0,senderAu);

                // Same kind letters and side rule as onNewMessageListener. An unknown kind adds
                // nothing, and GoNews still runs.
                switch (messageType){
                    case "t":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // Text item for the aid sender, LEFT like the fallback branch; tmp is
                            // stored as its string form for later GetIndex lookups.
                            ChatContentModel.Text text = new ChatContentModel.Text();
                            text.setText(message);
                            text.setType('t');
                            text.setItemViewType(ItemViewType.LEFT);
                            text.setTime(timestamp);
                            text.setSenderau(senderAu);
                            text.setTmp(tmp.toString());
                            text.setDatetime(dateTime);
                            mView.AddText(text);
                        }
                        else if(senderAu.equals("u"))
                        {
                            // Only a sender of exactly "u" gets the RIGHT text item.
                            ChatContentModel.Text text = new ChatContentModel.Text();
                            text.setText(message);
                            text.setType('t');
                            text.setItemViewType(ItemViewType.RIGHT);
                            text.setTime(timestamp);
                            text.setSenderau(senderAu);
                            text.setTmp(tmp.toString());
                            text.setDatetime(dateTime);

                            mView.AddText(text);
                        }
                        else
                        {
                            ChatContentModel.Text text = new ChatContentModel.Text();
                            text.setText(message);
                            text.setType('t');
                            text.setItemViewType(ItemViewType.LEFT);
                            text.setTime(timestamp);
                            text.setSenderau(senderAu);
                            text.setTmp(tmp.toString());
                            text.setDatetime(dateTime);

                            mView.AddText(text);
                        }
                        break;
                    case "o":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // o, l and s become Fourm items that differ only in their type char,
                            // as in the other listener.
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('o');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else if(senderAu.equals("u"))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('o');
                            fourm.setItemViewType(ItemViewType.RIGHT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('o');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        break;
                    case "l":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('l');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else if(senderAu.equals("u"))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('l');
                            fourm.setItemViewType(ItemViewType.RIGHT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('l');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        break;
                    case "s":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('s');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else if(senderAu.equals("u"))
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('s');
                            fourm.setItemViewType(ItemViewType.RIGHT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);
                        }
                        else
                        {
                            ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();

                            fourm.setText(message);
                            fourm.setType('s');
                            fourm.setItemViewType(ItemViewType.LEFT);
                            fourm.setTime(timestamp);
                            fourm.setSenderau(senderAu);
                            fourm.setTmp(tmp.toString());
                            fourm.setDatetime(dateTime);
                            mView.AddForm(fourm);

                        }
                        break;
                    case "f":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // Same positional split of f messages as the other listener: image
                            // names read size and address from parts 1 and 2. Here the Image also
                            // stores senderau.
                            if (message.split("\\|")[0].contains(".jpg")||message.split("\\|")[0].contains(".jpeg")||message.split("\\|")[0].contains(".png"))
                            {
                                ChatContentModel.Image image = new ChatContentModel.Image();

                                image.setImageSize(message.split("\\|")[1].trim());
                                image.setImageAddress(message.split("\\|")[2].trim());
                                image.setTime(timestamp);
                                image.setItemViewType(ItemViewType.LEFT);
                                image.setType('i');
                                image.setSenderau(senderAu);
                                image.setTmp(tmp.toString());
                                image.setDatetime(dateTime);
                                mView.AddImage(image);
                            }
                            else if (message.split("\\|")[0].contains(".mp3"))
                            {
                                // mp3 entries need four parts: URL from part 2, duration from part
                                // 3.
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                voice.setVoiceUrl(message.split("\\|")[2].trim());
                                voice.setVoiceDuration(message.split("\\|")[3].trim());
                                voice.setTime(timestamp);
                                voice.setItemViewType(ItemViewType.LEFT);
                                voice.setType('v');
                                voice.setSenderau(senderAu);
                                voice.setTmp(tmp.toString());
                                voice.setDatetime(dateTime);
                                mView.AddVoice(voice);
                            }
                            else
                            {
                                // File items read name, size and URL from parts 0 to 2 and, in
                                // this listener, keep senderau.
                                ChatContentModel.File file = new ChatContentModel.File() ;

                                file.setFileName(message.split("\\|")[0].trim());
                                file.setFileSize(message.split("\\|")[1].trim());
                                file.setFileUrl(message.split("\\|")[2].trim());
                                file.setTime(timestamp);
                                file.setItemViewType(ItemViewType.LEFT);
                                file.setType('f');
                                file.setSenderau(senderAu);
                                file.setTmp(tmp.toString());
                                file.setDatetime(dateTime);

                                mView.AddFile(file);
                            }
                        }
                        else if(senderAu.equals("u"))
                        {
                            // RIGHT variants for a sender of "u", with the same part positions and
                            // the same image-before-mp3 test order.
                            if (message.split("\\|")[0].contains(".jpg")||message.split("\\|")[0].contains(".jpeg")||message.split("\\|")[0].contains(".png"))
                            {
                                ChatContentModel.Image image = new ChatContentModel.Image();

                                image.setImageSize(message.split("\\|")[1].trim());
                                image.setImageAddress(message.split("\\|")[2].trim());
                                image.setTime(timestamp);
                                image.setItemViewType(ItemViewType.RIGHT);
                                image.setType('i');
                                image.setSenderau(senderAu);
                                image.setTmp(tmp.toString());
                                image.setDatetime(dateTime);
                                mView.AddImage(image);
                            }
                            else if (message.split("\\|")[0].contains(".mp3"))
                            {
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                voice.setVoiceUrl(message.split("\\|")[2].trim());
                                voice.setVoiceDuration(message.split("\\|")[3].trim());
                                voice.setTime(timestamp);
                                voice.setItemViewType(ItemViewType.RIGHT);
                                voice.setType('v');
                                voice.setSenderau(senderAu);
                                voice.setTmp(tmp.toString());
                                voice.setDatetime(dateTime);
                                mView.AddVoice(voice);
                            }
                            else
                            {
                                ChatContentModel.File file = new ChatContentModel.File() ;

                                file.setFileName(message.split("\\|")[0].trim());
                                file.setFileSize(message.split("\\|")[1].trim());
                                file.setFileUrl(message.split("\\|")[2].trim());
                                file.setTime(timestamp);
                                file.setItemViewType(ItemViewType.RIGHT);
                                file.setType('f');
                                file.setSenderau(senderAu);
                                file.setTmp(tmp.toString());
                                file.setDatetime(dateTime);

                                mView.AddFile(file);
                            }
                        }
                        else
                        {
                            if (message.split("\\|")[0].contains(".jpg")||message.split("\\|")[0].contains(".jpeg")||message.split("\\|")[0].contains(".png"))
                            {
                                ChatContentModel.Image image = new ChatContentModel.Image();

                                image.setImageSize(message.split("\\|")[1].trim());
                                image.setImageAddress(message.split("\\|")[2].trim());
                                image.setTime(timestamp);
                                image.setItemViewType(ItemViewType.LEFT);
                                image.setType('i');
                                image.setSenderau(senderAu);
                                image.setTmp(tmp.toString());
                                image.setDatetime(dateTime);

                                mView.AddImage(image);
                            }
                            else if (message.split("\\|")[0].contains(".mp3"))
                            {
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                voice.setVoiceUrl(message.split("\\|")[2].trim());
                                voice.setVoiceDuration(message.split("\\|")[3].trim());
                                voice.setTime(timestamp);
                                voice.setItemViewType(ItemViewType.LEFT);
                                voice.setType('v');
                                voice.setSenderau(senderAu);
                                voice.setTmp(tmp.toString());
                                voice.setDatetime(dateTime);
                                mView.AddVoice(voice);
                            }
                            else
                            {
                                ChatContentModel.File file = new ChatContentModel.File() ;

                                file.setFileName(message.split("\\|")[0].trim());
                                file.setFileSize(message.split("\\|")[1].trim());
                                file.setFileUrl(message.split("\\|")[2].trim());
                                file.setTime(timestamp);
                                file.setItemViewType(ItemViewType.LEFT);
                                file.setType('f');
                                file.setSenderau(senderAu);
                                file.setTmp(tmp.toString());
                                file.setDatetime(dateTime);
                                mView.AddFile(file);
                            }
                        }
                        break;
                    case "v":
                        if (senderAu.equals(HandleValue.aid))
                        {
                            // Duration first and URL second, as in the other listener: 7|v/2 gives
                            // duration 7 and URL v/2.
                            ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                            voice.setVoiceUrl(message.split("\\|")[1].trim());
                            voice.setVoiceDuration(message.split("\\|")[0].trim());
                            voice.setItemViewType(ItemViewType.LEFT);
                            voice.setType('v');
                            voice.setTime(timestamp);
                            voice.setSenderau(senderAu);
                            voice.setTmp(tmp.toString());
                            voice.setDatetime(dateTime);
                            mView.AddVoice(voice);
                        }
                        else if(senderAu.equals("u"))
                        {
                            ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                            voice.setVoiceUrl(message.split("\\|")[1].trim());
                            voice.setVoiceDuration(message.split("\\|")[0].trim());
                            voice.setItemViewType(ItemViewType.RIGHT);
                            voice.setType('v');
                            voice.setTime(timestamp);
                            voice.setSenderau(senderAu);
                            voice.setTmp(tmp.toString());
                            voice.setDatetime(dateTime);
                            mView.AddVoice(voice);
                        }
                        else
                        {
                            ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                            voice.setVoiceUrl(message.split("\\|")[1].trim());
                            voice.setVoiceDuration(message.split("\\|")[0].trim());
                            voice.setItemViewType(ItemViewType.LEFT);
                            voice.setType('v');
                            voice.setTime(timestamp);
                            voice.setSenderau(senderAu);
                            voice.setTmp(tmp.toString());
                            voice.setDatetime(dateTime);
                            mView.AddVoice(voice);
                        }
                        break;
                    case "d":
                        // Added without the dateRepeat check, as in the other listener.
                        ChatContentModel.Date date = new ChatContentModel.Date();
                        date.setDate(message);
                        date.setType('d');
                        mView.AddDate(date);
                        break;
                }
                // Called for every event that reached the open-chat branch, whether or not an item
                // was added.
                mView.GoNews();
            }
        }
    }

    @Override
    public void onTypingListener(String chatId, boolean is_typing) {
        // Typing events are matched on chatId against the open chat. Events for other chats
        // are ignored.
        if (chatId.equals(HandleValue.ChetId))
        {
            // Runs on whatever thread delivered the event, unlike onShowReadListener, which posts
            // to the main looper first.
            if(is_typing)
                mView.Typing();
            else
                mView.HideTyping();
        }
    }

    @Override
    public void onVisitorListener(String haschat, String oid, String name, int pageview, String flag, String visitnow, int ban) {
        // The other party is shown online only when oid equals HandleValue.Oid, which is set when
        // the first page loads.
        if (oid.equals(HandleValue.Oid))
            mView.On();
    }


    @Override
    public void onCloseChatListener(String chatId, String op) {
        // Calling equals on HandleValue.ChetId means a null chatId is simply no match; a null
        // ChetId would throw NullPointerException instead.
        if(HandleValue.ChetId.equals(chatId))
        {
            // The closing notice is a Date item with a fixed text; unlike the separators built
            // elsewhere, it is given no type char.
            ChatContentModel.Date date = new ChatContentModel.Date();
            date.setDate("کفتگو به پایان رسید");
            mView.AddDate(date);

            // This uses the current chat id, not the chatId argument. The event is only acted on
            // when chatId matches it.
            DatabaseHelper.UpdateToArchive(mView.getContext(), HandleValue.ChetId);

        }
    }

    @Override
    public void onShowReadListener(String chatId) {
        // The chatId check and SeenPM both run inside the posted Runnable on the main thread, so
        // the check reads HandleValue.ChetId as it stands when the Runnable runs, not when the
        // event arrived.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (chatId.equals(HandleValue.ChetId))
                {
                    mView.SeenPM();
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onOfflineListener(String person_id, String chatId) {
        // Compares person_id with HandleValue.Oid only; chatId is not consulted, so mView.off is
        // called whichever chat the event names.
        if (person_id.equals(HandleValue.Oid))
            mView.off();
    }



    @Override
    public void onDeleteFile(String chatId, String tmp){
        if (chatId.equals(HandleValue.ChetId)){
            // GetIndex returns -1 when no item has this key, and then nothing is removed. Like the
            // edit and hide handlers, the removal is posted to the main thread.
            int index=ChatActivity.chatsContentAdapter.GetIndex(tmp);
            // The index is looked up when the event arrives but used later on the main thread, so
            // the code relies on the adapter gaining or losing no items in between.
            if (index!=-1){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.chatsContentAdapter.Remove(index);
                        mView.EditItemMain();
                    }
                });
            }
        }
    }

    @Override
    public void onEditMessage(String chatId, String tmp, String sender, String NewMessage) {
        // Finds the item by its tmp key with the same GetIndex lookup as onDeleteFile; -1 drops
        // the event. On the main thread EditText receives the index and NewMessage, and then
        // EditItemMain runs.
        if (chatId.equals(HandleValue.ChetId)){
            int index=ChatActivity.chatsContentAdapter.GetIndex(tmp);
            if (index!=-1){
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.chatsContentAdapter.EditText(index,NewMessage);
                        mView.EditItemMain();
                    }
                };
                mainHandler.post(myRunnable);

            }
        }
    }

    @Override
    public void onHideChat(String chatId, String left) {
        // Acts only when left differs from HandleValue.aid: the chat is then archived in the
        // database and the screen finished, in that order, both on the main thread. When left
        // equals aid nothing happens here.
        if(HandleValue.ChetId.equals(chatId))
        {
            if (!left.equals(HandleValue.aid))
            {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DatabaseHelper.UpdateToArchive(mView.getContext(), HandleValue.ChetId);
                        mView.Finish();
                    }
                };
                mainHandler.post(myRunnable);

            }
        }
    }

    @Override
    public void onShowMessage(String message) {
        // Shows the text as a long toast on the calling thread, with no main-thread post;
        // Toast.makeText needs a thread that has a Looper.
        Toast.makeText(mView.getContext(), message, Toast.LENGTH_LONG).show();
    }





    /**
     * Requests the first page of the open chat with a JSON body holding aid and auth. The reply is
     * delivered to this presenter's onNext, or to onError once the retries are spent. Calling it
     * again rebuilds the page from scratch rather than appending to it.
     */
    @Override
    public void LoadPm() {

        com.google.gson.JsonObject jsonObject =new com.google.gson.JsonObject() ;
        com.google.gson.JsonObject jsonObject1 =new com.google.gson.JsonObject() ;

        jsonObject1.addProperty("aid",HandleValue.aid);
        jsonObject1.addProperty("auth",HandleValue.auth);

        // Serializing jsonObject1 and parsing it back yields an equal but separate JsonObject,
        // which replaces the empty one created above.
        jsonObject = (JsonObject) new JsonParser().parse(jsonObject1.toString());

        RestAPI api = RetrofitFactory.createRequest(RestAPI.class);

        Observable<Response<ChatContentNetworkModel>> call = api.GetChat(HandleValue.ChetId,"application/json", jsonObject);

        // retry(3) resubscribes after a failure, so up to four requests are made. Because the call
        // yields Response objects, an HTTP error status arrives in onNext, not onError, so only
        // network-level failures are retried. The request runs on a new thread and the result is
        // observed on the Android main thread.
        call.retry(3).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }


    /**
     * Requests the next page after the lastpmz cursor, sent as pid, with the chat id sent as rn
     * and aid and auth as in LoadPm. isLoading is set to true before the request and back to false
     * on a 200 reply or on an error. Callers can therefore check isLoading to avoid starting a
     * second request while one is running.
     */
    @Override
    public void loadMore() {
        Log.e("lastpmz",lastpmz);

        // Clearing here rather than in the reply empties the previous page's list as soon as a new
        // request starts.
        chatContentModelListMore.clear();

        isLoading=true;

        com.google.gson.JsonObject jsonObject =new com.google.gson.JsonObject() ;
        com.google.gson.JsonObject jsonObject1 =new com.google.gson.JsonObject() ;



        jsonObject1.addProperty("aid",HandleValue.aid);
        jsonObject1.addProperty("auth",HandleValue.auth);
        jsonObject1.addProperty("pid",lastpmz);
        jsonObject1.addProperty("rn",HandleValue.ChetId);
        jsonObject = (JsonObject) new JsonParser().parse(jsonObject1.toString());


        RestAPI api = RetrofitFactory.createRequest(RestAPI.class);

        Observable<Response<ChatMoreNetworkModel>> call = api.GetMoreChat("application/json", jsonObject);

        // Same retry count and threading as LoadPm; the Disposable passed to onSubscribe is not
        // kept.
        call.retry(3).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ChatMoreNetworkModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<ChatMoreNetworkModel> chatMoreNetworkModelResponse) {
                // A non-200 reply has no body: it fails like a network error.
                if (chatMoreNetworkModelResponse.code() != 200) {
                    onError(new HttpException(chatMoreNetworkModelResponse));
                    return;
                }
                // The cursor is updated before the items are built.
                lastpmz=chatMoreNetworkModelResponse.body().getLastpmz();

                // Unlike the first page, this list is not reversed; items are added in the order
                // the server sends them.
                int size=chatMoreNetworkModelResponse.body().getPmlist().size();
                List<Pmlist> pmlist=chatMoreNetworkModelResponse.body().getPmlist();


                // Each item maps by kind and sender exactly as in the first-page loop. Items from
                // "u" get no read flag, except kind v. mp3 entries inside f never get one on
                // either side. A text with too few "|"-separated parts throws
                // ArrayIndexOutOfBoundsException out of this onNext.
                for (int i=0;i<size;i++){
                    String type=pmlist.get(i).getTtype();
                    String timestamp="";

                    // Same time label as elsewhere, taken from the item's Tarikh converted from
                    // GMT; separators get an empty label.
                    if (type.equals("d")){
                        timestamp="";
                    }
                    else
                    {
                        TimeZone localZone = DateTimeController.GetTimeZone();

                        String date = DateTimeController.ConvertDateTimeFromZoneToZone(TimeZone.getTimeZone("GMT"), pmlist.get(i).getTarikh(), localZone);
                        String[] d = date.split(" ");
                        timestamp = d[1].substring(0, 5);
                    }

                    switch (type)
                    {
                        case "t":
                            if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                            {
                                ChatContentModel.Text text = new ChatContentModel.Text();
                                text.setText(pmlist.get(i).getText());
                                text.setType('t');
                                text.setItemViewType(ItemViewType.LEFT);
                                text.setTime(timestamp);
                                text.setRead(pmlist.get(i).getRead());
                                text.setSenderau((pmlist.get(i).getSenderau()));
                                // If getTmp returns null, toString throws and the catch stores an
                                // empty tmp instead of dropping the item. Every item built from a
                                // REST page uses this same fallback.
                                try {
                                    text.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    text.setTmp("");
                                }
                                text.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(text);
                            }
                            else if(pmlist.get(i).getSenderau().equals("u"))
                            {
                                // RIGHT text item for "u": the same fields as the LEFT one except
                                // the read flag, which is not set.
                                ChatContentModel.Text text = new ChatContentModel.Text();
                                text.setText(pmlist.get(i).getText());
                                text.setType('t');
                                text.setItemViewType(ItemViewType.RIGHT);
                                text.setTime(timestamp);
                                text.setSenderau((pmlist.get(i).getSenderau()));
                                try {
                                    text.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    text.setTmp("");
                                }
                                text.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(text);
                            }
                            else
                            {
                                ChatContentModel.Text text = new ChatContentModel.Text();
                                text.setText(pmlist.get(i).getText());
                                text.setType('t');
                                text.setItemViewType(ItemViewType.LEFT);
                                text.setTime(timestamp);
                                text.setRead(pmlist.get(i).getRead());
                                text.setSenderau((pmlist.get(i).getSenderau()));
                                try {
                                    text.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    text.setTmp("");
                                }
                                text.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(text);
                            }
                            break;
                        // Fourm items for s, l and o differ only in the type char, as in the
                        // socket listeners; the LEFT ones also copy the read flag.
                        case "s":
                            if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('s');
                                fourm.setItemViewType(ItemViewType.LEFT);
                                fourm.setTime(timestamp);
                                fourm.setRead(pmlist.get(i).getRead());
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            else if(pmlist.get(i).getSenderau().equals("u"))
                            {
                                // The RIGHT s item carries no read flag; the l and o cases below
                                // follow the same pattern.
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('s');
                                fourm.setItemViewType(ItemViewType.RIGHT);
                                fourm.setTime(timestamp);
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            else
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('s');
                                fourm.setItemViewType(ItemViewType.LEFT);
                                fourm.setTime(timestamp);
                                fourm.setRead(pmlist.get(i).getRead());
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            break;
                        case "l":
                            if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('l');
                                fourm.setItemViewType(ItemViewType.LEFT);
                                fourm.setTime(timestamp);
                                fourm.setRead(pmlist.get(i).getRead());
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            else if(pmlist.get(i).getSenderau().equals("u"))
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('l');
                                fourm.setItemViewType(ItemViewType.RIGHT);
                                fourm.setTime(timestamp);
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            else
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('l');
                                fourm.setItemViewType(ItemViewType.LEFT);
                                fourm.setTime(timestamp);
                                fourm.setRead(pmlist.get(i).getRead());
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            break;
                        case "o":
                            if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('o');
                                fourm.setItemViewType(ItemViewType.LEFT);
                                fourm.setTime(timestamp);
                                fourm.setRead(pmlist.get(i).getRead());
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            else if(pmlist.get(i).getSenderau().equals("u"))
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('o');
                                fourm.setItemViewType(ItemViewType.RIGHT);
                                fourm.setTime(timestamp);
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);
                            }
                            else
                            {
                                ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                fourm.setText(pmlist.get(i).getText());
                                fourm.setType('o');
                                fourm.setItemViewType(ItemViewType.LEFT);
                                fourm.setTime(timestamp);
                                fourm.setRead(pmlist.get(i).getRead());
                                fourm.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    fourm.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    fourm.setTmp("");
                                }
                                fourm.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(fourm);

                            }
                            break;
                        case "f":
                            if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                            {
                                // Same positional parsing of f text as the socket listeners,
                                // applied to getText: an image needs three parts, an mp3 voice
                                // four and a file three. Image and File items copy the read flag;
                                // the mp3 Voice does not.
                                if (pmlist.get(i).getText().split("\\|")[0].contains(".jpg")||pmlist.get(i).getText().split("\\|")[0].contains(".jpeg")||pmlist.get(i).getText().split("\\|")[0].contains(".png"))
                                {
                                    ChatContentModel.Image image = new ChatContentModel.Image();
                                    image.setImageSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                    image.setImageAddress(pmlist.get(i).getText().split("\\|")[2].trim());
                                    image.setTime(timestamp);
                                    image.setItemViewType(ItemViewType.LEFT);
                                    image.setType('i');
                                    image.setRead(pmlist.get(i).getRead());
                                    image.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        image.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        image.setTmp("");
                                    }
                                    image.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(image);
                                }
                                else if (pmlist.get(i).getText().split("\\|")[0].contains(".mp3"))
                                {
                                    ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                    voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                    voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[3].trim());
                                    voice.setTime(timestamp);
                                    voice.setItemViewType(ItemViewType.LEFT);
                                    voice.setType('v');
                                    voice.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        voice.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        voice.setTmp("");
                                    }
                                    voice.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(voice);
                                }
                                else
                                {

                                    ChatContentModel.File file = new ChatContentModel.File() ;

                                    file.setFileName(pmlist.get(i).getText().split("\\|")[0].trim());
                                    file.setFileSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                    file.setFileUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                    file.setTime(timestamp);
                                    file.setItemViewType(ItemViewType.LEFT);
                                    file.setType('f');
                                    file.setRead(pmlist.get(i).getRead());
                                    file.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        file.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        file.setTmp("");
                                    }
                                    file.setDatetime(pmlist.get(i).getTarikh());

                                    chatContentModelListMore.add(file);
                                }
                            }
                            else if(pmlist.get(i).getSenderau().equals("u"))
                            {
                                // RIGHT variants for "u": the same part positions, and no read
                                // flag on any of the three item types.
                                if (pmlist.get(i).getText().split("\\|")[0].contains(".jpg")||pmlist.get(i).getText().split("\\|")[0].contains(".jpeg")||pmlist.get(i).getText().split("\\|")[0].contains(".png"))
                                {
                                    ChatContentModel.Image image = new ChatContentModel.Image();
                                    image.setImageSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                    image.setImageAddress(pmlist.get(i).getText().split("\\|")[2].trim());
                                    image.setTime(timestamp);
                                    image.setItemViewType(ItemViewType.RIGHT);
                                    image.setType('i');
                                    image.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        image.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        image.setTmp("");
                                    }
                                    image.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(image);
                                }
                                else if (pmlist.get(i).getText().split("\\|")[0].contains(".mp3"))
                                {
                                    ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                    voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                    voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[3].trim());
                                    voice.setTime(timestamp);
                                    voice.setItemViewType(ItemViewType.RIGHT);
                                    voice.setType('v');
                                    voice.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        voice.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        voice.setTmp("");
                                    }
                                    voice.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(voice);
                                }
                                else
                                {
                                    ChatContentModel.File file = new ChatContentModel.File() ;

                                    file.setFileName(pmlist.get(i).getText().split("\\|")[0].trim());
                                    file.setFileSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                    file.setFileUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                    file.setTime(timestamp);
                                    file.setItemViewType(ItemViewType.RIGHT);
                                    file.setType('f');
                                    file.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        file.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        file.setTmp("");
                                    }
                                    file.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(file);
                                }
                            }
                            else
                            {
                                if (pmlist.get(i).getText().split("\\|")[0].contains(".jpg")||pmlist.get(i).getText().split("\\|")[0].contains(".jpeg")||pmlist.get(i).getText().split("\\|")[0].contains(".png"))
                                {
                                    ChatContentModel.Image image = new ChatContentModel.Image();
                                    image.setImageSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                    image.setImageAddress(pmlist.get(i).getText().split("\\|")[2].trim());
                                    image.setTime(timestamp);
                                    image.setItemViewType(ItemViewType.LEFT);
                                    image.setType('i');
                                    image.setRead(pmlist.get(i).getRead());
                                    image.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        image.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        image.setTmp("");
                                    }
                                    image.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(image);
                                }
                                else if (pmlist.get(i).getText().split("\\|")[0].contains(".mp3"))
                                {
                                    ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                    voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                    voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[3].trim());
                                    voice.setTime(timestamp);
                                    voice.setItemViewType(ItemViewType.LEFT);
                                    voice.setType('v');
                                    voice.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        voice.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        voice.setTmp("");
                                    }
                                    voice.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelListMore.add(voice);
                                }
                                else
                                {
                                    ChatContentModel.File file = new ChatContentModel.File() ;

                                    file.setFileName(pmlist.get(i).getText().split("\\|")[0].trim());
                                    file.setFileSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                    file.setFileUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                    file.setTime(timestamp);
                                    file.setItemViewType(ItemViewType.LEFT);
                                    file.setType('f');
                                    file.setRead(pmlist.get(i).getRead());
                                    file.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        file.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        file.setTmp("");
                                    }
                                    file.setDatetime(pmlist.get(i).getTarikh());

                                    chatContentModelListMore.add(file);
                                }
                            }

                            break;
                        case "v":
                            if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                            {
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                                // Duration from part 0 and URL from part 1, with the read flag
                                // copied on every side: 30|v/4 gives duration 30 and URL v/4.
                                voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[1].trim());
                                voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[0].trim());
                                voice.setItemViewType(ItemViewType.LEFT);
                                voice.setType('v');
                                voice.setTime(timestamp);
                                voice.setRead(pmlist.get(i).getRead());
                                voice.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    voice.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    voice.setTmp("");
                                }
                                voice.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(voice);
                            }
                            else if(pmlist.get(i).getSenderau().equals("u"))
                            {
                                // Unlike the other kinds, the RIGHT voice item also keeps the read
                                // flag.
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                                voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[1].trim());
                                voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[0].trim());
                                voice.setItemViewType(ItemViewType.RIGHT);
                                voice.setType('v');
                                voice.setTime(timestamp);
                                voice.setRead(pmlist.get(i).getRead());
                                voice.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    voice.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    voice.setTmp("");
                                }
                                voice.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(voice);
                            }
                            else
                            {
                                ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                                voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[1].trim());
                                voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[0].trim());
                                voice.setItemViewType(ItemViewType.LEFT);
                                voice.setType('v');
                                voice.setTime(timestamp);
                                voice.setRead(pmlist.get(i).getRead());
                                voice.setSenderau(pmlist.get(i).getSenderau());
                                try {
                                    voice.setTmp(pmlist.get(i).getTmp().toString());
                                }catch (Exception e)
                                {
                                    voice.setTmp("");
                                }
                                voice.setDatetime(pmlist.get(i).getTarikh());
                                chatContentModelListMore.add(voice);

                            }
                            break;
                        case "d":
                            // dateRepeat is a field shared with the first-page load in onNext. It
                            // therefore suppresses a date separator on an older page when it
                            // repeats the last separator added by either path. It starts as "" and
                            // is reset only when the first page is rebuilt.
                            if (dateRepeat.equals("")){
                                String data =pmlist.get(i).getText().replace("\\u200c","");
                                ChatContentModel.Date date = new ChatContentModel.Date();
                                date.setDate(data);
                                date.setType('d');
                                chatContentModelListMore.add(date);
                                dateRepeat=data;
                            }
                            else {
                                if (!dateRepeat.equals(pmlist.get(i).getText())){
                                    String data =pmlist.get(i).getText().replace("\\u200c","");
                                    ChatContentModel.Date date = new ChatContentModel.Date();
                                    date.setDate(data);
                                    date.setType('d');
                                    chatContentModelListMore.add(date);

                                    dateRepeat=data;
                                }
                            }
                            break;
                    }


                }


                // When the reply says there are no more pages, isLastPage becomes true and stays
                // so until a first-page load whose more flag is true resets it. Otherwise
                // PAGE_SIZE becomes the adapter's current item count plus this page's items: 40
                // shown and 20 received give 60.
                if(!chatMoreNetworkModelResponse.body().getMore())
                    isLastPage = true;
                else {
                    ChatContentScrollListener.PAGE_SIZE=ChatActivity.chatsContentAdapter.getItemCount();
                    ChatContentScrollListener.PAGE_SIZE+=chatContentModelListMore.size();
                }
                // isLoading is cleared before the list is handed to mView.LoadMore, so a loadMore
                // started from within LoadMore is not blocked.
                isLoading=false;
                mView.LoadMore(chatContentModelListMore);
            }

            @Override
            public void onError(Throwable e) {
                // The list is left as it was; isLoading is cleared so a later scroll asks again.
                Log.e("lastpmz",e.getMessage());
                isLoading=false;
                mView.ErrorLoadMore();
            }

            @Override
            public void onComplete() {

            }
        });
    }




    /**
     * Returns the Boolean field as is; it is never null after construction.
     */
    @Override
    public Boolean isLastPage() {
        return isLastPage;
    }

    /**
     * True only between the start of loadMore and its reply or error.
     */
    @Override
    public Boolean isLoading() {
        return isLoading;
    }


    /**
     * Disposable of the most recent Upload, set in its onSubscribe. Each new Upload replaces it,
     * so CancelUpload stops only the latest one. Because retry sits between the request and this
     * observer, disposing it also prevents further retries.
     */
    Disposable upload;
    /**
     * Sends the file at address to the upload server as a single multipart part. On a 200 reply it
     * hands the server's values to the view for sending, choosing the view method from fileType.
     * Any failure shows a toast and calls GoAgain.
     */
    @Override
    public void Upload(String address, String fileType) {
        File file = new File(address);
        String mimeType=fileType+"/*";
        Log.e("address",mimeType);

        MultipartBody.Part body;
        // Either branch builds the part the same way: field name uploads[], the file name
        // URL-encoded as UTF-8 (my file.pdf becomes my+file.pdf), and the file as the body with
        // the media type parsed from mimeType.
        if (mimeType.equals("file"))
        {

            String encodedName=null;
            try {
                encodedName = URLEncoder.encode(file.getName(),"utf-8");
                body=MultipartBody.Part.createFormData("uploads[]", encodedName , RequestBody.create(MediaType.parse(mimeType), file));

            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is required of every Java platform, so the encoding step does not
                // fail in practice.
                e.printStackTrace();

                body = null;
            }

        }
        else
        {
            Log.e("address",file.getName());
            String encodedName=null;
            try {
                encodedName = URLEncoder.encode(file.getName(),"utf-8");
                body=MultipartBody.Part.createFormData("uploads[]", encodedName , RequestBody.create(MediaType.parse(mimeType), file));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

                body = null;

            }

        }

        // Query string made from aid and a stored value: aid 7 and stored value x give ?s=7-x.
        String token="?s="+ HandleValue.aid+"-"+DatabaseHelper.GetSc(mView.getContext());
        RestAPIUpload apiUpload= RetrofitFactoryUpload.createRequest(RestAPIUpload.class);
        final String finalType = mimeType.replace("/*","");
        // retry(5) allows up to six attempts after network failures, and each attempt sends the
        // whole file again.
        apiUpload.Upload(token,body).retry(5)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<UploadModel>>() {
            @Override
            public void onSubscribe(Disposable d) {
                upload=d;
            }

            @Override
            public void onNext(Response<UploadModel> uploadModelResponse) {

                // Any status other than 200 shows a fixed error toast and calls GoAgain; the body
                // is read only after this check.
                if (uploadModelResponse.code() == 200)
                {

                    if (finalType.equals("music")){
                        try {
                            // getDuration times 1000 is stored in ChatActivity.recourded, so 12
                            // becomes 12000. A missing duration throws, the exception is ignored,
                            // and recourded keeps its previous value.
                            ChatActivity.recourded = uploadModelResponse.body().getDuration().intValue() * 1000;
                        }catch (Exception e)
                        {
                        }
                        mView.SendSocketVoiceAndShow(uploadModelResponse.body().getN(),uploadModelResponse.body().getSize(),uploadModelResponse.body().getUrl());
                    }
                    else if(finalType.equals("file")){
                        // The file branch also copies any duration into recourded, then passes the
                        // same three reply values to SendSocketFileAndShow.
                        try {
                            ChatActivity.recourded = uploadModelResponse.body().getDuration().intValue() * 1000;
                        }catch (Exception e)
                        {
                        }
                        mView.SendSocketFileAndShow(uploadModelResponse.body().getN(),uploadModelResponse.body().getSize(),uploadModelResponse.body().getUrl());
                    }
                }
                else
                {
                    Toast.makeText(mView.getContext(),"خطا رخ داده است",Toast.LENGTH_LONG).show();
                    mView.GoAgain();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached after the retries are spent; shows a fixed upload-error toast and calls
                // GoAgain.
                Toast.makeText(mView.getContext(),"خطا در آپلود فایل",Toast.LENGTH_LONG).show();
                mView.GoAgain();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void CancelUpload() {
        // upload is set only once an Upload has subscribed. Calling this before any Upload throws
        // NullPointerException, so callers must call it only after Upload. Disposing stops
        // delivery, so neither the success path nor GoAgain runs for the cancelled upload.
        upload.dispose();
    }


    /**
     * Restarts socket listening. When GetStatus is true, the connection is kept and only the
     * listeners are disposed and registered again. Otherwise the connection is closed with Discon
     * and a new one is made with HandleValue.auth and aid before listening. disposeAll always runs
     * before listenToServer, the same order the first-page onNext uses.
     */
    @Override
    public void ListenAgain() {

        if (GetStatus())
        {
            disposeAll();
            listenToServer();
        }
        else
        {

            disposeAll();
            Discon();

            SocketHandler.getInstance().makeConnection(HandleValue.auth, HandleValue.aid);
            listenToServer();
        }
    }

    final int KeyGallery = 100;
    /**
     * Request code sent with the storage permission request; the activity's permission result
     * callback receives the same 200.
     */
    final int ReadExternalRequestCode = 200;
    String date="";

    /**
     * Returns true below Build.VERSION_CODES.M, where there is no runtime check, or when storage
     * read permission is already granted. Otherwise it returns false at once and asks for the
     * permission: through a rationale dialog whose button makes the request, or directly. The
     * user's answer arrives later in the activity, so false does not mean refusal. context must be
     * a ChatActivity, because it is cast for these calls.
     */
    @Override
    public Boolean checkPermission(Context context) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Boolean flag = true;

        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                flag = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale((ChatActivity) context,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // The dialog is cancelable and has only a positive button, so dismissing it
                    // leaves the permission unrequested until the next check.
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((ChatActivity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, ReadExternalRequestCode);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    // Direct request when no rationale is needed; the result arrives
                    // asynchronously with request code 200.
                    ActivityCompat.requestPermissions((ChatActivity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, ReadExternalRequestCode);
                }
            }
        }
        return flag;
    }

    /**
     * Fills the static ChatActivity.stickerList with a fixed set of forty entries, in the order
     * written here.
     */
    @Override
    public void addEmoji() {
        // Clearing first keeps a second presenter, or a second call, from adding the entries
        // twice.
        ChatActivity.stickerList.clear();

        ChatActivity.stickerList.add("\uD83D\uDE0A");
        ChatActivity.stickerList.add("\uD83D\uDE01");
        ChatActivity.stickerList.add("\uD83D\uDE03");
        ChatActivity.stickerList.add("\uD83D\uDE05");
        ChatActivity.stickerList.add("\uD83D\uDE06");
        ChatActivity.stickerList.add("\uD83D\uDE07");
        ChatActivity.stickerList.add("\uD83D\uDE09");
        ChatActivity.stickerList.add("\uD83D\uDE02");
        ChatActivity.stickerList.add("\uD83D\uDE42");
        ChatActivity.stickerList.add("\uD83D\uDE41");

        ChatActivity.stickerList.add("\uD83E\uDD23");
        ChatActivity.stickerList.add("\uD83D\uDE44");
        ChatActivity.stickerList.add("\uD83D\uDE0D");
        ChatActivity.stickerList.add("\uD83D\uDE18");
        ChatActivity.stickerList.add("\uD83D\uDE22");
        ChatActivity.stickerList.add("\uD83D\uDE1C");
        ChatActivity.stickerList.add("\uD83D\uDE21");
        ChatActivity.stickerList.add("\uD83E\uDD17");
        ChatActivity.stickerList.add("\uD83E\uDD14");
        ChatActivity.stickerList.add("\uD83D\uDE10");

        ChatActivity.stickerList.add("\uD83D\uDC96");
        ChatActivity.stickerList.add("\uD83C\uDF81");
        ChatActivity.stickerList.add("\u26A1");
        ChatActivity.stickerList.add("\uD83D\uDE34");
        ChatActivity.stickerList.add("\uD83D\uDE0F");
        ChatActivity.stickerList.add("\uD83D\uDE32");
        ChatActivity.stickerList.add("\uD83E\uDD15");
        ChatActivity.stickerList.add("\uD83E\uDD22");
        ChatActivity.stickerList.add("\uD83D\uDE0E");
        ChatActivity.stickerList.add("\uD83D\uDE4F");

        ChatActivity.stickerList.add("\uD83D\uDCDE");

        ChatActivity.stickerList.add("\uD83D\uDD53");


        ChatActivity.stickerList.add("\uD83D\uDC46");
        ChatActivity.stickerList.add("\uD83D\uDC47");
        ChatActivity.stickerList.add("\uD83D\uDC4D");
        ChatActivity.stickerList.add("\uD83D\uDC4E");
        ChatActivity.stickerList.add("\u270B");
        ChatActivity.stickerList.add("\uD83E\uDD1D");
        ChatActivity.stickerList.add("\uD83D\uDC4C");
        ChatActivity.stickerList.add("\uD83D\uDC4B");

    }

    /**
     * Builds a string of length random decimal digits. Each digit is Math.random scaled by 10 and
     * truncated, so 0 to 9 are all possible, including a leading 0: length 4 may give 0371.
     * Nothing checks the values for uniqueness; length 4 allows 10,000 strings. Length 0 gives an
     * empty string, and a negative length throws from the StringBuilder constructor.
     */
    @Override
    public String getTmp(int length) {
        StringBuilder sb = new StringBuilder(length);
        String CHARACTERS = "0123456789";
        for( int i = 0; i < length; i++ ) {
            sb.append(CHARACTERS.charAt((int) (CHARACTERS.length() * Math.random())));
        }
        return sb.toString();
    }

    /**
     * Builds the first page from the GetChat reply on the main thread. A 200 reply with status
     * true resets the paging state and records chat-wide values. It then clears the unread counts,
     * converts pmlist into items, restarts socket listening and passes the list to ViewPm. Other
     * replies call ErrorLoad. An exception anywhere is shown as a toast instead, and the view then
     * gets neither the list nor ErrorLoad.
     */
    @Override
    public void onNext(Response<ChatContentNetworkModel> chatContentNetworkModelResponse) {

        try {
            // body() is read only after the 200 check; Retrofit returns a null body for
            // unsuccessful responses.
            if (chatContentNetworkModelResponse.code()==200)
            {
                if (chatContentNetworkModelResponse.body().getStatus()){
                    // The first-page list is rebuilt from scratch on every successful load, so
                    // calling LoadPm again replaces the content instead of appending to it; the
                    // date collapse starts again with it.
                    chatContentModelList.clear();
                    dateRepeat="";

                    if (chatContentNetworkModelResponse.body().getOp().equals(HandleValue.aid))
                    {

                    }

                    // ShowTransfer or HideTransfer is chosen again from getIsowner on every
                    // successful load.
                    if (chatContentNetworkModelResponse.body().getIsowner())
                        mView.ShowTransfer();
                    else
                        mView.HideTransfer();

                    // These three static values are overwritten on every successful load;
                    // StatusPanel keeps "p" only until the first one.
                    aidpro=chatContentNetworkModelResponse.body().getOid();
                    StatusPanel=chatContentNetworkModelResponse.body().getCplan();
                    HandleValue.authc=chatContentNetworkModelResponse.body().getAuthc();

                    // A missing more flag counts as no further pages. A true flag resets
                    // isLastPage to false, so a reload reopens paging after loadMore has reached
                    // the end.
                    if (chatContentNetworkModelResponse.body().getMore()==null){
                        isLastPage=true;
                    }
                    else
                    {
                        if(!chatContentNetworkModelResponse.body().getMore())
                            isLastPage = true;
                        else {
                            isLastPage=false;
                            ChatContentScrollListener.PAGE_SIZE=chatContentNetworkModelResponse.body().getPmlist().size();
                        }
                    }



                    // Failures in this unread reset are swallowed so the page still builds.
                    try {
                        DatabaseHelper.UpdateChatListZero(mView.getContext(),HandleValue.ChetId);
                    }catch (Exception e)
                    {

                    }

                    try {
                        // The cached type picks the reset. 1 uses UpdateZeroWait and
                        // WaitViewPresenter's view. 2 uses UpdateZeroMe and
                        // ConversionViewPresenter's view, or ActiveConversionViewPresenter's when
                        // MainActivity.TypeMain is "3" or "4". 3 uses UpdateZeroOther and
                        // ActiveConversionViewPresenter's view. Any other type resets nothing, and
                        // any exception here, such as an unset static view, is swallowed.
                        if(CatchCollection.getType(HandleValue.ChetId)==1)
                        {
                            CatchCollection.UpdateZeroWait(HandleValue.ChetId);
                            WaitViewPresenter.mView.ReadZero(HandleValue.ChetId);
                        }
                        else if(CatchCollection.getType(HandleValue.ChetId)==2)
                        {
                            CatchCollection.UpdateZeroMe(HandleValue.ChetId);
                            if (MainActivity.TypeMain.equals("3") || MainActivity.TypeMain.equals("4"))
                                ActiveConversionViewPresenter.mView.ReadZero(HandleValue.ChetId);
                            else
                                ConversionViewPresenter.mView.ReadZero(HandleValue.ChetId);
                        }
                        else if (CatchCollection.getType(HandleValue.ChetId)==3)
                        {
                            CatchCollection.UpdateZeroOther(HandleValue.ChetId);
                            ActiveConversionViewPresenter.mView.ReadZero(HandleValue.ChetId);
                        }
                    }catch (Exception e){}

                    // The first page sets the cursor that the next loadMore sends as pid.
                    lastpmz=chatContentNetworkModelResponse.body().getLastpmz();

                    int size=chatContentNetworkModelResponse.body().getPmlist().size();

                    // PAGE_SIZE is set to this page's item count whatever the more flag said, the
                    // same value the true branch above already set.
                    ChatContentScrollListener.PAGE_SIZE=size;

                    // The same oid also went into aidpro above; onOfflineListener compares
                    // incoming person ids with this value.
                    HandleValue.Oid=chatContentNetworkModelResponse.body().getOid();
                    List<Pmlist> pmlist=chatContentNetworkModelResponse.body().getPmlist();


                    // Reverses the reply's list in place, so items are added in the opposite order
                    // to the reply, unlike loadMore, which keeps the reply's order.
                    Collections.reverse(pmlist);

                    // Items are built with the same kind and side rules as loadMore. A text with
                    // too few "|"-separated parts throws into the outer catch, which abandons the
                    // whole page, including restarting socket listening.
                    for (int i=0;i<size;i++){
                        String type=pmlist.get(i).getTtype();
                        String timestamp="";

                        // Separators get an empty label; other items get the five-character time
                        // from the converted Tarikh, and a malformed time also throws into the
                        // outer catch.
                        if (type.equals("d")){
                            timestamp="";
                        }
                        else
                        {
                            TimeZone localZone = DateTimeController.GetTimeZone();

                            String date = DateTimeController.ConvertDateTimeFromZoneToZone(TimeZone.getTimeZone("GMT"), pmlist.get(i).getTarikh(), localZone);
                            String[] d = date.split(" ");
                            timestamp = d[1].substring(0, 5);
                        }

                        switch (type)
                        {
                            case "t":
                                // The aid sender and the fallback sender both give a LEFT text
                                // item that keeps the read flag.
                                if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                                {
                                    ChatContentModel.Text text = new ChatContentModel.Text();
                                    text.setText(pmlist.get(i).getText());
                                    text.setType('t');
                                    text.setItemViewType(ItemViewType.LEFT);
                                    text.setTime(timestamp);
                                    text.setRead(pmlist.get(i).getRead());
                                    text.setSenderau((pmlist.get(i).getSenderau()));
                                    try {
                                        text.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        text.setTmp("");
                                    }
                                    text.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(text);
                                }
                                else if(pmlist.get(i).getSenderau().equals("u"))
                                {
                                    // The RIGHT text item for "u" carries no read flag, matching
                                    // loadMore.
                                    ChatContentModel.Text text = new ChatContentModel.Text();
                                    text.setText(pmlist.get(i).getText());
                                    text.setType('t');
                                    text.setItemViewType(ItemViewType.RIGHT);
                                    text.setTime(timestamp);
                                    text.setSenderau((pmlist.get(i).getSenderau()));
                                    try {
                                        text.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        text.setTmp("");
                                    }
                                    text.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(text);
                                }
                                else
                                {
                                    ChatContentModel.Text text = new ChatContentModel.Text();
                                    text.setText(pmlist.get(i).getText());
                                    text.setType('t');
                                    text.setItemViewType(ItemViewType.LEFT);
                                    text.setTime(timestamp);
                                    text.setRead(pmlist.get(i).getRead());
                                    text.setSenderau((pmlist.get(i).getSenderau()));
                                    try {
                                        text.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        text.setTmp("");
                                    }
                                    text.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(text);
                                }
                                break;
                            case "s":
                                if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('s');
                                    fourm.setItemViewType(ItemViewType.LEFT);
                                    fourm.setTime(timestamp);
                                    fourm.setRead(pmlist.get(i).getRead());
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                else if(pmlist.get(i).getSenderau().equals("u"))
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('s');
                                    fourm.setItemViewType(ItemViewType.RIGHT);
                                    fourm.setTime(timestamp);
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                else
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('s');
                                    fourm.setItemViewType(ItemViewType.LEFT);
                                    fourm.setTime(timestamp);
                                    fourm.setRead(pmlist.get(i).getRead());
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);

                                }
                                break;
                            case "l":
                                if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('l');
                                    fourm.setItemViewType(ItemViewType.LEFT);
                                    fourm.setTime(timestamp);
                                    fourm.setRead(pmlist.get(i).getRead());
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                else if(pmlist.get(i).getSenderau().equals("u"))
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('l');
                                    fourm.setItemViewType(ItemViewType.RIGHT);
                                    fourm.setTime(timestamp);
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                else
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('l');
                                    fourm.setItemViewType(ItemViewType.LEFT);
                                    fourm.setTime(timestamp);
                                    fourm.setRead(pmlist.get(i).getRead());
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                break;
                            case "o":
                                if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('o');
                                    fourm.setItemViewType(ItemViewType.LEFT);
                                    fourm.setTime(timestamp);
                                    fourm.setRead(pmlist.get(i).getRead());
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                else if(pmlist.get(i).getSenderau().equals("u"))
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('o');
                                    fourm.setItemViewType(ItemViewType.RIGHT);
                                    fourm.setTime(timestamp);
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                else
                                {
                                    ChatContentModel.Fourm fourm = new ChatContentModel.Fourm();
                                    fourm.setText(pmlist.get(i).getText());
                                    fourm.setType('o');
                                    fourm.setItemViewType(ItemViewType.LEFT);
                                    fourm.setTime(timestamp);
                                    fourm.setRead(pmlist.get(i).getRead());
                                    fourm.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        fourm.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        fourm.setTmp("");
                                    }
                                    fourm.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(fourm);
                                }
                                break;
                            case "f":
                                if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                                {
                                    if (pmlist.get(i).getText().split("\\|")[0].contains(".jpg")||pmlist.get(i).getText().split("\\|")[0].contains(".jpeg")||pmlist.get(i).getText().split("\\|")[0].contains(".png"))
                                    {
                                        // Only this image branch has its own catch: a malformed
                                        // image text is reported in a toast and skipped, and the
                                        // loop continues with the next item.
                                        try {
                                            ChatContentModel.Image image = new ChatContentModel.Image();
                                            image.setImageSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                            image.setImageAddress(pmlist.get(i).getText().split("\\|")[2].trim());
                                            image.setTime(timestamp);
                                            image.setItemViewType(ItemViewType.LEFT);
                                            image.setType('i');
                                            image.setRead(pmlist.get(i).getRead());
                                            image.setSenderau(pmlist.get(i).getSenderau());
                                            try {
                                                image.setTmp(pmlist.get(i).getTmp().toString());
                                            }catch (Exception e)
                                            {
                                                image.setTmp("");
                                            }
                                            image.setDatetime(pmlist.get(i).getTarikh());
                                            chatContentModelList.add(image);
                                        }catch (Exception ee)
                                        {
                                            Toast.makeText(mView.getContext(),ee.getMessage(),Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    else if (pmlist.get(i).getText().split("\\|")[0].contains(".mp3"))
                                    {
                                        // An mp3 entry inside f reads its URL from part 2 and its
                                        // duration from part 3, and it is given no read flag.
                                        ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                        voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                        voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[3].trim());
                                        voice.setTime(timestamp);
                                        voice.setItemViewType(ItemViewType.LEFT);
                                        voice.setType('v');
                                        voice.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            voice.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            voice.setTmp("");
                                        }
                                        voice.setDatetime(pmlist.get(i).getTarikh());
                                        chatContentModelList.add(voice);
                                    }
                                    else
                                    {

                                        ChatContentModel.File file = new ChatContentModel.File() ;

                                        file.setFileName(pmlist.get(i).getText().split("\\|")[0].trim());
                                        file.setFileSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                        file.setFileUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                        file.setTime(timestamp);
                                        file.setItemViewType(ItemViewType.LEFT);
                                        file.setType('f');
                                        file.setRead(pmlist.get(i).getRead());
                                        file.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            file.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            file.setTmp("");
                                        }
                                        file.setDatetime(pmlist.get(i).getTarikh());

                                        chatContentModelList.add(file);
                                    }
                                }
                                else if(pmlist.get(i).getSenderau().equals("u"))
                                {
                                    // RIGHT variants for "u", with the same part positions and no
                                    // read flag; unlike the aid image branch, a malformed text
                                    // here ends the whole page.
                                    if (pmlist.get(i).getText().split("\\|")[0].contains(".jpg")||pmlist.get(i).getText().split("\\|")[0].contains(".jpeg")||pmlist.get(i).getText().split("\\|")[0].contains(".png"))
                                    {
                                        ChatContentModel.Image image = new ChatContentModel.Image();
                                        image.setImageSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                        image.setImageAddress(pmlist.get(i).getText().split("\\|")[2].trim());
                                        image.setTime(timestamp);
                                        image.setItemViewType(ItemViewType.RIGHT);
                                        image.setType('i');
                                        image.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            image.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            image.setTmp("");
                                        }
                                        image.setDatetime(pmlist.get(i).getTarikh());
                                        chatContentModelList.add(image);

                                    }
                                    else if (pmlist.get(i).getText().split("\\|")[0].contains(".mp3"))
                                    {
                                        ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                        voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                        voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[3].trim());
                                        voice.setTime(timestamp);
                                        voice.setItemViewType(ItemViewType.RIGHT);
                                        voice.setType('v');
                                        voice.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            voice.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            voice.setTmp("");
                                        }
                                        voice.setDatetime(pmlist.get(i).getTarikh());
                                        chatContentModelList.add(voice);
                                    }
                                    else
                                    {
                                        ChatContentModel.File file = new ChatContentModel.File() ;

                                        file.setFileName(pmlist.get(i).getText().split("\\|")[0].trim());
                                        file.setFileSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                        file.setFileUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                        file.setTime(timestamp);
                                        file.setItemViewType(ItemViewType.RIGHT);
                                        file.setType('f');
                                        file.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            file.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            file.setTmp("");
                                        }
                                        file.setDatetime(pmlist.get(i).getTarikh());
                                        chatContentModelList.add(file);
                                    }
                                }
                                else
                                {
                                    // Fallback sender: LEFT items identical to the aid branch
                                    // except that an image failure is not caught locally.
                                    if (pmlist.get(i).getText().split("\\|")[0].contains(".jpg")||pmlist.get(i).getText().split("\\|")[0].contains(".jpeg")||pmlist.get(i).getText().split("\\|")[0].contains(".png"))
                                    {
                                        ChatContentModel.Image image = new ChatContentModel.Image();
                                        image.setImageSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                        image.setImageAddress(pmlist.get(i).getText().split("\\|")[2].trim());
                                        image.setTime(timestamp);
                                        image.setItemViewType(ItemViewType.LEFT);
                                        image.setType('i');
                                        image.setRead(pmlist.get(i).getRead());
                                        image.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            image.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            image.setTmp("");
                                        }
                                        image.setDatetime(pmlist.get(i).getTarikh());
                                        chatContentModelList.add(image);
                                    }
                                    else if (pmlist.get(i).getText().split("\\|")[0].contains(".mp3"))
                                    {
                                        ChatContentModel.Voice voice = new ChatContentModel.Voice() ;

                                        voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                        voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[3].trim());
                                        voice.setTime(timestamp);
                                        voice.setItemViewType(ItemViewType.LEFT);
                                        voice.setType('v');
                                        voice.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            voice.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            voice.setTmp("");
                                        }
                                        voice.setDatetime(pmlist.get(i).getTarikh());
                                        chatContentModelList.add(voice);
                                    }
                                    else
                                    {
                                        ChatContentModel.File file = new ChatContentModel.File() ;

                                        file.setFileName(pmlist.get(i).getText().split("\\|")[0].trim());
                                        file.setFileSize(pmlist.get(i).getText().split("\\|")[1].trim());
                                        file.setFileUrl(pmlist.get(i).getText().split("\\|")[2].trim());
                                        file.setTime(timestamp);
                                        file.setItemViewType(ItemViewType.LEFT);
                                        file.setType('f');
                                        file.setRead(pmlist.get(i).getRead());
                                        file.setSenderau(pmlist.get(i).getSenderau());
                                        try {
                                            file.setTmp(pmlist.get(i).getTmp().toString());
                                        }catch (Exception e)
                                        {
                                            file.setTmp("");
                                        }
                                        file.setDatetime(pmlist.get(i).getTarikh());

                                        chatContentModelList.add(file);
                                    }
                                }

                                break;
                            case "v":
                                // Duration from part 0 and URL from part 1, with the read flag
                                // copied on every side: 45|v/8 gives duration 45 and URL v/8.
                                if (pmlist.get(i).getSenderau().equals(HandleValue.aid))
                                {
                                    ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                                    voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[1].trim());
                                    voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[0].trim());
                                    voice.setItemViewType(ItemViewType.LEFT);
                                    voice.setType('v');
                                    voice.setTime(timestamp);
                                    voice.setRead(pmlist.get(i).getRead());
                                    voice.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        voice.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        voice.setTmp("");
                                    }
                                    voice.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(voice);
                                }
                                else if(pmlist.get(i).getSenderau().equals("u"))
                                {
                                    // The RIGHT voice item for "u" keeps the read flag, unlike the
                                    // other RIGHT kinds.
                                    ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                                    voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[1].trim());
                                    voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[0].trim());
                                    voice.setItemViewType(ItemViewType.RIGHT);
                                    voice.setType('v');
                                    voice.setTime(timestamp);
                                    voice.setRead(pmlist.get(i).getRead());
                                    voice.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        voice.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        voice.setTmp("");
                                    }
                                    voice.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(voice);
                                }
                                else
                                {
                                    ChatContentModel.Voice voice = new ChatContentModel.Voice() ;
                                    voice.setVoiceUrl(pmlist.get(i).getText().split("\\|")[1].trim());
                                    voice.setVoiceDuration(pmlist.get(i).getText().split("\\|")[0].trim());
                                    voice.setItemViewType(ItemViewType.LEFT);
                                    voice.setType('v');
                                    voice.setTime(timestamp);
                                    voice.setRead(pmlist.get(i).getRead());
                                    voice.setSenderau(pmlist.get(i).getSenderau());
                                    try {
                                        voice.setTmp(pmlist.get(i).getTmp().toString());
                                    }catch (Exception e)
                                    {
                                        voice.setTmp("");
                                    }
                                    voice.setDatetime(pmlist.get(i).getTarikh());
                                    chatContentModelList.add(voice);

                                }
                                break;
                            case "d":
                                // Only consecutive equal separators collapse: texts A, A, B, A
                                // give separators A, B, A, because dateRepeat holds only the last
                                // one added. dateRepeat was reset above, so the first separator of
                                // each load is always added.
                                if (dateRepeat.equals("")){
                                    ChatContentModel.Date date = new ChatContentModel.Date();
                                    date.setDate(pmlist.get(i).getText());
                                    date.setType('d');
                                    chatContentModelList.add(date);
                                    dateRepeat=pmlist.get(i).getText();

                                }
                                else {
                                    if (!dateRepeat.equals(pmlist.get(i).getText())){
                                        ChatContentModel.Date date = new ChatContentModel.Date();
                                        date.setDate(pmlist.get(i).getText());
                                        date.setType('d');
                                        chatContentModelList.add(date);
                                        dateRepeat=pmlist.get(i).getText();
                                    }
                                }
                                break;
                        }


                    }

                    // Socket listening restarts only after the page list is built, and each
                    // successful reload repeats it.
                    disposeAll();
                    listenToServer();

                    // Both static ChatActivity flags are set to true on every successful load,
                    // just before the list reaches ViewPm.
                    if (!ChatActivity.startrunloadpm)
                        ChatActivity.startrunloadpm=true;


                    ChatActivity.sendmessage=true;
                    mView.ViewPm(chatContentModelList);
                }
                else
                {
                    // A 200 reply whose status is false is treated like a failed request.
                    mView.ErrorLoad();
                }
            }
            else
            {
                mView.ErrorLoad();
            }
        }catch (Exception e)
        {
            Toast.makeText(mView.getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }



    }



    /**
     * The Disposable of the first-page request is not kept.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * Reached only on a network-level failure after LoadPm's retries; HTTP error codes come
     * through onNext.
     */
    @Override
    public void onError(Throwable e) {
        mView.ErrorLoad();
    }

    @Override
    public void onComplete() {

    }

}
