/*
 * Lists the device's home-screen apps that expose a readable content provider whose authority ends
 * in "settings", and pairs each app's label and icon with a content URI for that provider's
 * favorites table. initAdapter must run first: until it does, aList is null and the adapter
 * reports zero rows. getView then inflates one text row per entry, with the app icon on its left.
 */
package com.android.aimoxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdapterLauncher extends BaseAdapter {
    private PackageManager pm;
    Context c;
    /**
     * Filled by initAdapter and null until then, which getCount and getItem treat as an empty
     * list.
     */
    public ArrayList<ItmeInfor> aList;
    public AdapterLauncher(Context c) {
        super();
        this.c = c;
        pm = this.c.getPackageManager();

    }
    public void initAdapter(){
        //launcher启动器对象
        //通过数据库的形式来存储收藏夹的具体内容
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Requiring both CATEGORY_HOME and CATEGORY_DEFAULT keeps only activities that can serve
        // as the default home screen.
        intent.addCategory(Intent.CATEGORY_HOME) ;
        intent.addCategory(Intent.CATEGORY_DEFAULT) ;
        //查询出所有桌面启动器组件
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null)
            return;
        aList = new ArrayList<ItmeInfor>();
        for (ResolveInfo rfo:list){
            String pname = rfo.activityInfo.packageName;
            // Providers are looked up by the launcher's process name and uid, so only providers
            // running in that launcher's process are considered.
            List<ProviderInfo> pif = pm.queryContentProviders(rfo.activityInfo.processName, rfo.activityInfo.applicationInfo.uid,0);
            if(pif==null)
            	continue;
            // Package names containing any of these substrings, and this launcher itself, are
            // never listed.
            if(pname.contains("jalmelio")||pname.contains("dianxin")||pname.contains("smarthome")||pname.equals(c.getPackageName()))
            	continue;
            for(int i=0;i<pif.size();i++){
            	ProviderInfo pinfo = pif.get(i);
            	if(pinfo.authority.endsWith("settings")){
            		// only use the provider if the caller may read it
                    int pid = Binder.getCallingPid();
                    int uid = Binder.getCallingUid();
                    String rperm = pinfo.readPermission;
                    if (rperm == null
                        || c.checkPermission(rperm, pid, uid) == PackageManager.PERMISSION_GRANTED) {
                    	 Uri uri = Uri.parse("content://" + pinfo.authority + "/favorites");
                         ItmeInfor iif = new ItmeInfor();
                         Drawable icon = rfo.activityInfo.applicationInfo.loadIcon(c.getPackageManager());
                         String aname = rfo.activityInfo.applicationInfo.loadLabel(c.getPackageManager()).toString();
                         iif.uri = uri;
                         iif.icon = icon;
                         iif.aname = aname;
                         iif.pname = pname;
           
                         aList.add(iif);
                         // Stops at the first provider that passes the checks, so each launcher
                         // adds at most one row.
                         break;
                    }
            	}
            }
        }
    }

    @Override
    public int getCount() {

        return aList!=null?aList.size():0;
    }

    @Override
    public Object getItem(int position) {

        return aList!=null?aList.get(position):null;
    }

    @Override
    public long getItemId(int position) {

        // Row ids are plain positions, so they shift whenever initAdapter rebuilds the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        if (aList!=null){
            ItmeInfor item = aList.get(position);
            // Casts the stored Context to Activity to reach its inflater, so the adapter must be
            // built with an Activity; convertView is not reused, so every call inflates a new row.
            tv = (TextView) ((Activity)c).getLayoutInflater().inflate(R.layout.move_desk_item,null,false);
            tv.setText(item.aname);
            tv.setCompoundDrawablesWithIntrinsicBounds(item.icon,null,null,null);
        }
        return tv;
    }


    class ItmeInfor{
        public Uri uri;
        public Drawable icon;
        public String aname;
        public String pname;
    }
}
