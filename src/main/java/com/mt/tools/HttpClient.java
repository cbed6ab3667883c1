package com.mt.tools;

import android.os.Bundle;

import com.mt.share.renren.HttpResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

/**
 * A utility class for posting HTTP requests to the server.
 */
public class HttpClient {
	/**
	 * Used only as the log tag.
	 */
	String protocol = "http";

	/**
	 * Reads all lines from a stream and joins them without line breaks.
	 */
	private static String readStream(InputStream in) throws IOException {
		StringBuilder output = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in),
				1000);
		String line = reader.readLine();
		while (line != null) {
			output.append(line);
			line = reader.readLine();
		}
		in.close();
		return output.toString();
	}

	// multipart 分隔符
	private static final String BOUNDARY = "-----------------------------114975832116442893661388290519"; // 数据分隔线

	/**
	 * name-value 上传处理
	 * 
	 * @param strUrl
	 *            接口地址
	 * @param params
	 *            参数列表键值对
	 * @param fileFormName
	 *            文件数据表单名（键名）
	 * @param fileName
	 *            文件名
	 * @param contentType
	 *            文件相对表头中的内容类型
	 * @param bytes
	 *            文件数据
	 * @return 连接对象
	 */
	private HttpURLConnection openMultipartConnection(String strUrl,
			Bundle params, String fileFormName, String fileName,
			String contentType, byte[] bytes) {
		HttpURLConnection conn = null;
		try {
			// Any failure, including write errors, is rethrown as a RuntimeException for
			// postMultipart to catch.
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// Connect and read each time out after 5 seconds.
			conn.setConnectTimeout(5000);// 设定连接等待时间
			conn.setReadTimeout(5000);// 设定读取等待时间
			conn.setDoOutput(true);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Every part opens with "--" plus the boundary, followed by CRLF.
			String fileKeyValues = "--" + BOUNDARY;
			// 组装文本文件数据
			StringBuffer strBuf = new StringBuffer();
			if (params != null) {
				// Bundle keys come in no fixed order. A non-string value yields null from
				// getString, which appends as "null".
				Set<String> keySet = params.keySet();
				for (String key : keySet) {
					String value = params.getString(key);
					strBuf.append((fileKeyValues) + "\r\n");
					strBuf.append("Content-Disposition: form-data; name=\""
							+ key + "\"\r\n\r\n");
					strBuf.append(value);
					strBuf.append("\r\n");
				}
			}
			Logger.log(protocol, "httpPost----" + strUrl + "\n"+ strBuf.toString());
			String endLine = "--" + BOUNDARY + "--\r\n";
			byte[] endData = endLine.getBytes();
			// String parts are encoded with the platform default charset.
			byte[] strData = strBuf.toString().getBytes();
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(strData); // 写入文本
			// A file part is written only when all four file arguments are non-null. Otherwise the
			// text fields are closed by endData.
			if (fileFormName != null && fileName != null && contentType != null
					&& bytes != null) {
				StringBuilder fileValues = new StringBuilder();
				fileValues.append(fileKeyValues);
				fileValues.append("\r\n");
				fileValues.append("Content-Disposition: form-data; name=\""
						+ fileFormName + "\"; filename=\"" + fileName + "\"\r\n");
				fileValues.append("Content-Type: " + contentType + "\r\n\r\n");
				Logger.log(protocol, fileValues.toString());
				outputStream.write(fileValues.toString().getBytes());
				outputStream.write(bytes);
				// The leading CRLF ends the file bytes before the closing delimiter.
				String end = "\r\n" + fileKeyValues + "--\r\n";
				outputStream.write(end.getBytes());
				logLongMessage("here is pic data");
				logLongMessage(end);
			} else {
				outputStream.write(endData);// 写入结束符
			}
			outputStream.flush();
			outputStream.close();

			return conn;
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			throw new RuntimeException(e.getMessage(), e);

		}

	}

	/**
	 * Posts a multipart request and returns the server's response.
	 * 
	 * @param strUrl
	 *            the request url
	 * @param params
	 *            the form fields
	 * @param fileFormName
	 *            the form name of the file part
	 * @param fileName
	 *            the file name
	 * @param contentType
	 *            the content type of the file part
	 * @param bytes
	 *            the file data
	 */
	public HttpResult postMultipart(String strUrl, Bundle params,
			String fileFormName, String fileName, String contentType,
			byte[] bytes) {
		HttpURLConnection conn = null;
		// Stays null if the connection or the write fails.
		HttpResult result = null;
		try {
			conn = openMultipartConnection(strUrl, params, fileFormName,
					fileName, contentType, bytes);
			result = new HttpResult();
			result.statusCode = conn.getResponseCode();
			result.responseMessage = conn.getResponseMessage();
			// responseContent is read only for HTTP_OK.
			if (result.statusCode == HttpURLConnection.HTTP_OK) {
				result.responseContent = readStream(conn.getInputStream())
						.trim();
			}
		} catch (Exception e) {

			Logger.logException(e);
		} finally {
			if (conn != null) {
				// Always disconnected, after any body has been read.
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Determines the mime type of a local file.
	 * 
	 * @param file
	 *            the local file
	 * @return the mime type, such as "image/gif"; returns
	 *         "application/octet-stream" if the mime type could not be
	 *         determined
	 */
	public String getMimeType(File file) {
		// Only the text after the last dot counts, case-insensitively. "a.JPEG" gives image/jpeg
		// and "a.tar.gz" gives application/octet-stream.
		String filename = file.getName();
		String mimeType;
		if (-1 == filename.lastIndexOf(".")) {
			// 系统无法判断出图片类型，默认设置为 application/octet-stream
			mimeType = "application/octet-stream";
		} else {
			String dot = filename.substring(filename.lastIndexOf(".") + 1)
					.toLowerCase();

			if (dot.length() == 3) {
				if ("gif".equals(dot)) {
					mimeType = "image/gif";
				} else if ("png".equals(dot)) {
					mimeType = "image/png";
				} else if ("jpg".equals(dot)) {
					mimeType = "image/jpeg";
				} else {
					// 系统无法判断出图片类型，默认设置为 application/octet-stream
					mimeType = "application/octet-stream";
				}
			} else if (dot.length() == 4) {
				if ("jpeg".equals(dot)) {
					mimeType = "image/jpeg";
				} else {
					mimeType = "application/octet-stream";
				}
			} else {
				mimeType = "application/octet-stream";
			}
		}
		return mimeType;
	}

	/**
	 * Logs a long message. Splits the message over multiple lines of 150
	 * characters if it is longer than that.
	 * 
	 * @param message
	 *            the string to print
	 */
	void logLongMessage(String message) {
		int length = message.length();
		int maxLength = 150;
		if (length <= maxLength) {
			Logger.log(protocol, message);
		} else {
			// Example, length 400: chars 0-150 are logged plain, and 150-300 and 300-400 are
			// logged with a tab prefix.
			int i = 0;
			while (i + maxLength < length) {
				// Uses the old i as the start, then advances i by maxLength.
				String thisLine = message.substring(i, i += maxLength);
				if (i == maxLength) {
					Logger.log(protocol, thisLine);
				} else {
					Logger.log(protocol, "\t\t" + thisLine);
				}
			}
			Logger.log(protocol, "\t\t" + message.substring(i));
		}
	}

}
