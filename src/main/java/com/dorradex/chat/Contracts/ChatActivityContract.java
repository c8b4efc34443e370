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
         * The row at index, which was playing, shows its play icon again.
         */
        void Ch(int index);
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
         * Messages are addressed by their tmp id; position is their row in the list.
         */
        void Delete(String tmp, int position);
        void Edit(String tmp, String message, int position);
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
         * Both menus take the bubble's screen x and y, the anchor view, the row position, the own
         * flag, the datetime and the tmp id, so file and text items share one call shape.
         */
        void MenuFile(int x, int y, android.view.View view, int position, Boolean own, String datetime, String tmp);
        void MenuText(int x, int y, android.view.View view, int position, Boolean own, String datetime, String tmp);
        void SendSocketVoiceAndShow(String file, String size, String url);
        void SendSocketFileAndShow(String file, String size, String url);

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
         * The file type, "music" or "file", chooses the message sent once the upload is done.
         */
        void Upload(String path, String fileType);
        void LoadPm();
        void CancelUpload();
        void addEmoji();
        void ListenAgain();


    }

    interface Model {


    }
}
