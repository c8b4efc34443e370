/*
 * Shows a visitor's details from the static fields of UserProfilePresenter and lets the operator
 * open or start a chat with that visitor. onCreateView fills the labels and chooses which of the
 * two chat buttons to show. A click on either button reaches onClick. It opens ChatActivity at
 * once when a chat id exists, or otherwise posts a StartChat request. The fragment is itself that
 * request's Observer, so onNext launches ChatActivity with the id the server returns, and onError
 * or a rejected reply dismisses the loading dialog and shows a toast. Chat details are handed on
 * both as Intent extras and in the static HandleValue fields.
 */
package com.dorradex.chat.Pages.UserProfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.StartChatModel;
import com.dorradex.chat.Presenter.UserProfilePresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.LoadImageController;
import com.dorradex.chat.Utils.LoadingController;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.UserProfileActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One instance serves as the click listener for both chat buttons and as the subscriber of the
 * StartChat request, so the request callbacks below can reach the same loading dialog the click
 * opened.
 */
public class Info extends Fragment implements View.OnClickListener,Observer<retrofit2.Response<StartChatModel>> {

    LinearLayout content;

    TextView ip;

    TextView point;

    TextView os;

    TextView browser;

    TextView view_page;

    TextView insert_invitation;

    TextView visibility;

    LinearLayout start;

    LinearLayout new_start_chat;

    TextView timer;

    TextView exit;

    ImageView flag;

    /**
     * A new controller is created on every request, replacing the previous one, so the reply
     * callbacks dismiss the dialog from the most recent click.
     */
    LoadingController LoadingController;

    /**
     * Set in onSubscribe; only the latest request's subscription is kept here, and that is the one
     * onDestroy disposes.
     */
    Disposable startChat;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View SourceView = inflater.inflate(R.layout.user_info_page, container, false);

         content = SourceView.findViewById(R.id.content);

         ip = SourceView.findViewById(R.id.ip);

         point = SourceView.findViewById(R.id.point);

        os = SourceView.findViewById(R.id.os);

        browser = SourceView.findViewById(R.id.browser);

        view_page = SourceView.findViewById(R.id.view);

        insert_invitation = SourceView.findViewById(R.id.insert_invitation);

        visibility = SourceView.findViewById(R.id.visibility);

        start = SourceView.findViewById(R.id.start_chat);

        new_start_chat = SourceView.findViewById(R.id.new_start_chat);

        timer = SourceView.findViewById(R.id.timer);

        exit = SourceView.findViewById(R.id.exit);

        flag = SourceView.findViewById(R.id.flag);


        ip.setText(UserProfilePresenter.ip);

        point.setText(UserProfilePresenter.country);

        os.setText(UserProfilePresenter.os);

        browser.setText(UserProfilePresenter.browser);

        // Appends a fixed label after the visit count taken from the presenter.
        view_page.setText(UserProfilePresenter.stat+" بازدید");

        start.setOnClickListener(this);

        new_start_chat.setOnClickListener(this);


        // Swaps the first two space-separated parts of the value, so "x y" is shown as "y x"; the
        // value needs at least one space, or index 1 throws.
        insert_invitation.setText(UserProfilePresenter.firstvisit.split(" ")[1]+" "+UserProfilePresenter.firstvisit.split(" ")[0]);

        visibility.setText(UserProfilePresenter.lastvisit.split(" ")[1]+" "+UserProfilePresenter.lastvisit.split(" ")[0]);

        timer.setText(UserProfilePresenter.timeonpage);

        // Both the URL and its title are HTML-escaped before being placed inside the anchor
        // markup, so a quote or angle bracket in either cannot end the href attribute early; a
        // null becomes an empty string.
        String lastUrl = UserProfilePresenter.lasturl == null ? "" : TextUtils.htmlEncode(UserProfilePresenter.lasturl);
        String lastUrlTitle = UserProfilePresenter.lasturltitle == null ? "" : TextUtils.htmlEncode(UserProfilePresenter.lasturltitle);

        String html = "<html><a style=\"text-decoration: none\" href=\""+lastUrl+"\">"+lastUrlTitle+"</a></html>";

        // Html.fromHtml turns the anchor into a URL span, and the LinkMovementMethod set next is
        // what makes that span respond to taps.
        exit.setText(Html.fromHtml(html));

        exit.setMovementMethod(LinkMovementMethod.getInstance());



        // A null chat id means no conversation exists yet, so only the start-new-chat button is
        // shown; any non-null id, even an empty one, shows the open-chat button.
        if(UserProfilePresenter.chat==null)
        {
            start.setVisibility(View.GONE);
            new_start_chat.setVisibility(View.VISIBLE);
        }
        else {
            start.setVisibility(View.VISIBLE);
            new_start_chat.setVisibility(View.GONE);
        }


