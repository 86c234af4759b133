/*
 * Manages the NetCameraRecord folder on external storage through a lazily created singleton whose
 * constructor creates the folder when it is missing. saveBitmap writes JPEG files into it, and
 * getFileList collects the file names in a folder that carry a given extension.
 */
package www.glinkwin.com.netcamera;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CFile {
	private static CFile singleton = null;
	public String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/NetCameraRecord/";
	private CFile(){
		File tmp = new File(filePath);
		if(!tmp.exists())
			tmp.mkdirs();
	}
	
	public static CFile getInstance(){
		if(singleton == null)
			singleton = new CFile();
		return singleton;
	}
	
	/**
	 * Returns 1 only when the stream closes without error and 0 when opening or closing fails.
	 * Errors from createNewFile propagate as IOException, and a failed flush is only logged.
	 */
	public int saveBitmap(Bitmap bit,String name) throws IOException{
        FileOutputStream fout = null; 
        String file = filePath+name;//the full path and the name of the file to save to  
        File f = new File(file);  
        f.createNewFile();  
        try {  
            fout = new FileOutputStream(f);  
            }  
            catch (FileNotFoundException e) {  
                e.printStackTrace();  
                return 0;
            }  
              
        // Always encodes JPEG at quality 100, whatever extension the name carries.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, fout); //100 is the best quality possible  
          
        try {  
            fout.flush();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        try {  
            fout.close();  
            return 1;
        } catch (IOException e) {  
            e.printStackTrace();  
        }  	  
        return 0;
	}

	public int getFileList(List<String> list,String filePath,String fex){
		File f = new File(filePath);
		int i ;
		if(f.exists()){
			File[] files = f.listFiles();
			if(files != null){
				for(i=0;i<files.length;i++){
					if(files[i].isFile()){
						String fileName = files[i].getName();
						int idx = fileName.lastIndexOf('.');
						// Skips names without a dot or ending in one. The part after the last dot
						// is uppercased, so fex must be uppercase: "clip.avi" yields "AVI".
						if(idx>-1 && idx < (fileName.length()-1)){
							String s = fileName.substring(idx+1);
							if(s.toUpperCase().equals(fex)){
								list.add(files[i].getName());	
							}
						}
					}
				}
			}
			// Returns 1 whenever the folder exists, even if listing it failed; returns 0 only when
			// it is absent.
			return 1;
		}
		return 0;
	}
}
