package de.jallefen.app;

import java.io.File;

public class FApp {

	public static final FApp App = new FApp();

	// the folder pName under the application's home: the property app.home, else the working folder
	public String getPath(String pName) {
		// Ends with "/" so callers can append a file name directly.
		return new File(System.getProperty("app.home", System.getProperty("user.dir")), pName).getPath() + "/";
	}
}
