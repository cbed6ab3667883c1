/*
 * Sends form fields and one file as a multipart/form-data POST over HTTPS, then reads the whole
 * reply and returns its JSON field "ret". postMultipartFile writes every part to the output stream
 * in order and closes it, and only then reads the status and body. A reply that is not a JSON
 * object with "ret" yields a fixed error text instead.
 */
package com.mt.share.https;

import com.mt.share.Parameter;
import com.mt.tools.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsUploader
{

    public static String RESULT_ERROR = "error";
    public static String RESULT_SUCCESS = "success";
    final int timeoutMillis = 3000;
    String logTag = "SyncHttps";

    /**
     * Each element of params must be a Parameter, or the cast throws ClassCastException. IO and
     * connection errors propagate to the caller. Header text goes out through writeBytes, which
     * keeps only the low byte of each char, while each value is sent as UTF-8.
     */
    public String postMultipartFile(String url, String path, ArrayList params)
        throws IOException, KeyManagementException, NoSuchAlgorithmException
    {
        Logger.log(logTag, (new StringBuilder()).append("httpsPostWithFile url=").append(url).toString());
        StringBuilder sb = new StringBuilder();
        java.net.URL u = new java.net.URL(url);
        javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection)u.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept-Language", "zh-cn");
        // This boundary must match the delimiters written before each part and in the closing
        // line; changing one without the others breaks the body.
        connection.setRequestProperty("Content-Type", (new StringBuilder("multipart/form-data; boundary=")).append("c9152e99a2d6487fb0bfd02adec3aa16").toString());
        connection.setRequestMethod("POST");
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        String sp = "\r\n";
        Iterator iterator = params.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Parameter param = (Parameter)iterator.next();
            sb.append("--").append("c9152e99a2d6487fb0bfd02adec3aa16").append(sp);
            sb.append((new StringBuilder("Content-Disposition: form-data; name=\"")).append(param.name).append("\"").append(sp).toString());
            sb.append(sp);
            out.writeBytes(sb.toString());
            out.write(param.value.getBytes("UTF-8"));
            out.writeBytes(sp);
            // Reset so the next part's header does not resend the headers already written.
            sb = new StringBuilder();
        } while(true);
        sb.append("--").append("c9152e99a2d6487fb0bfd02adec3aa16").append(sp);
        // The file part always has field name picture, filename test.jpg and type image/x-png,
        // whatever file path points to.
        sb.append((new StringBuilder("Content-Disposition: form-data; name=\"picture\"; filename=\"")).append("test.jpg").append("\"").append(sp).toString());
        sb.append((new StringBuilder("Content-Type: image/x-png")).append(sp).toString());
        sb.append(sp);
        out.writeBytes(sb.toString());
        FileInputStream fStream = new FileInputStream(path);
        // The whole file is held in memory; readFully throws EOFException if the file holds fewer
        // bytes than File.length reported.
        int bufferSize = (int) new File(path).length();
        byte buffer[] = new byte[bufferSize];
        new DataInputStream(fStream).readFully(buffer);
        fStream.close();
        out.write(buffer);
        out.writeBytes(sp);
        sb = new StringBuilder();
        // The closing delimiter ends with two extra dashes, marking the last part.
        sb.append("--").append("c9152e99a2d6487fb0bfd02adec3aa16").append("--").append(sp);
        out.writeBytes(sb.toString());
        out.flush();
        out.close();
        // Reading the status sends the request, so the body must be fully written and the stream
        // closed first.
        String responseMessage =  connection.getResponseMessage();
        String retcode="";
        int code = connection.getResponseCode();//返回正常：200
        Logger.log(logTag, "share pic return code=" + code);
        Logger.log(logTag, "share pic return ResponseMessage=" + responseMessage);
        
        // getInputStream throws IOException for a status of 400 or above, so such a reply never
        // reaches the JSON step.
        InputStream inputStream = connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4000);
        StringBuilder response = new StringBuilder();
        try
        {
            // Lines are joined without their line breaks, which JSON parsing does not need.
            String currentLine = reader.readLine();
            while (currentLine != null)
            {
                response.append(currentLine);
                currentLine = reader.readLine();
            }
        }
        finally
        {
            reader.close();
        }
        String responseString = response.toString();
        Logger.log(logTag, "responseString text is:"+ responseString);
        
        JSONObject jsonResult;
		try {
			// A non-JSON body or a missing ret key lands in the catch; for example {"ret":"0"}
			// returns 0.
			jsonResult = new JSONObject(responseString);
			retcode= jsonResult.getString("ret");
			Logger.log("TAG", "upload_pic "+retcode);
			
		} catch (JSONException e) {
			Logger.logException(e);
			retcode="错误代码：ExG02";
		}
        
        return retcode;
    }

   

}
