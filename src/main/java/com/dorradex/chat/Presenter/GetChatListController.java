package com.dorradex.chat.Presenter;

import android.util.Log;

import com.dorradex.chat.Contracts.ActiveConversionContract;
import com.dorradex.chat.Network.RestAPI;
import com.dorradex.chat.Network.RetrofitFactory;
import com.dorradex.chat.NetworkModel.ChatList.ChatList;
import com.dorradex.chat.NetworkModel.ChatList.DataList;
import com.dorradex.chat.Utils.DatabaseHelper;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.Utils.HandleValueRetry;
import com.dorradex.chat.View.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import static com.dorradex.chat.CatchConllection.CatchCollection.chat_data;
import static com.dorradex.chat.CatchConllection.CatchCollection.p_me;
import static com.dorradex.chat.CatchConllection.CatchCollection.p_other;
import static com.dorradex.chat.CatchConllection.CatchCollection.p_wait;
import static com.dorradex.chat.Utils.HandleValueRetry.MainRery;
import static com.dorradex.chat.View.MainActivity.GetVisitAgain;
import static com.dorradex.chat.View.MainActivity.PresenterEvent;
import static com.dorradex.chat.View.MainActivity.TypeMain;
import static com.dorradex.chat.View.MainActivity.Up;
import static com.dorradex.chat.View.MainActivity.avatar;
import static com.dorradex.chat.View.MainActivity.chat;
import static com.dorradex.chat.View.MainActivity.name;
import static com.dorradex.chat.View.MainActivity.view_pager;
import static com.dorradex.chat.View.SplashActivity.isLoadMainNotification;

/**
 * Observer for the chat-list request. GetData either rebuilds the lists from the database
 * (notification start), reuses the lists already held, or sends one request whose reply lands in
 * onNext.
 */
public class GetChatListController implements Observer<Response<ChatList>> {
    ActiveConversionContract.View ActiveConversionContract;

    List<DataList> Data = Collections.emptyList();
    DatabaseHelper Databasehelper;
    /**
     * Build number compared with the server's min_version. For example, a min_version of 221 shows
     * the update dialog and 220 does not.
     */
    Integer version = 220;



    /**
     * These flags are static, so every instance shares them. This class sets StatusSend only to
     * true, so after the first request GetData never requests again.
     */
    public static Boolean  State_send=false;
    public static Boolean  State_error=false;
    public static Boolean  StatusSend=false;
    public static Boolean  socketWork=false;


