/*
 * Saves and loads engine data files, plus read-only access to packaged assets. Files go in a
 * folder on external storage when it is mounted, and in the app's private storage otherwise. One
 * instance holds at most one open stream, read or write. Opening the same mode again returns the
 * existing stream, opening the other mode returns null, and close resets both so either mode can
 * open again.
 */
package gameengine.jvhe.unifyplatform.ndk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import gameengine.jvhe.unifyplatform.UPFile;
import gameengine.jvhe.unifyplatform.ndk.yidong.NDKActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NDKFile extends UPFile{

	private DataInputStream dis;
	private FileInputStream fis;
	private DataOutputStream dos;
	private FileOutputStream fos;
	private static final String SD_PATH = "/hao_tian";
	
	@Override
	public DataOutputStream openWrite(String path) {
		// An already-open writer is returned as it is, even when a different path is asked for.
		if(dos != null) return dos;
		if(dis != null) return null;		
		try{
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  
				String strPath =Environment.getExternalStorageDirectory().getAbsolutePath();
				File filePath = new File(strPath+SD_PATH);
				// The target is SD_PATH under the external storage root, e.g. root + SD_PATH +
				// "/save.dat"; the folder is created on first write.
				File f = new File(filePath.getPath()+"/"+path);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				if(!f.exists()){
					f.createNewFile();
				}
				// A FileOutputStream opened without append truncates an existing file, so each
				// write session replaces the whole content.
				fos = new FileOutputStream(f); //往SD卡里写东西  
				dos = new DataOutputStream(fos);
	    	}else{
	    		fos = NDKActivity.getInstance().openFileOutput(path, Context.MODE_PRIVATE);	    		 
	    		dos = new DataOutputStream(fos);
	    	}
        }catch(Exception e){	            
        	// After a failure the exception is printed, and the dos returned may be null.
        	e.printStackTrace();
        }   
    	return dos;
    }	
    
	@Override
	public DataInputStream openRead(String path) {
		if(dis != null) return dis;	
		if(dos != null) return null;				
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String strPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();

				File f = new File(strPath + SD_PATH + "/" + path);
				// A missing external file returns null without opening anything; internally a
				// missing file throws FileNotFoundException, caught below, so null again.
				if(!f.exists()) return dis;
				fis = new FileInputStream(f);
				dis = new DataInputStream(fis);

			 }else{
				fis = NDKActivity.getInstance().openFileInput(path);	
				dis = new DataInputStream(fis);
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dis;
	}

	@Override
	public void close() {
		try {
			if (dos != null) {
				dos.close();
			}
			if (fos != null) {
				fos.close();
			}
			if (dis != null) {
				dis.close();
			}
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Fields are cleared, even when a close fails, so either mode can be opened again.
			dos = null;
			fos = null;
			dis = null;
			fis = null;
		}
	}
	
	/**
	 * Asset names are relative, so a leading slash is stripped: "/data/a.bin" opens "data/a.bin".
	 * Returns null if the asset cannot be opened; the caller closes the stream.
	 */
	public static InputStream getInputStream(String filename){
		InputStream ins = null;
		try{
			if (filename.startsWith("/")) {
				filename = filename.substring(1);
		    }
			AssetManager am = NDKActivity.getInstance().getAssets() ;
			ins = am.open(filename);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return ins;
	}	
	
}
