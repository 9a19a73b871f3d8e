/*
 * Lets the user browse external storage, showing only folders and files whose extension is apk,
 * and import a theme package into the theme folder. The filePath text view holds the current path
 * and serves as shared state: item clicks set it to a folder or a file, and the up button derives
 * the parent from it. hadFile records whether that text ends in a file, so the up button strips
 * one extra segment. A tapped apk outside the theme folder is parsed with PackageManager; only
 * packages whose name starts with a fixed prefix are copied, after which the activity returns
 * result code 5 and finishes.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aimoxiu.R;
import com.jalmelio.market.data.Jalmelio_Param;
import com.jalmelio.market.view.ImportApkMathod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 这个文件是为了寻找导入的安装包的路径
 */
public class Activity_Apk_Path extends Activity {
	
	private Button leftBtn;
	private Button parentDirectory;//上一级目录
	private Button rightBtn;
	private ListView listView;
	private TextView filePath;//当前路径
	private TheAdapter theAdapter;
	
	private int FileImage;
	private int DirectoryImage;
	private String firstFilePath;
	/**
	 * True while filePath shows a file rather than a folder; set by item clicks and cleared when
	 * going up.
	 */
	private boolean hadFile = false;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.market_apk_path);
		FileImage = R.drawable.blank_page;
		DirectoryImage = R.drawable.folder;
		listView = (ListView) findViewById(R.id.listView);
		filePath = (TextView) findViewById(R.id.filePath);
		parentDirectory = (Button) findViewById(R.id.parentDirectory);	
		parentDirectory.setOnClickListener(new ParentDirectoryClick());
		
		// Starting folder and the upper limit for the up button, which compares path text against
		// it.
		firstFilePath=Environment.getExternalStorageDirectory().toString();
		filePath.setText(firstFilePath);

		theAdapter = new TheAdapter(this);

		listView.setAdapter(theAdapter);
		
		listView.setOnItemClickListener(new ListViewItemClick());
		theAdapter.setList(getSDCardFile(Environment.getExternalStorageDirectory()));
	}
	
	/*
	 * 复制安装包到自己的主题文件夹
	 */
	private void leadApkInto(String path1,String path2){
	    // path2 is the source apk and path1 the target folder; the name is appended directly, so
	    // path1 must end with a separator: "/sdcard/dl/x.apk" becomes path1 + "x.apk".
	    File oldFile=new File(path2);
	    String oldFileName=oldFile.getName();
		File newFile=new File(path1+oldFileName);
		//调用文件复制的方法
		ImportApkMathod.copyfile(oldFile, newFile, true);
        Toast.makeText(Activity_Apk_Path.this, this.getString(R.string.theme_import_success), Toast.LENGTH_LONG).show();
        Intent check_data_back = getIntent();
        // Returns the intent this activity was started with, under result code 5, to the caller.
        setResult(5, check_data_back);/* 将结果返回到来的地方 */
        finish();
	}
	
	private List<FileInfo> getSDCardFile(File file) {
		List<FileInfo> theLb = new ArrayList<FileInfo>();
		
		// A null listing (path not a folder or unreadable) gives an empty list; entries keep
		// listFiles order, unsorted.
		File[] files = file.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileInfo theNewInfo = new FileInfo();
				theNewInfo.name = files[i].getName();

				theNewInfo.isDirectory = files[i].isDirectory();
				theNewInfo.pos = file.getAbsolutePath() + "/"
						+ files[i].getName();

				if (theNewInfo.isDirectory) {
					theLb.add(theNewInfo);
				} else {
					// Text after the last dot, compared case-sensitively: "a.APK" is dropped,
					// while a name with no dot is compared whole, since -1 + 1 is 0.
					String ext = theNewInfo.name.substring(theNewInfo.name.lastIndexOf(".") + 1);
					if (ext.equals("apk")) {
						theLb.add(theNewInfo);
					}
				}
			}
		}
		return theLb;
	}

	final class FileInfo {
		String name;
		String pos;
		boolean isDirectory = false;
	}

	private final class ListViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the RowHolder that getView refreshes for this position, so it carries the
			// current entry's path.
			RowHolder rh = (RowHolder) view.getTag();
			if (rh.isDirectory) {
				hadFile = false;// 当前路径是目录
				filePath.setText(rh.pos);
				theAdapter.setList(getSDCardFile(new File(rh.pos)));
			} else {
				hadFile = true;// 点击了某个文件之后
				filePath.setText(rh.pos);//设置
				// An apk already inside the theme folder is only shown in the path text and is not
				// imported again.
				if (!rh.pos.startsWith(Jalmelio_Param.JALMELIO_FOLDER_THEME)) {
					//移动过程到自己的文件夹下面
					//检测是不是主题以及它的包名
					PackageManager pm =getPackageManager();
					// Null when the file cannot be parsed as a package, which gets the same
					// not-conforming message as a wrong package name.
					PackageInfo info=pm.getPackageArchiveInfo(rh.pos, PackageManager.GET_ACTIVITIES);
					if(info!=null){
						ApplicationInfo appInfo=info.applicationInfo;
						if(appInfo.packageName.startsWith("aimoxiu.theme.")){
							leadApkInto(Jalmelio_Param.JALMELIO_FOLDER_THEME,rh.pos);
						}else{
							Toast.makeText(Activity_Apk_Path.this, Activity_Apk_Path.this.getString(R.string.theme_import_not_conformity), Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(Activity_Apk_Path.this, Activity_Apk_Path.this.getString(R.string.theme_import_not_conformity), Toast.LENGTH_LONG).show();
					}
				    
				}
			}
		}

	}

	/**
	 * 列表行的视图缓存
	 */
	static class RowHolder {
		TextView xText;
		/**
		 * Boxed Boolean, set to false in the constructor so that unboxing in the click handler has
		 * a value before the first bind.
		 */
		Boolean isDirectory;
		String name;
		String pos;
		ImageView xImageView;

		RowHolder() {
			isDirectory = false;
		}
	}

	private final class TheAdapter extends BaseAdapter {
		private Context mContext;
		private List<FileInfo> mList;

		public TheAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			// Before setList is first called the list is null and the view shows zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setList(List<FileInfo> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			RowHolder rowHolder;

			if (null == convertView) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = (LinearLayout) inflater.inflate(R.layout.market_apk_pathitem, parent, false);
				rowHolder = new RowHolder();
				rowHolder.xText = (TextView) row.findViewById(R.id.txtItem);
				rowHolder.xImageView = (ImageView) row.findViewById(R.id.imageItem);

				// Only fills the new holder; the same values are written again below for every
				// bind.
				rowHolder.isDirectory = mList.get(position).isDirectory;
				rowHolder.name = mList.get(position).name;
				rowHolder.pos = mList.get(position).pos;
				row.setTag(rowHolder);
			} else {
				row = (LinearLayout) convertView;
				rowHolder = (RowHolder) row.getTag();
			}

			// Reused rows keep an old holder, so its data is overwritten here; otherwise a click
			// would act on a previously shown entry.
			rowHolder.isDirectory = mList.get(position).isDirectory;
			rowHolder.name = mList.get(position).name;
			rowHolder.pos = mList.get(position).pos;
			rowHolder.xText.setText(mList.get(position).name);
			if (rowHolder.isDirectory) {
				rowHolder.xImageView.setImageResource(DirectoryImage);
			} else {
				rowHolder.xImageView.setImageResource(FileImage);
			}

			return row;
		}
	}

	private final class ParentDirectoryClick implements View.OnClickListener {
		public void onClick(View v) {
			String curFilePath = filePath.getText().toString();
			// Going up stops at the starting folder, also when the text shows a file in it.
			if (firstFilePath.equals(curFilePath) || (hadFile && firstFilePath.equals(curFilePath.substring(0, curFilePath.lastIndexOf("/"))))) {// 当前是根目录
				Toast.makeText(Activity_Apk_Path.this, Activity_Apk_Path.this.getString(R.string.shop_import_apk_button_dip), Toast.LENGTH_LONG).show();
				return;
			}
			// With a start of "/mnt/sdcard" and a current path of "/mnt/sdcard/a/b" (a folder),
			// this gives "/mnt/sdcard/a".
			int aa = curFilePath.lastIndexOf("/");
			if (aa != -1) {
				String gFilePath = curFilePath.substring(0, aa);// 正常显示路径
				// From a file, two segments are cut: "/mnt/sdcard/a/b/x.apk" becomes
				// "/mnt/sdcard/a", the parent of the folder that holds the file.
				if (hadFile) {
					int tempaa = gFilePath.lastIndexOf("/");
					gFilePath = gFilePath.substring(0, tempaa);
					hadFile = false;
				}
				theAdapter.setList(getSDCardFile(new File(gFilePath)));// 绑定list
				filePath.setText(gFilePath);
			}
		}
	}
}
