// Stands in for afinal's FinalHttp: posts a form (multipart when it holds files) over HttpURLConnection
// on its own thread and answers the callback on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

public class FinalHttp {
	private int timeout = 30000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	@SuppressWarnings("unchecked")
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			int code = 0;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setDoOutput(true);
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (params.fileParams.isEmpty()) {
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					String form = "";
					for (Map.Entry<String, String> e : params.urlParams.entrySet())
						form += (form.isEmpty() ? "" : "&") + URLEncoder.encode(e.getKey(), "UTF-8") + "="
								+ URLEncoder.encode(e.getValue(), "UTF-8");
					body.write(form.getBytes("UTF-8"));
				} else {
					String b = "----afinal" + System.nanoTime();
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
					for (Map.Entry<String, String> e : params.urlParams.entrySet())
						body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ e.getValue() + "\r\n").getBytes("UTF-8"));
					for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
						body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
								+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						body.write(Files.readAllBytes(e.getValue().toPath()));
						body.write("\r\n".getBytes("UTF-8"));
					}
					body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
				}
				try (OutputStream out = c.getOutputStream()) {
					body.writeTo(out);
				}
				code = c.getResponseCode();
				InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
				final String text = in == null ? "" : new String(in.readAllBytes(), "UTF-8");
				c.disconnect();
				if (code / 100 != 2)
					throw new IOException("HTTP " + code + " " + text);
				main.post(() -> callBack.onSuccess((T) text));
			} catch (final Throwable t) {
				final int status = code;
				main.post(() -> callBack.onFailure(t, status, t.getMessage()));
			}
		}).start();
	}
}