    public void GetData() {

         // Notification start: the lists are read from the local database and no network request
         // is made.
         if (isLoadMainNotification){


             State_send = true;
             State_error = false;
             StatusSend = true;

             // The connection is started only outside retry mode. socketWork records that it was
             // started.
             if (!HandleValueRetry.MainRery)
             {
                 MainActivity.PresenterEvent.ConnectStart();
                 socketWork=true;
             }


             // Page indexes depend on TypeMain. "1" uses 1 to 3, "2" uses 0 to 2, "3" uses 1 to 2,
             // and "4" uses 0 to 1. Types "3" and "4" show p_me on the active page and have no
             // p_other.
             if (TypeMain.equals("1")) {
                 p_wait = DatabaseHelper.GetRequestChat(MainActivity.context);
                 p_me = DatabaseHelper.GetMyChat(MainActivity.context);
                 p_other = DatabaseHelper.GetActiveChat(MainActivity.context);

                 // Each ShowData is wrapped so that a failure in a page view is swallowed and the
                 // counter updates below still run.
                 if (MainActivityPresenter.mView.GetPointAh() == 1) {
                     try {
                         ActiveConversionViewPresenter.mView.ShowData(p_other);
                     } catch (Exception e) {
                     }
                 } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                     try {
                         ConversionViewPresenter.mView.ShowData(p_me);
                     } catch (Exception e) {
                     }
                 } else if (MainActivityPresenter.mView.GetPointAh() == 3) {
                     try {
                         WaitViewPresenter.mView.ShowData(p_wait);
                     } catch (Exception e) {
                     }
                 }
                 Up(2);
                 // count() yields a Long, which is turned into a string and parsed to int. For
                 // example, 5 chats with 3 having unread != 0 gives 3.
                 MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                         .filter(s -> s.getUnread() != 0)
                         .count().blockingGet().toString()));
                 MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                         .filter(s -> s.getUnread() != 0)
                         .count().blockingGet().toString()));

             } else if (TypeMain.equals("2")) {
                 p_wait = DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                 p_me = DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                 p_other = DatabaseHelper.GetActiveChat(MainActivityPresenter.mView.getContext());
                 Log.e("eee", Integer.toString(p_me.size()));
                 Log.e("eee", Integer.toString(p_wait.size()));
                 Log.e("eee", Integer.toString(p_other.size()));
                 if (MainActivityPresenter.mView.GetPointAh() == 0) {
                     try {
                         ActiveConversionViewPresenter.mView.ShowData(p_other);
                     } catch (Exception e) {
                     }
                 } else if (MainActivityPresenter.mView.GetPointAh() == 1) {
                     try {
                         ConversionViewPresenter.mView.ShowData(p_me);
                     } catch (Exception e) {
                     }
                 } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                     try {
                         WaitViewPresenter.mView.ShowData(p_wait);
                     } catch (Exception e) {
                     }
                 }
                 view_pager.setCurrentItem(1);

                 MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                         .filter(s -> s.getUnread() != 0)
                         .count().blockingGet().toString()));
                 MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                         .filter(s -> s.getUnread() != 0)
                         .count().blockingGet().toString()));

             } else if (TypeMain.equals("3")) {
                 p_wait = DatabaseHelper.GetRequestChat(MainActivity.context);
                 p_me = DatabaseHelper.GetMyChat(MainActivity.context);
                 if (MainActivityPresenter.mView.GetPointAh() == 1) {
                     try {
                         ActiveConversionViewPresenter.mView.ShowData(p_me);
                     } catch (Exception e) {
                     }
                 } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                     try {
                         WaitViewPresenter.mView.ShowData(p_wait);
                     } catch (Exception e) {
                     }
                 }
                 view_pager.setCurrentItem(1);
                 MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                         .filter(s -> s.getUnread() != 0)
                         .count().blockingGet().toString()));


             } else if (TypeMain.equals("4")) {
                 p_wait = DatabaseHelper.GetRequestChat(MainActivity.context);
                 p_me = DatabaseHelper.GetMyChat(MainActivity.context);
                 if (MainActivityPresenter.mView.GetPointAh() == 0) {
                     try {
                         ActiveConversionViewPresenter.mView.ShowData(p_me);
                     } catch (Exception e) {
                     }
                 } else if (MainActivityPresenter.mView.GetPointAh() == 1) {
                     try {
                         WaitViewPresenter.mView.ShowData(p_wait);
                     } catch (Exception e) {
                     }
                 }
                 view_pager.setCurrentItem(0);
                 MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                         .filter(s -> s.getUnread() != 0)
                         .count().blockingGet().toString()));
             }
             // The socket check runs only when chat, avatar and name are all set and retry mode is
             // off.
             if (chat!=null&&avatar!=null&&name!=null&&!MainRery) {
                 Log.e("fdsf","dsffs");
                 PresenterEvent.CheckSocket2();
             }
         }
         else {
            // onNext uses this instance to delete and insert rows, so it must be assigned before
            // the request is sent.
            Databasehelper = new DatabaseHelper();
            if (!StatusSend) {


                if (!HandleValueRetry.MainRery) {
                    PresenterEvent.ConnectStart();
                }


                // Set before subscribing so that calls made while the request is in flight take
                // the cached branch instead of sending a second request.
                StatusSend = true;

                JsonObject jsonParam = new JsonObject();
                jsonParam.addProperty("aid", HandleValue.aid);
                jsonParam.addProperty("auth", HandleValue.auth);

                JsonObject json = (JsonObject) new JsonParser().parse(jsonParam.toString());

                RestAPI api = RetrofitFactory.createRequest(RestAPI.class);
                // retry(3) resubscribes up to three more times, so there are at most four
                // attempts. Work runs on a new thread and results return on the main thread
                // because onNext touches views.
                api.GetChatList("application/json", json)
                        .retry(3)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this);


            } else {

                // Cached branch: shows the p_wait, p_me and p_other lists from the last load
                // without reading the database.
                if (TypeMain.equals("1")) {

                    if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_other);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                        try {
                            ConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 3) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }
                    State_error = false;

                    MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));


                } else if (TypeMain.equals("2")) {
                    if (MainActivityPresenter.mView.GetPointAh() == 0) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_other);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            ConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }
                    State_error = false;
                    MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));
                } else if (TypeMain.equals("3")) {
                    if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }
                    State_error = false;
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));

                } else if (TypeMain.equals("4")) {
                    if (MainActivityPresenter.mView.GetPointAh() == 0) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }
                    State_error = false;
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));
                }
            }
        }

    }


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Response<ChatList> response) {
        // Set for any reply, whatever its code. onError sets it too.
        State_send = true;
        // Only 200 is parsed. Any other code shows the error view, sets State_error and leaves
        // retry mode.
        if (response.code() == 200) {

            // Ask for an update when the server's min_version is above this build
            if (response.body().getVersion().get("min_version").getAsInt()>version)
            {
                MainActivityPresenter.mView.showDialog(response.body().getVersion().get("text").getAsString(),response.body().getVersion().get("link").getAsString());

            }
            if (response.body().getStatus()) {

                // All stored chats are deleted before the new list is inserted, so the table holds
                // only the latest server list.
                Databasehelper.DeleteChatList(MainActivity.context);

                if (TypeMain.equals("1")) {

                    Data = response.body().getList();
                    // Insert runs its database writes right here, on the calling thread, while the
                    // chain is being built. Only the emission of its single value moves to a new
                    // thread, and handle then updates the views on the main thread.
                    Insert(Data)
                            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new handle());


                } else if (TypeMain.equals("2")) {

                    Data = response.body().getList();
                    chat_data = Data;

                    for (int i = 0; i < Data.size(); i++) {

                        // getHasop, getMychat, getUnread and getOnoff are converted with toString,
                        // so each item must have them non-null.
                        Databasehelper.InsertChatList(MainActivityPresenter.mView.getContext(), Data.get(i).getSender(), Data.get(i).getChat(), Data.get(i).getAvatar(), Data.get(i).getOp2op(),
                                Data.get(i).getHasop().toString(), Data.get(i).getMychat().toString(), Data.get(i).getUnread().toString(), Data.get(i).getText(), Data.get(i).getType(),
                                Data.get(i).getTarikh(), Data.get(i).getOid(), Data.get(i).getOnoff().toString(), Data.get(i).getName());
                    }
                    chat_data = Data;
                    // The groups are re-read from the database after inserting, so they reflect
                    // the stored rows rather than the raw reply.
                    p_wait = DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                    p_me = DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                    p_other = DatabaseHelper.GetActiveChat(MainActivityPresenter.mView.getContext());
                    if (MainActivityPresenter.mView.GetPointAh() == 0) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_other);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            ConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }

                    State_error = false;
                    Up(1);

                    MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));

                } else if (TypeMain.equals("3")) {
                    Data = response.body().getList();

                    for (int i = 0; i < Data.size(); i++) {

                        Databasehelper.InsertChatList(MainActivity.context, Data.get(i).getSender(), Data.get(i).getChat(), Data.get(i).getAvatar(), Data.get(i).getOp2op(),
                                Data.get(i).getHasop().toString(), Data.get(i).getMychat().toString(), Data.get(i).getUnread().toString(), Data.get(i).getText(), Data.get(i).getType(),
                                Data.get(i).getTarikh(), Data.get(i).getOid(), Data.get(i).getOnoff().toString(), Data.get(i).getName());
                    }
                    chat_data = Data;

                    p_wait = DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                    p_me = DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                    if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }

                    State_error = false;
                    Up(1);
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));

                } else if (TypeMain.equals("4")) {
                    Data = response.body().getList();

                    for (int i = 0; i < Data.size(); i++) {

                        Databasehelper.InsertChatList(MainActivity.context, Data.get(i).getSender(), Data.get(i).getChat(), Data.get(i).getAvatar(), Data.get(i).getOp2op(),
                                Data.get(i).getHasop().toString(), Data.get(i).getMychat().toString(), Data.get(i).getUnread().toString(), Data.get(i).getText(), Data.get(i).getType(),
                                Data.get(i).getTarikh(), Data.get(i).getOid(), Data.get(i).getOnoff().toString(), Data.get(i).getName());
                    }
                    chat_data = Data;
                    p_wait = DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
                    p_me = DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
                    if (MainActivityPresenter.mView.GetPointAh() == 0) {
                        try {
                            ActiveConversionViewPresenter.mView.ShowData(p_me);
                        } catch (Exception e) {
                        }
                    } else if (MainActivityPresenter.mView.GetPointAh() == 1) {
                        try {
                            WaitViewPresenter.mView.ShowData(p_wait);
                        } catch (Exception e) {
                        }
                    }

                    Up(0);
                    State_error = false;
                    MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));
                    MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                            .filter(s -> s.getUnread() != 0)
                            .count().blockingGet().toString()));

                }



                // A successful load ends retry mode. Outside retry mode the connection was started
                // in GetData, so socketWork is marked.
                if (HandleValueRetry.MainRery) {
                    HandleValueRetry.MainRery = false;
                } else {
                    socketWork=true;
                }

                // GetVisitAgain is called only for types "1" and "3".
                if (TypeMain.equals("1")) {
                    GetVisitAgain();
                } else if (TypeMain.equals("2")) {

                } else if (TypeMain.equals("3")) {
                    GetVisitAgain();

                } else if (TypeMain.equals("4")) {

                }
                // Here the type is read from the database rather than from TypeMain.
                String type = DatabaseHelper.GetTypeMain(MainActivity.context);
                if (type.equals("1")||type.equals("3")){
                    VisitViewPresenter.GetDataOnline();
                }


            } else {

                // A false status shows the empty-row view in both cases. Only the flag handling
                // differs.
                if (HandleValueRetry.MainRery) {
                    HandleValueRetry.MainRery = false;
                    ActiveConversionViewPresenter.mView.ShowNullRow();
                } else {
                    ActiveConversionViewPresenter.mView.ShowNullRow();
                    socketWork=true;

                }

            }
        } else {

            ActiveConversionViewPresenter.mView.ShoWError();
            State_error = true;
            HandleValueRetry.MainRery = false;

        }
    }


    @Override
    public void onError(Throwable e) {

        // Reached after all attempts fail. No view is updated, and StatusSend stays true, so later
        // GetData calls take the cached branch.
        State_send = true;
        State_error=true;


    }

    @Override
    public void onComplete() {


    }

    /**
     * Receives Insert's completion (TypeMain "1", pages 1 to 3) and refreshes the views on the
     * main thread. The value it receives is ignored.
     */
    public class handle implements Observer {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Object o) {
            if (MainActivityPresenter.mView.GetPointAh() == 1) {
                try {
                    ActiveConversionViewPresenter.mView.ShowData(p_other);
                } catch (Exception e) {
                }
            } else if (MainActivityPresenter.mView.GetPointAh() == 2) {
                try {
                    ConversionViewPresenter.mView.ShowData(p_me);
                } catch (Exception e) {
                }
            } else if (MainActivityPresenter.mView.GetPointAh() == 3) {
                try {
                    WaitViewPresenter.mView.ShowData(p_wait);
                } catch (Exception e) {
                }
            }


            Up(2);
            State_error = false;
            MainActivityPresenter.mView.UpdateCountMessage(Integer.parseInt(Observable.fromIterable(p_me)
                    .filter(s -> s.getUnread() != 0)
                    .count().blockingGet().toString()));
            // Unlike the other branches, the new-message count here also leaves out items with
            // hasop or mychat set.
            MainActivityPresenter.mView.UpdateNewCountMessage(Integer.parseInt(Observable.fromIterable(p_wait)
                    .filter(s -> s.getUnread() != 0)
                    .filter(s -> !s.getHasop())
                    .filter(s -> !s.getMychat())
                    .count().blockingGet().toString()));
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    // Stores the list in the database and reloads the cached chat groups
    private Observable Insert(List<DataList> result) {
        // Uses the static InsertChatList1, not the instance InsertChatList used by the other
        // types. chat_data and the three groups are filled before the Observable is returned.
        Data = result;

        for (int i = 0; i < Data.size(); i++) {

            DatabaseHelper.InsertChatList1(MainActivity.context, Data.get(i).getSender(), Data.get(i).getChat(), Data.get(i).getAvatar(), Data.get(i).getOp2op(),
                    Data.get(i).getHasop().toString(), Data.get(i).getMychat().toString(), Data.get(i).getUnread().toString(), Data.get(i).getText(), Data.get(i).getType(),
                    Data.get(i).getTarikh(), Data.get(i).getOid(), Data.get(i).getOnoff().toString(), Data.get(i).getName());
        }
        chat_data = Data;
        p_wait = DatabaseHelper.GetRequestChat(MainActivityPresenter.mView.getContext());
        p_me = DatabaseHelper.GetMyChat(MainActivityPresenter.mView.getContext());
        p_other = DatabaseHelper.GetActiveChat(MainActivityPresenter.mView.getContext());

        // The emitted value only signals that the inserts and reloads are done.
        return Observable.just(1);
    }

}
