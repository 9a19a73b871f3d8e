/*
 * Static helpers that need no instance: they take a file name from a URL, check whether a package
 * is installed, create a directory, run an install shell command and delete the files in a
 * directory tree. They share no state. The package check reads Settings.mContext, which must be
 * set before that method is called.
 */
package com.jalmelio.market.http;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.jalmelio.market.data.Settings;
import com.jalmelio.market.util.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class Tool {
	  public static String getFileNameFromUrl(String Url) 
	    {  
	        String name = null; 
	        try
	        {
	            URL url = new URL(Url);  
	            name = new File(url.getFile()).getName();  
	        }
	        catch (MalformedURLException e)
	        {
	            e.printStackTrace();  
	        }
	        
	        return name; 
	    }  
	  
	  
	  public static boolean getIsInstallStatus(String packagename)

	  {
			   boolean isNoReturn=false;
			   String packname = packagename;
	           // Flag 0 asks for basic info only. The list is scanned in order, and the first
	           // exact, case-sensitive match on the application's package name ends the loop with
	           // true.
	           List<PackageInfo> packs = Settings.mContext.getPackageManager().getInstalledPackages(0);

			   for (int i = 0; i < packs.size(); i++) {
			     PackageInfo packinfo = packs.get(i);
			     String str_packagename = packinfo.applicationInfo.packageName;
			     Debug.i("TAG", "str_packagename="+str_packagename);
			     Debug.i("TAG", "str_packagename1="+packinfo.packageName);

			     if(str_packagename.equals(packname))
			     {
				     isNoReturn=true;
				     break;
			     }
			     }

				return isNoReturn;
	  }


	  
	  public static void createdir(String dirPath)
	  {
		  File filedir = new File(dirPath);
		  if(!filedir.exists())
		  {
			  // mkdir creates only the last path element, so the parent must already exist. Its
			  // result is ignored.
			  filedir.mkdir();
		  }
	  }
      public static String runInstallCommand(String apkFileName)
      {
    	 String str = null;
 		 StringBuffer cmdOut = new StringBuffer();
 		 Process pr = null;
 		 InputStream cmdInput = null;

 		try {
 			// Example: "/sdcard/a.apk" gives "adb install -r /sdcard/a.apk". Runtime.exec splits
 			// the string on whitespace, so a path containing spaces becomes separate arguments.
 			String commandString = "adb install -r "+apkFileName;
 			pr = Runtime.getRuntime().exec(commandString);
 			cmdInput = pr.getInputStream();
 			BufferedReader br = new BufferedReader(new InputStreamReader(cmdInput));
 			String line = null;
 			// Only standard output is read. Lines are joined with no separator, so "a" and "b"
 			// become "ab" before the trim. On any exception the result stays null.
 			while((line = br.readLine()) != null)
 			{
 				cmdOut.append(line);
 			}	
 			str = cmdOut.toString().trim();
 		} 
 		catch (Exception e) 
 		{
 			Log.d("*** DEBUG ***","Unexpected error - Here is what I know: "+e.getMessage());
 		}
 		finally 
 		{
 			try
 			{
 				if(cmdInput != null)
 					cmdInput.close();
 				pr.destroy();
 			} 
 			catch (Exception e) 
 			{
			}	
		}
        return str;
		  
      }
      
	public static void delFolder(String folderPath) 
	    {  
	         try {  
	             delAllFile(folderPath); // 删除完里面所有内容  
	         } catch (Exception e) {  
	             e.printStackTrace();   
	         }  
	    }  
	     
	    // 删除指定文件夹下所有文件  
	    /** 
	     * @param path 文件夹完整绝对路径 
	     */  
	    public static boolean delAllFile(String path) {  
	        // Returns true only when at least one subdirectory was found. A directory holding only
	        // files, an empty directory, a missing path or a plain file all give false. Files are
	        // deleted at every depth, but the directories themselves are left in place, emptied.
	        boolean flag = false;  
	        File file = new File(path);  
	        if (!file.exists()) {  
	          return flag;  
	        }  
	        if (!file.isDirectory()) {  
	          return flag;  
	        }  
	        String[] tempList = file.list();  
	        File temp = null;  
	        for (int i = 0; i < tempList.length; i++) {  
	          // Avoids a doubled separator when the path already ends in one.
	          if (path.endsWith(File.separator)) {  
	            temp = new File(path + tempList[i]);  
	          } else {  
	              temp = new File(path + File.separator + tempList[i]);  
	          }  
	          if (temp.isFile()) {  
	            temp.delete();  
	          }  
	          if (temp.isDirectory()) {  
	              delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件  
	              delFolder(path+"/"+ tempList[i]);//再清空子文件夹里面的内容  
	              flag = true;  
	          }  
	        }  
	        return flag;  
	      } 
	    
}
