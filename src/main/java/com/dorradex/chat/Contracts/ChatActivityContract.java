package com.dorradex.chat.Contracts;

import android.content.Context;

import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModelBase;

import java.util.List;

/**
 * Contract for a single chat screen; its View must supply a Context through BaseView.
 */
public interface ChatActivityContract {
    interface View extends BaseView {

        void InitView();
        void ViewPm(List<ChatContentModelBase> items);
        void EditItemMain();
        void On();
        void off();
        void Dis();
        /**
         * Takes one int argument named ixd.
         */
        void Ch(int ixd);
        void Close();
        void Typing();
        void SeenPM();

        void AddForm(ChatContentModel.Fourm item);
        void AddVoice(ChatContentModel.Voice item);
        void AddFile(ChatContentModel.File item);
        void AddImage(ChatContentModel.Image item);
        void AddText(ChatContentModel.Text item);
        void AddDate(ChatContentModel.Date item);
        void LoadMore(List<ChatContentModelBase> items);
        void Finish();
        /**
         * Messages are addressed by token plus a group id, gid.
         */
        void Delete(String token, int gid);
        void Edit(String token, String message, int gid);
        void HideEmoji();
        void ShowEmoji();
        void TypeEmoji(String emoji);
        void GoAgain();
        void GoNews();
        void ErrorLoad();
        void ErrorLoadMore();
        void ShowLoadMoreGif();
        void HideLoadMoreGif();

        void Transfer(String token, String name);

        void ShowTransfer();
        void HideTransfer();

        void ShowNullRow();
        void HideNullRow();

        void HideTyping();
        void HideKeyboard();

        /**
         * Both menus take the list position, item type, anchor view, group id, state, token and
         * body, so file and text items share one call shape.
         */
        void MenuFile(int List, int type, android.view.View view, int groupid, Boolean State, String Token, String Body);
        void MenuText(int List, int type, android.view.View view, int groupid, Boolean State, String Token, String Body);
        void SendSocketVoiceAndShow(String file, String name, String token);
        void SendSocketFileAndShow(String file, String name, String token);

    }

    interface Presenter {
        /**
         * Takes a size argument and returns a String.
         */
        String getTmp(int size);
        Boolean isLoading();
        Boolean isLastPage();
        void loadMore();
        Boolean checkPermission(Context context);
        /**
         * The identifier travels with the path so the upload can be matched to its item.
         */
        void Upload(String path, String identifier);
        void LoadPm();
        void CancelUpload();
        void addEmoji();
        void ListenAgain();


    }

    interface Model {


    }
}
