/* Stand-in for xUtils 2's HttpUtils: download() fetches a URL into a file on a background thread; written from
   this project's callers. */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** autoResume continues a partial target file with a Range request; autoRename is not supported (the caller passes false). */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		final HttpHandler<File> h = new HttpHandler<File>(callBack);
		Thread t = new Thread(() -> {
			h.started();
			File file = new File(target);
			HttpURLConnection c = null;
			try {
				long have = autoResume && file.isFile() ? file.length() : 0;
				c = (HttpURLConnection) new URL(url).openConnection();
				if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
				int code = c.getResponseCode();
				if (code == 416 && have > 0) { // the file is already complete
					h.succeeded(file);
					return;
				}
				if (code >= 300) throw new HttpException(code + " " + c.getResponseMessage());
				if (code != 206) have = 0;
				long length = c.getContentLengthLong();
				long total = length < 0 ? -1 : have + length, current = have, shown = 0;
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
					byte[] buf = new byte[8192];
					for (int n; !h.isCancelled() && (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - shown >= 200) {
							shown = now;
							h.loading(total, current);
						}
					}
				}
				if (h.isCancelled()) return;
				h.loading(total, current);
				h.succeeded(file);
			} catch (HttpException e) {
				h.failed(e);
			} catch (Exception e) {
				h.failed(new HttpException(e));
			} finally {
				if (c != null) c.disconnect();
			}
		});
		t.setDaemon(true);
		t.start();
		return h;
	}
}
