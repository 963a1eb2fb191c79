/*
 * Fetches a URL over HTTP and wraps the whole response body as an FMimeObject, returning null on a
 * non-200 status or an I/O failure.
 */
package de.jallefen.net.http;

import de.jallefen.object.mime.FMimeObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FHttpLoader {

	// the body of the url when the server answers 200, else null
	public FMimeObject getMimeFromUrl(String pUrl) {
		try {
			HttpURLConnection tCon = (HttpURLConnection) new URL(pUrl).openConnection();
			// getResponseCode sends the request; when the http.proxyHost and http.proxyPort system
			// properties are set, it goes through that proxy.
			if (tCon.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			try (InputStream tIn = tCon.getInputStream()) {
				return new FMimeObject(tIn.readAllBytes());
			}
		} catch (IOException tEx) {
			tEx.printStackTrace();
			return null;
		}
	}
}
