/*
 * Downloads package files over HTTP into a ".tmp" file, resuming it with a Range header and
 * renaming it to ".apk" when complete, and sends short GET and POST requests whose replies
 * JsonUtils judges and this class turns into int result codes. The two resumable downloads and
 * HttpGetRequest stream the body in 1024-byte chunks, report progress through a ProgressCallBack,
 * and the resumable ones stop early when another thread sets the volatile isCancel flag. Every GET
 * helper goes through getContent, which returns an empty string on any failure, so each caller
 * treats an empty reply as failure. Session state is shared through Settings: login turns on
 * isLoginHttp so the Set-Cookie value is saved into Settings.sessionStr, and httpPostRequest sends
 * that value back as a Cookie header. getHttpURLConnection needs Settings.mContext to be set,
 * since it reads the network type and the preferred APN proxy.
 */
package com.jalmelio.market.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.jalmelio.market.data.JsonUtils;
import com.jalmelio.market.data.JalmeLioItemInfo;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.data.Settings;
import com.jalmelio.market.util.Debug;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Http
{
    private final String         DEBUG_TAG                               = "Http";
    
    /**
     * Result codes returned by the int request methods, each request with its own group of values;
     * for example login gives HTTTP_LOGIN_SUC (1792) or HTTTP_LOGIN_FAIL (1793), while login and
     * userActionFeedback give HTTTP_HTTPFAIL when the reply is empty.
     */
    public static final int      HTTTP_REGIST_SUC                        = 1536;
    public static final int      HTTTP_REGIST_FAIL                       = 1537;
    public static final int      HTTTP_REGIST_USERNAMENOTUNIQUE          = 1538;
    public static final int      HTTTP_LOGIN_SUC                         = 1792;
    public static final int      HTTTP_LOGIN_FAIL                        = 1793;
    
    public static final int      HTTTP_FEEDBACK_SUC                      = 768;
    public static final int      HTTTP_FEEDBACK_FAIL                     = 769;
    
    public static final int      HTTTP_CHECKUSERNAME_SUC                 = 2048;
    public static final int      HTTTP_CHECKUSERNAME_NOTONLY             = 2050;
    public static final int      HTTTP_CHECKUSERNAME_FAIL                = 2049;
    
    public static final int      HTTTP_LOGOUT_SUC                        = 2304;
    public static final int      HTTTP_LOGOUT_FAIL                       = 2305;
    
    public static final int      HTTTP_SETCOLLECT_SUC                    = 4096;
    public static final int      HTTTP_SETCOLLECT_FAIL                   = 4097;
    public static final int      HTTTP_SETCOLLECT_NOTLOGIN               = 4098;
    
    public static final int      HTTTP_PROGRESS_MSG                      = 1280;
    public static final int      HTTTP_HTTPFAIL                          = 39169;                      // 0x9901
    
    public static final int      HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC       = 4352;
    public static final int      HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL      = 4353;
    
    public static final int      HTTTP_CHECKMARKETUPDATE_SUC             = 4608;
    public static final int      HTTTP_CHECKMARKETUPDATE_FAIL            = 4609;
    
    public static final int      HTTTP_USER_ACTION_FEEDBACK_SUC          = 4865;
    public static final int      HTTTP_USER_ACTION_FEEDBACK_FAIL         = 4866;
    
    public static final int      HTTTP_USER_ACTION_DOWNLOAD              = 0;
    public static final int      HTTTP_USER_ACTION_INSTALL               = 1;
    public static final int      HTTTP_USER_ACTION_UNINSTALL             = 2;
    
    public static final int      HTTTPENGINE_GETKEYWORDAUTOCOM_SUC       = 1024;
    public static final int      HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL      = 1025;
    
    /**
     * Set by registProgressCallBack and overwritten by each resumable download with its own
     * callBack argument; those downloads call it through this field on every chunk, so it must be
     * non-null by then or the NullPointerException ends the download with -1.
     */
    ProgressCallBack             progressCallBack                        = null;
    /**
     * Body length of the last response seen by duandianxuchuan, from the entity's Content-Length
     * (a negative number when the server sent none); HttpGetRequest reports progress against this
     * field without ever setting it, and downloadHomeOrOther uses a local of the same name
     * instead.
     */
    private long                 contentLength                           = 0;
    
    /**
     * True only while login's getContent call runs, so only a login reply's Set-Cookie is copied
     * into Settings.sessionStr.
     */
    private boolean              isLoginHttp                             = false;
    
    /**
     * Reset to false at the start of every download or request and read after each chunk by the
     * two resumable download loops; setting it from another thread stops the loop after the
     * current chunk, leaves the .tmp in place so the next call resumes from its length, and makes
     * the method return -2.
     */
    public volatile boolean      isCancel                                = false;
    /**
     * Bytes asked for per read; a read may return fewer, so a 1 MiB body gives at least 1024
     * progress callbacks.
     */
    private static final int     BUFFERSIZE                              = 1024;
    
    /**
     * The connection opened by HttpGetRequest, left in this public field after the call;
     * httpPostRequest uses a local connection and never touches it.
     */
    public HttpURLConnection     urlConn                                 = null;
    
    /**
     * Only stores the callback; each resumable download replaces it with the one passed to that
     * call.
     */
    public void registProgressCallBack(ProgressCallBack callBack) {
        progressCallBack = callBack;
    }
    
    // 断点续传form server
    public long duandianxuchuan(String fullPath, String httpUrl, ProgressCallBack callBack, JalmeLioItemInfo moxiuiteminfo) {
        // Resumes a package download into fullPath + ".tmp" and, when not cancelled, renames it to
        // fullPath + ".apk". Returns the bytes received in this call rather than the file's total,
        // -1 on any failure and -2 on cancel. Example: a .tmp of 4096 bytes sends "Range:
        // bytes=4096-"; a 206 reply of 1000 bytes is appended at offset 4096 and 1000 is returned.
        int currSize = 0;
        this.progressCallBack = callBack;
        Debug.i(DEBUG_TAG, "================httpUrl\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + httpUrl);
        isCancel = false;
        RandomAccessFile tmpAccess;
        File tmpFile = new File(fullPath + ".tmp");
        try {
            // createNewFile returns true only when no .tmp existed, so the download starts at 0;
            // otherwise the existing file's length is the resume point.
            if (tmpFile.createNewFile()) {
                currSize = 0;
            } else {
                currSize = (int) tmpFile.length();
                Debug.i("xiaogan", "================currSize\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + currSize);
            }
            // Mode "rwd" writes each content update synchronously to storage, so the .tmp length,
            // which the next resume trusts, matches the bytes actually written.
            tmpAccess = new RandomAccessFile(tmpFile, "rwd");
            tmpAccess.seek(currSize);
            System.out.println("tmpAccess.len==dddd=" + tmpAccess.length());
            // Runs chmod in a separate process and waits for it, giving the owner read-write and
            // other users read access; an interrupted wait returns -1 like an IO error.
            Process p = Runtime.getRuntime().exec("chmod 604 " + fullPath + ".tmp");
            p.waitFor();
        } catch (IOException e1) {
            e1.printStackTrace();
            return -1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
        
        long count = 0;
        // A null URL skips the request, closes the temp file and returns -1.
        if (httpUrl != null) {
            Debug.i("Amain", ">>>>>>>>>>>>>88888888888>>>>>>>>" + httpUrl);
            try {
                HttpGet mHttpGet = new HttpGet(httpUrl);
                // Asks only for the bytes after those already in the .tmp; on a fresh file this is
                // "bytes=0-", the whole body.
                mHttpGet.addHeader("Range", "bytes=" + currSize + "-");
                HttpClient mHttpClient = new DefaultHttpClient();
                // 请求超时
                HttpParams httpParams = mHttpClient.getParams();
                // 60 seconds to connect and 60 seconds allowed between reads; a timeout surfaces
                // as an IOException, so a stalled server ends the download with -1 instead of
                // hanging.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
                // 读取超时
                HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
                HttpResponse response = mHttpClient.execute(mHttpGet);
                final HttpEntity entity = response.getEntity();
                final InputStream input = entity.getContent();
                // For a 206 reply the entity length covers only the requested remainder, not the
                // whole package.
                contentLength = entity.getContentLength();
                byte[] buf = new byte[BUFFERSIZE];
                // Only 200 and 206 write data; any other status throws the IOException below,
                // which the catch turns into -1.
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        Debug.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_OK");
                        // The server sent the whole package, not the asked range: the temp file
                        // starts over instead of keeping the bytes it already had in front.
                        currSize = 0;
                        tmpAccess.setLength(0);
                        tmpAccess.seek(0);
                        int num = -1;
                        while (true) {
                            // Each chunk is written at the current end, currSize advances and
                            // progress reports the file's size so far; the cancel check comes
                            // after the write, so a cancelled download still keeps its last chunk.
                            if (-1 != (num = input.read(buf))) {
                                tmpAccess.write(buf, 0, num);
                                currSize = currSize + num;
                                tmpAccess.seek(currSize);
                                count += num;
                                progressCallBack.setCallBack(currSize, contentLength, false, moxiuiteminfo);
                            } else {
                                break;
                            }
                            if (isCancel) {
                                break;
                            }
                        }
                        System.out.println("tmpAccess.len====" + tmpAccess.length());
                        input.close();
                        break;
                    case HttpStatus.SC_PARTIAL_CONTENT:
                        Debug.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_PARTIAL");
                        System.out.println("777777777");
                        // No truncation here: the bytes are appended after those already present,
                        // because the file pointer was moved to currSize when the file was opened.
                        num = -1;
                        while (true) {
                            if (-1 != (num = input.read(buf))) {
                                tmpAccess.write(buf, 0, num);
                                currSize = currSize + num;
                                tmpAccess.seek(currSize);
                                count += num;
                                progressCallBack.setCallBack(currSize, contentLength, false, moxiuiteminfo);
                            } else {
                                break;
                            }
                            
                            if (isCancel) {
                                break;
                            }
                        }
                        input.close();
                        break;
                    default:
                        // An error status such as 404 or 416 is a failed download; the temp file
                        // is not made the package.
                        input.close();
                        throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
                }
                // A cancelled download is not renamed, so the .tmp stays for a later resume.
                if (!isCancel) {
                    File file = new File(fullPath + ".apk");
                    // An older .apk at the same path is removed first so that renameTo has no file
                    // in its way.
                    if (file.exists()) {
                        file.delete();
                    }
                    tmpFile.renameTo(file);
                    // Finished is told once the .apk is in place.
                    if (count > 0) {
                        progressCallBack.setCallBack(count, contentLength, true, moxiuiteminfo);
                    }
                } else {
                    count = -2;
                }
            } catch (NullPointerException e) {
                Debug.e(DEBUG_TAG, "NullPointerException");
                e.printStackTrace();
                count = -1;
            } catch (IndexOutOfBoundsException e) {
                Debug.e(DEBUG_TAG, "IndexOutOfBoundsException");
                e.printStackTrace();
                count = -1;
            } catch (IOException e) {
                Debug.e(DEBUG_TAG, "IOException");
                e.printStackTrace();
                System.out.println("e.tostring===" + e.toString());
                count = -1;
            } catch (Exception e) {
                System.out.println("e.tostring==d=" + e.toString());
                count = -1;
            }
        } else {
            Debug.e(DEBUG_TAG, "Url NULL");
            count = -1;
        }
        // Closing happens on every path after the request, including failure and cancel, so the
        // next call can reopen the .tmp.
        try {
            tmpAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * Same resumable download as duandianxuchuan with two differences: progress uses this
     * response's content length held in a local, and the finished callback fires inside the
     * switch, before the rename and even when no bytes arrived. Returns the bytes received in this
     * call, -1 on failure and -2 on cancel.
     */
    public long downloadHomeOrOther(String fullPath, String httpUrl, ProgressCallBack callBack, JalmeLioItemInfo moxiuiteminfo) {
        this.progressCallBack = callBack;
        
        int currSize = 0;
        Debug.i(DEBUG_TAG, "================httpUrl\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + httpUrl);
        isCancel = false;
        RandomAccessFile tmpAccess;
        File tmpFile = new File(fullPath + ".tmp");
        try {
            if (tmpFile.createNewFile()) {
                currSize = 0;
            } else {
                currSize = (int) tmpFile.length();
                Debug.i("xiaogan", "================currSize\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + currSize);
            }
            tmpAccess = new RandomAccessFile(tmpFile, "rwd");
            tmpAccess.seek(currSize);
            System.out.println("tmpAccess.len==dddd=" + tmpAccess.length());
            Process p = Runtime.getRuntime().exec("chmod 604 " + fullPath + ".tmp");
            p.waitFor();
        } catch (IOException e1) {
            e1.printStackTrace();
            return -1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
        
        long count = 0;
        if (httpUrl != null) {
            Debug.i("Amain", ">>>>>>>>>>>>>88888888888>>>>>>>>" + httpUrl);
            try {
                HttpGet mHttpGet = new HttpGet(httpUrl);
                mHttpGet.addHeader("Range", "bytes=" + currSize + "-");
                HttpClient mHttpClient = new DefaultHttpClient();
                // The same timeouts as the theme download, so a stalled server ends the download.
                HttpParams httpParams = mHttpClient.getParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
                HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
                HttpResponse response = mHttpClient.execute(mHttpGet);
                final HttpEntity entity = response.getEntity();
                final InputStream input = entity.getContent();
                long contentLength = entity.getContentLength();
                Debug.i("applying", ">>>>>>>>>>>>>>>>>>>>>HTTP_OK" + contentLength);
                byte[] buf = new byte[BUFFERSIZE];
                switch (response.getStatusLine().getStatusCode()) {
                    case HttpStatus.SC_OK:
                        Debug.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_OK");
                        // The server sent the whole package, not the asked range: the temp file
                        // starts over instead of keeping the bytes it already had in front.
                        currSize = 0;
                        tmpAccess.setLength(0);
                        tmpAccess.seek(0);
                        int num = -1;
                        while (true) {
                            if (-1 != (num = input.read(buf))) {
                                tmpAccess.write(buf, 0, num);
                                currSize = currSize + num;
                                tmpAccess.seek(currSize);
                                count += num;
                                progressCallBack.setCallBack(currSize, contentLength, false, moxiuiteminfo);
                            } else {
                                break;
                            }
                            if (isCancel) {
                                break;
                            }
                        }
                        System.out.println("tmpAccess.len====" + tmpAccess.length());
                        input.close();
                        if (!isCancel) {
                            // The finished total is count, the bytes of this call, so for a
                            // resumed download it is smaller than the file's size.
                            progressCallBack.setCallBack(count, contentLength, true, moxiuiteminfo);
                        }
                        break;
                    case HttpStatus.SC_PARTIAL_CONTENT:
                        Debug.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_PARTIAL");
                        System.out.println("777777777");
                        num = -1;
                        while (true) {
                            if (-1 != (num = input.read(buf))) {
                                tmpAccess.write(buf, 0, num);
                                currSize = currSize + num;
                                tmpAccess.seek(currSize);
                                count += num;
                                progressCallBack.setCallBack(currSize, contentLength, false, moxiuiteminfo);
                            } else {
                                break;
                            }
                            
                            if (isCancel) {
                                break;
                            }
                        }
                        input.close();
                        if (!isCancel) {
                            progressCallBack.setCallBack(count, contentLength, true, moxiuiteminfo);
                        }
                        break;
                    default:
                        // An error status such as 404 or 416 is a failed download; the temp file
                        // is not made the package.
                        input.close();
                        throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
                }
                // Same rename rule as duandianxuchuan: only an uncancelled download replaces any
                // old .apk.
                if (!isCancel) {
                    File file = new File(fullPath + ".apk");
                    if (file.exists()) {
                        file.delete();
                    }
                    tmpFile.renameTo(file);
                } else {
                    count = -2;
                }
            } catch (NullPointerException e) {
                Debug.e(DEBUG_TAG, "NullPointerException");
                e.printStackTrace();
                count = -1;
            } catch (IndexOutOfBoundsException e) {
                Debug.e(DEBUG_TAG, "IndexOutOfBoundsException");
                e.printStackTrace();
                count = -1;
            } catch (IOException e) {
                Debug.e(DEBUG_TAG, "IOException");
                e.printStackTrace();
                System.out.println("e.tostring===" + e.toString());
                count = -1;
            } catch (Exception e) {
                System.out.println("e.tostring==d=" + e.toString());
                count = -1;
            }
        } else {
            Debug.e(DEBUG_TAG, "Url NULL");
            count = -1;
        }
        try {
            tmpAccess.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return count;
    }
    
    public int HttpGetRequest(FileOutputStream fos, String httpUrl, ProgressCallBack callBack, JalmeLioItemInfo moxiuiteminfo) {
        // Streams a plain GET body into the caller's stream and returns the number of bytes
        // written, or -1 on a malformed URL or an IO failure. fos is neither flushed nor closed
        // here; the caller owns it.
        isCancel = false;
        URL url = null;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            Debug.e(DEBUG_TAG, "MalformedURLException");
            e.printStackTrace();
        }
        int count = 0;
        if (url != null) {
            try {
                urlConn = (HttpURLConnection) url.openConnection();
                // getInputStream throws IOException for an error status, which becomes -1, so the
                // switch only ever sees non-error codes.
                final InputStream input = urlConn.getInputStream();
                byte[] buf = new byte[BUFFERSIZE];
                // Only 200 is copied; another success code such as 204 returns 0 with nothing
                // written.
                switch (urlConn.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK:
                        int num = input.read(buf);
                        while (-1 != num) {
                            fos.write(buf, 0, num);
                            count += num;
                            // Progress goes to the callBack argument directly, not to the
                            // progressCallBack field, and passes the field contentLength, so the
                            // total it shows is whatever the last duandianxuchuan call left there.
                            callBack.setCallBack(count, contentLength, false, moxiuiteminfo);
                            num = input.read(buf);
                        }
                        break;
                }
                urlConn.disconnect();
            } catch (NullPointerException e) {
                Debug.e(DEBUG_TAG, "NullPointerException");
                e.printStackTrace();
                count = -1;
            } catch (IndexOutOfBoundsException e) {
                Debug.e(DEBUG_TAG, "IndexOutOfBoundsException");
                e.printStackTrace();
                count = -1;
            } catch (IOException e) {
                Debug.e(DEBUG_TAG, "IOException");
                e.printStackTrace();
                count = -1;
            }
        } else {
            Debug.e(DEBUG_TAG, "Url NULL");
            count = -1;
        }
        return count;
    }
    
    /**
     * 根据定义好的URL接口, 通过传入参数,取回指定数据,返回String类型数据
     * 
     * @param url
     *            the url
     * @return the string
     */
    public String getContent(String url) {
        // Sends a GET and returns the body decoded as UTF-8, with "\n" after every line. A
        // timeout, protocol error or any other exception returns whatever had been read, usually
        // "", and a reply without an entity returns "", so the result is never null. The 3 s
        // connect and 5 s read limits keep these short requests from blocking long.
        HttpResponse response;
        String line = "";
        BufferedReader buffer = null;
        StringBuilder strBuilder = new StringBuilder();
        try {
            HttpClient mHttpClient = new DefaultHttpClient();
            HttpParams httpParams = mHttpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            // 读取超时
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpGet request = new HttpGet(url);
            response = mHttpClient.execute(request);
            // A login's answer carries the session cookie, kept as httpPostRequest keeps it.
            Header cookie = response.getFirstHeader("Set-Cookie");
            if (isLoginHttp && cookie != null) {
                // Keeps only the part before the first ';', for example "sid=abc; Path=/" becomes
                // "sid=abc", the form httpPostRequest sends back; a value without ';' is kept
                // whole.
                Settings.sessionStr = cookie.getValue().split(";")[0];
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                buffer = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8192);
                while ((line = buffer.readLine()) != null) {
                    strBuilder.append(line + "\n");
                }
                buffer.close();
            }
        } catch (SocketTimeoutException ex) {
            Debug.i("NoConnect", ex.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Debug.i("ex", "error:" + e.getMessage().toString());
        }
        return strBuilder.toString();
    }
    
    /**
     * Appends data to Settings.httpUrl and maps JsonUtils.checkLogin: 0 gives
     * HTTTP_CHECKUSERNAME_SUC, -2 gives HTTTP_CHECKUSERNAME_NOTONLY, and any other value or an
     * empty reply gives HTTTP_CHECKUSERNAME_FAIL.
     */
    public int checkUsername(String data) {
        int res = HTTTP_CHECKUSERNAME_FAIL;
        String content = Settings.httpUrl + data;
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_CHECKUSERNAME_FAIL;
        } else {
            int i = JsonUtils.checkLogin(newData);
            if (i == 0) {
                res = HTTTP_CHECKUSERNAME_SUC;
            } else {
                if (i == -2) {
                    res = HTTTP_CHECKUSERNAME_NOTONLY;
                    return res;
                }
                res = HTTTP_CHECKUSERNAME_FAIL;
            }
        }
        return res;
    }
    
    /**
     * Hands the reply and localarraylist to JsonUtils.checkDownloadThemeUpdateResult; 0 gives
     * HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC, and any other value or an empty reply gives the FAIL
     * code.
     */
    public int checkDownloadThemeUpdate(String data, ArrayList<String> localarraylist) {
        int res = HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL;
        String content = Settings.httpUrl + data;
        
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL;
        } else {
            int i = JsonUtils.checkDownloadThemeUpdateResult(newData, localarraylist);
            if (i == 0) {
                res = HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC;
            } else {
                res = HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL;
            }
        }
        return res;
    }
    
    /**
     * The numbers are joined as text after Settings.httpUrl with no separators, because the left
     * operand is a String: oldid 57 and action 1 append "1020571". An empty reply gives
     * HTTTP_HTTPFAIL.
     */
    public int userActionFeedback(int oldid, int action) {
        int res = HTTTP_USER_ACTION_FEEDBACK_FAIL;
        int actionID = 1020;
        String content = Settings.httpUrl + actionID + oldid + action;
        
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_HTTPFAIL;
        } else {
            int i = 0;
            if (i == 0) {
                res = HTTTP_USER_ACTION_FEEDBACK_SUC;
            } else {
                res = HTTTP_USER_ACTION_FEEDBACK_FAIL;
            }
        }
        return res;
    }
    
    /**
     * The action number 1015 is appended to the URL and also given to JsonUtils.checkResult to
     * judge the reply, where 0 means success and anything else, like an empty reply,
     * HTTTP_LOGOUT_FAIL.
     */
    public int logout() {
        int res = HTTTP_LOGOUT_FAIL;
        int action = 1015;
        String content = Settings.httpUrl + action;
        
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_LOGOUT_FAIL;
        } else {
            int i = JsonUtils.checkResult(newData, action);
            if (i == 0) {
                res = HTTTP_LOGOUT_SUC;
            } else {
                res = HTTTP_LOGOUT_FAIL;
            }
        }
        return res;
    }
    
    /**
     * Example: the keyword " a b&c " is trimmed and encoded as "a+b%26c" before Settings.OSVersion
     * is appended. The reply and tmpKeyWordList go to JsonUtils.prepareKeyWord, and only a 0 from
     * it gives the SUC code.
     */
    public int getSearchKeyWord(String keyWord, String[][] tmpKeyWordList) {
        int res = HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL;
        String content;
        try {
            // The keyword is query-encoded, so a space or '&' in it cannot break the request.
            content = Settings.httpUrl + URLEncoder.encode(keyWord.trim(), "UTF-8") + Settings.OSVersion;
        } catch (UnsupportedEncodingException e) {
            return HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL;
        }
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL;
        } else {
            int i = JsonUtils.prepareKeyWord(newData, tmpKeyWordList);
            if (i == 0) {
                res = HTTTPENGINE_GETKEYWORDAUTOCOM_SUC;
            } else {
                res = HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL;
            }
        }
        return res;
    }
    
    /**
     * The trimmed username and password, then Settings.Model, Settings.phoneid and
     * Settings.OSVersion, are appended in that order with no separators; the action number 1001 is
     * used only for JsonUtils.checkResult to judge the reply.
     */
    public int login(String username, String password) {
        int res = HTTTP_LOGIN_FAIL;
        int action = 1001;
        String content = Settings.httpUrl + username.trim() + password.trim() + Settings.Model
                + Settings.phoneid + Settings.OSVersion;
        // The flag is raised only around this one getContent call, so only this reply's
        // Set-Cookie, if present, replaces Settings.sessionStr.
        isLoginHttp = true;
        String newData = getContent(content);
        isLoginHttp = false;
        if ((newData == null) || (newData.length() == 0)) {
            // An empty reply gives HTTTP_HTTPFAIL rather than HTTTP_LOGIN_FAIL, so a caller can
            // tell no answer from a refused login.
            res = HTTTP_HTTPFAIL;
        } else {
            int i = JsonUtils.checkResult(newData, action);
            if (i == 0) {
                res = HTTTP_LOGIN_SUC;
            } else {
                res = HTTTP_LOGIN_FAIL;
            }
        }
        return res;
    }
    
    /**
     * Sends the trimmed content and contact, plus device information from Jalmelio_Param, to a
     * fixed feedback address. Unlike the other checks here, a 0 from JsonUtils.checkFeedResult
     * means failure and any other value success; an empty reply is also failure.
     */
    public int feedBack(Context context, String content, String data) {
        int res = HTTTP_FEEDBACK_FAIL;
        String strurl;
        try {
            // user text is query-encoded so spaces and '&' cannot break the request
            strurl = "&content=" + URLEncoder.encode(content.trim(), "UTF-8") + "&contact="
                    + URLEncoder.encode(data.trim(), "UTF-8") + "&extra="
                    + Jalmelio_Param.getMobileInformationToString(context);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return HTTTP_FEEDBACK_FAIL;
        }
        String URL_ADDRESS = "http://feedback.example/android/st/?do=steward.cmt" + strurl;
        String newData = getContent(URL_ADDRESS);
        Debug.i("json", ">>>>>>>>>>>feedBack_http>>>>>>>>>>>>" + newData);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_FEEDBACK_FAIL;
        } else {
            int i = JsonUtils.checkFeedResult(newData);
            if (i == 0) {
                res = HTTTP_FEEDBACK_FAIL;
            } else {
                res = HTTTP_FEEDBACK_SUC;
            }
        }
        return res;
    }
    
    /**
     * JsonUtils.checkResult with action 1002 decides the code: 0 gives HTTTP_REGIST_SUC, -2 gives
     * HTTTP_REGIST_USERNAMENOTUNIQUE, and any other value or an empty reply gives
     * HTTTP_REGIST_FAIL.
     */
    public int regist(String username, String password, String data) {
        int res = HTTTP_REGIST_FAIL;
        int action = 1002;
        String content = Settings.httpUrl + username.trim() + password.trim() + data.trim();
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_REGIST_FAIL;
        } else {
            int i = JsonUtils.checkResult(newData, action);
            if (i != 0 && i != -2) {
                res = HTTTP_REGIST_FAIL;
            } else if (i == -2) {
                res = HTTTP_REGIST_USERNAMENOTUNIQUE;
            } else {
                res = HTTTP_REGIST_SUC;
            }
        }
        return res;
    }
    
    /**
     * isCollect is appended as the text "true" or "false", so data "x" with true appends "xtrue".
     * From JsonUtils.checkSetCollectResult, 0 gives success, 3004 gives HTTTP_SETCOLLECT_NOTLOGIN,
     * and any other value or an empty reply gives failure.
     */
    public int setCollect(String data, boolean isCollect) {
        int res = HTTTP_SETCOLLECT_FAIL;
        int action = 1017;
        String content = Settings.httpUrl + data.toString() + String.valueOf(isCollect).toString();
        String newData = getContent(content);
        if ((newData == null) || (newData.length() == 0)) {
            res = HTTTP_SETCOLLECT_FAIL;
        } else {
            int i = JsonUtils.checkSetCollectResult(newData, action);
            if (i == 0) {
                res = HTTTP_SETCOLLECT_SUC;
            } else {
                if (i == 3004) {
                    res = HTTTP_SETCOLLECT_NOTLOGIN;
                    return res;
                }
                res = HTTTP_SETCOLLECT_FAIL;
            }
        }
        return res;
    }
    
    /**
     * Posts value as a form body and returns the reply lines joined with no separator. A non-200
     * success code returns ""; a malformed URL, an IO error (an error status included) or a
     * NullPointerException returns null. value is turned into bytes with the platform default
     * charset.
     */
    public String httpPostRequest(String httpUrl, String value) {
        Debug.i("TAG", "httpUrl=" + httpUrl);
        isCancel = false;
        URL url = null;
        String result = "";
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            Debug.e(DEBUG_TAG, "MalformedURLException");
            e.printStackTrace();
        }
        if (url != null) {
            HttpURLConnection urlConn = null;
            try {
                
                // Goes through getHttpURLConnection so that a mobile network's APN proxy is used;
                // the connection is a local, so the public urlConn field keeps whatever
                // HttpGetRequest put there.
                urlConn = getHttpURLConnection(url);
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                // Sends back the session saved from the login reply, if there is one.
                if (Settings.sessionStr != null) {
                    urlConn.setRequestProperty("Cookie", Settings.sessionStr);
                }
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConn.connect();
                DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
                byte[] content = value.getBytes();
                out.write(content);
                out.flush();
                out.close();
                // For an error status getInputStream throws IOException, so the method returns
                // null and never reaches the switch.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String inputLine = "";
                String responseContent = "";
                int respondCode;
                
                respondCode = urlConn.getResponseCode();
                switch (respondCode) {
                    case HttpURLConnection.HTTP_OK:
                        while ((inputLine = reader.readLine()) != null) {
                            responseContent += inputLine;
                        }
                        result = responseContent;
                        break;
                }
                String header = urlConn.getHeaderField("Set-Cookie");
                if (isLoginHttp && header != null) {
                    // Keeps the cookie up to its first ';', the same form getContent stores.
                    Settings.sessionStr = header.substring(0, header.indexOf(";"));
                }
                reader.close();
                urlConn.disconnect();
            } catch (IOException e) {
                Debug.e(DEBUG_TAG, "IOException");
                e.printStackTrace();
                result = null;
            } catch (NullPointerException e) {
                Debug.e(DEBUG_TAG, "urlConn is NULL");
                e.printStackTrace();
                result = null;
            }
        } else {
            Debug.e(DEBUG_TAG, "Url NULL");
            result = null;
        }
        return result;
    }
    
    /**
     * Opens, without connecting, a connection that is direct or goes through a proxy. Any active
     * network whose type is not 0 (ConnectivityManager.TYPE_MOBILE) connects directly; with no
     * active network or a mobile one, the preferred APN row decides. Needs Settings.mContext, and
     * IO failures go to the caller.
     */
    public HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        HttpURLConnection urlConn;
        Debug.i("data", "===========1");
        ConnectivityManager mag = (ConnectivityManager) Settings.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Debug.i("data", "===========2");
        NetworkInfo info = mag.getActiveNetworkInfo();
        if ((info == null) || (info.getType() == 0)) {
            // mobile or unknown network: use the preferred APN's proxy if one is set
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cr = Settings.mContext.getContentResolver().query(uri, null, null,
                    null, null);
            if ((cr != null && cr.moveToNext())) {
                String _id = cr.getString(cr.getColumnIndex("_id"));
                String apn = cr.getString(cr.getColumnIndex("apn"));
                String strProxy = cr.getString(cr.getColumnIndex("proxy"));
                String strPort = cr.getString(cr.getColumnIndex("port"));
                // An APN row without a proxy gives a direct connection, the same as having no row
                // at all.
                if (strProxy == null || strProxy.length() == 0) {
                    urlConn = (HttpURLConnection) url.openConnection();
                    return urlConn;
                }
                // A proxy without a port is taken on port 80.
                Proxy p = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(strProxy, strPort == null || strPort.length() == 0 ? 80 : Integer.valueOf(strPort)));
                urlConn = (HttpURLConnection) url.openConnection(p);
            } else {
                // No preferred APN: a direct connection.
                urlConn = (HttpURLConnection) url.openConnection();
            }
        } else {
            urlConn = (HttpURLConnection) url.openConnection();
        }
        return urlConn;
    }
    
}
