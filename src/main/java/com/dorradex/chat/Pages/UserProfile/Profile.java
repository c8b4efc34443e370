/*
 * Edit form for a visitor's name, phone, email and description, prefilled from
 * UserProfilePresenter. Tapping save posts these values, together with the aid, auth and chat id,
 * to SaveProfileUser. The fragment is the Observer of that request and handles the reply. On
 * success it writes the new name to the local database and to the activity, and sets the
 * HandleEdit flags with the new name and visitor id. On any failure it shows a toast. The loading
 * dialog opened in onClick is dismissed on every reply path.
 */
package com.dorradex.chat.Pages.UserProfile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.StatusModel;
import com.dorradex.chat.Presenter.UserProfilePresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.LoadingController;
import com.dorradex.chat.View.UserProfileActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * One instance is both the save button's click listener and the subscriber of the save request, so
 * the reply callbacks can reach the form fields and the loading dialog.
 */
public class Profile extends Fragment implements View.OnClickListener,Observer<Response<StatusModel>> {


    EditText name;
    EditText tel;
    EditText email;
    EditText desc;

    LinearLayout save;


    /**
     * Replaced on every save click; the reply callbacks dismiss the dialog created by the most
     * recent click.
     */
    LoadingController LoadingController;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          View SourceView = inflater.inflate(R.layout.user_profile_page, container, false);

          name= SourceView.findViewById(R.id.full_name);
          tel= SourceView.findViewById(R.id.mobile);
          email= SourceView.findViewById(R.id.email);
          desc= SourceView.findViewById(R.id.description);
          desc.setOnKeyListener(new View.OnKeyListener() {
              @Override
              public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                  // The key action is not checked, so both the press and the release of Enter are
                  // consumed; every other key returns false and is handled normally.
                  if (keyCode== KeyEvent.KEYCODE_ENTER){
                      // consume enter so no new line is added
                      return true;
                  }
                  return false;
              }
          });
          save= SourceView.findViewById(R.id.save);

          name.setText(UserProfilePresenter.name);

          tel.setText(UserProfilePresenter.tell);

          email.setText(UserProfilePresenter.email);

          desc.setText(UserProfilePresenter.desc);


          save.setOnClickListener(this);

        return SourceView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        // Each tap opens a dialog and sends a fresh request; nothing here blocks a second tap
        // while one is pending.
        LoadingController = new LoadingController();
        LoadingController.showLoading(UserProfileActivity.context);

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("aid", HandleValue.aid);
        jsonObject.addProperty("auth", HandleValue.auth);
        // The body sends the presenter's chat id as it is, along with the current text of all four
        // fields.
        jsonObject.addProperty("chat",UserProfilePresenter.chat);
        jsonObject.addProperty("name",name.getText().toString());
        jsonObject.addProperty("tel",tel.getText().toString());
        jsonObject.addProperty("email",email.getText().toString());
        jsonObject.addProperty("desc",desc.getText().toString());
        

        JsonParser parser = new JsonParser();
        JsonObject gsonObject = (JsonObject) parser.parse(jsonObject.toString());

        // retry(3) allows up to four attempts in total before onError runs; replies arrive on the
        // main thread, where the views can be touched.
        RetrofitFactory.createRequest(RestAPI.class)
                .SaveProfileUser(HandleValue.Visit_id, "application/json", gsonObject)
                .retry(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Profile.this);


    }

    /**
     * The subscription handle is not kept, so a pending save is not cancelled when the fragment
     * goes away.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<StatusModel> statusModelResponse) {

        // Only HTTP 200 with a true status in the body counts as saved; any other outcome shows
        // the failure toast.
        if(statusModelResponse.code()==200)
        {
            if(statusModelResponse.body().getStatus())
            {
                //ok
                Toast.makeText(UserProfileActivity.context, "ثبت شد", Toast.LENGTH_LONG).show();
                // The name is read from the field again when the reply arrives, so text typed
                // after tapping save is what gets stored locally.
                DatabaseHelper.EditNameUserChat(HandleValue.Visit_id, UserProfileActivity.context, name.getText().toString());

                LoadingController.DissmisLoading();

                UserProfileActivity.ChangeName(name.getText().toString());
                // Both branches set MainEdit, newname and IdEdit for this visitor; only with
                // HandleValueStatusBack set are ProfileEdit and Pnewname also set.
                if(HandleValue.HandleValueStatusBack)
                {
                    com.dorradex.chat.Utils.HandleEdit.ProfileEdit = true;
                    com.dorradex.chat.Utils.HandleEdit.Pnewname = name.getText().toString();

                    com.dorradex.chat.Utils.HandleEdit.MainEdit = true;
                    com.dorradex.chat.Utils.HandleEdit.newname = name.getText().toString();
                    com.dorradex.chat.Utils.HandleEdit.IdEdit = HandleValue.Visit_id;
                }
                else {
                    com.dorradex.chat.Utils.HandleEdit.MainEdit = true;
                    com.dorradex.chat.Utils.HandleEdit.newname = name.getText().toString();
                    com.dorradex.chat.Utils.HandleEdit.IdEdit = HandleValue.Visit_id;
                }


            }
            else {
                Toast.makeText(UserProfileActivity.context, "ویرایش نشد", Toast.LENGTH_LONG).show();
                LoadingController.DissmisLoading();
            }
        }
        else {
            Toast.makeText(UserProfileActivity.context, "ویرایش نشد", Toast.LENGTH_LONG).show();
            LoadingController.DissmisLoading();
        }

    }

    @Override
    public void onError(Throwable e) {
        // Reached only after all retries have failed; shows a connection-error toast and closes
        // the dialog.
        Toast.makeText(UserProfileActivity.context, "خطا اتصال به اینترنت", Toast.LENGTH_LONG).show();
        LoadingController.DissmisLoading();
    }

    @Override
    public void onComplete() {

    }

}
