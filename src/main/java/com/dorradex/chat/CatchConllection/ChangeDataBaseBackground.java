/*
 * Queues chat-list row updates onto a single background thread, so database writes leave the
 * caller's thread and run strictly in the order Update was called.
 */
package com.dorradex.chat.CatchConllection;

import android.content.Context;

import com.dorradex.chat.Utils.DatabaseHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Writes chat-list updates to the database off the calling thread, one at a time in call order.
 */
public class ChangeDataBaseBackground {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ChangeDataBaseBackground");
            // Daemon, so pending writes do not keep the JVM alive, and queued updates may never
            // run when the process ends.
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Returns at once and the write runs later, so a read made right after may not see it yet.
     */
    public static void Update(final Context context, final String tarikh, final String chat, final String text, final String type, final int unread, final String sender) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.UpdateChatListData(context, tarikh, chat, text, type, unread, sender);
            }
        });
    }
}
