package com.ralravel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

public final class PropertyFiles {

	/**
	 * Names starting with "http" or "file", in any case, are opened as URLs, and anything else as
	 * a local path. I/O failures are printed, and the properties read so far are returned.
	 */
	public static Properties loadProperties(String filePath) {

		Properties props = new Properties();
		URL url = null;
		// This is only a prefix test, so a local name such as "filelist.properties" also takes the
		// URL branch, and is then read as a local path since it is no URL.
		if (filePath.toLowerCase().startsWith("http")
				|| filePath.toLowerCase().startsWith("file")) {
			try {
				url = new URL(filePath);
			} catch (MalformedURLException e) {
				try {
					url = new File(filePath).toURL();
				} catch (MalformedURLException e2) {
					System.out.println("Can not load properties file");
					e2.printStackTrace();
				}
			}
		} else {
			try {
				url = new File(filePath).toURL();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		try {
			InputStream is = url.openStream();
			try {
				props.load(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return props;
	}
}
