/*
 * Shows a visitor's tags and lets the operator add new ones. The tags list from
 * UserProfilePresenter is wrapped in a TagAdapter held in a static field, and FlexboxLayoutManager
 * lays the tags out in rows. When the keyboard's send action fires and the text passes
 * CheckEnyChar, the trimmed text goes to adapter.add, whose result is handed to
 * UserProfileActivity.PresenterEvent.UpdateTags, and the input is cleared.
 */
package com.dorradex.chat.Pages.UserProfile;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorradex.chat.Adapter.TagAdapter;
import com.dorradex.chat.Presenter.UserProfilePresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.CheckEnyChar;
import com.dorradex.chat.View.UserProfileActivity;
import com.google.android.flexbox.FlexboxLayoutManager;

public class Tags extends Fragment {

    /**
     * Static, so it always refers to the adapter of the most recently created view of this
     * fragment.
     */
    public static TagAdapter adapter;

    RecyclerView data;

    EditText input;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_tags_page,container,false);

        data = view.findViewById(R.id.data);

        input = view.findViewById(R.id.input);


        adapter = new TagAdapter(UserProfileActivity.context, UserProfilePresenter.tags);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(UserProfileActivity.context);
        data.setLayoutManager(flexboxLayoutManager);
        data.setAdapter(adapter);


        // Sets the keyboard's action key to Send, which the listener below reacts to.
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setRawInputType(InputType.TYPE_CLASS_TEXT);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    // The check runs on the untrimmed text, while the tag added is the trimmed
                    // text.
                    if(CheckEnyChar.Check(input.getText().toString()))
                    {
                        UserProfileActivity.PresenterEvent.UpdateTags(adapter.add(input.getText().toString().trim()));
                        input.setText("");
                    }

                    // Every Send action is reported as handled, even when the text fails the
                    // check, so rejected input stays in the field.
                    handled = true;
                }
                return handled;
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
