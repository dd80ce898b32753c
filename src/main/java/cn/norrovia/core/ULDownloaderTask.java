/*
 * Downloads one URL into the root of external storage as an AsyncTask and then asks the system to
 * open the file. onPreExecute shows a spinner dialog on the UI thread. doInBackground derives the
 * file name from the URL's last path segment, then either reuses an existing file or fetches the
 * URL with an HTTP GET and streams it to disk. onPostExecute closes the dialog, shows a toast and
 * starts a view intent whose MIME type comes from the file extension; a null result from the
 * background step means failure.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

//下载异步任务
public class ULDownloaderTask extends AsyncTask<String, Void, String> {

    /**
     * Created by showProgressDialog and reset to null by both closeProgressDialog and the dismiss
     * listener, so it is null whenever no dialog is showing.
     */
    private ProgressDialog mDialog;

    /**
     * Used for the dialog, the toasts, the FileProvider lookup and startActivity, so it must still
     * be usable when onPostExecute runs.
     */
    private Activity activity;

    public ULDownloaderTask(Activity activity) {
        this.activity = activity;
    }

    private void closeProgressDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    //获取文件类型
    private String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();

        /* 取得扩展名 */
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

        /* 依扩展名的类型决定MimeType */
        if (end.equals("pdf")) {
            type = "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp")) {
            type = "image/*";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }

    private void showProgressDialog() {
        //创建ProgressDialog对象
        if (null == mDialog) {
            mDialog = new ProgressDialog(activity);

            // 设置进度条风格，风格为圆形，旋转的
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // 设置ProgressDialog 提示信息
            mDialog.setMessage("正在下载,请等待,点击返回键进入后台下载");

            // 设置ProgressDialog 的进度条是否不明确 false 就是不设置为不明确
            mDialog.setIndeterminate(false);

            // 设置ProgressDialog 是否可以按退回按键取消
            mDialog.setCancelable(true);

            // Back cancels and therefore dismisses the dialog while the download continues in the
            // background; a touch outside the dialog does nothing.
            mDialog.setCanceledOnTouchOutside(false);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Lets a later showProgressDialog create a fresh dialog, and turns
                    // closeProgressDialog into a no-op after a back-press dismissal.
                    mDialog = null;
                }
            });

            // 让ProgressDialog显示
            mDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String urlString = params[0];
        // The name is everything after the last slash, URL-decoded, so ".../files/a%20b.apk" gives
        // "a b.apk". A URL ending in "/" gives an empty name.
        String filename = urlString.substring(urlString.lastIndexOf("/") + 1);
        filename = URLDecoder.decode(filename);

        Log.i("tag", "fileName=" + filename);

        File root = Environment.getExternalStorageDirectory();
        // The decoded name could contain separators such as "../", and this check keeps the target
        // inside the storage root. An empty name resolves to the root itself, fails the check and
        // returns null.
        if (!isInsideFolder(root, new File(root, filename))) {
            Log.i("tag", "Invalid file name.");
            return null;
        }
        // An existing file counts as success and is not downloaded again, whatever its content.
        if (new File(root, filename).exists()) {
            Log.i("tag", "The file has already exists.");
            return filename;
        }
        try {
            HttpGet request = new HttpGet(urlString);
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            // Any status other than 200 falls through to null, which onPostExecute reports as a
            // connection error.
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                InputStream is = httpResponse.getEntity().getContent();
                boolean saved = writeToSDCard(filename, is);
                is.close();
                return saved ? filename : null;
            }
        } catch (Exception e) {//其它异常
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // Canonical paths resolve "..", so with root "/storage/emulated/0" the name "../x"
            // becomes "/storage/emulated/x" and fails. The trailing separator stops a sibling such
            // as "/storage/emulated/01" from matching the prefix.
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMIMEType(file);
        Log.i("tag", "type=" + type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // From Android N a file Uri cannot be handed to another app. Instead, FileProvider issues
        // a content Uri under the package name plus ".ul.fileprovider", which must match a
        // provider declared for the app, and read permission is granted to the viewer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(activity,activity.getPackageName() +".ul.fileprovider",file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, type);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, type);
        }
        return intent;
    }

    /**
     * 取消事件
     *
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String filename) {
        super.onPostExecute(filename);

        closeProgressDialog();
        // Covers an invalid name, a non-200 status, a failed write and any exception in the
        // background step.
        if (null == filename) {
            Toast msg = Toast.makeText(activity, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
            msg.setGravity(Gravity.CENTER, 0, 0);
            msg.show();
            return;
        }

        Toast msg = Toast.makeText(activity, "已保存到SD卡。", Toast.LENGTH_LONG);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();

        //保存到SD中成功，调用打开这个文件的意图
        File root = Environment.getExternalStorageDirectory();
        // 下载文件的最终位置
        File file = new File(root, filename);
        Log.i("tag", "Path=" + file.getAbsolutePath());

        // Rebuilds the same root-plus-name path that the background step wrote to.
        Intent intent = getFileIntent(file);
        activity.startActivity(intent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    public boolean writeToSDCard(String filename, InputStream is) {
        // Returns false without writing when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File root = Environment.getExternalStorageDirectory();
            // 下载文件的最终位置
            File file = new File(root, filename);
            // Repeats the containment check because this method is public and may be called with
            // another name.
            if (!isInsideFolder(root, file)) {
                Log.i("tag", "Invalid file name.");
                return false;
            }
            FileOutputStream fos = null;
            try {
                // 建立文件
                fos = new FileOutputStream(file);
                // Copies the stream in 2048-byte chunks until read returns -1, writing only the
                // len bytes actually read each time.
                byte[] buff = new byte[2048];
                int len = 0;
                // 读取输入流，然后写入到文件中。
                while ((len = is.read(buff)) != -1) {
                    // 读到文件的输出流中
                    fos.write(buff, 0, len);
                }
                // 写入文件结束，文件已经存在于SD中了
                fos.flush();
                fos.close();
                return true;
            } catch (FileNotFoundException e) {//文件没有发现异常
                e.printStackTrace();
            }
            catch (IOException e) {// IO异常，关闭并删除不完整的文件
                e.printStackTrace();
                try {
                    fos.close();
                } catch (IOException ignored) { }
                // Removes the partial file so that a later run does not find it and skip the
                // download through the exists check.
                file.delete();
            }
        }
        else {
            Log.i("tag", "NO SDCard.");
        }
        return false;
    }
}
