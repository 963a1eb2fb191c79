package de.jallefen.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

public class FFileUtils {

	// the lines of the file; when it can't be read, those read until then
	public static Vector<String> readFile(File pFile) {
		Vector<String> tLines = new Vector<String>();
		// FileReader decodes with the JVM's default charset.
		try (BufferedReader tIn = new BufferedReader(new FileReader(pFile))) {
			String tLine;
			while ((tLine = tIn.readLine()) != null)
				tLines.add(tLine);
		} catch (IOException tEx) {
			tEx.printStackTrace();
		}
		return tLines;
	}

	// the files directly in pDir, sorted by name, each as pDir + "/" + name; none when it can't be listed
	public static String[] listSubFiles(String pDir) {
		String[] tNames = new File(pDir).list();
		if (tNames == null)
			return new String[0];
		// Plain string order: "stat10.txt" sorts before "stat9.txt".
		Arrays.sort(tNames);
		Vector<String> tFiles = new Vector<String>();
		for (String tName : tNames)
			if (new File(pDir, tName).isFile())
				tFiles.add(pDir + "/" + tName);
		return tFiles.toArray(new String[0]);
	}

	public static void moveFile(String pFrom, String pTo) throws IOException {
		File tTo = new File(pTo);
		// pTo needs a parent path, since a bare file name has a null parent here; missing folders
		// on that path are created first.
		tTo.getParentFile().mkdirs();
		Files.move(new File(pFrom).toPath(), tTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void copyFile(String pFrom, String pTo) throws IOException {
		// Unlike moveFile, this creates no folders, so the target's folder must exist.
		Files.copy(new File(pFrom).toPath(), new File(pTo).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