        // When HandleValueStatusBack is set, both chat buttons are hidden whatever the chat id,
        // overriding the choice just made.
        if(com.dorradex.chat.Utils.HandleValue.HandleValueStatusBack)
        {
            start.setVisibility(View.GONE);
            new_start_chat.setVisibility(View.GONE);
        }

        //load image


        String Finalimagepath = com.dorradex.chat.Utils.HandleValue.BaseFlag+UserProfilePresenter.flag+".png";


        // The flag image path is BaseFlag followed by the presenter's flag value and ".png"; for a
        // flag value "ab" it is BaseFlag + "ab.png".
        LoadImageController.Load(UserProfileActivity.context,flag,Finalimagepath);



        return SourceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, handing the content layout to the presenter's
        // view.
        UserProfilePresenter.mView.SetHeght(content);
    }

    @Override
    public void onClick(View v) {

        // Start-new-chat button: an empty chat id sends StartChat, and a non-empty one opens the
        // existing chat directly.
        if(v.getId()==R.id.new_start_chat)
        {
            try {
                // If chat is null this call throws a NullPointerException, and the catch block
                // below sends the same StartChat request; so both null and "" lead to a new chat.
                if(UserProfilePresenter.chat.equals(""))
                {
                    LoadingController = new LoadingController();
                    LoadingController.showLoading(UserProfileActivity.context);

                    JsonObject jsonObject = new JsonObject();

                    jsonObject.addProperty("aid", com.dorradex.chat.Utils.HandleValue.aid);
                    jsonObject.addProperty("auth", com.dorradex.chat.Utils.HandleValue.auth);

                    JsonParser parser = new JsonParser();
                    JsonObject gsonObject = (JsonObject) parser.parse(jsonObject.toString());

                    // retry(3) resubscribes up to three more times after an error, so at most four
                    // attempts are made before onError runs; the work runs on a new thread and the
                    // results are delivered on the main thread.
                    RetrofitFactory.createRequest(RestAPI.class)
                            .StartChat(com.dorradex.chat.Utils.HandleValue.Visit_id, "application/json", gsonObject)
                            .retry(3)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Info.this);
                }
                else {

                    //go to chat

                    com.dorradex.chat.Utils.HandleValue.ImageUrl_chat = UserProfilePresenter.avatar;
                    com.dorradex.chat.Utils.HandleValue.name_chat = UserProfileActivity.namev;
                    com.dorradex.chat.Utils.HandleValue.ChetId = UserProfilePresenter.chat;

                    // The HandleValue fields are set before ChatActivity starts, and the same
                    // values also go into the Intent extras; "oid" is always sent empty from this
                    // screen.
                    Intent intent = new Intent(UserProfileActivity.context, ChatActivity.class);
                    intent.putExtra("avatar", UserProfilePresenter.avatar);
                    // A name that is empty or a single space falls back to the visitor's IP; a
                    // name with two spaces is still used as the name.
                    if(UserProfileActivity.namev.equals("") || UserProfileActivity.namev.equals(" "))
                    {
                        intent.putExtra("name", UserProfileActivity.ipv);
                    }
                    else {
                        intent.putExtra("name", UserProfileActivity.namev);
                    }
                    intent.putExtra("chat", UserProfilePresenter.chat);
                    intent.putExtra("oid","");
                    UserProfileActivity.context.startActivity(intent);
                }
            }catch (Exception e)
            {
                //no chat
                LoadingController = new LoadingController();
                // Reached when reading chat above threw, typically because it is null; it opens
                // the loading dialog and sends the same StartChat request as the empty-id case.
                LoadingController.showLoading(UserProfileActivity.context);

                JsonObject jsonObject = new JsonObject();

                jsonObject.addProperty("aid", com.dorradex.chat.Utils.HandleValue.aid);
                jsonObject.addProperty("auth", com.dorradex.chat.Utils.HandleValue.auth);

                JsonParser parser = new JsonParser();
                JsonObject gsonObject = (JsonObject) parser.parse(jsonObject.toString());

                RetrofitFactory.createRequest(RestAPI.class)
                        .StartChat(com.dorradex.chat.Utils.HandleValue.Visit_id, "application/json", gsonObject)
                        .retry(3)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Info.this);
            }
        }
        else {
            // Open-chat button: with HandleValueStatusBack set the click closes the profile
            // activity instead of opening a chat.
            if(com.dorradex.chat.Utils.HandleValue.HandleValueStatusBack)
            {
                ((UserProfileActivity)UserProfileActivity.context).finish();
            }
            else {
                // Unlike the branch above, this check is not wrapped in a try, so it relies on
                // chat being non-null, which onCreateView guarantees whenever this button is
                // visible.
                if(UserProfilePresenter.chat.equals(""))
                {
                    LoadingController = new LoadingController();
                    LoadingController.showLoading(UserProfileActivity.context);

                    JsonObject jsonObject = new JsonObject();

                    jsonObject.addProperty("aid", com.dorradex.chat.Utils.HandleValue.aid);
                    jsonObject.addProperty("auth", com.dorradex.chat.Utils.HandleValue.auth);

                    JsonParser parser = new JsonParser();
                    JsonObject gsonObject = (JsonObject) parser.parse(jsonObject.toString());

                    RetrofitFactory.createRequest(RestAPI.class)
                            .StartChat(com.dorradex.chat.Utils.HandleValue.Visit_id, "application/json", gsonObject)
                            .retry(3)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Info.this);

                }
                else {

                    //go to chat

                    com.dorradex.chat.Utils.HandleValue.name_chat = UserProfileActivity.namev;
                    com.dorradex.chat.Utils.HandleValue.ImageUrl_chat = UserProfilePresenter.avatar;
                    com.dorradex.chat.Utils.HandleValue.ChetId = UserProfilePresenter.chat;

                    Intent intent = new Intent(UserProfileActivity.context, ChatActivity.class);
                    intent.putExtra("avatar", UserProfilePresenter.avatar);
                    if(UserProfileActivity.namev.equals("") || UserProfileActivity.namev.equals(" "))
                    {
                        intent.putExtra("name", UserProfileActivity.ipv);
                    }
                    else {
                        intent.putExtra("name", UserProfileActivity.namev);
                    }
                    intent.putExtra("chat", UserProfilePresenter.chat);
                    intent.putExtra("oid","");
                    UserProfileActivity.context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Keeps the subscription handle so the request can be cancelled when the fragment is
        // destroyed.
        startChat = d;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a late reply from reaching onNext after the fragment is gone; the null
        // check covers the case where no request was ever sent.
        if (startChat != null) startChat.dispose();
    }

    @Override
    public void onNext(retrofit2.Response<StartChatModel> startChatModelResponse) {
        // Only HTTP 200 is treated as a reply worth reading; any other code shows the generic
        // error toast.
        if(startChatModelResponse.code()==200)
        {
            // A 200 whose body reports a false status is treated as a failure, the same as a
            // non-200 code.
            if(startChatModelResponse.body().getStatus())
            {
                //ok

                String id = startChatModelResponse.body().getChat();
                // The loading dialog is dismissed before ChatActivity starts, using the controller
                // created by the click that sent this request.
                LoadingController.DissmisLoading();


                com.dorradex.chat.Utils.HandleValue.name_chat = UserProfileActivity.namev;
                com.dorradex.chat.Utils.HandleValue.ImageUrl_chat = UserProfilePresenter.avatar;
                // The chat id comes from the server reply here, not from the presenter, since the
                // presenter had no usable id when the request was sent.
                com.dorradex.chat.Utils.HandleValue.ChetId = id;

                Intent intent = new Intent(UserProfileActivity.context, ChatActivity.class);
                intent.putExtra("avatar", UserProfilePresenter.avatar);
                if(UserProfileActivity.namev.equals("") || UserProfileActivity.namev.equals(" "))
                {
                    intent.putExtra("name", UserProfileActivity.ipv);
                }
                else {
                    intent.putExtra("name", UserProfileActivity.namev);
                }

                intent.putExtra("chat", id);
                intent.putExtra("oid","");
                UserProfileActivity.context.startActivity(intent);

            }
            else {
                // Shows a generic error toast and closes the loading dialog.
                Toast.makeText(UserProfileActivity.context, "خطایی رخ داده است", Toast.LENGTH_LONG).show();
                LoadingController.DissmisLoading();
            }
        }
        else {
            // Covers every non-200 status code with the same error toast and dismissal.
            Toast.makeText(UserProfileActivity.context, "خطایی رخ داده است", Toast.LENGTH_LONG).show();
            LoadingController.DissmisLoading();
        }
    }

    @Override
    public void onError(Throwable e) {

        // Runs only after every retry has failed; it dismisses the dialog and shows a
        // connection-error toast.
        LoadingController.DissmisLoading();
        Toast.makeText(UserProfileActivity.context, "خطا اتصال به اینترنت", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {

    }

}
