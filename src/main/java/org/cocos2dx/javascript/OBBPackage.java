/*
 * Turns an APK expansion file into game assets through two calls on a lazily created singleton.
 * init() stores the activity and, if the versioned main OBB file exists, renames it to patch.zip
 * in the same folder. setup() later unpacks that patch.zip into a "blackjack-remote-asset" folder
 * under the app's internal files directory. init() must run first, because setup() and the path
 * helper both read the stored activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class OBBPackage {
	private static OBBPackage instance = null;
	private Activity sActivity = null;

	private static String TAG = "OBBPackage";

	public static OBBPackage getInstance()
	{
		if (instance == null)
		{
			instance = new OBBPackage();
		}
		
		return instance;
	}
	public void init(Activity activity) {
		sActivity = activity;
		
		// The expected name follows main.<versionCode>.<package>.obb under Android/obb/<package>/
		// on external storage. For example, versionCode 12 and package a.b give
		// .../Android/obb/a.b/main.12.a.b.obb.
		String OBBFilePath = getOBBFilePath();
		Log.d(TAG, "OBBPackage.init:OBBFilePath=" + OBBFilePath);
		
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Android/obb/";
		String packageName = sActivity.getPackageName();
		String patchName = sdcardPath + packageName + "/patch.zip";
		
		try {
			File downloadedFile = new File(OBBFilePath);
			// Once renamed, the versioned file no longer exists, so a later init() finds nothing
			// to rename and leaves an existing patch.zip alone.
			if (downloadedFile.exists() && downloadedFile.isFile()) {
				File newfile = new File(downloadedFile.getParent() + File.separator + "patch.zip");
				downloadedFile.renameTo(newfile);
				
				Log.d(TAG, "OBBPackage.init: rename obb file to patch file:" + patchName);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void setup() {
		
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Android/obb/";
		String packageName = sActivity.getPackageName();
		String patchName = sdcardPath + packageName + "/patch.zip";
	
		String destDirPath = sActivity.getFilesDir().getAbsolutePath() + "/" + "blackjack-remote-asset";
		Log.d(TAG, "OBBPackage.setup:patchName = " + patchName + " storagePath=" + destDirPath);
		
		// The patch is deleted after a whole extraction, so it is unpacked only once. unzip()
		// catches its own exceptions; a failed extraction keeps the file for the next setup().
		try {
			File patchFile = new File(patchName);
			if (patchFile.exists() && patchFile.isFile() && unzip(patchName, destDirPath)) {
				patchFile.delete();
				Log.d(TAG, "OBBPackage.setup: delete patch file.");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		
	}
	private String getOBBFilePath(){
		// Stays 1 if the package info lookup throws, so the path then names main.1.<package>.obb.
		int versionCode = 1;
		try {
			versionCode = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String mainName = "main."+versionCode+"."+sActivity.getPackageName()+".obb";
		String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		String prefix = "/Android/obb/";
		String packageName = sActivity.getPackageName();
		return sdcardDir + prefix + packageName + "/" + mainName;
	}
	private boolean unzip(String srcFilePath, String destDirPath) {
		try (ZipFile zipFile = new ZipFile(srcFilePath)) {
			
			  // The canonical form resolves "..", symlinks and relative parts, so each entry's
			  // canonical path can be compared to it by prefix.
			  String destDirCanonical = new File(destDirPath).getCanonicalPath();
			 
			  Enumeration<?> entries = zipFile.entries();  
		        while (entries.hasMoreElements()) {  
		            ZipEntry entry = (ZipEntry) entries.nextElement();  
		            if (entry.isDirectory()) {  
		                // 如果是文件夹，创建对应目录  
		            	String dirPath = destDirPath+"/"+entry.getName();
		            	File dir = new File(dirPath);
		            	// Directory entries here and file entries below are skipped and logged
		            	// when their canonical path leaves the destination; for example, "../x"
		            	// resolves to a sibling of the destination folder.
		            	if (!isInsideDir(destDirCanonical, dir)) {
		            		Log.d(TAG, "OBBPackage.unzip: skip entry " + entry.getName());
		            		continue;
		            	}
		            	dir.mkdirs();
		            }  
		            else {  
		            	File targetFile = new File(destDirPath+"/"+entry.getName());
		            	if (!isInsideDir(destDirCanonical, targetFile)) {
		            		Log.d(TAG, "OBBPackage.unzip: skip entry " + entry.getName());
		            		continue;
		            	}
		            	// Parent directories are created because a zip may list a file before its
		            	// directory entry, or without one.
		            	if(!targetFile.getParentFile().exists()){
		            		targetFile.getParentFile().mkdirs();	
		            		} 
		            	
		            	targetFile.createNewFile();
		            	try (InputStream is = zipFile.getInputStream(entry);
		            	     FileOutputStream fos = new FileOutputStream(targetFile)) {
		            	int len;  
		                byte[] buf = new byte[4096];
		                while ((len = is.read(buf)) != -1) {  
		                    fos.write(buf, 0, len);  
		                }  
		            	}
		            }  
		      
		        } 
		        // Reached only after every entry is handled. Any exception, even one partway
		        // through, makes unzip return false so setup() keeps patch.zip; files already
		        // written stay in place.
		        return true;
			
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Appending the separator stops a sibling such as ".../blackjack-remote-asset2" from passing
	 * as inside ".../blackjack-remote-asset".
	 */
	private boolean isInsideDir(String baseCanonical, File file) throws java.io.IOException {
		String path = file.getCanonicalPath();
		return path.equals(baseCanonical) || path.startsWith(baseCanonical + File.separator);
	}
	
	
	
}
