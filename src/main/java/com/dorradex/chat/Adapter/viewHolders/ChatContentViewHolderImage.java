/*
 * Shows an image message and downloads the full image on demand. bindItem builds a local file name
 * from the last two URL path segments. If that file already exists in the Dorradex folder on
 * external storage, it is shown directly and opens the full-screen viewer on tap. Otherwise a
 * blurred thumbnail appears with a download button, which starts a DownloadTask that copies the
 * full image into that same file, reports progress in percent and shows the file once it is saved.
 * The holder field bound and the task's item let a recycled holder ignore a download for a message
 * it no longer shows.
 */
package com.dorradex.chat.Adapter.viewHolders;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorradex.chat.NetworkModel.chatContent.ChatContentModel;
import com.dorradex.chat.NetworkModel.chatContent.ItemViewType;
import com.dorradex.chat.Presenter.ChatActivityPresenter;
import com.dorradex.chat.R;
import com.dorradex.chat.Utils.HandleValue;
import com.dorradex.chat.View.ChatActivity;
import com.dorradex.chat.View.ImageViewActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ChatContentViewHolderImage extends ChatContentViewHolderBase<ChatContentModel.Image> {

    private ImageView img;
    private TextView textFileSize;
    private TextView textMessageTime1;
    private ImageView imgMessageStatus;

    private ImageView blur;
    ProgressBar progress;
    ImageView download;
    FrameLayout load_image;

    public ChatContentViewHolderImage(View itemView, ItemViewType itemViewType) {
        super(itemView);
        initViews();

        this.itemViewType = itemViewType;

        if (isLeftMessage()) {

            imgMessageStatus = itemView.findViewById(R.id.row_chat_bubble_status);
            // textMessageTime1 resolves the same view id as the base class's textMessageTime, and
            // only left rows set it.
            textMessageTime1 = itemView.findViewById(R.id.row_chat_bubble_time);
        }

    }

    @Override
    public void bindItem(final ChatContentModel.Image model) {
        if (bound != model) {
            // a holder that showed another message drops that message's download state
            download.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
        // Recorded after the check above, so rebinding the same message keeps a running download's
        // spinner and hidden button.
        bound = model;
        if (isLeftMessage()) {

            textMessageTime1.setText(model.getTime());

            if (model.getRead() == 1)
                imgMessageStatus.setImageResource(R.drawable.ic_seen_white);
            else
                imgMessageStatus.setImageResource(R.drawable.ic_send_white);
        }
        Log.e("LinkFile",model.getImageAddress());
        String url=model.getImageAddress();
        String[] parts=url.split("/");
        // For an address ending in /abc/photo.jpg the name is "abcphoto.jpg". DownloadTask builds
        // its name the same way, which is how a finished download is found here on the next bind.
        // An address without any slash throws ArrayIndexOutOfBoundsException.
        String fileName=parts[parts.length-2]+parts[parts.length-1];
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Dorradex/" + fileName);
        Log.e("Filepath",file.getPath());

        if (file.exists()) {
            load_image.setVisibility(View.GONE);

            Glide.with(ChatActivity.context)
                    .load(file.getPath())
                    .into(img);
            Glide.with(ChatActivity.context)
                    .load(file.getPath())
                    .centerCrop()
                    .into(blur);


            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is passed through the static HandleValue.ImageFile instead of the
                    // intent, so it must be set before startActivity.
                    HandleValue.ImageFile = file;
                    ChatActivity.NotChange = true;
                    ChatActivity.context.startActivity(new Intent(ChatActivity.context, ImageViewActivity.class));
                }
            });

        } else {
            load_image.setVisibility(View.VISIBLE);

            // Without a local copy, the address with every "dl" replaced by "thumb2" is loaded as
            // a preview, blurred with radius 5 and sampling 5.
            Glide.with(ChatActivity.context)
                    .load(model.getImageAddress().replace("dl", "thumb2"))
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(5, 5)))
                    .into(img);


            Glide.with(ChatActivity.context)
                    .load(model.getImageAddress().replace("dl", "thumb2"))
                    .centerCrop()
                    .into(blur);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Points the task's fields at this holder's views. The button is hidden before
                    // the task starts, so it cannot be tapped twice for one download.
                    P_ImageView = img;
                    p_download = download;
                    p_load_image = load_image;
                    p_download.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    p_progress = progress;
                    Log.e("image_urll",model.getImageAddress().replace("thumb2", "dl"));
                    new DownloadTask().execute( model.getImageAddress().replace("thumb2", "dl"));
                }
            });
            // Until a download finishes, a tap on the image does nothing, which also clears a
            // listener left by an earlier bind. onPostExecute replaces it.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }


        Log.e("sizee",model.getImageSize());
        // The size text must be a number and a unit separated by a space. For example, "12٫7 KB"
        // has its Arabic decimal separator changed to a dot, is rounded from 12.7 to 13 and is
        // shown as "13 KB". Text with no space or a non-numeric first part throws.
        String[] size = model.getImageSize().split(" ");
        size[0]=  size[0].replace("٫",".");
        size[0] = size[0].replace(" ", "");

        size[0]= String.valueOf(Math.round(Double.parseDouble(size[0])));

        textFileSize.setText(size[0]+" "+size[1]);

        // The image's long press returns true and consumes the event, while the blurred
        // background's returns false.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                int[] coordinates = new int[2];
                v.getLocationOnScreen(coordinates);

                ChatActivityPresenter.mView.MenuFile(coordinates[0], coordinates[1], v, getAdapterPosition(), isLeftMessage(),
                        model.getDatetime(), model.getTmp());


                return true;
            }
        });
        blur.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int[] coordinates = new int[2];
                v.getLocationOnScreen(coordinates);

                ChatActivityPresenter.mView.MenuFile(coordinates[0], coordinates[1], v, getAdapterPosition(), isLeftMessage(),
                        model.getDatetime(), model.getTmp());
                return false;
            }
        });
    }

    @Override
    void initViews() {
        img = itemView.findViewById(R.id.row_chat_bubble_image_img);
        blur = itemView.findViewById(R.id.dogBlurImageView);
        progress= itemView.findViewById(R.id.progress);
        download= itemView.findViewById(R.id.download);
        textFileSize = itemView.findViewById(R.id.row_chat_bubble_image_size);
        load_image=itemView.findViewById(R.id.load_image);
    }

    /**
     * Set by the download button just before a task runs. DownloadTask captures the image view in
     * onPreExecute and uses the rest when progress and results arrive.
     */
    ProgressBar p_progress;
    ImageView P_ImageView;
    ImageView p_download;
    FrameLayout p_load_image;
    // the message this holder shows now
    ChatContentModel.Image bound;
    /**
     * doInBackground runs off the main thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on it. That is why the holder's views are touched only in those three
     * methods.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        ImageView imageView;
        // the message being downloaded; the holder's views are its only while bound to it
        ChatContentModel.Image item;

        @Override
        protected void onPreExecute()
        {
            // onPreExecute runs synchronously inside execute, right after the click handler has
            // set P_ImageView, so the task captures this holder's image view and the message it is
            // bound to at that moment.
            imageView=P_ImageView;
            item=bound;
        }
        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            String url= sUrl[0];
            File file = null;
            OutputStream outputStream = null;
            InputStream input = null;
            try {
                int file_length;
                URL url1 = new URL(url);
                URLConnection conection = url1.openConnection();
                // getContentLength gives -1 when the server sends no length, and the progress
                // formula below turns that into 0.
                conection.connect();
// getting file length
                file_length = conection.getContentLength();

                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Dorradex");

                if (!folder.exists()) {
                    try {
                        Log.i("Info", "okk");
                        // mkdir creates only the last folder. A false result is just logged, and
                        // if the folder is still missing, the FileOutputStream below fails into
                        // the IOException branch.
                        boolean result = folder.mkdir();
                        Log.i("Info", Boolean.toString(result));
                    } catch (Exception e) {
                        Log.i("Info", e.getMessage());
                    }
                } else {
                    Log.i("Info", "Folder already exists");
                }
                String[] parts= url.split("/");
                String fileName=parts[parts.length-2]+parts[parts.length-1];

                file = new File(folder, fileName);

                outputStream = new FileOutputStream(file);
                input = new BufferedInputStream(url1.openStream(), 8192);

                byte data[] = new byte[1024];

                int total = 0;

                // Each read copies up to 1024 bytes. For a 2,000,000-byte image, after 500,000
                // bytes the percent is 500000*100/2000000 = 25. The 100L keeps the product in
                // long, so files over about 21 MB do not overflow int.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....// After this onProgressUpdate will be called
                    outputStream.write(data, 0, count);
                    // no percent when the server sends no length
                    final int progresss = file_length > 0 ? (int) (total * 100L / file_length) : 0;
                    publishProgress(progresss);
                    Log.i("Info", "Progress: " + Integer.toString(progresss));
                }
                input.close();
                outputStream.close();
                Log.i("Info", "file_length: " + Integer.toString(file_length));
                // On success the saved path is returned for onPostExecute to load, and null from
                // either catch marks a failure.
                return folder.getPath()+ "/" + fileName;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                // the streams are closed and the partial file removed, so the row offers the
                // download again
                try {
                    if (input != null) input.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                if (file != null) file.delete();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress is applied only while the holder still shows the message being downloaded.
            if (bound == item) p_progress.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            // a holder bound to another message by now leaves the file to that message's next bind
            if (bound != item) return;
            if (result == null) {
                // failed (null): the row offers the download again
                p_progress.setVisibility(View.GONE);
                p_download.setVisibility(View.VISIBLE);
                return;
            }
Log.e("image_urll",result);
            // The saved file replaces the blurred thumbnail in the captured image view, the
            // download overlay is hidden, and a tap now opens the viewer with this file.
            Glide.with(ChatActivity.context)
                    .load(result)
                    .into(imageView);
            p_load_image.setVisibility(View.GONE);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HandleValue.ImageFile = (new File(result));
                    ChatActivity.NotChange = true;
                    ChatActivity.context.startActivity(new Intent(ChatActivity.context, ImageViewActivity.class));
                }
            });
        }
    }
}
